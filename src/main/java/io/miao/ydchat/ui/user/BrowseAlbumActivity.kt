/*
 * Pages through the photos of an album, one full-screen fragment per photo, with the title showing
 * the current page as n/total. start filters the given media down to photos and finds the tapped
 * item in that filtered list by photoId. The position it passes therefore indexes the photo-only
 * list that init reads back. initView builds all the pages and updates the title on every page
 * change.
 */
package io.miao.ydchat.ui.user

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.onPageSelected
import io.miao.ydchat.ui.user.beans.QMedia
import io.miao.ydchat.ui.user.components.BrowseAlbumPresenter
import io.miao.ydchat.ui.user.components.UserContract

import org.torletor.core.adapter.GeneralFragmentPagerAdapter
import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.tools.ArrayUtils
import org.torletor.core.tools.interfaces.ContentFilter
import org.torletor.core.tools.interfaces.ContentFinder
import org.torletor.core.widgets.titlebar.TitleBar

class BrowseAlbumActivity : BaseMvpActivity<UserContract.BrowseAlbumView,BrowseAlbumPresenter>(), UserContract.BrowseAlbumView {

    private lateinit var medias: ArrayList<QMedia>
    /**
     * Index into the photo-only list, not into the caller's full media list.
     */
    private var position: Int = 0

    override fun init() {
        super.init()
        setScreenshotEnable(false)
        window.setBackgroundDrawable(ColorDrawable(0xFF202020.toInt()))

        medias = intent.getParcelableArrayListExtra<QMedia>("io.miao.ydchat.ARGUMENT.LIST")!!
        position = intent.getIntExtra("io.miao.ydchat.ARGUMENT.POSITION",0)
    }

    override fun setupStatusBarStyle() {
        setStatusBarStyle(0,false)
    }

    override fun createPresenter() = BrowseAlbumPresenter()

    override fun setContentLayoutRes() = R.layout.activity_browse_album

    override fun initView() {
        val fragments = arrayListOf<Fragment>().apply {
            medias.forEach { add(BrowseAlbumFragment.newInstance(it)) }
        }

        findViewById<ViewPager>(R.id.viewPager).apply {
            // Keeps every page alive, so paging does not destroy and recreate the fragments.
            offscreenPageLimit = fragments.size
            adapter = GeneralFragmentPagerAdapter(supportFragmentManager, fragments)
            currentItem = this@BrowseAlbumActivity.position
            onPageSelected {
                updateIndicator()
            }
        }

        // The listener is added after currentItem is set, so it misses the starting page, and this
        // call sets the first title.
        updateIndicator()
    }

    private fun updateIndicator() {
        // currentItem is zero-based, so with 3 photos and the second page shown the title reads
        // 2/3.
        findViewById<TitleBar>(R.id.titleBar).setTitleText("${findViewById<ViewPager>(R.id.viewPager).currentItem+1}/${medias.size}")
    }

    override fun initData() {

    }

    companion object {
        @JvmStatic fun start(context: Context,medias: ArrayList<QMedia>,media: QMedia) {
            // Only photos are browsed, so [photo, video, photo] becomes a two-entry list.
            val photos = ArrayUtils.filter(medias, ContentFilter<QMedia> { it.isPhoto }) as ArrayList<QMedia>
            // Matches by photoId rather than by object identity.
            val position = ArrayUtils.indexOf(media, photos, object:ContentFinder<QMedia, QMedia>{
                override fun find(from: QMedia, to: QMedia): Boolean {
                    return from.photoId == to.photoId
                }
            })


            context.startActivity(Intent(context, BrowseAlbumActivity::class.java)
                    .putExtra("io.miao.ydchat.ARGUMENT.LIST", photos)
                    .putExtra("io.miao.ydchat.ARGUMENT.POSITION", position))
        }
    }

}
