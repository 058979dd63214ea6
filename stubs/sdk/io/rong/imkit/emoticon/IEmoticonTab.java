/* Stand-in for the Rong Cloud IM SDK (not served here): one tab of the emoticon page. */
package io.rong.imkit.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A tab icon plus the page shown when the tab is selected.
 */
public interface IEmoticonTab {
    Drawable obtainTabDrawable(Context context);

    /** The page; may be cached and returned again on later calls. */
    View obtainTabPager(Context context);

    /** The tab was selected; position is its index in the tab strip. */
    void onTableSelected(int position);
}
