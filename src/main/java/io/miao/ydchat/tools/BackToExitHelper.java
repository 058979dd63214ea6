/*
 * Implements press-back-twice-to-leave. The activity forwards each back press to onBackPressed,
 * which shows a toast on the first press and runs the action on a second press within the
 * interval. Instances come only from Builder. Unset values fall back to the launcher action, a
 * default tip and a 2000 ms interval.
 */
package io.miao.ydchat.tools;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

import org.torletor.core.tools.ToastHelper;

public class BackToExitHelper {

    private static final String DEFAULT_TIPS = "再按一次回到桌面";
    private static final int DEFAULT_INTERVAL = 2000; // 默认间隔时间

    private String tips;
    private Action action; // 返回操作
    private int interval; // 间隔时间
    /**
     * The activity is held weakly so the helper does not keep a finished activity alive. Once the
     * reference is cleared, back presses are ignored.
     */
    private WeakReference<Activity> activityReference; // 上下文

    // 记录时间
    private long lastPressedTimeMillis;

    public static Builder newBuilder(AppCompatActivity activity) {
        return new Builder(activity);
    }

    public void onBackPressed() {
        if (activityReference.get() == null) {
            return;
        }
        // Example: a press at 10000 shows the tip. A press at 11500 comes 1500 ms later, under
        // 2000, so the action runs.
        if (System.currentTimeMillis() - lastPressedTimeMillis < interval) { // 计算时间间隔
            if (action != null) {
                action.perform();
            } else {
                escapeToLauncher(); // 返回到桌面
            }
            // Resetting to 0 makes the next press count as a first press again.
            lastPressedTimeMillis = 0;
        } else {
            ToastHelper.show(tips);
            lastPressedTimeMillis = System.currentTimeMillis();
        }
    }

    public void escapeToLauncher() {
        // 隐式Intent进入系统桌面APP
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_HOME);
        if (activityReference.get() != null) {
            activityReference.get().startActivity(launcher);
        }
    }

    private BackToExitHelper(AppCompatActivity activity, Action action, int interval, String tips) {
        this.activityReference = new WeakReference<>(activity);
        this.action = action == null ? this::escapeToLauncher : action;
        this.tips = TextUtils.isEmpty(tips) ? DEFAULT_TIPS : tips;
        this.interval = interval <= 0 ? DEFAULT_INTERVAL : interval;
    }

    public static class Builder {

        private Action action;
        private int interval;
        private String tips;
        private AppCompatActivity activity;

        public Builder(AppCompatActivity activity) {
            this.activity = activity;
        }

        public Builder setAction(Action action) {
            this.action = action;
            return this;
        }

        /**
         * This returns nothing, so it cannot be chained and must be called as its own statement
         * before build.
         */
        public void setInterval(int interval) {
            this.interval = interval;
        }

        public Builder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        public BackToExitHelper build() {
            return new BackToExitHelper(activity, action, interval, tips);
        }
    }

    public interface Action {
        void perform();
    }
}
