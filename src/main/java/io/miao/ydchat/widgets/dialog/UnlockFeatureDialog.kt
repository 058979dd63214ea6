/*
 * Builds and shows a fixed-size, non-dismissable-by-outside-tap dialog that offers to unlock a
 * feature, with an avatar, info lines and two action rows. The nested Builder collects texts, an
 * avatar image and two click callbacks, then build() inflates the layout, fills each view, hides
 * optional views whose text was never set and wires the clicks. The dialog itself only sizes its
 * window in onCreate. show() is a shortcut that builds a new dialog and shows it.
 */
package io.miao.ydchat.widgets.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import extension.visibleOrGone
import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.dip2px
import io.miao.ydchat.kotlin.support.loadOriginal
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.tools.PutAppHelp
import io.miao.ydchat.tools.interfaces.Callback1
import org.torletor.core.widgets.RoundCornerImageView

/**
 * The constructor is private, so instances come only from Builder.build().
 */
class UnlockFeatureDialog private constructor(context: Context) : Dialog(context, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs on the first show(), after build() has already set the content view, so
        // the 326 by 525 values passed through dip2px override the window size the theme would
        // give.
        window?.attributes?.apply {
            width = dip2px(326F)
            height = dip2px(525F)
        }
    }

    /**
     * titleOne, titleTwo and avatar are applied in build() only when they differ from their
     * defaults; otherwise the layout's own text or image stays.
     */
    class Builder(val context: Context, val title: String = "可以解锁Ta的私聊和微信", private var titleOne: String = "", private var titleTwo: String = "", avatar: String = "") {

        // Private, so the callers' setX forms below set them.
        private var avatarImg: String = avatar
        private var primaryText: CharSequence? = null
        private var secondaryText: CharSequence? = null
        private var tertiaryText: CharSequence? = null
        /**
         * For the nullable texts below, null hides the matching view in build(), except
         * primaryText, which is assigned as is.
         */
        private var tvUnlockInfo: CharSequence? = null
        private var positiveBtnText: CharSequence? = null
        private var negativeBtnText: CharSequence? = null
        private var descriptionText: CharSequence? = null
        /**
         * Callbacks receive the dialog and are the only code run on the action rows, so they must
         * dismiss it themselves if needed; a null callback makes the row do nothing.
         */
        private var positiveCallback: ((Dialog) -> Unit)? = null
        private var negativeCallback: ((Dialog) -> Unit)? = null

        fun setTitleOne(text: String) { titleOne = text }
        fun setTitleTwo(text: String) { titleTwo = text }
        fun setPrimaryText(text: CharSequence?) { primaryText = text }
        fun setSecondaryText(text: CharSequence?) { secondaryText = text }
        fun setTvUnlockInfo(text: CharSequence?) { tvUnlockInfo = text }
        fun setPositiveBtnText(text: CharSequence?) { positiveBtnText = text }
        fun setNegativeBtnText(text: CharSequence?) { negativeBtnText = text }
        fun setDescriptionText(text: CharSequence?) { descriptionText = text }
        fun setPositiveCallback(callback: (Dialog) -> Unit) { positiveCallback = callback }
        fun setNegativeCallback(callback: (Dialog) -> Unit) { negativeCallback = callback }

        fun build(): UnlockFeatureDialog {
            val dialog = UnlockFeatureDialog(context)
            // Inflating from the dialog's context applies the dialog theme to the views.
            val contentView = LayoutInflater.from(dialog.context).inflate(R.layout.dialog_unlock_feature, null)
            contentView.apply {
                findViewById<TextView>(R.id.primaryText).text = primaryText
                findViewById<TextView>(R.id.tertiaryText).apply {
                    text = tertiaryText
                    visibleOrGone(tertiaryText != null)
                }

                findViewById<TextView>(R.id.descriptionText).apply {
                    text = descriptionText
                    visibleOrGone(descriptionText != null)
                }
                findViewById<TextView>(R.id.tv_unlock_info).apply {
                    text = tvUnlockInfo
                    visibleOrGone(tvUnlockInfo != null)
                }
                if (titleOne != "") {
                    findViewById<TextView>(R.id.tv_info_one).apply {
                        text = titleOne
                    }
                }
                if (titleTwo != "") {
                    findViewById<TextView>(R.id.tv_info_two).apply {
                        text = titleTwo
                    }
                }
                // The second info line is hidden when the app reports that content should be hidden
                PutAppHelp.IsHideContent(object : Callback1<Boolean> {
                    // Visibility here is set only from the reported flag, independent of whether
                    // titleTwo was given.
                    override fun callback(o: Boolean) {
                        if (o) {
                            findViewById<TextView>(R.id.tv_info_two).apply {
                                visibility = View.GONE
                            }
                        } else {
                            findViewById<TextView>(R.id.tv_info_two).apply {
                                visibility = View.VISIBLE
                            }
                        }
                    }
                })
                if (avatarImg != "") {
                    findViewById<RoundCornerImageView>(R.id.img_avatar).apply {
                        loadOriginal(avatarImg)
                    }
                }


                // The label sits on positiveButton, but visibility and the click live on its
                // ly_consume container, so the whole row is the tap target.
                findViewById<TextView>(R.id.positiveButton).apply {
                    text = positiveBtnText
                }
                findViewById<LinearLayout>(R.id.ly_consume).apply {
                    visibleOrGone(positiveBtnText != null)

                    onClick {
                        positiveCallback?.apply {
                            invoke(dialog)
                        }
                    }
                }
                findViewById<TextView>(R.id.negativeButton).apply {
                    text = negativeBtnText
                    visibleOrGone(negativeBtnText != null)
                }

                // The ly_use_vip row is shown exactly when a negative label was set, matching the
                // negativeButton visibility above.
                if (negativeBtnText != null) findViewById<LinearLayout>(R.id.ly_use_vip).apply {
                    visibility = View.VISIBLE
                } else findViewById<LinearLayout>(R.id.ly_use_vip).apply {
                    visibility = View.GONE
                }
                // The click is wired even when the row is gone; a gone view receives no taps, so
                // the callback only fires when the row is visible.
                findViewById<LinearLayout>(R.id.ly_use_vip).apply {
                    onClick {
                        negativeCallback?.apply {
                            invoke(dialog)
                        }
                    }
                }

            }
            contentView.findViewById<ImageView>(R.id.close).apply {
                onClick {
                    // Closing runs neither callback.
                    dialog.dismiss()
                }
            }


            dialog.apply {
                setContentView(contentView)
                // Outside taps are ignored, but the back key still cancels, since cancelable keeps
                // its default.
                setCanceledOnTouchOutside(false)
            }
            return dialog
        }

        fun show() {
            // Each call builds a fresh dialog, so repeated calls stack separate instances.
            build().show()
        }
    }
}
