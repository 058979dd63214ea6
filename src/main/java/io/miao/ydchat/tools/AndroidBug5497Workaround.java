/*
 * Shrinks an activity's content view to the visible window area while the soft keyboard is up. A
 * global-layout listener on the first child of android.R.id.content recomputes the usable height
 * on each layout pass. When that height changes, it sets the child's height and requests a new
 * layout.
 */
package io.miao.ydchat.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import org.torletor.core.tools.StatusBarHelper;

public class AndroidBug5497Workaround {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // setContentView must already have run, or getChildAt(0) returns null. The cast below
        // holds because children of the FrameLayout content carry FrameLayout.LayoutParams.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always enters this block.
        if (usableHeightNow != usableHeightPrevious) {
            // Example: root 2000 px and usable 1200 px give a difference of 800, above the quarter
            // of 500, so the height becomes 1200. Usable 1950 gives 50, so the height returns to
            // 2000.
            int rootLayoutHeight = ((ViewGroup) mChildOfContent.getParent()).getHeight();
            int heightDifference = rootLayoutHeight - usableHeightNow;
            if (heightDifference > (rootLayoutHeight / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = rootLayoutHeight - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = rootLayoutHeight;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // 可见区域高度加上状态栏高度
        return (r.bottom - r.top) + StatusBarHelper.getStatusBarHeight();
    }

}
