package io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

import io.miao.ydchat.widgets.magicindicator.buildins.ArgbEvaluatorHolder;

/**
 * Title whose text colour blends continuously between the normal and the selected colour as the
 * pager scrolls, instead of switching at selection.
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(ArgbEvaluatorHolder.eval(leavePercent, selectedColor, normalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(ArgbEvaluatorHolder.eval(enterPercent, normalColor, selectedColor));
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // The colour is already set by onEnter.
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // The colour is already set by onLeave.
    }
}
