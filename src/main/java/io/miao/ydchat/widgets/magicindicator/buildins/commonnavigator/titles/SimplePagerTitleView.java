/*
 * Shows a one-line title whose colour flips between normalColor and selectedColor in onSelected
 * and onDeselected; onEnter and onLeave do nothing here, so subclasses can animate while
 * scrolling. The content getters build the text box from the paint's measured width and font
 * height, centred in the view. Both colours stay 0 until their setters run.
 */
package io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.titles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import io.miao.ydchat.widgets.magicindicator.buildins.UIUtil;
import io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

/**
 * Plain text title: one line, centred, 10 dp side padding, normal colour when not selected and
 * selected colour when selected. It reports its text bounds so indicators can wrap the text.
 */
@SuppressLint("AppCompatCustomView")
public class SimplePagerTitleView extends TextView implements IMeasurablePagerTitleView {
    protected int selectedColor;
    protected int normalColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        // Keeps the title on one line and ends an overlong one with an ellipsis instead of
        // wrapping.
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    private float textWidth() {
        CharSequence text = getText();
        // Null text measures 0, so the left and right bounds both fall on the view's centre.
        return text == null ? 0 : getPaint().measureText(text.toString());
    }

    private float textHeight() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        // FontMetrics.top is negative above the baseline: top -30 and bottom 8 give a height of
        // 38.
        return metrics.bottom - metrics.top;
    }

    // Content bounds: the text centred in this view, in the parent's coordinates horizontally.

    @Override
    public int getContentLeft() {
        // For left 100, width 80 and text width 40: 100 + 40 - 20 = 120; getContentRight gives
        // 160.
        return (int) (getLeft() + getWidth() / 2f - textWidth() / 2f);
    }

    @Override
    public int getContentTop() {
        // Vertical bounds leave out getTop(), so they are relative to this view, not the parent:
        // height 60 and text 38 give 11 to 49.
        return (int) (getHeight() / 2f - textHeight() / 2f);
    }

    @Override
    public int getContentRight() {
        return (int) (getLeft() + getWidth() / 2f + textWidth() / 2f);
    }

    @Override
    public int getContentBottom() {
        return (int) (getHeight() / 2f + textHeight() / 2f);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }
}
