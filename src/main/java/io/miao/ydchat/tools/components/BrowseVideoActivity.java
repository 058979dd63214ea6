/*
 * Plays one video full screen through the HomeVideo player. start takes the launching view's
 * context as an Activity and opens this screen with a shared-element transition named
 * videoElement, passing the thumbnail and video URLs as extras. initDataV wraps the URL in a
 * single-item SwitchVideoModel list, optionally sets a Glide-loaded thumbnail and starts playback,
 * while onPause and onResume pause and resume the player. Back first leaves landscape full screen,
 * and leaving or destroying the screen releases all GSY videos.
 */
package io.miao.ydchat.tools.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.media.GlideApp;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.base.BaseActivity;
import org.torletor.core.tools.TextHelper;

/**
 * ----短视频浏览----
 *
 */
public class BrowseVideoActivity extends BaseActivity {

    @BindView(R.id.video_player)
    HomeVideo videoPlayer;

    OrientationUtils orientationUtils;
    String video_url;
    String thumbnail;

    public static void start(View targetView, String thumbnail, String videoUrl) {
        Context context = targetView.getContext();
        // The cast below needs the view to sit inside an Activity, since the transition and launch
        // both use it.
        if (context == null) throw new IllegalStateException("view not attached to context.");
        Activity activity = (Activity) context;
        Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, targetView, "videoElement").toBundle();
        Intent intent = new Intent(activity, BrowseVideoActivity.class);
        intent.putExtra("thumbnail", thumbnail);
        intent.putExtra("video_url", videoUrl);
        activity.startActivity(intent, bundle);
    }

    @Override
    protected int setContentLayoutRes() {
        return R.layout.activity_browse_video;
    }

    @Override
    protected void setupStatusBarStyle() {
        setStatusBarStyle(Color.TRANSPARENT, false);
    }

    @Override
    protected void init() {
        video_url = getIntent().getStringExtra("video_url");
        thumbnail = getIntent().getStringExtra("thumbnail");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        initDataV();
    }

    private void initDataV() {
        SwitchVideoModel switchVideoModel = new SwitchVideoModel("", video_url);
        List<SwitchVideoModel> arrayList = new ArrayList<>();
        arrayList.add(switchVideoModel);
        videoPlayer.setUp(arrayList, true, "");

        // Empty or whitespace-only thumbnails are skipped and no thumb view is set.
        if (!TextHelper.isEmptyAfterTrim(thumbnail)) {
            ImageView thumbnailView = new ImageView(this);
            videoPlayer.setThumbImageView(thumbnailView);
            GlideApp.with(this).load(thumbnail).into(thumbnailView);
        }

        // onBackPressed reads this object's screen type to tell whether the player is in
        // landscape.
        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.startPlayLogic();
    }


    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Clicking the full-screen button returns to portrait; returning here makes the first
            // back press only leave landscape, and a second one closes the screen.
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        // The callback is dropped before releasing so none of its methods run during teardown.
        videoPlayer.setVideoAllCallBack(null);
        GSYVideoManager.releaseAllVideos();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initData created the object.
        if (orientationUtils != null) orientationUtils.releaseListener();
        GSYVideoManager.releaseAllVideos();
    }

}
