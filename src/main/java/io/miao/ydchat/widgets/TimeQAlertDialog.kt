/*
 * Builds and shows a membership prompt dialog through a fluent Builder whose setters only store
 * values until build() applies them. build() picks one of two layouts, shows or hides the negative
 * area depending on isVip(), and writes the positive label and the content. When the app's version
 * code matches a server setting, it also swaps in a fixed message. It then wires three click
 * areas: negative and positive run their callbacks or dismiss, and close always dismisses. show()
 * builds a new dialog and shows it at once.
 */
package io.miao.ydchat.widgets

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.isVip
import io.miao.ydchat.manager.config.ServerConfig
import org.torletor.core.tools.AppHelper

class TimeQAlertDialog private constructor(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * Only calls super; unlike QAlertDialog, no window width is set here.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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

        private var titleGravity = -1
        private var contentGravity = -1

        private lateinit var dialog: TimeQAlertDialog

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

        fun build(): TimeQAlertDialog {
            val dialog = TimeQAlertDialog(context, R.style.CustomDialog)
            this.dialog = dialog
            // Both layouts must contain ly_Negative, tv_Positive, tv_title, tv_content,
            // ly_Positive and ly_close, because build() looks up each one and uses it with no null
            // check.
            val layout = LayoutInflater.from(context).inflate(if (isVertical) R.layout.dialog_q_alert_vertical else R.layout.time_dialog_q_alert, null)

            // 修改布局
            if (isVip()){
                (layout.findViewById<LinearLayout>(R.id.ly_Negative)).visibility = View.GONE
            }else{
                (layout.findViewById<LinearLayout>(R.id.ly_Negative)).visibility = View.VISIBLE
            }
            // A null positive text keeps the layout's label, and the content value is written into
            // the tv_title view.
            if (positiveText != null) {
               (layout.findViewById<TextView>(R.id.tv_Positive)).text = positiveText
            }
            (layout.findViewById<TextView>(R.id.tv_title)).text = content
            // The version code is turned into a string and compared as text with
            // ServerConfig.isShowContent. For example, version code 120 matches only the string
            // "120", and on a match the fixed message replaces tv_content's text from the layout.
            if (AppHelper.getVersionCode().toString() == ServerConfig.isShowContent){
                (layout.findViewById<TextView>(R.id.tv_content)).text = "成为会员可以无限次查看资料，同时解锁 TA的私聊"
            }

            // 设置按钮监听器
            (layout.findViewById<LinearLayout>(R.id.ly_Negative)).setOnClickListener {
                // The negative area is hidden for VIP users, so this listener fires only for
                // non-VIP users; a set callback replaces dismiss and must close the dialog itself.
                if (negativeCallback != null) {
                    negativeCallback!!.invoke(dialog)
                } else {
                    dialog.dismiss()
                }
            }
            (layout.findViewById<LinearLayout>(R.id.ly_Positive)).setOnClickListener {
                if (positiveCallback != null) {
                    positiveCallback!!.invoke(dialog)
                } else {
                    dialog.dismiss()
                }
            }

            (layout.findViewById<LinearLayout>(R.id.ly_close)).setOnClickListener {
                // The close area ignores both callbacks and always just dismisses.
                dialog.dismiss()
            }
            dialog.setContentView(layout)
            // Even with cancelable false, the close area still dismisses the dialog.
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
