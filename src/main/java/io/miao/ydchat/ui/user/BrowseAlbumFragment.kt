/*
 * Shows one album photo and handles burn-after-reading. The QMedia comes from the arguments set by
 * newInstance and is read in init. Photos that are not burn-after-reading are shown at once. For
 * burn-after-reading photos, the presenter is asked for access and the photo stays blurred.
 * Holding a finger on the touch area reveals it and starts a countdown, and lifting the finger
 * stops the countdown. When the countdown finishes, the photo is hidden again and the presenter
 * records it as viewed.
 */
package io.miao.ydchat.ui.user

import android.os.Bundle
import android.view.View
import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.gone
import io.miao.ydchat.kotlin.support.loadOriginal
import io.miao.ydchat.kotlin.support.loggedUser
import io.miao.ydchat.kotlin.support.visible
import io.miao.ydchat.tools.QImageLoader
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.ui.user.beans.QMedia
import io.miao.ydchat.ui.user.components.BrowseAlbumPresenter
import io.miao.ydchat.ui.user.components.UserContract
import io.miao.ydchat.ui.user.tools.CountdownTimer
import io.miao.ydchat.ui.user.widgets.TouchToBurnLayout
import kotlinx.android.synthetic.main.fragment_browse_album.view.*
import org.torletor.core.base.mvp.BaseMvpFragment

class BrowseAlbumFragment : BaseMvpFragment<UserContract.BrowseAlbumView, BrowseAlbumPresenter>(), UserContract.BrowseAlbumView {

    private lateinit var media: QMedia
    /**
     * Lazy, so the CountdownTimer is only built when initView first sets its callbacks.
     */
    private val timer by lazy { CountdownTimer(this) }

    companion object {
        @JvmStatic
        fun newInstance(media: QMedia): BrowseAlbumFragment {
            val fragment = BrowseAlbumFragment()
            val args = Bundle()
            args.putParcelable("io.miao.ydchat.ARGUMENT.OBJECT", media)
            fragment.arguments = args
            return fragment
        }
    }

    override fun init() {
        super.init()
        arguments?.apply {
            // The !! throws if the fragment was created without the argument bundle written by
            // newInstance.
            media = getParcelable<QMedia>("io.miao.ydchat.ARGUMENT.OBJECT")!!
        }
    }

    override fun createPresenter(): BrowseAlbumPresenter = BrowseAlbumPresenter()

    override fun setLayoutResource(): Int = R.layout.fragment_browse_album

    override fun initView() {
        // Progress shows the remaining seconds on a scale of 9, which is the longest duration. A
        // 3-second countdown therefore fills at most a third of the bar.
        requireView().progress_bar.setMax(9f)
        timer.setCountdownCallback(object : CountdownTimer.CountdownCallback {
            override fun countdown(remainingTime: Long) {
                requireView().remaining.text = "${remainingTime}s"
                requireView().progress_bar.setProgress(remainingTime)
            }
        })
        timer.setFinishedCallback(object : CountdownTimer.FinishedCallback {
            override fun countdownFinished() {
                // Once time runs out the photo switches to the burned state and the bar is hidden.
                // Only after that is the view reported to the presenter.
                onBurned()
                requireView().progress_bar.visibility = View.GONE
                presenter.setPhotoViewed(media.photoId)
            }
        })
        requireView().touchArea.setFingerDownCallback(object : TouchToBurnLayout.FingerDownCallback {
            override fun onFingerDown() {
                // VIP users get a longer viewing time
                timer.setDuration(if (loggedUser.isVip()) 9L else 3L).start()
                showOriginal()
            }
        })
        requireView().touchArea.setFingerUpCallback(object : TouchToBurnLayout.FingerUpCallback {
            override fun onFingerUp() {
                timer.stop()
            }
        })
    }

    override fun initData() {
    }

    override fun lazyLoad() {
        // Videos get nothing loaded here.
        if (media.isVideo()) return
        // Plain photos skip the access check entirely. The touch area is marked burned, and the
        // countdown and progress views are hidden.
        if (!media.isBurnAfterReading()) {
            loadOriginal(requireView().original, media.url)
            requireView().touchArea.visible()
            showOriginal()
            requireView().touchArea.setBurned(true)
            requireView().countdown.gone()
            requireView().progress_bar.visibility = View.GONE
            return
        }
        presenter.getPhotoAccess(media.photoId, object : Callback1<Boolean> {
            override fun callback(hasAccess: Boolean) {
                // Without access the burned state is shown before any image loads. Both images
                // still load, so the blurred one fills the burned view.
                if (!hasAccess) {
                    requireView().touchArea.setBurned(true)
                    onBurned()
                }
                QImageLoader.loadBlurred(requireView().blurred, media.url, 25, 8)
                loadOriginal(requireView().original, media.url)
                requireView().touchArea.visible()
                // This relies on onBurned having made unavailable visible. The progress bar only
                // appears when the photo can still be viewed.
                if (requireView().unavailable.visibility == View.VISIBLE) {
                    requireView().progress_bar.visibility = View.GONE
                } else {
                    requireView().progress_bar.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun showOriginal() {
        requireView().original.visible(true)
        requireView().blurred.gone(true)
        requireView().available.gone()
        requireView().countdown.gone()
    }

    private fun onBurned() {
        requireView().original.gone(true)
        requireView().blurred.visible(true)
        requireView().countdown.gone()
        requireView().available.gone()
        requireView().unavailable.visible()
    }
}
