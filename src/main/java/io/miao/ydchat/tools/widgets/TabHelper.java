/*
 * Builds TabLayout tabs from a custom view layout and gives callers setters that act on views
 * inside whichever tab view is currently bound. One helper is shared by every tab it creates.
 * createTab binds the new tab's view, calls onBindData, then registers a listener that rebinds to
 * that tab before calling onSelect or onUnSelect. Lookups go through an id-to-view cache that is
 * cleared whenever the bound view changes. Setter calls therefore affect the tab bound by the most
 * recent createTab or selection callback.
 */
package io.miao.ydchat.tools.widgets;

import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

public class TabHelper {

    /**
     * Caches views found under tabView by id, and is cleared on every rebind. An id that is not
     * found is stored as null, so it is searched again on the next lookup.
     */
    SparseArray<View> sparseArray = new SparseArray<>();
    private View tabView;

    private TabHelper() {
    }

    public static TabHelper newInstance() {
        return new TabHelper();
    }

    public <T> TabLayout.Tab createTab(TabLayout tabLayout, int tabViewLayout, T tabData, TabListener<T> listener) {
        final TabLayout.Tab newTab = tabLayout.newTab();
        newTab.setCustomView(tabViewLayout);
        // Later helper lookups act on this view until a selection callback switches to its own tab.
        bindTo(newTab.getCustomView());
        listener.onBindData(newTab, this, tabData);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab's listener hears every selection change, so each one ignores tabs
                // other than its own.
                if (tab == newTab) {
                    // Rebinding is needed because another tab's callback, or a later createTab,
                    // may have bound the helper to a different view.
                    bindTo(newTab.getCustomView());
                    listener.onSelect(tab, TabHelper.this);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab == newTab) {
                    bindTo(newTab.getCustomView());
                    listener.onUnSelect(tab, TabHelper.this);
                }
            }

            // Reselecting a tab triggers no callback to the TabListener.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return newTab;
    }

    public void text(int id, CharSequence content) {
        TextView textView = findViewById(id);
        textView.setText(content);
    }

    public void textColor(int id, int color) {
        TextView textView = findViewById(id);
        textView.setTextColor(color);
    }

    public void textStyle(int id, int style) {
        TextView textView = findViewById(id);
        textView.setTypeface(Typeface.DEFAULT, style);
    }

    public void background(int id, int resid) {
        View view = findViewById(id);
        view.setBackgroundResource(resid);
    }

    /**
     * The cast is unchecked, so the caller's expected type must match the real view. An id absent
     * from the bound layout yields null, so the setters above need ids that exist there.
     */
    public <T extends View> T findViewById(int id) {
        View view = sparseArray.get(id);
        if (view == null) {
            view = tabView.findViewById(id);
            sparseArray.put(id, view);
        }
        return (T) view;
    }

    private void bindTo(View view) {
        // Comparing by reference keeps the cache when the same view is bound again, as happens
        // with repeated callbacks for one tab.
        if (tabView != view) {
            tabView = view;
            sparseArray.clear();
        }
    }

    public interface TabListener<T> {
        void onBindData(TabLayout.Tab tab, TabHelper helper, T data);

        void onSelect(TabLayout.Tab tab, TabHelper helper);

        void onUnSelect(TabLayout.Tab tab, TabHelper helper);
    }

}
