/*
 * Lets the logged-in user manage their album of photos and videos, shown in a three-column grid.
 * New items are picked through a bottom menu (compressed photos, or one video that is compressed),
 * uploaded through the storage helper, and appended to medias. Every change sends the whole list
 * to the presenter's savePhotos, which posts UserInfoUpdatedEvent on success. This activity
 * subscribes to that event, so each save ends with fetching the user's info again and reloading
 * the grid from loggedUser.photos. The bus is registered in init and unregistered in onDestroy, so
 * saves only refresh the grid while the activity is alive.
 */
package io.miao.ydchat.ui.user

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import extension.visibleOrGone
import io.miao.ydchat.R
import io.miao.ydchat.bean.user.LoggedInUser
import io.miao.ydchat.events.UserInfoUpdatedEvent
import io.miao.ydchat.kotlin.support.alert
import io.miao.ydchat.kotlin.support.dip2px
import io.miao.ydchat.kotlin.support.loggedUser
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.postEvent
import io.miao.ydchat.kotlin.support.registerEventBus
import io.miao.ydchat.kotlin.support.selectPhotoWithCompression
import io.miao.ydchat.kotlin.support.toast
import io.miao.ydchat.kotlin.support.unregisterEventBus
import io.miao.ydchat.kotlin.support.upload
import io.miao.ydchat.tools.QiNiuStorageHelper
import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.tools.media.VideoChooser
import io.miao.ydchat.tools.media.VideoCompressor
import io.miao.ydchat.tools.recylcerview.GridSpacingDecoration
import io.miao.ydchat.ui.user.adapters.AlbumManagementAdapter
import io.miao.ydchat.ui.user.beans.QMedia
import io.miao.ydchat.ui.user.components.AlbumManagementPresenter
import io.miao.ydchat.ui.user.components.UserContract
import java.io.File
import kotlinx.android.synthetic.main.activity_album_management.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.widgets.bottomdialog.BottomMenuDialog
import org.torletor.core.widgets.bottomdialog.MenuBean

/**
 * 相册管理页面
 */
class AlbumManagementActivity : BaseMvpActivity<UserContract.AlbumManagementView, AlbumManagementPresenter>(), UserContract.AlbumManagementView {

    /**
     * Edit shows the bottom bar and the delete button and puts the adapter in edit mode; Normal
     * hides them and shows ly_read instead.
     */
    enum class Mode {
        Normal,
        Edit
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, AlbumManagementActivity::class.java))
        }
    }

    /**
     * The same list instance is handed to the adapter, so it is only cleared and refilled, never
     * reassigned.
     */
    val medias = ArrayList<QMedia>()
    private val adapter by lazy { AlbumManagementAdapter(medias) }
    private val storageHelper: QiNiuStorageHelper by lazy {
        QiNiuStorageHelper.with(this)
    }

    override fun setupStatusBarStyle() {
        setStatusBarStyle(0, true)
    }

    override fun init() {
        super.init()
        setStatusBarStyle(0, false)
        // Needed so onEvent receives the UserInfoUpdatedEvent that savePhotos posts after each
        // save.
        registerEventBus(this)
    }

    override fun initData() {

    }

    override fun initView() {
        // The button is shown only for female users; for everyone else its handler below cannot be
        // reached.
        img_destory_photo.visibleOrGone(loggedUser.isFemale)
        edit.onClick {
            // The bottom bar's visibility stands in for the current mode, so this toggles between
            // Edit and Normal.
            if (bottomBar.visibility == View.VISIBLE) {
                switchMode(Mode.Normal)
            } else {
                switchMode(Mode.Edit)
            }
            // Read mode is always cleared here, so the selection is then used for deleting rather
            // than for the read actions.
            adapter.setReadMode(false)
        }
        delete.onClick {
            if (!adapter.hasSelection()) {
                toast("请选择需要操作的对象")
            } else {
                alert(this@AlbumManagementActivity, message = "确认删除所选的项目吗?") {
                    // Removes the selected items from the shared list before saving, so the save
                    // sends the remaining items.
                    adapter.getSelectedMedias().forEach { medias.remove(it) }
                    savePhotos()
                    switchMode(Mode.Normal)
                }
            }
        }

        complete.onClick {

            // The media state changes only when something is selected and the checkbox is ticked;
            // otherwise this just leaves Edit mode. Entering Edit through switchMode always
            // unticks the checkbox.
            if (adapter.hasSelection()) {  // 选中了
                if (checkbox.isChecked) {  // 是阅后即焚
                    adapter.updateMediaState()
                    savePhotos()
                }
            }
            switchMode(Mode.Normal)
        }

        ly_read.onClick {
            // Unlike complete, this applies updateMediaState to the selection without checking the
            // checkbox.
            if (adapter.hasSelection()) {  // 选中了
                adapter.updateMediaState()
                savePhotos()

            }
            switchMode(Mode.Normal)
        }

        // Switches the bottom bar directly instead of calling switchMode, so the checkbox is not
        // reset. Delete stays hidden and read mode is turned on in both branches.
        img_destory_photo.onClick {
            if (bottomBar.visibility == View.VISIBLE) {
                bottomBar.visibleOrGone(false)
                ly_read.visibility = View.GONE
                adapter.setEditMode(false)
            } else {
                bottomBar.visibleOrGone(true)
                ly_read.visibility = View.VISIBLE
                delete.visibility = View.GONE
                adapter.setEditMode(true)
            }
            delete.visibility = View.GONE
            adapter.setReadMode(true)
        }

        // 初始化 相册
        medias.addAll(loggedUser.photos)
        adapter.setAlbumEditCallback(object : AlbumManagementAdapter.AlbumEditCallback {
            override fun onAddAlbumMedia(availableCount: Int) {
                BottomMenuDialog.Builder<CharSequence>(context)
                        .setDataList(listOf("选择照片", "选择视频")) { MenuBean(it) }
                        .setOnItemClickListener(object : BottomMenuDialog.Builder.OnItemClickListener<CharSequence> {
                            override fun onItemClick(charSequence: CharSequence, position: Int) {
                                when (position) {
                                    // availableCount caps how many photos can be picked. The whole
                                    // batch is uploaded at once, each upload result becomes a
                                    // photo entry, and a single save follows.
                                    0 -> selectPhotoWithCompression(availableCount) { files ->
                                        storageHelper.upload(files) {
                                            it.forEach { medias.add(QMedia(it, QMedia.TYPE_PHOTO)) }
                                            savePhotos()
                                        }
                                    }
                                    // The video path runs in order: choose one file, compress it,
                                    // upload that single file, then add the first upload result as
                                    // a video entry.
                                    1 -> VideoChooser.chooseVideo(this@AlbumManagementActivity, object : VideoChooser.VideoCallback {
                                        override fun onGetVideo(video: File) {
                                            VideoCompressor.compress(video, object : VideoCompressor.SimpleCallback(this@AlbumManagementActivity) {
                                                override fun result(file: File) {
                                                    super.result(file)
                                                    storageHelper.upload(mutableListOf(file)) {
                                                        medias.add(QMedia(it[0], QMedia.TYPE_VIDEO))
                                                        savePhotos()
                                                    }
                                                }
                                            })
                                        }

                                    })
                                }
                            }
                        }).show()
            }
        })

        recyclerView.adapter = adapter
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        // The span count of 3 must match the GridLayoutManager's column count; the spacing is 7dp
        // converted to pixels.
        recyclerView.addItemDecoration(GridSpacingDecoration(3, dip2px(7f), false))
        // Starts in Normal mode, so the bottom bar is hidden and ly_read is visible.
        switchMode(Mode.Normal)

    }

    /**
     * Sends the full current list, not a diff. The event posted on success also reaches this
     * activity's onEvent, which reloads the grid.
     */
    fun savePhotos() {
        presenter.savePhotos(medias, object : Callback {
            override fun callback() {
                postEvent(this@AlbumManagementActivity, UserInfoUpdatedEvent(sign))
            }
        })
    }

    /**
     * Does not change the adapter's read mode; callers that need it set it themselves.
     */
    fun switchMode(mode: Mode) {
        bottomBar.visibleOrGone(mode == Mode.Edit)
        adapter.setEditMode(mode == Mode.Edit)
        if (mode == Mode.Edit) {
            checkbox.isChecked = false
        }
        ly_read.visibleOrGone(mode == Mode.Normal)
        delete.visibleOrGone(mode == Mode.Edit)
    }

    override fun setContentLayoutRes(): Int = R.layout.activity_album_management

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)
    }

    /**
     * Runs on the main thread because it touches the adapter. It fetches the user's info, then
     * replaces the list contents with loggedUser.photos and refreshes the whole grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoUpdatedEvent) {
        presenter.getMyInfo(object : Callback1<LoggedInUser> {
            override fun callback(it: LoggedInUser) {
                medias.clear()
                medias.addAll(loggedUser.photos)
                adapter.notifyDataSetChanged()
            }

        })
    }

    override fun createPresenter(): AlbumManagementPresenter = AlbumManagementPresenter()

}
