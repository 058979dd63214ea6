/*
 * Lists the user's saved single emotions in a grid and lets them add, delete or move selected ones
 * to the top. The presenter does the network work and calls back onGetEmotions, onEmotionsDeleted
 * and onSetTopEmotions. Delete and move both reload the whole list, while an add inserts the
 * returned Emotion locally. The emotions list is shared by the adapter and pageHelper, so it is
 * changed in place and never replaced. Every change posts a UserEmotionUpdateEvent, and
 * updateModeDisplay must follow any change to the list, selection or mode to keep the header and
 * buttons in step.
 */
package io.miao.ydchat.manager.im.extensions.emotion

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.miao.ydchat.R
import io.miao.ydchat.events.UserEmotionUpdateEvent
import io.miao.ydchat.kotlin.support.alert
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.manager.im.beans.Emotion
import io.miao.ydchat.manager.im.components.IMContracts
import io.miao.ydchat.manager.im.components.IMPresenters
import io.miao.ydchat.tools.QiNiuStorageHelper
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.tools.media.PicChooser
import io.miao.ydchat.tools.recylcerview.GridDividerItemDecoration
import io.miao.ydchat.widgets.PageHelper

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.tools.ToastHelper
import org.torletor.core.widgets.DataStateLayout

class UserEmotionManageActivity :
        BaseMvpActivity<IMContracts.UserEmotionManageView, IMPresenters.UserEmotionManagePresenter>(),
        IMContracts.UserEmotionManageView {

    /**
     * Mirrors adapter.isEditMode. toggleMode sets both together and onBackPressed reads the
     * adapter's copy, so changing only one would leave them out of step.
     */
    private var editMode: Boolean = false
    private lateinit var storageHelper: QiNiuStorageHelper
    private val emotions: MutableList<Emotion> = mutableListOf()
    val adapter = UserEmotionEditAdapter(emotions)

    private lateinit var pageHelper: PageHelper<Emotion>

    companion object {

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, UserEmotionManageActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun createPresenter() = IMPresenters.UserEmotionManagePresenter()

    override fun setContentLayoutRes() = R.layout.activity_user_emotion_manage

    override fun init() {
        super.init()
        storageHelper = QiNiuStorageHelper.with(this)
    }

    override fun initView() {
        findViewById<TextView>(R.id.arrange).onClick {
            // 切换模式
            toggleMode()
        }
        // 删除
        findViewById<TextView>(R.id.tvDelete).onClick {
            // With nothing selected the dimmed button does nothing; otherwise a confirm dialog
            // starts the delete, and the result arrives in onEmotionsDeleted.
            if (adapter.selectedCount == 0) return@onClick
            alert(this@UserEmotionManageActivity, null, "表情删除后不可恢复, 是否删除?") {
                val emotions = adapter.getSelectedEmotions(true)
                presenter.deleteEmotions(emotions)
            }
        }
        // 置顶
        findViewById<TextView>(R.id.tvMove).onClick {
            // Moving to top needs no confirmation; onSetTopEmotions reloads the list afterwards.
            if (adapter.selectedCount == 0) return@onClick
            val emotions = adapter.getSelectedEmotions(true)
            presenter.setTopEmotions(emotions)
        }
        pageHelper = PageHelper.inject<Emotion>(this).apply {
            setDataList(emotions)
            setupDataStateLayout(findViewById(R.id.stateLayout))
            setOnTryAgainListener(object : PageHelper.OnTryAgainListener {
                override fun onTryAgain() {
                    initData()
                }
            })
            setShowEmptyLayoutCondition(object : PageHelper.ShowEmptyLayoutCondition {
                // The empty layout is never shown for this list.
                override fun needShowEmpty() = false
            })
            setShowErrorLayoutCondition(object : PageHelper.ShowErrorLayoutCondition {
                // This is read only when the condition is checked, after the assignment above has
                // finished, so the lateinit is set by then; the error layout appears only for the
                // first page.
                override fun needShowError() = pageHelper.page == 1
            })
        }
        // 添加表情
        adapter.setOnAddEmotionListener { addEmotion() }
        // 监听选择
        adapter.setOnEmotionSelectionChangedListener {
            updateModeDisplay()
        }
        findViewById<RecyclerView>(R.id.rvEmotion).adapter = adapter
        findViewById<RecyclerView>(R.id.rvEmotion)
                .addItemDecoration(GridDividerItemDecoration(0xFFB8B8B8.toInt(),
                        1f, true))
        // Sets the view-mode labels and counts before any data arrives.
        updateModeDisplay()
    }

    override fun initData() {
        // The try-again listener also calls this, so a retry shows the loading layout again before
        // refetching.
        findViewById<DataStateLayout>(R.id.stateLayout).showLoadingLayout()
        getEmotions()
    }

    override fun onBackPressed() {
        // Back first leaves edit mode and only closes the screen from view mode.
        if (adapter.isEditMode) {
            toggleMode()
        } else {
            super.onBackPressed()
        }

    }

    /**
     * 切换编辑模式/观察模式
     */
    private fun toggleMode() {
        editMode = !editMode
        adapter.isEditMode = editMode
        updateModeDisplay()
    }

    /**
     * 更新模式显示
     */
    fun updateModeDisplay() {
        // Example: in edit mode with 3 selected, the title shows 3 and both buttons are fully
        // opaque; with 0 selected they drop to 0.5 alpha. In view mode the title shows
        // emotions.size instead.
        findViewById<TextView>(R.id.arrange).text = if (editMode) {
            "完成"
        } else {
            "整理"
        }
        findViewById<TextView>(R.id.tvTitle).text = if (editMode) {
            "已选择${adapter.selectedCount}个表情"
        } else {
            "添加的单个表情(${emotions.size})"
        }
        findViewById<LinearLayout>(R.id.llOperation).visibility = if (editMode) {
            View.VISIBLE
        } else {
            View.GONE
        }
        findViewById<TextView>(R.id.tvDelete).alpha = if (adapter.selectedCount == 0) {
            0.5f
        } else {
            1f
        }
        findViewById<TextView>(R.id.tvMove).alpha = if (adapter.selectedCount != 0) {
            1f
        } else {
            0.5f
        }
    }

    /**
     * 添加表情
     */
    private fun addEmotion() {
        // Picks one image with compression, drops GIFs over the limit of 2 (the toast calls it
        // 2MB), uploads the rest to QiNiu storage and registers the uploaded key with the
        // presenter.
        PicChooser.selectWithCompress(this, 1,
                true,
                object : PicChooser.SimpleCompressCallback(this) {
                    override fun result(fileList: MutableList<File>) {
                        super.result(fileList)
                        // 判断GIF大小
                        PicChooser.filterLargeGif(fileList, 2,
                                object : PicChooser.GifFilterCallback {
                                    override fun callback(fileList: MutableList<File>,
                                                          hasFiltered: Boolean
                                    ) {
                                        if (hasFiltered) {
                                            ToastHelper.show("存在过大的Gif(>2MB)," +
                                                    "将会略过该文件")
                                        }
                                        // If the only chosen file was a too-large GIF, nothing is
                                        // uploaded.
                                        if (fileList.isEmpty()) return
                                        storageHelper.uploadFile(fileList,
                                                object : QiNiuStorageHelper.SimpleUploadCallback() {
                                                    override fun onSuccess(keys: MutableList<String>) {
                                                        // Only keys[0] is used, since the chooser is limited
                                                        // to one file.
                                                        presenter.addEmotion(null, keys[0],
                                                                Callback1<Emotion> {
                                                                    // 在开头加Header,刷新
                                                                    emotions.add(0, it)
                                                                    // The new emotion goes to list index 0 but is
                                                                    // reported as adapter position 1, so adapter
                                                                    // positions run one past list indices, as the header
                                                                    // comment above says.
                                                                    adapter.notifyItemInserted(1)
                                                                    updateModeDisplay()
                                                                    notifyEmotionChanged()
                                                                })
                                                    }
                                                })
                                    }
                                })

                    }
                })
    }

    private fun getEmotions() {
        presenter.getEmotions()
    }

    override fun onGetEmotions(emotions: MutableList<Emotion>) {
        // The parameter shadows the field. pageHelper got the field list through setDataList and
        // the adapter was built on that same list, so once handling completes the whole adapter is
        // refreshed and the counts are redrawn.
        pageHelper.handleResultData(emotions, object : PageHelper.OnHandleCompletedCallback {
            override fun onHandleCompleted() {
                adapter.notifyDataSetChanged()
                updateModeDisplay()
            }
        })
    }

    override fun onEmotionsDeleted() {
        // The list is fetched again rather than changed locally, and other listeners are told.
        getEmotions()
        notifyEmotionChanged()
    }

    override fun onSetTopEmotions() {
        getEmotions()
        notifyEmotionChanged()
    }

    fun notifyEmotionChanged() {
        // Posted on the default bus so that any subscriber can reload emotions after an add,
        // delete or move to top.
        EventBus.getDefault().post(UserEmotionUpdateEvent())
    }
}
