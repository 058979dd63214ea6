/*
 * Shows one album item full-screen and lets the user delete it or toggle its burn-after-reading
 * flag. init picks the current item from the list and position in the launch intent, and initView
 * relies on that item. Every change edits the shared medias list in place and saves the full list
 * through savePhotos, which posts UserInfoUpdatedEvent before running the caller's follow-up.
 */
package io.miao.ydchat.ui.user

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import extension.visibleOrGone

import io.miao.ydchat.R
import io.miao.ydchat.events.UserInfoUpdatedEvent
import io.miao.ydchat.kotlin.support.alert
import io.miao.ydchat.kotlin.support.loadOriginal
import io.miao.ydchat.kotlin.support.loggedUser
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.postEvent
import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.ui.user.beans.QMedia
import io.miao.ydchat.ui.user.components.AlbumPhotoOpPresenter
import io.miao.ydchat.ui.user.components.UserContract

import org.torletor.core.base.mvp.BaseMvpActivity

class AlbumPhotoOpActivity : BaseMvpActivity<UserContract.AlbumPhotoOpView,AlbumPhotoOpPresenter>(), UserContract.AlbumPhotoOpView {

    private lateinit var medias: ArrayList<QMedia>
    /**
     * Element of medias, so flag changes made on it are saved along with the list.
     */
    private lateinit var media: QMedia

    override fun init() {
        super.init()
        window.setBackgroundDrawable(ColorDrawable(0xFF202020.toInt()))

        // The !! throws if the list extra is absent.
        medias = intent.getParcelableArrayListExtra<QMedia>("io.miao.ydchat.ARGUMENT.LIST")!!
        val position = intent.getIntExtra("io.miao.ydchat.ARGUMENT.POSITION",0)
        // Position defaults to 0 and is not range-checked, so an index outside the list throws
        // here.
        media = medias[position]
    }

    override fun setupStatusBarStyle() {
        setStatusBarStyle(0,false)
    }

    override fun createPresenter(): AlbumPhotoOpPresenter {
        return AlbumPhotoOpPresenter()
    }

    override fun setContentLayoutRes() = R.layout.activity_album_photo_op

    override fun initView() {
        loadOriginal(findViewById<ImageView>(R.id.image),media.url)

        //阅后即焚设置按钮
        findViewById<AppCompatCheckBox>(R.id.checkbox).apply {
            //是否显示阅后即焚的按钮
            visibleOrGone(loggedUser.isFemale)
            //删除按钮处理
            this@AlbumPhotoOpActivity.findViewById<TextView>(R.id.delete).onClick {
                // Removal and saving happen only after the user confirms, and the screen closes
                // when the save callback runs.
                alert(message = "确认删除所选的项目吗?") {
                    medias.remove(media)
                    savePhotos { finish() }
                }
            }
            //当前图片是否为阅后即焚
            isChecked = media.isBurnAfterReading
            //设置阅后即焚的事件处理
            setOnCheckedChangeListener { _, isReadedDestory ->
                media.isReadedDestory = if (isReadedDestory) 1 else 0
                // Each toggle saves at once with an empty follow-up, so the screen stays open.
                // isChecked is assigned before this listener is attached, so opening the screen
                // triggers no save.
                savePhotos {  }
            }
        }
    }

    override fun initData() {

    }

    fun savePhotos(callback: () -> Unit) = presenter.savePhotos(medias, Callback {
        postEvent(UserInfoUpdatedEvent(sign))
        callback()
    })

    companion object {
        // Uses the same extra keys that init reads.
        @JvmStatic fun start(context: Context,medias:ArrayList<QMedia>,position:Int) {
            context.startActivity(Intent(context, AlbumPhotoOpActivity::class.java)
                    .putParcelableArrayListExtra("io.miao.ydchat.ARGUMENT.LIST",medias )
                    .putExtra("io.miao.ydchat.ARGUMENT.POSITION",position))
        }
    }


}
