/*
 * Shows a single-field editor for one user property and hands the trimmed new value back to the
 * caller. start keeps the callback in a companion field shared by every instance and passes the
 * other settings as intent extras. init reads those extras back, initView configures the field,
 * and the submit click invokes the callback. The callback is cleared once the activity finishes.
 */
package io.miao.ydchat.ui.user

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import com.google.android.material.appbar.CollapsingToolbarLayout

import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.tools.text.edittext.InputLengthFilter

import org.torletor.core.base.BaseActivity
import org.torletor.core.tools.ToastHelper

class EditUserPropertyActivity : BaseActivity() {

    /**
     * Chosen per field; only Number changes the keyboard, while Text keeps the layout's default
     * input type.
     */
    enum class InputType {
        Text,
        Number
    }

    private var title: String? = null
    private var content: String? = null
    private var hint: String? = null
    private var type: InputType? = null
    private var maxLength = 0

    companion object {
        /**
         * Static, so calling start a second time before the first screen finishes replaces the
         * first caller's callback.
         */
        private var callback: ((text: String) -> Unit)? = null

        @JvmStatic
        fun start(
            context: Context,
            title: String? = null,
            content: String? = null,
            hint: String? = null,
            type: InputType? = null,
            maxLength: Int = 100,
            callback: ((text: String) -> Unit)? = null
        ) {
            this.callback = callback
            context.startActivity(Intent(context, EditUserPropertyActivity::class.java).apply {
                putExtra("title", title)
                putExtra("content", content)
                putExtra("hint", hint)
                // A null type is sent as Text, so when launched through start, init's cast always
                // finds an InputType.
                putExtra("type", type ?: InputType.Text)
                putExtra("maxLength", maxLength)
            })
        }
    }

    override fun init() {
        setStatusBarStyle(Color.TRANSPARENT, false)
        content = intent.getStringExtra("content")
        hint = intent.getStringExtra("hint")
        title = intent.getStringExtra("title")
        type = intent.getSerializableExtra("type") as? InputType
        // Falls back to -1 when the extra is absent, which initView treats as no limit.
        maxLength = intent.getIntExtra("maxLength", -1)
    }

    override fun initData() {
    }

    override fun initView() {
        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).title = title
        type?.also {
            when (type!!) {
                InputType.Number -> findViewById<EditText>(R.id.etContent).inputType = android.text.InputType.TYPE_CLASS_NUMBER
                else -> {

                }
            }
        }
        // Zero or a negative value means no length filter; start's default of 100 attaches one.
        if (maxLength > 0) {
            InputLengthFilter.attach(findViewById<EditText>(R.id.etContent), maxLength, null)
        }
        findViewById<EditText>(R.id.etContent).setText(content)
        findViewById<EditText>(R.id.etContent).hint = hint

        setupClickEvent()
    }

    override fun setContentLayoutRes(): Int {
        return R.layout.activity_edit_user_property
    }

    private fun setupClickEvent() {
        findViewById<TextView>(R.id.tvSubmit).onClick {
            val input = findViewById<EditText>(R.id.etContent).text.toString().trim()
            if (TextUtils.isEmpty(input)) {
                ToastHelper.show("请输入内容")
                return@onClick
            }
            // The comparison happens after trimming: with content "Tom", typing " Tom " closes the
            // screen without calling the callback.
            if (content == input) {
                this.finish()
                return@onClick
            }
            callback?.invoke(input)
            this.finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Cleared only on finish, so pausing for another screen keeps the callback for when the
        // user returns.
        if (isFinishing) {
            callback = null
        }
    }
}
