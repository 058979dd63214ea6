/*
 * Collects account-setup photos: the user picks compressed images into a three-column grid, each
 * is uploaded through QiNiuStorageHelper, and the adapter keeps the returned storage keys. The
 * next-step button moves on only when the adapter holds at least three keys. It then passes those
 * keys, the isNeed flag and the certify id read from the launching intent to
 * SetContactInfoActivity and closes this screen.
 */
package io.miao.ydchat.ui.account.setup

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.recyclerview.widget.GridLayoutManager
import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.dip2px
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.selectPhotoWithCompression
import io.miao.ydchat.kotlin.support.toast
import io.miao.ydchat.kotlin.support.upload
import io.miao.ydchat.tools.QiNiuStorageHelper
import io.miao.ydchat.tools.recylcerview.GridSpacingDecoration
import io.miao.ydchat.ui.account.adapters.UploadPhotoAdapter
import io.miao.ydchat.ui.account.components.AccountContract
import io.miao.ydchat.ui.account.components.UploadToAlbumPresenter
import io.miao.ydchat.ui.account.interfaces.OnAddPhotoCallback
import io.miao.ydchat.ui.account.interfaces.OnReplacePhotoCallback
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.activity_upload_to_album.*
import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.tools.LogHelper

/**
 * 上传至相册
 */

class UploadToAlbumActivity : BaseMvpActivity<AccountContract.UploadToAlbumView, UploadToAlbumPresenter>(),
        AccountContract.UploadToAlbumView {

    /**
     * Delegates.notNull makes any read before init assigns it throw IllegalStateException; init
     * fills it from the launch intent, defaulting to false when the extra is absent.
     */
    private var isNeed by Delegates.notNull<Boolean>()

    private var certifyId = ""

    /**
     * Created on first use, so the helper is bound to this activity only once it is actually
     * needed.
     */
    private val storageHelper by lazy { QiNiuStorageHelper.with(this@UploadToAlbumActivity) }

    private val adapter by lazy { UploadPhotoAdapter() }

    override fun init() {
        super.init()
        setStatusBarStyle(Color.TRANSPARENT, false)
        isNeed = intent.getBooleanExtra("io.miao.ydchat.ARGUMENT.UP_NEED", false)
        certifyId = intent.getStringExtra("io.miao.ydchat.ARGUMENT.CERTIFY")
    }

    override fun createPresenter() = UploadToAlbumPresenter()

    override fun setContentLayoutRes() = R.layout.activity_upload_to_album

    override fun initData() {

    }

    override fun initView() {
        // Three columns with 8dp spacing converted to pixels; the false flag is passed straight to
        // GridSpacingDecoration.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.addItemDecoration(GridSpacingDecoration(3, dip2px(8f), false))
        recyclerView.adapter = adapter

        adapter.setOnAddPhotoCallback(object : OnAddPhotoCallback {
            // The picker limit is five minus the keys already held, e.g. with two uploaded the
            // user may pick three more.
            override fun onAddPhoto() {
                // at most 5 photos in total
                selectPhotoWithCompression(this@UploadToAlbumActivity, 5 - adapter.keys.size){ files ->
                    if (adapter.keys.size == 2) {
                        nextStep.setImageResource(R.mipmap.phone_code_login)
                    }
                    // Keys from the upload callback are appended here, so the count checked by the
                    // next step grows only after uploads finish, not at selection time.
                    storageHelper.upload(files){ keys ->
                        adapter.add(keys)
                    }
                }
            }
        })

        adapter.setOnReplacePhotoCallback(object : OnReplacePhotoCallback {
            override fun onReplacePhoto(position: Int) {
                // Replacing picks exactly one photo and puts the first returned key at the tapped
                // position, so the total count stays the same.
                selectPhotoWithCompression(this@UploadToAlbumActivity, 1) { files ->
                    storageHelper.upload(files) { keys ->
                        adapter.replace(position, keys[0])
                    }
                }
            }
        })
        nextStep.onClick {
            // With fewer than three keys the user stays here, gets a toast and sees the not-ready
            // button image.
            if (adapter.keys.size < 3){
                toast("至少选择三张照片")
                nextStep.setImageResource(R.mipmap.phone_no_login)
            }else{
                nextStep.setImageResource(R.mipmap.phone_code_login)
                LogHelper.e("登录测试ID" + certifyId + "---1")
                SetContactInfoActivity.start(this@UploadToAlbumActivity, adapter.keys, isNeed, certifyId)
                // finish removes this page once the next screen is launched, since back navigation
                // is blocked here.
                finish()
            }
        }
    }

    // back navigation is disabled on this page
    override fun onBackPressed() {
    }


    companion object {
        @JvmStatic
        fun start(context: Context, isNeed: Boolean = false, certifyId : String? = "") {
            // Extras use the same keys that init reads; certifyId defaults to an empty string.
            val intent = Intent(context, UploadToAlbumActivity::class.java)
            intent.putExtra("io.miao.ydchat.ARGUMENT.UP_NEED", isNeed)
            intent.putExtra("io.miao.ydchat.ARGUMENT.CERTIFY", certifyId)

            context.startActivity(intent)
        }
    }
}
