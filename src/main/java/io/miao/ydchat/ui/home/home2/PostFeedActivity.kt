/*
 * Screen for composing and publishing a feed post made of text plus either up to nine images or
 * one video, with an optional location. Picked media is uploaded first through the storage helper,
 * and only the returned keys are kept in fileKeys. contentType records which kind those keys are,
 * and refreshContentDisplay shows the matching picker, photo grid or video thumbnail. The location
 * comes from an automatic fix started in initData; the user can replace it with a chosen address
 * or clear it. Publishing checks the text and keys, then hands everything to the presenter, whose
 * numeric result decides whether to finish at once or go through UserHelper.openArticle first.
 */
package io.miao.ydchat.ui.home.home2

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.services.core.PoiItem

import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.dip2px
import io.miao.ydchat.kotlin.support.fastClickDetect
import io.miao.ydchat.kotlin.support.gone
import io.miao.ydchat.kotlin.support.isEmpty
import io.miao.ydchat.kotlin.support.loadVideoThumbnail
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.postEvent
import io.miao.ydchat.kotlin.support.toast
import io.miao.ydchat.kotlin.support.trimmedTextValue
import io.miao.ydchat.kotlin.support.upload
import io.miao.ydchat.kotlin.support.visible
import io.miao.ydchat.events.UserInfoUpdatedEvent
import io.miao.ydchat.tools.AndroidBug5497Workaround
import io.miao.ydchat.tools.QImageLoader
import io.miao.ydchat.tools.QiNiuStorageHelper
import io.miao.ydchat.tools.components.adapters.ImageWrapperAdapter
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.tools.map.AddressSelectActivity
import io.miao.ydchat.tools.map.amap.AMapGaoDeUtils
import io.miao.ydchat.tools.media.PicChooser
import io.miao.ydchat.tools.media.VideoChooser
import io.miao.ydchat.tools.media.VideoCompressor
import io.miao.ydchat.tools.recylcerview.GridSpacingDecoration
import io.miao.ydchat.ui.home.home2.beans.ContentType
import io.miao.ydchat.ui.home.home2.beans.GeoInfo
import io.miao.ydchat.ui.home.home2.component.Home2Contract
import io.miao.ydchat.ui.home.home2.component.PostFeedPresenter
import io.miao.ydchat.ui.home.home2.events.FeedPostedEvent
import io.miao.ydchat.ui.user.tools.UserHelper

import java.io.File

import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.tools.ArrayUtils
import org.torletor.core.tools.ToastHelper
import org.torletor.core.widgets.RoundCornerImageView
import org.torletor.core.widgets.titlebar.TitleBar
import org.torletor.core.widgets.titlebar.TitleMenuItem

/**
 * 发布动态界面
 */
class PostFeedActivity : BaseMvpActivity<Home2Contract.PostFeedView, PostFeedPresenter>(), Home2Contract.PostFeedView {

    companion object {
        /**
         * Upper bound on images per post. Pickers receive only the remaining allowance, so with 4
         * keys already uploaded they get 9 - 4 = 5.
         */
        private const val MAX_PIC_COUNT = 9

        @JvmStatic
        fun start(context: Context, contentType: ContentType = ContentType.None) {
            val intent = Intent(context, PostFeedActivity::class.java)
            intent.putExtra("io.miao.ydchat.ARGUMENT.OBJECT", contentType)
            context.startActivity(intent)
        }
    }

    /**
     * Filled by the automatic location fix or by a chosen address, and cleared when the user hides
     * the location row. It is passed to the presenter as it stands, null included.
     */
    private var geoInfo: GeoInfo? = null
    /**
     * Starts from the intent value, then follows the last finished upload: an image upload appends
     * keys, while a video upload replaces them.
     */
    private var contentType: ContentType = ContentType.None
    private val storageHelper by lazy { QiNiuStorageHelper.with(this) }
    /**
     * Holds upload keys rather than local files. The grid adapter is built over this list, and
     * post joins it into one string.
     */
    private val fileKeys = mutableListOf<String>()
    private val wrapperAdapter by lazy { ImageWrapperAdapter<String>(context, fileKeys) { QImageLoader.getAvatarUrl(it) }.also {
        it.setPlaceHolder(R.mipmap.ic_add_a_new_pic)
    } }

    override fun init() {
        super.init()
        setStatusBarStyle(0, false)

        AndroidBug5497Workaround.assistActivity(this)

        // Relies on the extra written by start; the cast has no fallback for a missing value.
        contentType = intent.getSerializableExtra("io.miao.ydchat.ARGUMENT.OBJECT") as ContentType
    }

    override fun createPresenter(): PostFeedPresenter {
        return PostFeedPresenter()
    }

    override fun initView() {
        // The publish menu item runs post through fastClickDetect(200).
        findViewById<TitleBar>(R.id.titleBar).addMenuItem(TitleMenuItem("发布").apply { setClickCallback { fastClickDetect(200) {
            post()
        } } })
        findViewById<RoundCornerImageView>(R.id.chooseContent).onClick { selectMedia() }
        findViewById<RoundCornerImageView>(R.id.videoThumbnail).onClick { selectVideo() }
        findViewById<LinearLayout>(R.id.locationContainer).onClick {
            // A picked address overrides any automatic fix. GeoInfo takes its arguments as title,
            // longitude, latitude.
            AddressSelectActivity.start(this, null, object : Callback1<PoiItem>{
                override fun callback(it: PoiItem) {
                    findViewById<TextView>(R.id.locationText).text = it.title
                    geoInfo = GeoInfo(it.title, it.latLonPoint.longitude, it.latLonPoint.latitude)
                }
            })
        }

        // Hides the row and drops geoInfo, so post sends no location.
        findViewById<ImageView>(R.id.forbidLocation).onClick {
            findViewById<LinearLayout>(R.id.locationContainer).gone()
            geoInfo = null
        }

        wrapperAdapter.setMax(MAX_PIC_COUNT)
        // When a removal leaves fileKeys empty, the screen falls back to None so the large picker
        // shows again.
        wrapperAdapter.setOnRemovePictureListener { _, _ -> if (fileKeys.isEmpty()) {
            contentType = ContentType.None
            refreshContentDisplay()
        } }

        wrapperAdapter.setOnAddPictureClickListener { selectPhotos() }

        // Three-column grid with 6dp gaps between cells.
        val spacing = dip2px(6f)
        findViewById<RecyclerView>(R.id.rvPhotos).addItemDecoration(GridSpacingDecoration(3, spacing, false))
        findViewById<RecyclerView>(R.id.rvPhotos).layoutManager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.rvPhotos).adapter = wrapperAdapter

        // Applies the contentType read in init before any upload happens.
        refreshContentDisplay()
    }

    override fun setContentLayoutRes(): Int {
        return R.layout.activity_post_feed
    }

    override fun initData() {
        // Requests a location as data init runs. On a fix, the row is shown and geoInfo is filled
        // with the POI name and coordinates.
        AMapGaoDeUtils.newInstance(this).setAMapLocationCallback(object : AMapGaoDeUtils.AMapLocationCallback{
            override fun onGetLocation(location: AMapLocation) {
                geoInfo = GeoInfo(location.poiName, location.longitude, location.latitude)

                findViewById<LinearLayout>(R.id.locationContainer).visible()
                findViewById<TextView>(R.id.locationText).text = location.poiName
            }
        }).startLocation(this, true)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Picker that can return either images or a video, limited to the remaining image allowance.
     */
    private fun selectMedia() = PicChooser.selectMedia(this, this,
            MAX_PIC_COUNT - fileKeys.size,
            object : PicChooser.MediaCallback{
        override fun onMediaCallback(files: MutableList<File>, isVideo: Boolean) {
            // A video replaces whatever was uploaded, so fileKeys ends up holding only the
            // returned keys and the thumbnail loads from the first one. Images are appended to the
            // existing keys instead.
            if (isVideo) {
                storageHelper.upload(files) {
                    contentType = ContentType.Video
                    fileKeys.clear()
                    fileKeys.addAll(it)
                    findViewById<RoundCornerImageView>(R.id.videoThumbnail).loadVideoThumbnail(fileKeys[0])
                    refreshContentDisplay()
                }
            } else {
                storageHelper.upload(files) {
                    contentType = ContentType.Image
                    fileKeys.addAll(it)
                    wrapperAdapter.notifyDataSetChanged()
                    refreshContentDisplay()
                }
            }
        }
    })

    /**
     * Used by the grid's add cell. The chosen photos are compressed, uploaded and appended, and
     * the grid is refreshed.
     */
    private fun selectPhotos() = PicChooser.selectWithCompress(this, MAX_PIC_COUNT - fileKeys.size,
            object : PicChooser.SimpleCompressCallback(this){
                override fun result(compressedFile: MutableList<File>) {
                    super.result(compressedFile)
                    storageHelper.upload(compressedFile){
                        contentType = ContentType.Image
                        fileKeys.addAll(it)
                        wrapperAdapter.notifyDataSetChanged()
                        refreshContentDisplay()
                    }
                }
            })

    /**
     * Video flow: choose a file, compress it, upload the single result, then replace fileKeys with
     * its key and show the thumbnail.
     */
    private fun selectVideo() = VideoChooser.chooseVideo(this, object : VideoChooser.VideoCallback{
        override fun onGetVideo(video: File) { VideoCompressor.compress(video,
                object : VideoCompressor.SimpleCallback(this@PostFeedActivity){
            override fun result(file: File) {
                super.result(file)
                storageHelper.upload(mutableListOf(file)) {
                    contentType = ContentType.Video
                    fileKeys.clear()
                    fileKeys.addAll(it)
                    findViewById<RoundCornerImageView>(R.id.videoThumbnail).loadVideoThumbnail(fileKeys[0])
                    refreshContentDisplay()
                }
            }
        }) }
    })

    /**
     * Checks run in order: empty text, blocked words, then no media. Each failure returns before
     * the presenter is called.
     */
    private fun post() {
        val content = findViewById<EditText>(R.id.input).trimmedTextValue()
        if (content.isEmpty("请输入内容")) return

        if (!isEffective(content)) return

        if (fileKeys.isEmpty()) {
            "请上传${contentType.typeName}".toast()
            return
        }

        // The keys go out as one string joined with the "," separator, for example keys a and b
        // become "a,b", together with the numeric type code and the optional location.
        presenter.post(content, ArrayUtils.toString(fileKeys, ",") { source -> source }, contentType.type, geoInfo,
                object : Callback1<Int>{
                    override fun callback(arg: Int) {
                        // Result 1 posts both events and finishes. Results 2 and 3 pass the same
                        // data to UserHelper.openArticle, with the flag set to true or false, and
                        // finish only inside its completion block. Any other value leaves the
                        // screen open.
                        when(arg) {
                            1 -> {
                                postEvent(UserInfoUpdatedEvent(sign))
                                postEvent(FeedPostedEvent())
                                finish()
                            }
                            2 -> { UserHelper.openArticle(context, content, ArrayUtils.toString(fileKeys, ",") { source -> source },
                                        contentType.type, geoInfo, true) {
                                postEvent(FeedPostedEvent())
                                postEvent(UserInfoUpdatedEvent(sign))
                                finish()
                            } }
                            3 -> { UserHelper.openArticle(context, content, ArrayUtils.toString(fileKeys, ",") { source -> source },
                                    contentType.type, geoInfo, false) {
                                postEvent(FeedPostedEvent())
                                postEvent(UserInfoUpdatedEvent(sign))
                                finish()
                            } }
                        }
                    }

                })
    }

    /**
     * Returns false and shows a toast when the text contains any of three fixed substrings. The
     * parameter holds the post text.
     */
    private fun isEffective(context: String): Boolean {
        if (context.contains("微信") || context.contains("手机号") || context.contains("QQ")) {
            ToastHelper.show("请勿发布敏感词")
            return false
        }
        return true
    }

    /**
     * Shows exactly one of picker, grid or thumbnail for each of the three handled types. Any
     * other ContentType value leaves the visibility unchanged.
     */
    private fun refreshContentDisplay() {
        when (contentType) {
            ContentType.None -> {
                findViewById<RoundCornerImageView>(R.id.chooseContent).visible()
                findViewById<RecyclerView>(R.id.rvPhotos).gone()
                findViewById<RoundCornerImageView>(R.id.videoThumbnail).gone()
            }
            ContentType.Image -> {
                findViewById<RoundCornerImageView>(R.id.chooseContent).gone()
                findViewById<RoundCornerImageView>(R.id.videoThumbnail).gone()
                findViewById<RecyclerView>(R.id.rvPhotos).visible()
            }
            ContentType.Video -> {
                findViewById<RoundCornerImageView>(R.id.chooseContent).gone()
                findViewById<RecyclerView>(R.id.rvPhotos).gone()
                findViewById<RoundCornerImageView>(R.id.videoThumbnail).visible()
            }
            else -> {}
        }
    }
}
