/*
 * Builds a dialog with an optional message and a text field for a verification code, and passes
 * the trimmed code to a caller-supplied callback. The Builder setters record the message and
 * callback. They must be called before build or show, because build reads them once while wiring
 * the views. The dialog class itself only adjusts its window width when created.
 */
package io.miao.ydchat.ui.app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView

import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.dip2px

import org.torletor.core.tools.ToastHelper
import org.torletor.core.widgets.SuperTextView

class DestroyAccountDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    class Builder(private val context: Context) {
        private lateinit var dialog: DestroyAccountDialog
        private var message: CharSequence? = null
        /**
         * Receives the dialog and the trimmed code. The confirm button does not dismiss the
         * dialog, so closing it after use is left to this callback.
         */
        private var callback: ((Dialog, String) -> Unit)? = null

        fun setMessage(message: CharSequence?): DestroyAccountDialog.Builder {
            this.message = message
            return this
        }

        fun setCallback(callback: ((Dialog, String) -> Unit)?): DestroyAccountDialog.Builder {
            this.callback = callback
            return this
        }

        fun build(): Dialog {
            val dialog = DestroyAccountDialog(context, R.style.CustomDialog)
            this.dialog = dialog
            val view = LayoutInflater.from(context).inflate(R.layout.item_destory_account, null)
            val etContent = view.findViewById<EditText>(R.id.etContent)
            etContent.hint="请输入验证码"
            // With a null message, the layout's own text stays in place.
            message?.let { view.findViewById<TextView>(R.id.tv_message).text = it }
            view.findViewById<SuperTextView>(R.id.tvCancel).setOnClickListener {
                dialog.dismiss()
            }
            view.findViewById<SuperTextView>(R.id.tvConfirm).setOnClickListener {
                val string = etContent.text.toString().trim()
                // Empty or whitespace-only input shows a toast and keeps the dialog open without
                // calling the callback.
                if (string.isEmpty()) {
                    ToastHelper.show("请输入验证码")
                    return@setOnClickListener
                }
                callback?.invoke(dialog, string)
            }
            dialog.setContentView(view)
            // Outside touches do not close the dialog; the cancel button dismisses it directly.
            dialog.setCanceledOnTouchOutside(false)
            return dialog
        }

        fun show() {
            build().show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val lp = window!!.attributes
        // Sets the width to 280 dp, converted to pixels by dip2px.
        lp.width = dip2px(280f)
    }
}
