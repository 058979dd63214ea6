// Stand-in for SwipeBackLayout (not served here): base activity whose swipe-to-finish gesture can
// be switched on or off. The gesture itself is not implemented; only the switch is kept.
package me.imid.swipebacklayout.lib.app;

import androidx.appcompat.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity {

    private boolean swipeBackEnable = true;

    /**
     * Turns swipe-to-finish on or off for this activity.
     */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    /**
     * The value last passed to setSwipeBackEnable (true until then).
     */
    public boolean isSwipeBackEnable() {
        return swipeBackEnable;
    }
}
