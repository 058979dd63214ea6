/*
 * Shows one emotion image at full size from a URL passed in the launching Intent. start shows a
 * toast instead of opening the screen when the URL is null. init reads the extra into the lateinit
 * url and initView loads it into ivPreview, so init must run before initView.
 */
package io.miao.ydchat.manager.im.extensions.emotion

import android.content.Context
import android.content.Intent
import android.widget.ImageView

import io.miao.ydchat.R
import io.miao.ydchat.tools.QImageLoader

import org.torletor.core.base.BaseActivity
import org.torletor.core.tools.ToastHelper

class EmotionPreviewActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, url: String?) {
            if (url == null) {
                ToastHelper.show("URL为空")
                return
            }
            val intent = Intent(context, EmotionPreviewActivity::class.java)
            // The same key is read back in init.
            intent.putExtra("io.miao.ydchat.ARGUMENT.URL", url)
            context.startActivity(intent)
        }
    }

    private lateinit var url: String

    override fun setContentLayoutRes() = R.layout.activity_emotion_preivew

    override fun init() {
        url = intent.getStringExtra("io.miao.ydchat.ARGUMENT.URL")!!
    }

    override fun initView() {
        QImageLoader.loadOriginal(findViewById<ImageView>(R.id.ivPreview), url)
    }

    override fun initData() {

    }
}
