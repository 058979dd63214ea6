// Stand-in for GSYVideoPlayer (not served here): a small video player view on
// android.media.MediaPlayer (through GSYVideoManager) and a TextureView. It keeps GSY's state
// machine and its changeUiTo* hooks, a thumbnail, a play/pause button, fullscreen in a copy of the
// view (made through the subclass's (Context, Boolean) constructor) and horizontal-swipe seeking.
//
// Layout: getLayoutId() != 0 is inflated into the view; these views are then looked up by id
// name, each optional: surface_container (ViewGroup the video goes into; else the view itself),
// thumb (ViewGroup for setThumbImageView), start (play/pause), fullscreen, back, title (TextView),
// loading, layout_top, layout_bottom (control bars hidden with the controls).
// getLayoutId() == 0 builds those views in code.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.render.GSYTextureView;

import java.io.File;
import java.lang.reflect.Constructor;

/**
 * Runs one player view through its states. setUp resets the view to NORMAL; startPlayLogic makes
 * it the GSYVideoManager listener and moves it to PREPAREING; the manager's onPrepared then moves
 * it to PLAYING, or to PAUSE when onVideoPause came first. Owning playback simply means being that
 * singleton's current listener, so isOwner gates pausing, resuming, surface hand-over and swipe
 * seeking, and a view that takes over playback calls onReleased on the previous owner. Each
 * setStateAndUi shows the controls for the new state and, while preparing, playing, paused or
 * buffering, schedules hideControls after DISMISS_CONTROL_TIME. Fullscreen builds a copy of the
 * view, copies the fields into it and hands it the listener, keeping this view as lastListener;
 * closing fullscreen takes the state and the listener back.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout implements GSYMediaPlayerListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** How long the controls stay after they were shown. */
    protected static final int DISMISS_CONTROL_TIME = 2500;

    private static final int FULLSCREEN_ID = View.generateViewId();

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mOriginUrl;
    protected String mUrl;
    protected String mTitle;
    /** Play-while-caching was asked for; the stand-in streams without a cache. */
    protected boolean mCache;
    protected File mCachePath;
    /** Set once the video has been prepared and started. */
    protected boolean mHadPlay;
    /** Rotation of the picture in degrees. */
    protected int mRotate;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mIsTouchWiget = true;
    protected boolean mPauseBeforePrepared;
    protected long mCurrentPosition;

    protected GSYTextureView mTextureView;
    protected ViewGroup mTextureViewGroup;
    protected ViewGroup mThumbImageViewLayout;
    protected View mThumbImageView;
    protected View mStartButton;
    protected View mFullscreenButton;
    protected View mBackButton;
    protected TextView mTitleTextView;
    protected View mLoadingProgressBar;
    protected View mTopContainer;
    protected View mBottomContainer;

    private Surface surface;
    private boolean controlsShown = true;
    private int stateBeforeBuffering = CURRENT_STATE_PLAYING;
    /** The normal view that opened this fullscreen copy. */
    private GSYBaseVideoPlayer normalPlayer;
    private int savedOrientation = Integer.MIN_VALUE;
    private boolean hidStatusBar;
    private boolean hidActionBar;
    private final Runnable dismissControls = this::hideControls;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** Layout inflated into the view, or 0 for the built-in one. */
    public abstract int getLayoutId();

    /**
     * Inflates the layout, finds the views and adds the TextureView. Subclasses look up their own
     * views after calling super.init.
     */
    protected void init(Context context) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            View.inflate(context, layoutId, this);
            mTextureViewGroup = find("surface_container", ViewGroup.class);
            mThumbImageViewLayout = find("thumb", ViewGroup.class);
            mStartButton = find("start", View.class);
            mFullscreenButton = find("fullscreen", View.class);
            mBackButton = find("back", View.class);
            mTitleTextView = find("title", TextView.class);
            mLoadingProgressBar = find("loading", View.class);
            mTopContainer = find("layout_top", View.class);
            mBottomContainer = find("layout_bottom", View.class);
        } else {
            buildDefaultLayout(context);
        }
        if (mFullscreenButton == null) {
            // Kept off screen so getFullscreenButton().performClick() still works.
            ImageView button = new ImageView(context);
            button.setVisibility(GONE);
            addView(button, new LayoutParams(dp(40), dp(40), Gravity.BOTTOM | Gravity.END));
            mFullscreenButton = button;
        }

        mTextureView = new GSYTextureView(context);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                onSurfaceAvailable(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                onSurfaceSizeChanged(surface, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                Surface old = surface;
                surface = null;
                onSurfaceDestroyed(old);
                if (old != null) old.release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        ViewGroup holder = mTextureViewGroup != null ? mTextureViewGroup : this;
        ViewGroup.LayoutParams params = holder instanceof FrameLayout
                ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER)
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.addView(mTextureView, 0, params);
        holder.setOnTouchListener(new SurfaceTouch(context));

        if (mStartButton != null) mStartButton.setOnClickListener(v -> clickStartIcon());
        mFullscreenButton.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen) quitFullscreen();
            else startWindowFullscreen(getContext(), true, true);
        });
        if (mBackButton != null) mBackButton.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen) quitFullscreen();
        });
        if (mLoadingProgressBar != null) mLoadingProgressBar.setVisibility(GONE);
        updateStartImage();
    }

    /**
     * The built-in layout has no seek bar and no current or total time labels, which the library's
     * standard player shows. Seeking here works only by swiping across the video.
     */
    private void buildDefaultLayout(Context context) {
        setBackgroundColor(Color.BLACK);
        FrameLayout surfaceContainer = new FrameLayout(context);
        addView(surfaceContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTextureViewGroup = surfaceContainer;

        FrameLayout thumb = new FrameLayout(context);
        addView(thumb, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mThumbImageViewLayout = thumb;

        ProgressBar loading = new ProgressBar(context);
        addView(loading, new LayoutParams(dp(48), dp(48), Gravity.CENTER));
        mLoadingProgressBar = loading;

        ImageView start = new ImageView(context);
        start.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(start, new LayoutParams(dp(56), dp(56), Gravity.CENTER));
        mStartButton = start;

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(0x66000000);
        ImageView back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setVisibility(mIfCurrentIsFullscreen ? VISIBLE : GONE);
        top.addView(back, new LinearLayout.LayoutParams(dp(48), dp(48)));
        mBackButton = back;
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setSingleLine(true);
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mTitleTextView = title;
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48), Gravity.TOP));
        mTopContainer = top;

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x66000000);
        ImageView fullscreen = new ImageView(context);
        fullscreen.setImageResource(android.R.drawable.ic_menu_crop);
        bottom.addView(fullscreen, new LinearLayout.LayoutParams(dp(48), dp(48)));
        mFullscreenButton = fullscreen;
        addView(bottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48), Gravity.BOTTOM));
        mBottomContainer = bottom;
    }

    // ---- set-up and playback ----

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, title);
    }

    /**
     * Sets the video. Returns false (and keeps playing) when this view already plays url, e.g.
     * when it is set up again after leaving fullscreen; otherwise the view goes to the normal
     * state and true is returned.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mTitle = title;
        if (mTitleTextView != null) mTitleTextView.setText(title);
        GSYVideoManager manager = GSYVideoManager.instance();
        boolean owner = manager.listener() == this;
        if (owner && url != null && url.equals(mOriginUrl)
                && mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_ERROR) {
            return false;
        }
        if (owner) {
            manager.releaseMediaPlayer();
            manager.setListener(null);
        }
        if (url == null || !url.equals(mOriginUrl)) mHadPlay = false;
        mOriginUrl = url;
        mUrl = url;
        mCurrentPosition = 0;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /** Starts loading and playing the video set with setUp. */
    public void startPlayLogic() {
        prepareVideo();
    }

    protected void prepareVideo() {
        if (mUrl == null || mUrl.isEmpty()) {
            setStateAndUi(CURRENT_STATE_ERROR);
            return;
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        GSYMediaPlayerListener previous = manager.listener();
        manager.setListener(this);
        if (previous != null && previous != this) previous.onReleased();
        mPauseBeforePrepared = false;
        manager.prepare(getContext(), mUrl);
        if (surface != null) manager.setDisplay(surface);
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    /** Pauses playback (before it is prepared: it will start paused). */
    @Override
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
            return;
        }
        if (!isOwner()) return;
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            GSYVideoManager manager = GSYVideoManager.instance();
            mCurrentPosition = manager.getCurrentPosition();
            manager.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    /** Resumes a paused video. */
    @Override
    public void onVideoResume() {
        mPauseBeforePrepared = false;
        if (mCurrentState != CURRENT_STATE_PAUSE || !isOwner()) return;
        GSYVideoManager manager = GSYVideoManager.instance();
        if (!manager.isPrepared()) return;
        manager.start();
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public View getFullscreenButton() {
        return mFullscreenButton;
    }

    /** Shows view over the video until it plays (and again when it ends). */
    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout == null) {
            FrameLayout layout = new FrameLayout(getContext());
            ViewGroup host = mTextureViewGroup != null && mTextureViewGroup.getParent() == this ? this
                    : mTextureViewGroup != null ? mTextureViewGroup : this;
            int index = host == this && mTextureViewGroup != null ? indexOfChild(mTextureViewGroup) + 1
                    : host.indexOfChild(mTextureView) + 1;
            host.addView(layout, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mThumbImageViewLayout = layout;
        }
        mThumbImageViewLayout.removeAllViews();
        mThumbImageView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            mThumbImageViewLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        boolean playing = mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START;
        mThumbImageViewLayout.setVisibility(playing ? GONE : VISIBLE);
    }

    /** Whether horizontal swipes on the video seek. */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /** The app only clears the callback; none is kept. */
    public void setVideoAllCallBack(VideoAllCallBack callBack) {
    }

    // ---- surface ----

    public void onSurfaceAvailable(Surface surface) {
        if (isOwner()) GSYVideoManager.instance().setDisplay(surface);
    }

    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
    }

    public boolean onSurfaceDestroyed(Surface surface) {
        if (isOwner()) GSYVideoManager.instance().setDisplay(null);
        return true;
    }

    // ---- fullscreen ----

    /**
     * Opens a fullscreen copy of this view (same class, made with its (Context, Boolean)
     * constructor) over the activity's content and hands playback to it. actionBar / statusBar:
     * hide those bars meanwhile. A landscape video also turns the activity to landscape.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = findActivity(context);
        if (activity == null) throw new IllegalStateException("fullscreen needs an Activity context");
        ViewGroup content = activity.findViewById(android.R.id.content);
        View old = content.findViewById(FULLSCREEN_ID);
        if (old != null) content.removeView(old);

        GSYBaseVideoPlayer full;
        try {
            Constructor<? extends GSYBaseVideoPlayer> constructor =
                    getClass().getConstructor(Context.class, Boolean.class);
            full = constructor.newInstance(activity, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName()
                    + " needs a public (Context, Boolean) constructor for fullscreen", e);
        }
        full.setId(FULLSCREEN_ID);
        full.normalPlayer = this;
        full.setBackgroundColor(Color.BLACK);
        copyState(this, full);
        if (full.mBackButton != null) full.mBackButton.setVisibility(VISIBLE);
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Window window = activity.getWindow();
        if (statusBar && window != null
                && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hidStatusBar = true;
        }
        if (actionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null && bar.isShowing()) {
                bar.hide();
                hidActionBar = true;
            }
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.getVideoWidth() > manager.getVideoHeight()) {
            savedOrientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (manager.listener() == this) {
            manager.setLastListener(this);
            manager.setListener(full);
        }
        full.mTextureView.setVideoSize(manager.getVideoWidth(), manager.getVideoHeight());
        full.setStateAndUi(mCurrentState);
        return full;
    }

    /** Closes the fullscreen copy opened from this view and takes playback back. */
    protected void clearFullscreenLayout() {
        Activity activity = findActivity(getContext());
        if (activity == null) return;
        ViewGroup content = activity.findViewById(android.R.id.content);
        View oldF = content.findViewById(FULLSCREEN_ID);
        GSYVideoPlayer full = oldF instanceof GSYVideoPlayer ? (GSYVideoPlayer) oldF : null;
        if (oldF != null) content.removeView(oldF);

        if (hidStatusBar && activity.getWindow() != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        hidStatusBar = false;
        if (hidActionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) bar.show();
        }
        hidActionBar = false;
        if (savedOrientation != Integer.MIN_VALUE) {
            activity.setRequestedOrientation(savedOrientation);
            savedOrientation = Integer.MIN_VALUE;
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        if (full != null && manager.listener() == full) {
            manager.setListener(this);
            manager.setLastListener(null);
            manager.setDisplay(surface);
        }
        resolveNormalVideoShow(oldF, content, full);
    }

    /** Takes the state back from the closed fullscreen view. */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (gsyVideoPlayer != null) copyState(gsyVideoPlayer, this);
        mTextureView.setVideoSize(GSYVideoManager.instance().getVideoWidth(),
                GSYVideoManager.instance().getVideoHeight());
        setStateAndUi(mCurrentState);
    }

    private void quitFullscreen() {
        if (normalPlayer != null) normalPlayer.clearFullscreenLayout();
    }

    private static void copyState(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mOriginUrl = from.mOriginUrl;
        to.mUrl = from.mUrl;
        to.mTitle = from.mTitle;
        to.mCache = from.mCache;
        to.mCachePath = from.mCachePath;
        to.mHadPlay = from.mHadPlay;
        to.mRotate = from.mRotate;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.mPauseBeforePrepared = from.mPauseBeforePrepared;
        to.mCurrentPosition = from.mCurrentPosition;
        to.mCurrentState = from.mCurrentState;
        to.stateBeforeBuffering = from.stateBeforeBuffering;
        if (to.mTitleTextView != null) to.mTitleTextView.setText(from.mTitle);
    }

    // ---- media player events ----

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) return;
        mHadPlay = true;
        GSYVideoManager manager = GSYVideoManager.instance();
        mTextureView.setVideoSize(manager.getVideoWidth(), manager.getVideoHeight());
        if (mCurrentPosition > 0) manager.seekTo(mCurrentPosition);
        if (mPauseBeforePrepared) {
            mPauseBeforePrepared = false;
            setStateAndUi(CURRENT_STATE_PAUSE);
            return;
        }
        manager.start();
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    @Override
    public void onAutoCompletion() {
        mCurrentPosition = 0;
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
    }

    @Override
    public void onReleased() {
        mCurrentPosition = 0;
        mPauseBeforePrepared = false;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /**
     * Ignored in this stub, because there is no seek bar to show the buffered share on; the
     * library's control view shows it as the seek bar's secondary progress.
     */
    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onError(int what, int extra) {
        GSYVideoManager.instance().releaseMediaPlayer();
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                stateBeforeBuffering = mCurrentState;
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) setStateAndUi(stateBeforeBuffering);
        }
    }

    @Override
    public void onVideoSizeChanged() {
        GSYVideoManager manager = GSYVideoManager.instance();
        mTextureView.setVideoSize(manager.getVideoWidth(), manager.getVideoHeight());
    }

    // ---- UI state ----

    /** Moves to state and calls the matching changeUiTo*Show hook. */
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        removeCallbacks(dismissControls);
        controlsShown = true;
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                postDelayed(dismissControls, DISMISS_CONTROL_TIME);
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                postDelayed(dismissControls, DISMISS_CONTROL_TIME);
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                postDelayed(dismissControls, DISMISS_CONTROL_TIME);
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                postDelayed(dismissControls, DISMISS_CONTROL_TIME);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            default:
                break;
        }
    }

    /** A tap on the video: hides the controls when shown, shows them again otherwise. */
    protected void onClickUiToggle() {
        if (controlsShown) hideControls();
        else setStateAndUi(mCurrentState);
    }

    private void hideControls() {
        removeCallbacks(dismissControls);
        controlsShown = false;
        switch (mCurrentState) {
            case CURRENT_STATE_PREPAREING:
                changeUiToPrepareingClear();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingClear();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseClear();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingClear();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteClear();
                break;
            default:
                changeUiToClear();
                break;
        }
    }

    protected void clickStartIcon() {
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
            case CURRENT_STATE_AUTO_COMPLETE:
                startPlayLogic();
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                onVideoPause();
                break;
            case CURRENT_STATE_PAUSE:
                onVideoResume();
                break;
            default:
                break;
        }
    }

    protected void changeUiToNormal() {
        showViews(true, true, false, true);
    }

    protected void changeUiToPreparingShow() {
        showViews(true, false, true, true);
    }

    protected void changeUiToPlayingShow() {
        showViews(true, true, false, false);
    }

    protected void changeUiToPauseShow() {
        showViews(true, true, false, false);
    }

    protected void changeUiToPlayingBufferingShow() {
        showViews(true, false, true, false);
    }

    protected void changeUiToCompleteShow() {
        showViews(true, true, false, true);
    }

    protected void changeUiToError() {
        showViews(true, true, false, false);
    }

    protected void changeUiToClear() {
        showViews(false, false, false, isVisible(mThumbImageViewLayout));
    }

    protected void changeUiToPrepareingClear() {
        showViews(false, false, true, isVisible(mThumbImageViewLayout));
    }

    protected void changeUiToPlayingClear() {
        showViews(false, false, false, false);
    }

    protected void changeUiToPauseClear() {
        showViews(false, false, false, false);
    }

    protected void changeUiToPlayingBufferingClear() {
        showViews(false, false, true, false);
    }

    protected void changeUiToCompleteClear() {
        showViews(false, true, false, true);
    }

    /** Visibility of bars, start button, loading indicator and thumbnail. */
    private void showViews(boolean bars, boolean start, boolean loading, boolean thumb) {
        setVisible(mTopContainer, bars);
        setVisible(mBottomContainer, bars);
        setVisible(mStartButton, start);
        setVisible(mLoadingProgressBar, loading);
        setVisible(mThumbImageViewLayout, thumb);
        updateStartImage();
    }

    private void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) view.setVisibility(visible ? VISIBLE : GONE);
    }

    private static boolean isVisible(View view) {
        return view != null && view.getVisibility() == VISIBLE;
    }

    // ---- helpers ----

    private boolean isOwner() {
        return GSYVideoManager.instance().listener() == this;
    }

    private <T extends View> T find(String idName, Class<T> type) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        if (id == 0) return null;
        View view = findViewById(id);
        return type.isInstance(view) ? type.cast(view) : null;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Taps toggle the controls; horizontal swipes seek when mIsTouchWiget is on. */
    private final class SurfaceTouch implements OnTouchListener {
        private final int touchSlop;
        private float downX;
        private float downY;
        private long downPosition;
        private long seekTarget;
        private boolean seeking;
        private boolean moved;

        SurfaceTouch(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    seeking = false;
                    moved = false;
                    downPosition = GSYVideoManager.instance().getCurrentPosition();
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) moved = true;
                    // Only horizontal swipes act here. The library also turns vertical swipes into
                    // volume and brightness changes.
                    if (!seeking && mIsTouchWiget && isOwner() && Math.abs(dx) > touchSlop
                            && Math.abs(dx) > Math.abs(dy) && (mCurrentState == CURRENT_STATE_PLAYING
                            || mCurrentState == CURRENT_STATE_PAUSE)) {
                        seeking = true;
                        if (v.getParent() != null) v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (seeking && v.getWidth() > 0) {
                        long duration = GSYVideoManager.instance().getDuration();
                        seekTarget = Math.max(0, Math.min(duration, downPosition + (long) (dx * duration / v.getWidth())));
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    if (seeking) {
                        GSYVideoManager.instance().seekTo(seekTarget);
                        mCurrentPosition = seekTarget;
                    } else if (!moved) {
                        onClickUiToggle();
                    }
                    seeking = false;
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    seeking = false;
                    return true;
                default:
                    return false;
            }
        }
    }
}
