/* Stand-in for the Rong Cloud IM SDK (not served here): tap callback of PhotoView. */
package io.rong.photoview;

import android.view.View;

/**
 * Called for a single tap anywhere on the view; x and y are view coordinates.
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
