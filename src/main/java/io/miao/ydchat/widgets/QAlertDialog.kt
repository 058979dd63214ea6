/*
 * Builds and shows a fixed-width alert dialog through a fluent Builder that collects the title,
 * content, button labels, text gravity and button callbacks. Each setter only stores a value and
 * returns the Builder. No view is touched until build() inflates dialog_q_alert, copies the stored
 * values onto its views and wires the two button listeners. show() is build() followed by
 * Dialog.show(), so each call makes a fresh dialog, and the width is applied in onCreate when that
 * dialog is first shown.
 */
package io.miao.ydchat.widgets

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.dip2px
import org.torletor.core.widgets.SuperTextView

class QAlertDialog private constructor(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * onCreate runs during the first show(), so the width set here is in place before the dialog
     * appears; window is non-null because a Dialog creates its window in its constructor.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.attributes.width = dip2px(280f)
    }

    class Builder(val context: Context) {
        private var title: CharSequence? = null
        private var content: CharSequence? = null
        private var positiveText: CharSequence? = null
        private var negativeText: CharSequence? = null
        private var isSingleBtn = false
        private var isVertical = false
        private var cancelable = true

        private var positiveCallback: ((dialog: Dialog) -> Unit)? = null
        private var negativeCallback: ((dialog: Dialog) -> Unit)? = null

        /**
         * -1 marks a gravity as unset, and build() then leaves the layout's own gravity; any other
         * value, such as Gravity.CENTER (17), is passed to setGravity.
         */
        private var titleGravity = -1
        private var contentGravity = -1

        /**
         * Assigned on each build(). It holds the most recently built dialog; each dialog's click
         * listeners act on that same dialog.
         */
        private lateinit var dialog: QAlertDialog

        fun setTitle(title: CharSequence?): Builder {
            this.title = title
            return this
        }

        fun setTitleGravity(gravity: Int): Builder {
            titleGravity = gravity
            return this
        }

        fun setContentGravity(gravity: Int): Builder {
            contentGravity = gravity
            return this
        }

        fun setContent(content: CharSequence?): Builder {
            this.content = content
            return this
        }

        fun setVertical(isVertical: Boolean): Builder {
            this.isVertical = isVertical
            return this
        }

        fun setSingleBtn(isSingleBtn: Boolean): Builder {
            this.isSingleBtn = isSingleBtn
            return this
        }

        /**
         * A non-null callback replaces the default dismiss: it receives the dialog and must
         * dismiss it itself if the dialog should close. A null text keeps the label from the
         * layout.
         */
        fun setPositiveButton(text: String? = null, callback: ((dialog: Dialog) -> Unit)?): Builder {
            positiveText = text
            positiveCallback = callback
            return this
        }

        fun setNegativeButton(text: String? = null, callback: ((dialog: Dialog) -> Unit)?): Builder {
            negativeText = text
            negativeCallback = callback
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun build(): QAlertDialog {
            val dialog = QAlertDialog(context, R.style.CustomDialog)
            this.dialog = dialog
            val layout = LayoutInflater.from(context).inflate(R.layout.dialog_q_alert, null)

            // 修改布局
            if (titleGravity != -1) {
                val tvTitle = layout.findViewById<TextView>(R.id.tvTitle)
                tvTitle.setGravity(titleGravity)
            }

            if (contentGravity != -1) {
                val tvContent = layout.findViewById<TextView>(R.id.tvContent)
                tvContent.setGravity(contentGravity)
            }

            (layout.findViewById<SuperTextView>(R.id.tvNegative)).visibility = if (isSingleBtn) View.GONE else View.VISIBLE
            // A null title keeps the layout's default title text, but content is assigned even
            // when null, which leaves tvContent empty.
            if (title != null) {
                (layout.findViewById<TextView>(R.id.tvTitle)).text = title
            }

            if (positiveText != null) {
                (layout.findViewById<SuperTextView>(R.id.tvPositive)).text = positiveText
            }

            if (negativeText != null) {
                (layout.findViewById<SuperTextView>(R.id.tvNegative)).text = negativeText
            }

            (layout.findViewById<TextView>(R.id.tvContent)).text = content

            // Only a SpannableString turns on LinkMovementMethod, which makes ClickableSpans in
            // the content respond to taps; other CharSequence types, including
            // SpannableStringBuilder, get no movement method.
            if (content is SpannableString){
                (layout.findViewById<TextView>(R.id.tvContent)).movementMethod = LinkMovementMethod.getInstance()
            }

            // 设置按钮监听器
            (layout.findViewById<SuperTextView>(R.id.tvNegative)).setOnClickListener {
                // negativeCallback is read from the Builder when the click happens, not when
                // build() runs, so calling setNegativeButton after build() changes what an already
                // built dialog does.
                if (negativeCallback != null) {
                    negativeCallback!!.invoke(dialog)
                }
                else {
                    dialog.dismiss()
                }
            }
            (layout.findViewById<SuperTextView>(R.id.tvPositive)).setOnClickListener {
                if (positiveCallback != null) {
                    positiveCallback!!.invoke(dialog)
                }
                else {
                    dialog.dismiss()
                }
            }


            dialog.setContentView(layout)
            // With cancelable false, the back key and outside touches no longer cancel the dialog;
            // the buttons still close it through dismiss or their callbacks.
            dialog.setCancelable(cancelable)
            return dialog
        }

        /**
         * Each call builds a new dialog and overwrites the Builder's dialog field.
         */
        fun show(){
            build().show()
        }
    }



}
