// Stand-in for GSYVideoPlayer (not served here): tells whether the video's activity is turned to
// landscape (the player turns it when a landscape video goes fullscreen).
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {

    private Activity activity;
    private GSYBaseVideoPlayer videoPlayer;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        this.activity = activity;
        this.videoPlayer = videoPlayer;
    }

    /** ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE when the activity is held in landscape, else PORTRAIT. */
    public int getScreenType() {
        if (activity == null) return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        switch (activity.getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /** Stops following the activity. */
    public void releaseListener() {
        activity = null;
        videoPlayer = null;
    }
}
