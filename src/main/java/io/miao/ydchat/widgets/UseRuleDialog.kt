/*
 * Shows a fixed-width rules dialog whose text comes entirely from the dialog_user_rule layout.
 * build() attaches only the positive click handler and the cancelable flag. The Builder's setters
 * store values and return the Builder for chaining, and show() builds and shows a new dialog in
 * one step.
 */
package io.miao.ydchat.widgets

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.dip2px

class UseRuleDialog private constructor(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * Like QAlertDialog, this widens the window in onCreate, which first runs inside show().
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
         * Assigned on each build(). Each dialog's listener acts on that same dialog.
         */
        private lateinit var dialog: UseRuleDialog

        fun setTitle(title: CharSequence?): Builder {
            this.title = title
            return this
        }

        fun setContent(content: CharSequence?): Builder {
            this.content = content
            return this
        }
        /**
         * With a callback set, tapping the positive area calls it instead of dismissing; without
         * one, the tap dismisses the dialog.
         */
        fun setPositiveButton(text: String? = null, callback: ((dialog: Dialog) -> Unit)?): Builder {
            positiveText = text
            positiveCallback = callback
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun build(): UseRuleDialog {
            val dialog = UseRuleDialog(context, R.style.CustomDialog)
            this.dialog = dialog
            val layout = LayoutInflater.from(context).inflate(R.layout.dialog_user_rule, null)
            // 设置按钮监听器
            (layout.findViewById<LinearLayout>(R.id.tvPositive)).setOnClickListener {
                // The callback is read from the Builder at click time, so a later
                // setPositiveButton also affects dialogs that are already built.
                if (positiveCallback != null) {
                    positiveCallback!!.invoke(dialog)
                } else {
                    dialog.dismiss()
                }
            }
            dialog.setContentView(layout)
            // With cancelable false, the positive area is the only built-in way to close the
            // dialog.
            dialog.setCancelable(cancelable)
            return dialog
        }

        /**
         * Each call inflates a new layout and creates a new dialog.
         */
        fun show(){
            build().show()
        }
    }



}
