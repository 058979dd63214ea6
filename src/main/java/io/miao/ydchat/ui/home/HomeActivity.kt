/*
 * Hosts a Home1Fragment and forwards to it the "position" int from the launch intent. start puts
 * the extra, init reads it with a default of 0, and initView then passes it on as a fragment
 * argument under the same key. This means init must run before initView.
 */
package io.miao.ydchat.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import io.miao.ydchat.R
import org.torletor.core.base.BaseActivity

class HomeActivity : BaseActivity() {

    private lateinit var mHomeFragment: Home1Fragment

    private var position: Int = 0

    companion object {
        @JvmStatic
        fun start(context: Context, position: Int) {
            context.startActivity(Intent(context, HomeActivity::class.java).apply {
                putExtra("position", position)
            })
        }
    }

    override fun setContentLayoutRes(): Int = R.layout.activity_home

    override fun init() {
        position = intent.getIntExtra("position", 0)
        setStatusBarStyle(Color.TRANSPARENT, false)
    }

    override fun initView() {
        mHomeFragment = Home1Fragment()
        val bundle = Bundle()
        bundle.putInt("position", position)
        mHomeFragment.arguments = bundle
        val transaction = supportFragmentManager.beginTransaction()
        // commit is asynchronous, so the fragment is not yet attached when initView returns.
        transaction.replace(R.id.container, mHomeFragment).commit()
    }

    override fun initData() {

    }
}
