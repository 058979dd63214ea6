/*
 * Builds and shows a fixed-size unlock dialog. Builder collects texts and two click callbacks, and
 * build inflates the layout, fills its views and wires the consume row, the VIP row and the close
 * button. Views whose text is left null are hidden. The avatar comes from avatarImg or from the
 * logged-in user. Because the constructor is private, dialogs come only through Builder.build or
 * show, and onCreate then sizes the window.
 */
package io.miao.ydchat.widgets.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import extension.visibleOrGone

import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.dip2px
import io.miao.ydchat.kotlin.support.getLoggedUser
import io.miao.ydchat.kotlin.support.isVip
import io.miao.ydchat.kotlin.support.loadAvatar
import io.miao.ydchat.kotlin.support.loadOriginal
import io.miao.ydchat.kotlin.support.onClick

import kotlinx.android.synthetic.main.dialog_unlock_artile_feature.view.*

class UnlockArtileFeatureDialog
private constructor(context: Context) : Dialog(context, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets 326 by 500 dp, converted to pixels by dip2px, on the window's attributes; if window
        // is null, nothing is sized.
        val lp = window?.getAttributes()
        lp?.width = dip2px(326F)
        lp?.height = dip2px(500f)
    }

    class Builder(
        val context: Context,
        val title:String= "可以解锁Ta的私聊和微信",
        var avatarImg: String=""
        ) {
        // Private, so the callers' setX forms below set them.
        private var primaryText: CharSequence? = title
        private var secondaryText: CharSequence? = null
        /**
         * There is no setter for tertiaryText, so it stays null and build hides its view.
         */
        private var tertiaryText: CharSequence? = null
        private var descriptionText: CharSequence? = null
        private var positiveBtnText: CharSequence? = null
        /**
         * Callbacks get the built dialog but nothing dismisses it for them, so a callback that
         * should close the dialog must call dismiss itself.
         */
        private var positiveCallback: ((dialog: Dialog) -> Unit)? = null
        private var negativeBtnText: CharSequence? = null
        private var negativeCallback: ((dialog: Dialog) -> Unit)? = null

        fun setSecondaryText(text: CharSequence?) { secondaryText = text }
        fun setDescriptionText(text: CharSequence?) { descriptionText = text }
        fun setPositiveBtnText(text: CharSequence?) { positiveBtnText = text }
        fun setNegativeBtnText(text: CharSequence?) { negativeBtnText = text }
        fun setPositiveCallback(callback: (Dialog) -> Unit) { positiveCallback = callback }
        fun setNegativeCallback(callback: (Dialog) -> Unit) { negativeCallback = callback }

         fun build(): UnlockArtileFeatureDialog {
            val dialog =
                UnlockArtileFeatureDialog(
                    context
                )
            // The view is inflated with a null parent and then attached through setContentView at
            // the end of build.
            val dialogView = LayoutInflater.from(dialog.context).inflate(R.layout.dialog_unlock_artile_feature, null)
            dialogView.primaryText.text = this.primaryText
            dialogView.secondaryText.text = this.secondaryText
            dialogView.tertiaryText.text = this.tertiaryText
            dialogView.tertiaryText.visibleOrGone(this.tertiaryText != null)
            dialogView.descriptionText.text = this.descriptionText
            dialogView.descriptionText.visibleOrGone(this.descriptionText != null)
            if(this.avatarImg!=""){
                loadOriginal(dialogView.img_avatar,this.avatarImg)
            }else{
                // Without avatarImg, the same view shows the logged-in user's avatar.
                loadAvatar(dialogView.img_avatar,getLoggedUser().avatar)
            }
            // secondaryText fills two views, both secondaryText and tv_unlock_info.
            dialogView.tv_unlock_info.text = this.secondaryText
            dialogView.positiveButton.text = this.positiveBtnText
            // The consume row appears only when positive text was set, and a click on it runs
            // positiveCallback.
            dialogView.ly_consume.visibleOrGone(this.positiveBtnText != null)
            dialogView.ly_consume.onClick {
                positiveCallback?.invoke(dialog)
            }
            dialogView.negativeButton.text = this.negativeBtnText
            dialogView.negativeButton.visibleOrGone(this.negativeBtnText != null)
            // The VIP row follows the same rule as negativeButton, so a null negativeBtnText hides
            // both.
            if(this.negativeBtnText != null){
                dialogView.ly_use_vip.visibility= View.VISIBLE
            }else{
                dialogView.ly_use_vip.visibility= View.GONE
            }
            // VIP users get a different background for the unlock option
            if(isVip()){
                dialogView.ly_use_vip.setBackgroundResource(R.mipmap.charge_vip_info_bg)
            }else{
                dialogView.ly_use_vip.setBackgroundResource(R.mipmap.jiesuo)
            }
            dialogView.ly_use_vip.onClick {
                negativeCallback?.invoke(dialog)
            }
            dialogView.close.onClick {
                dialog.dismiss()
            }
            dialog.setContentView(dialogView)
            // Outside touches don't close the dialog, which leaves the close button and the
            // callbacks as the ways to close it on screen.
            dialog.setCanceledOnTouchOutside(false)
            return dialog
        }

        /**
         * Each call builds a new dialog, so calling show twice stacks two separate instances.
         */
        fun show() {
            this.build().show()
        }
    }
}
