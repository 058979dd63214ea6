/*
 * Collects a written description and up to nine evidence pictures for a complaint against one
 * user, then uploads the pictures and hands the report to the presenter. The reason and userId
 * arrive as Intent extras written by start; init reads them, and initView relies on them already
 * being set when it shows the reason. Picked pictures are appended to the files list that the
 * photo grid adapter was built with, and the adapter is then notified. Submitting checks the text
 * and the file list, uploads the files, and sends the report only from the upload success
 * callback; onComplainUserSuccess then closes the screen.
 */
package io.miao.ydchat.ui.im.plugins.report

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.dip2px
import io.miao.ydchat.tools.QiNiuStorageHelper
import io.miao.ydchat.tools.components.adapters.ImageWrapperAdapter
import io.miao.ydchat.tools.media.PicChooser
import io.miao.ydchat.tools.recylcerview.GridSpacingDecoration
import io.miao.ydchat.ui.im.components.IMContract
import io.miao.ydchat.widgets.EmptyChecker

import java.io.File

import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.tools.ArrayUtils
import org.torletor.core.tools.ToastHelper
import org.torletor.core.tools.interfaces.ContentConverter
import org.torletor.core.widgets.SuperTextView

/**
 * Caps both the grid adapter and each pick: with 4 files already chosen, the chooser is asked for
 * at most 9 - 4 = 5 more.
 */
private const val MAX_PIC_COUNT = 9

class ComplaintUserActivity : IMContract.ComplaintUserView,
        BaseMvpActivity<IMContract.ComplaintUserView, IMContract.ComplaintUserPresenter>() {

    private lateinit var reason: String
    private lateinit var userId: String
    private lateinit var files: MutableList<File>
    private lateinit var adapter: ImageWrapperAdapter<File>
    private lateinit var storageHelper: QiNiuStorageHelper

    override fun createPresenter(): IMContract.ComplaintUserPresenter {
        return IMContract.ComplaintUserPresenter()
    }

    override fun init() {
        super.init()
        setStatusBarStyle(0, false)

        // Both extras are asserted non-null, so launching without them throws; start always puts
        // both.
        this.reason = intent.getStringExtra("reason")!!
        this.userId = intent.getStringExtra("userId")!!

        storageHelper = QiNiuStorageHelper.with(this)
    }

    override fun initData() {

    }

    override fun setContentLayoutRes(): Int {
        return R.layout.activity_complaint_user
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvReason).text = this.reason

        files = mutableListOf()
        adapter = ImageWrapperAdapter(this, files, ContentConverter { it })
        adapter.setPlaceHolder(R.mipmap.ic_complaint_user_upload)
        adapter.setMax(MAX_PIC_COUNT)
        adapter.setOnAddPictureClickListener(object : ImageWrapperAdapter.OnAddPictureClickListener {

            override fun onAddPictureClick() {
                // The count is computed per click, so it shrinks as files grows and reaches 0 once
                // nine are picked.
                PicChooser.selectWithCompress(this@ComplaintUserActivity, MAX_PIC_COUNT - files.size,
                        object : PicChooser.SimpleCompressCallback(this@ComplaintUserActivity) {

                            override fun result(fileList: MutableList<File>) {
                                super.result(fileList)
                                this@ComplaintUserActivity.files.addAll(fileList)
                                this@ComplaintUserActivity.adapter.notifyDataSetChanged()
                            }

                        })
            }
        })

        findViewById<RecyclerView>(R.id.rvPhotos).layoutManager = GridLayoutManager(this, 3)
        // The span count of 3 matches the GridLayoutManager above; 8f is in dp and converted to
        // pixels by dip2px.
        findViewById<RecyclerView>(R.id.rvPhotos).addItemDecoration(GridSpacingDecoration(3, dip2px(8f), false))
        findViewById<RecyclerView>(R.id.rvPhotos).adapter = adapter

        findViewById<SuperTextView>(R.id.tvSubmit).setOnClickListener {
            // The text is read at click time and captured by the upload callback below, so later
            // edits do not change a report already in flight.
            val s = findViewById<EditText>(R.id.etContent).text.toString()
            // Returns early when the checker reports the text as empty.
            if (EmptyChecker.isEmpty(s, "请输入内容")) {
                return@setOnClickListener
            }

            // At least one picture is required before anything is uploaded.
            if (files.isEmpty()) {
                ToastHelper.show("请上传证据")
                return@setOnClickListener
            }

            // Only onSuccess is overridden here, so the report is sent only after the files are
            // uploaded.
            storageHelper.uploadFile(this.files, object : QiNiuStorageHelper.SimpleUploadCallback() {

                override fun onSuccess(keys: MutableList<String>) {
                    // The returned keys are joined with commas, for example keys a and b become
                    // "a,b".
                    presenter.reportUser(userId, reason, s, ArrayUtils.toString(keys, ",", ContentConverter { it }))
                }
            })
        }
    }

    /**
     * Closing the screen on success means the user returns to whatever started it.
     */
    override fun onComplainUserSuccess() {
        finish()
    }

    companion object {

        @JvmStatic
        fun start(context: Context, reason: String, userId: String) {
            val intent = Intent(context, ComplaintUserActivity::class.java)
            intent.putExtra("reason", reason)
            intent.putExtra("userId", userId)
            context.startActivity(intent)
        }
    }
}
