// Stand-in for SwipeBackLayout (not served here): base activity whose swipe-to-finish gesture can
// be switched on or off. The gesture itself is not implemented, so the switch changes nothing.
package me.imid.swipebacklayout.lib.app;

import androidx.appcompat.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity {

    /**
     * Turns swipe-to-finish on or off for this activity.
     */
    public void setSwipeBackEnable(boolean enable) {
    }
}
