/*
 * A video player view built on the library's standard player that loads its own layout and routes
 * its pause and resume buttons to the global GSYVideoManager. It shows a cover thumbnail while
 * idle and fades it out once playback starts. It keeps a list of switchable sources and plays the
 * entry at mSourcePosition. Entering fullscreen copies the source list and selection state onto
 * the new fullscreen player, and leaving fullscreen copies the state back and calls setUp again.
 * Most UI-state overrides just call the parent and log the state name; only the playing, normal,
 * pause and error states add behaviour.
 */
package io.miao.ydchat.tools.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.QImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.torletor.core.tools.LogHelper;

/**
 * 自定义的视频播放器控件
 *
 */

@SuppressWarnings({"unused", "all"})
public class HomeVideo extends StandardGSYVideoPlayer {

    // Sources the player can switch between; each list-taking setUp replaces this and plays the
    // entry at mSourcePosition.
    private List<SwitchVideoModel> mUrlList = new ArrayList<>();
    private int mType = 0;
    private int mTransformSize = 0;
    // Index into mUrlList. It starts at 0, so setUp plays the first entry, and an empty list makes
    // url.get(0) throw IndexOutOfBoundsException.
    private int mSourcePosition = 0;
    private String mTypeText = "标准";
    private ImageView ivVideoThumbnail;
    private FrameLayout flPlayControlContainer;
    private View startVideo;
    private View pauseVideo;

    public HomeVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public HomeVideo(Context context) {
        super(context);
    }

    public HomeVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        // initView runs after super.init so that the ids it looks up exist in the layout returned
        // by getLayoutId.
        super.init(context);
        initView();
    }

    private void initView() {
        startVideo = findViewById(R.id.startVideo);
        pauseVideo = findViewById(R.id.pauseVideo);
        // Both buttons act through the static GSYVideoManager, so they pause or resume whatever
        // player the manager is currently driving, not this instance directly.
        pauseVideo.setOnClickListener(v -> GSYVideoManager.onPause());
        startVideo.setOnClickListener(v -> GSYVideoManager.onResume());
        ivVideoThumbnail = findViewById(R.id.ivVideoThumbnail);
        flPlayControlContainer = findViewById(R.id.flPlayControlContainer);
    }

    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        super.onSurfaceSizeChanged(surface, width, height);
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // A newly available surface gets the stored rotation applied again, so the video keeps its
        // orientation.
        resolveRotateUI();
    }

    /**
     * 设置播放URL
     *
     * @param url         播放url
     * @param cacheWithPlay 是否边播边缓存
     * @param title       title
     */
    public boolean setUp(List<SwitchVideoModel> url, boolean cacheWithPlay, String title) {
        // Stores the list, then delegates to the inherited single-URL setUp. For example, if
        // fullscreen switched to position 2, returning plays url.get(2).
        mUrlList = url;
        return setUp(url.get(mSourcePosition).getUrl(), cacheWithPlay, title);
    }

    /**
     * 设置播放URL
     *
     * @param url         播放url
     * @param cacheWithPlay 是否边播边缓存
     * @param cachePath   缓存路径
     * @param title       title
     */
    public boolean setUp(List<SwitchVideoModel> url, boolean cacheWithPlay, File cachePath, String title) {
        // Same as the overload above but with a cache path; resolveNormalVideoShow uses this form
        // with the inherited mCache, mCachePath and mTitle.
        mUrlList = url;
        return setUp(url.get(mSourcePosition).getUrl(), cacheWithPlay, cachePath, title);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        // The cast relies on the parent creating the fullscreen player as a HomeVideo. mUrlList is
        // assigned by reference, so both players share one list object.
        HomeVideo nodeVideoView = (HomeVideo) gsyBaseVideoPlayer;
        nodeVideoView.mSourcePosition = mSourcePosition;
        nodeVideoView.mType = mType;
        nodeVideoView.mTransformSize = mTransformSize;
        nodeVideoView.mUrlList = mUrlList;
        nodeVideoView.mTypeText = mTypeText;
        return nodeVideoView;
    }

    /**
     * 推出全屏，将上次的状态更新
     */
    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        // Copies the selection back from the fullscreen player and then runs setUp, so the inline
        // player loads the source chosen in fullscreen; mUrlList needs no copy because it is the
        // same shared list.
        if (gsyVideoPlayer != null) {
            HomeVideo nodeVideoView = (HomeVideo) gsyVideoPlayer;
            mSourcePosition = nodeVideoView.mSourcePosition;
            mType = nodeVideoView.mType;
            mTransformSize = nodeVideoView.mTransformSize;
            mTypeText = nodeVideoView.mTypeText;
            setUp(mUrlList, mCache, mCachePath, mTitle);
        }
    }

    public void setThumbnail(String cover) {
        // Loads the cover image into the thumbnail view; it must be called after init has found
        // ivVideoThumbnail.
        QImageLoader.load(ivVideoThumbnail,cover);
    }

    private void hideThumbnail() {
        // Plays the platform fade_out animation while setting GONE, so the cover fades away
        // instead of disappearing at once.
        Animation hideAnimation = AnimationUtils.loadAnimation(this.getContext(), android.R.anim.fade_out);
        ivVideoThumbnail.setAnimation(hideAnimation);
        ivVideoThumbnail.setVisibility(GONE);
    }

    private void showThumbnail() {
        ivVideoThumbnail.setVisibility(VISIBLE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        LogHelper.e("changeUiToPlayingShow");
        // Once frames are playing, the cover is hidden to reveal the video.
        hideThumbnail();
        showPlayControl(true);
    }

    @Override
    protected void changeUiToClear() {
        super.changeUiToClear();
        LogHelper.e("changeUiToClear");
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        LogHelper.e("changeUiToCompleteShow");
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        LogHelper.e("changeUiToNormal");
        // Returning to the normal (idle) state shows the cover again, without animation.
        showThumbnail();
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        LogHelper.e("changeUiToPreparingShow");
    }


    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        showPlayControl(false);
        LogHelper.e("changeUiToPauseShow");
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        LogHelper.e("changeUiToPlayingBufferingShow");
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        LogHelper.e("changeUiToError");
        hidePlayControl();
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        LogHelper.e("changeUiToPrepareingClear");
    }

    @Override
    protected void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        LogHelper.e("changeUiToPlayingClear");
    }


    @Override
    protected void changeUiToPauseClear() {
        super.changeUiToPauseClear();
        LogHelper.e("changeUiToPauseClear");
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        LogHelper.e("changeUiToPlayingBufferingClear");
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        LogHelper.e("changeUiToCompleteClear");
    }

    private void resolveRotateUI() {
        if (!mHadPlay) {
            return;
        }
        // Applies the inherited rotation angle to the texture view and requests layout so it is
        // measured again; nothing happens until mHadPlay is true.
        mTextureView.setRotation(mRotate);
        mTextureView.requestLayout();
    }

    @Override
    public int getLayoutId() {
        // This layout must contain startVideo, pauseVideo, ivVideoThumbnail and
        // flPlayControlContainer. Otherwise findViewById returns null and the setOnClickListener
        // calls in initView throw.
        return R.layout.home_video;
    }

    void hidePlayControl() {
        //TODO 隐藏操作控件
    }

    void showPlayControl(boolean isPlaying) {
        //TODO 展示操作空间
    }
}
