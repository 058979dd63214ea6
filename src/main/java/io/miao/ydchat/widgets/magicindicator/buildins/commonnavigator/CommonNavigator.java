/*
 * Builds a row of tab titles and an indicator layer from a CommonNavigatorAdapter and keeps them
 * in step with a pager. Pager events arrive through the IPagerNavigator methods and go both to
 * NavigatorHelper, which calls back onEnter, onLeave, onSelected and onDeselected here for the
 * title at an index, and straight to the indicator. After every layout the title bounds are
 * collected into positionDataList and handed to the indicator, and the last scroll position is
 * replayed so the indicator and the scroll row match the new geometry. Views exist only after init
 * has run, either on attach or through the adapter's change notification; until then
 * titleContainer is null and layout does nothing.
 */
package io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import io.miao.ydchat.widgets.magicindicator.NavigatorHelper;
import io.miao.ydchat.widgets.magicindicator.ScrollState;
import io.miao.ydchat.widgets.magicindicator.abs.IPagerNavigator;
import io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * General navigator: a row of titles from a CommonNavigatorAdapter with the adapter's indicator
 * drawn beneath them. In adjust mode the titles share the width equally; otherwise they keep their
 * own width and the row scrolls horizontally, keeping the current title centred while the pager
 * moves.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator, NavigatorHelper.OnNavigatorScrollListener {

    /**
     * Null in adjust mode and before init; scrollToTitle uses that to skip scrolling.
     */
    private HorizontalScrollView scrollView;
    /**
     * Null until the first init; onLayout and titleAt check it to tell whether views have been
     * built yet.
     */
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    /**
     * The adapter's indicator, which may be null, so every call to it is guarded.
     */
    private IPagerIndicator indicator;

    private CommonNavigatorAdapter adapter;
    /**
     * Tracks the total count, current index and scroll state read back here, and reports per-title
     * enter, leave and selection changes to this navigator as its listener.
     */
    private final NavigatorHelper navigatorHelper = new NavigatorHelper();

    /**
     * Read only by init, so changing it after the views are built has no effect until the next
     * rebuild.
     */
    private boolean adjustMode;
    /**
     * Where in the visible width the current title is kept while scrolling (0.5 = centre).
     */
    private float scrollPivotX = 0.5f;

    /**
     * Refilled in place after each layout, and the indicator is handed this same list instance.
     */
    private final List<PositionData> positionDataList = new ArrayList<>();

    // The last scroll position, re-applied to the indicator after each layout.
    private int lastPosition;
    /**
     * Pager offset towards the next title: 0 is exactly on lastPosition, 0.5 is halfway to
     * lastPosition + 1.
     */
    private float lastPositionOffset;

    /**
     * Registered on whichever adapter is current; a change notification rebuilds every view rather
     * than patching single titles.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The count is updated before init because init loops over the helper's total instead
            // of asking the adapter again.
            navigatorHelper.setTotalCount(adapter.getCount());
            init();
        }

        @Override
        public void onInvalidated() {
            // Nothing cached beyond the views, which onChanged rebuilds.
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        // Makes helper events reach onEnter, onLeave, onSelected and onDeselected below.
        navigatorHelper.setNavigatorScrollListener(this);
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    /**
     * Replaces the adapter. Views are built when the navigator is attached to a MagicIndicator, or
     * at once if it already is.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Setting the same adapter again returns early, so the observer is never registered twice
        // on it.
        if (this.adapter == adapter) {
            return;
        }
        // The observer leaves the old adapter, so that adapter's later notifications no longer
        // rebuild this navigator.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            navigatorHelper.setTotalCount(adapter.getCount());
            // titleContainer is non-null only after init has run; notifying goes through the
            // observer, which sets the count and calls init. Before that, building waits for
            // onAttachToMagicIndicator.
            if (titleContainer != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            // With no adapter, init still removes the old titles and leaves empty containers.
            navigatorHelper.setTotalCount(0);
            init();
        }
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    /**
     * Set before the navigator is attached; titles share the width equally instead of scrolling.
     */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    /**
     * (Re)builds the title row and the indicator from the adapter.
     */
    private void init() {
        // Everything is discarded and recreated, so init can run any number of times and each run
        // starts from an empty navigator.
        removeAllViews();
        scrollView = null;
        indicator = null;
        // Bounds of the removed titles are dropped; the next onLayout refills the list from the
        // new ones.
        positionDataList.clear();

        FrameLayout content = new FrameLayout(getContext());
        indicatorContainer = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The indicator layer is added first, so it is drawn beneath the titles.
        content.addView(indicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // In adjust mode the title row matches the parent so weighted titles can split its width;
        // otherwise it wraps its titles and may be wider than the navigator.
        content.addView(titleContainer, new LayoutParams(adjustMode ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (adjustMode) {
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            // The scroll view is created only outside adjust mode, which is what makes scrollView
            // non-null for scrollToTitle.
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
            // A short row still fills the width so the indicator layer spans it.
            scrollView.setFillViewport(true);
            // Content wraps horizontally inside the scroll view so the row can grow past the
            // viewport width.
            scrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (adapter == null) {
            return;
        }
        // The count comes from the helper, set from adapter.getCount by setAdapter or the observer
        // before init runs.
        for (int i = 0, count = navigatorHelper.getTotalCount(); i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            // A title that is not a View cannot be added to the container and is skipped.
            if (!(title instanceof View)) {
                continue;
            }
            // Width 0 with weight 1 gives each title an equal share; for example 4 titles in a 400
            // px row get 100 px each.
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            titleContainer.addView((View) title, params);
        }
        // The indicator is added to the layer beneath the titles only when it is a View; otherwise
        // no indicator view is shown.
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // New titles start in the right selected / unselected look.
        navigatorHelper.reset();
        // Offset is reset to 0 so the first layout places the indicator exactly on the current
        // title.
        lastPosition = navigatorHelper.getCurrentIndex();
        lastPositionOffset = 0f;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Before init or without an adapter there are no titles to measure.
        if (adapter == null || titleContainer == null) {
            return;
        }
        // Title bounds are valid only after super.onLayout has placed the children, which is why
        // they are collected here.
        preparePositionData();
        if (indicator != null) {
            indicator.onPositionDataProvide(positionDataList);
            // Replays the last known position against the fresh bounds, so after a rebuild or size
            // change the indicator lands correctly without waiting for a new pager event.
            indicator.onPageScrolled(lastPosition, lastPositionOffset, 0);
        }
        // While the pager is moving, onPageScrolled moves the row itself, so layout repositions it
        // only when idle.
        if (navigatorHelper.getScrollState() == ScrollState.SCROLL_STATE_IDLE) {
            scrollToTitle(lastPosition, lastPositionOffset);
        }
    }

    /**
     * Reads each title's bounds (and text bounds for measurable titles) after layout.
     */
    private void preparePositionData() {
        positionDataList.clear();
        for (int i = 0, count = titleContainer.getChildCount(); i < count; i++) {
            View view = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            // Bounds are relative to titleContainer, which shares the content frame's origin with
            // the indicator layer.
            data.left = view.getLeft();
            data.top = view.getTop();
            data.right = view.getRight();
            data.bottom = view.getBottom();
            if (view instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView measurable = (IMeasurablePagerTitleView) view;
                // Content bounds of measurable titles are stored exactly as the title reports
                // them.
                data.contentLeft = measurable.getContentLeft();
                data.contentTop = measurable.getContentTop();
                data.contentRight = measurable.getContentRight();
                data.contentBottom = measurable.getContentBottom();
            } else {
                // Other titles use their full bounds as content, so content-based indicators cover
                // the whole tab.
                data.contentLeft = data.left;
                data.contentTop = data.top;
                data.contentRight = data.right;
                data.contentBottom = data.bottom;
            }
            positionDataList.add(data);
        }
    }

    /**
     * Scrolls the row so the point between title position and the next one (by offset) sits at
     * the scroll pivot. Does nothing in adjust mode.
     */
    private void scrollToTitle(int position, float positionOffset) {
        if (scrollView == null || positionDataList.isEmpty()) {
            return;
        }
        int last = positionDataList.size() - 1;
        // Position is clamped into the list and the last title pairs with itself, so an
        // out-of-range position cannot index past the end.
        int current = Math.max(0, Math.min(position, last));
        int next = Math.min(current + 1, last);
        float currentCenter = positionDataList.get(current).horizontalCenter();
        float nextCenter = positionDataList.get(next).horizontalCenter();
        // Example: centres 50 and 150 at offset 0.4 give 50 + 100 × 0.4 = 90; with width 300 and
        // pivot 0.5 the call is scrollTo(90 − 150) = scrollTo(−60), which HorizontalScrollView
        // clamps to 0.
        float center = currentCenter + (nextCenter - currentCenter) * positionOffset;
        scrollView.scrollTo((int) (center - scrollView.getWidth() * scrollPivotX), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter == null) {
            return;
        }
        // Stored first, so a later layout replays exactly this position.
        lastPosition = position;
        lastPositionOffset = positionOffset;
        navigatorHelper.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // The row follows every scroll frame, keeping the point between the two titles at the
        // pivot.
        scrollToTitle(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        if (adapter == null) {
            return;
        }
        // The helper is updated before the scroll state is read below.
        navigatorHelper.onPageSelected(position);
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        // Only an idle selection is applied here; during a scroll the following onPageScrolled
        // events carry the indicator and row.
        if (navigatorHelper.getScrollState() == ScrollState.SCROLL_STATE_IDLE) {
            // A jump without scrolling: move the indicator and the row straight there.
            lastPosition = position;
            lastPositionOffset = 0f;
            if (indicator != null) {
                indicator.onPageScrolled(position, 0f, 0);
            }
            scrollToTitle(position, 0f);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (adapter == null) {
            return;
        }
        // Helper state is updated first, so later onPageSelected and onLayout calls read the new
        // scroll state.
        navigatorHelper.onPageScrollStateChanged(state);
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Views are built on attach, using the adjustMode and adapter set beforehand.
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        // Views stay until the next init; nothing to release.
    }

    @Override
    public void notifyDataSetChanged() {
        // Goes through the adapter so the observer does the rebuild, the same path as a change
        // made by the adapter's owner.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // NavigatorHelper callbacks, forwarded to the title at index.

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // The lookup returns null before init or when the index is outside the current children,
        // and such events are dropped.
        IPagerTitleView title = titleAt(index);
        if (title != null) {
            title.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        IPagerTitleView title = titleAt(index);
        if (title != null) {
            title.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        IPagerTitleView title = titleAt(index);
        if (title != null) {
            title.onSelected(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        IPagerTitleView title = titleAt(index);
        if (title != null) {
            title.onDeselected(index, totalCount);
        }
    }

    private IPagerTitleView titleAt(int index) {
        // Out-of-range indexes and children that are not titles yield null instead of throwing.
        if (titleContainer == null || index < 0 || index >= titleContainer.getChildCount()) {
            return null;
        }
        View view = titleContainer.getChildAt(index);
        return view instanceof IPagerTitleView ? (IPagerTitleView) view : null;
    }
}
