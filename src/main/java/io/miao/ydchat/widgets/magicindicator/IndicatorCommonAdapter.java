/*
 * Supplies tab title views and a selection indicator to a common navigator from a list of category
 * strings. Each title is a ScaleTransitionPagerTitleView styled from the adapter's current text
 * size, colors, bold flag and minimum scale, and a tap reports its position to an optional
 * listener. The indicator is a line or a wrap-style fill, chosen by the IndicatorType given at
 * construction. Chained setters store styling that is read only when views are created, so it must
 * be set before views are requested; setDataList swaps the list and calls notifyDataSetChanged.
 */
package io.miao.ydchat.widgets.magicindicator;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import io.miao.ydchat.widgets.magicindicator.buildins.UIUtil;
import io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;

import java.util.List;

import org.torletor.core.tools.DimensionHelper;

public class IndicatorCommonAdapter extends CommonNavigatorAdapter {

    private List<String> categoryList;
    private OnTabClickListener onTabClickListener;

    private IndicatorType indicatorType;

    public enum IndicatorType {
        Linear, Wrap
    }

    public static final int DEFAULT_INDICATOR_HEIGHT = DimensionHelper.dip2px(0.6f);
    /**
     * Colors are ARGB ints: opaque black for the indicator and selected text, opaque grey for
     * unselected text.
     */
    public static final int DEFAULT_INDICATOR_COLOR = 0xff000000;
    public static final int DEFAULT_FONT_SELECTED_COLOR = 0xff000000;
    public static final int DEFAULT_FONT_COLOR = 0xff888888;

    private boolean isBoldWhenSelected;

    private int defaultColor = DEFAULT_FONT_COLOR;
    /**
     * One entry colors every selected tab alike; with more than one entry the array is indexed by
     * tab position, so it then needs at least getCount() entries.
     */
    private int[] selectedColors = new int[]{DEFAULT_FONT_SELECTED_COLOR};
    private float indicatorOffset = 0;
    /**
     * A dp value that getIndicator converts with dip2px.
     */
    private float indicatorHeight = 0.6f;

    /**
     * The line indicator uses the whole array, while the wrap indicator uses only the first entry.
     */
    private Integer[] indicatorColor = new Integer[]{DEFAULT_INDICATOR_COLOR};

    private int textSize = 16;

    private float minimumTextScale = 1;

    public IndicatorCommonAdapter(IndicatorType indicatorType, List<String> categoryList) {
        this.indicatorType = indicatorType;
        this.categoryList = categoryList;
    }

    @Override
    public int getCount() {
        // Throws if the list is null; an empty list yields zero tabs.
        return categoryList.size();
    }

    @Override
    public IPagerTitleView getTitleView(final Context context, final int position) {
        ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
        simplePagerTitleView.setText(categoryList.get(position));
        simplePagerTitleView.setTextSize(textSize);
        simplePagerTitleView.setNormalColor(defaultColor);
        simplePagerTitleView.setBoldWhenSelected(isBoldWhenSelected);
        simplePagerTitleView.setSelectedColor(selectedColors.length > 1 ? selectedColors[position] : selectedColors[0]);
        simplePagerTitleView.setMinScale(minimumTextScale);
        // position is captured per view, so each title reports its own index.
        simplePagerTitleView.setOnClickListener(v -> {
            if (onTabClickListener != null) {
                onTabClickListener.onTabClick(position);
            }
        });
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        IPagerIndicator indicator;

            if (indicatorType == IndicatorType.Linear) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
        linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.0f));
        linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        // The radius is twice the raw height value, not converted from dp: the default 0.6 gives
        // 1.2, while the offset and line height go through dip2px.
        linePagerIndicator.setRoundRadius(indicatorHeight * 2);
        linePagerIndicator.setXOffset(UIUtil.dip2px(context, indicatorOffset));
        linePagerIndicator.setLineHeight(UIUtil.dip2px(context, indicatorHeight));
        linePagerIndicator.setColors(indicatorColor);

        indicator           = linePagerIndicator;
    }else{
        WrapPagerIndicator wrapPagerIndicator = new WrapPagerIndicator(context);
        wrapPagerIndicator.setFillColor(indicatorColor[0]);
        indicator = wrapPagerIndicator;
    }

        return indicator;
    }

    public IndicatorCommonAdapter setBoldWhenSelected(boolean boldWhenSelected) {
        isBoldWhenSelected = boldWhenSelected;
        return this;
    }

    public void setDataList(List<String> dataList) {
        categoryList = dataList;
        notifyDataSetChanged();
    }

    public IndicatorCommonAdapter setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        return this;
    }

    /**
     * Replaces the array reference; an empty array makes getTitleView fail at selectedColors[0].
     */
    public IndicatorCommonAdapter setSelectedColors(int... selectedColor) {
        this.selectedColors = selectedColor;
        return this;
    }

    public IndicatorCommonAdapter setIndicatorOffset(float indicatorOffset) {
        this.indicatorOffset = indicatorOffset;
        return this;
    }

    public IndicatorCommonAdapter setIndicatorHeight(float indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        return this;
    }

    public IndicatorCommonAdapter setIndicatorColor(Integer... indicatorColor) {
        this.indicatorColor = indicatorColor;
        return this;
    }

    public IndicatorCommonAdapter setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public float getMinimumTextScale() {
        return minimumTextScale;
    }

    public IndicatorCommonAdapter setMinimumTextScale(float minimumTextScale) {
        this.minimumTextScale = minimumTextScale;
        return this;
    }

    /**
     * Unlike most setters this returns void. Views already created read the field at click time,
     * so a new listener applies to them too.
     */
    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
