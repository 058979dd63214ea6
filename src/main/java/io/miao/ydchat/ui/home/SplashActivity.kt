/*
 * Runs the splash screen: once the agreement check passes it makes sure the server config is
 * loaded, then routes to the main screen or the telecom login screen. prepareDataSet either uses
 * the in-memory config or asks SplashPresenter to fetch it; the presenter answers through the
 * SplashView callbacks onDataSetPrepared, onNoNetwork or onTimeout. For a logged-in user,
 * onDataSetPrepared first waits for the presenter's user-info callback, then prepareToEnter and
 * enter launch the next screen and finish this one. A failed fetch shows a retry container, and
 * the retry button starts a fresh fetch with loading shown.
 */
package io.miao.ydchat.ui.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.baidu.mobads.action.BaiduAction
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.openNetworkSetting
import io.miao.ydchat.kotlin.support.postDelayed
import io.miao.ydchat.manager.UserManager
import io.miao.ydchat.manager.config.ServerConfigManager
import io.miao.ydchat.tools.AgreementTools
import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.ui.account.TelecomLoginActivity
import io.miao.ydchat.ui.home.components.SplashPresenter
import io.miao.ydchat.ui.home.components.SplashView

import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.base.utils.ActivityStackManager
import org.torletor.core.widgets.SuperTextView

class SplashActivity : BaseMvpActivity<SplashView, SplashPresenter>(), SplashView {

    /**
     * Set only in init from the launch intent; when true, prepareDataSet skips any cached server
     * config and always fetches it remotely.
     */
    private var needReboot = false

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SplashActivity::class.java))
        }
    }

    override fun createPresenter() = SplashPresenter()

    override fun init() {
        super.init()

        val intent = intent
        if (null != intent) {
            // The extra defaults to false, so a plain start(context) launch may reuse the cached
            // config.
            needReboot = intent.getBooleanExtra("io.miao.ydchat.ARGUMENT.NEED_REBOOT", false)
        }
    }

    override fun initView() {
        setSwipeBackEnable(false)

        findViewById<TextView>(R.id.tvVersion).text = "1.2.5"

        findViewById<SuperTextView>(R.id.retry).setOnClickListener {
            // A retry fetches with showLoading true, unlike the first fetch from prepareDataSet,
            // which passes false.
            getDataFromRemote(true)
        }

        findViewById<TextView>(R.id.openSetting).setOnClickListener { v ->
            openNetworkSetting(this)
        }
    }

    override fun initData() {
        // Data preparation starts only from this callback, so nothing past the splash happens
        // until AgreementTools.check invokes it.
        AgreementTools.check(this, Callback {
            prepareDataSet()
        })

    }

    /**
     * 检查手机状态权限
     * */
    private fun checkPermission() {
        // Below Android M there are no runtime permissions, so the grant is reported to
        // BaiduAction without calling prepareDataSet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(context).runtime().permission(
                Manifest.permission.READ_PHONE_STATE)
                .onGranted(Action<List<String>> {
                    // Only one permission is requested, so a list of exactly one means
                    // READ_PHONE_STATE was granted.
                    if (it.size == 1) {
                        Log.d("温馨提示", "已授权手机状态权限")
                        prepareDataSet()
                        BaiduAction.onRequestPermissionsResult(1024,
                            arrayOf(Manifest.permission.READ_PHONE_STATE),
                            intArrayOf(PackageManager.PERMISSION_GRANTED))
                    }
                 })
                .onDenied(Action<List<String>> {
                    Log.d("温馨提示", "授权手机状态失败")
                    val perms = ArrayList<String>()
                     perms.add(Manifest.permission.READ_PHONE_STATE)
                     // Asks again through the platform API with request code 1024, whose result
                     // arrives in onRequestPermissionsResult.
                     requestPermissions(
                       perms.toTypedArray(),
                        1024)
                 })
                .start()
        } else {
            BaiduAction.onRequestPermissionsResult(1024,
                arrayOf(Manifest.permission.READ_PHONE_STATE),
                intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
    }

   /*
   * 检查并申请手机状态权限
   * */

    private fun checkAndRequestPermission() {
        val requestPermissionList = ArrayList<String>()
        //读取手机状态权限
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED) {
            requestPermissionList.add(Manifest.permission.READ_PHONE_STATE)
        }
        if (requestPermissionList.size > 0) {
            // A true rationale means the user already denied once; the flow still continues and
            // reports a grant to BaiduAction.
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                // 说明申请过权限却没有通过
                prepareDataSet()
                BaiduAction.onRequestPermissionsResult(1024,
                    arrayOf(Manifest.permission.READ_PHONE_STATE),
                    intArrayOf(PackageManager.PERMISSION_GRANTED))
            } else {
                requestPermissions(requestPermissionList.toTypedArray(),
                    1024)
            }
        } else {
            prepareDataSet()
            BaiduAction.onRequestPermissionsResult(1024,
                arrayOf(Manifest.permission.READ_PHONE_STATE),
                intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
    }

    /*
    * 授权回调
    * */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial under code 1024 opens this app's settings page and does not prepare data; any
        // other request code, or a full grant, continues to prepareDataSet.
        if (requestCode == 1024 && !hasAllPermissionsGranted(grantResults)) {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show()
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse("package:" + packageName)
            startActivity(intent)
            Log.e("权限", "未被允许")
        } else {
            Log.e("权限", "已被允许")
            prepareDataSet()
        }
    }

    /*
    * 确认权限开关状态
    * */
    private fun hasAllPermissionsGranted(grantResults: IntArray): Boolean {
        // An empty result array has no denials, so it counts as all granted.
        for (grantResult in grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }


    /**
     * 确保数据准备完毕
     */
    private fun prepareDataSet() {
        // Example: with a cache and needReboot false, config is ready at once; with a cache but
        // needReboot true, or with no cache, it is fetched remotely.
        if (ServerConfigManager.hasMemoryCache() && !needReboot) {
            onDataSetPrepared()
        } else {
            getDataFromRemote(false)
        }
    }

    /**
     * 从远端拉取配置
     */
    private fun getDataFromRemote(showLoading: Boolean) {
        presenter.getServerConfig(showLoading)
    }

    override fun onDataSetPrepared() {
        // Called both by the presenter after a fetch and directly from prepareDataSet; hiding the
        // retry container clears any earlier failure state.
        showRetryOperation(false)

        val manager = UserManager.get()
        if (manager.isLogin) {
            // 检查一下用户的数据能否正常返回
            presenter.getUserInfo(Callback1 {
                // The callback's argument is ignored, so entry goes ahead whatever the user-info
                // call returns, as long as the presenter calls back.
                prepareToEnter()
            })
        } else {
            prepareToEnter()
        }
    }

    /**
     * 准备入口
     */
    private fun prepareToEnter() {
        // The one-second pause happens only when this is the task root; otherwise entry is
        // immediate.
        if (isTaskRoot) {
            // 这个Activity是任务栈的根Activity时，才等待一秒钟
            postDelayed(1000L) { enter() }
        } else {
            enter()
        }
    }

    /**
     * 进入首页
     */
    private fun enter() {
        // If a MainActivity is already on the stack, nothing new is launched and finishing the
        // splash returns to it.
        if (!ActivityStackManager.hasInstanceOf(MainActivity::class.java)) {
            val manager = UserManager.get()
            if (manager.isLogin) {
                MainActivity.start(this)
            } else {
                TelecomLoginActivity.start(this)
            }
        }

        // Always finishes, so the splash never stays behind the screen it opened.
        finish()
    }

    /**
     * 显示重试操作容器
     *
     * @param show 是否显示
     */
    private fun showRetryOperation(show: Boolean) {
        val container = findViewById<FrameLayout>(R.id.retryContainer)
        container.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun setContentLayoutRes() = R.layout.activity_splash

    override fun onNoNetwork() {
        // Both failure callbacks only show the retry container; the retry button handler then
        // calls getDataFromRemote(true).
        showRetryOperation(true)
    }

    override fun onTimeout() {
        showRetryOperation(true)
    }

    override fun finish() {
        super.finish()

        // Applies a fade to every finish, including the one at the end of enter.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
