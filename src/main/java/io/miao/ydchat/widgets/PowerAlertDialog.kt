/*
 * Builds an alert dialog from R.layout.power_dialog_q_alert using chained Builder setters, in the
 * same way CommonAlertDialog does. Setters store the title, content, button labels, callbacks and
 * cancelability, and build() copies them into the inflated view, wires the negative, positive and
 * close containers, and sets the view on a new dialog with the R.style.CustomDialog theme. Nothing
 * is applied to a view before build(), and each build() call yields a separate dialog.
 */
package io.miao.ydchat.widgets

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import io.miao.ydchat.R

/**
 * The private constructor leaves Builder.build() as the only way to create an instance.
 */
class PowerAlertDialog private constructor(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Setters return this Builder, so a dialog is described by chaining them and ending with
     * build() or show().
     */
    class Builder(val context: Context) {
        /**
         * Assigned at the start of build(). It holds the dialog that the latest build() created.
         * Each dialog's click listeners act on that same dialog.
         */
        private lateinit var dialog: PowerAlertDialog
        private var title: CharSequence? = null
        private var content: CharSequence? = null
        private var isVertical = false
        private var isSingleBtn = false
        /**
         * A null positive label keeps the layout's own text on the positive button.
         */
        private var positiveText: CharSequence? = null
        private var negativeText: CharSequence? = null
        /**
         * When set, a callback gets the dialog and takes over from the default dismiss, so closing
         * is then up to the callback.
         */
        private var positiveCallback: ((Dialog) -> Unit)? = null
        private var negativeCallback: ((Dialog) -> Unit)? = null

        private var titleGravity = -1
        private var contentGravity = -1
        private var cancelable = true

        fun setTitle(title: CharSequence?): Builder {
            this.title = title
            return this
        }

        fun setTitleGravity(gravity: Int): Builder {
            this.titleGravity = gravity
            return this
        }

        fun setContentGravity(gravity: Int): Builder {
            this.contentGravity = gravity
            return this
        }

        fun setContent(content: CharSequence?): Builder {
            this.content = content
            return this
        }

        fun setVertical(vertical: Boolean): Builder {
            this.isVertical = vertical
            return this
        }

        fun setSingleBtn(single: Boolean): Builder {
            this.isSingleBtn = single
            return this
        }

        fun setPositiveButton(
            text: String? = null, callback: ((Dialog) -> Unit)?
        ): Builder {
            positiveText = text
            positiveCallback = callback
            return this
        }

        fun setNegativeButton(
            text: String? = null, callback: ((Dialog) -> Unit)?
        ): Builder {
            negativeText = text
            negativeCallback = callback
            return this
        }

        fun setCancelable(cancel: Boolean): Builder {
            cancelable = cancel
            return this
        }

        /**
         * Every call inflates a new view and creates a new dialog; earlier dialogs from this
         * Builder keep their own listeners.
         */
        fun build(): PowerAlertDialog {
            val dialog = PowerAlertDialog(context, R.style.CustomDialog)
            this.dialog = dialog
            val view = LayoutInflater.from(context).inflate(R.layout.power_dialog_q_alert, null)

            if (positiveText != null) {
                view.findViewById<TextView>(R.id.tv_Positive).text = positiveText
            }
            // The title is assigned even when null, which clears any title text from the layout.
            view.findViewById<TextView>(R.id.tv_title).text = title
            view.findViewById<TextView>(R.id.tv_negative).text = positiveText
            // Content is likewise set unconditionally, so a null value leaves the body empty.
            view.findViewById<TextView>(R.id.tv_content).text = content
            // Without a negative callback the tap just dismisses; with one, the dialog remains
            // open unless the callback dismisses it.
            view.findViewById<LinearLayout>(R.id.ly_Negative).setOnClickListener {
                if (negativeCallback != null) {
                    negativeCallback?.invoke(dialog)
                } else {
                    dialog.dismiss()
                }
            }
            view.findViewById<LinearLayout>(R.id.ly_Positive).setOnClickListener {
                if (positiveCallback != null) {
                    positiveCallback?.invoke(dialog)
                } else {
                    dialog.dismiss()
                }
            }
            // The close container dismisses directly and bypasses both callbacks.
            view.findViewById<LinearLayout>(R.id.ly_close).setOnClickListener {
                dialog.dismiss()
            }
            dialog.setContentView(view)
            // With cancelable false, the back key no longer closes the dialog and only the buttons
            // can.
            dialog.setCancelable(cancelable)
            return dialog
        }

        /**
         * Builds and shows a new dialog without returning it, so a caller who needs to dismiss it
         * later should call build() instead.
         */
        fun show() {
            val alertDialog = build()
            alertDialog.show()
        }

    }
}
