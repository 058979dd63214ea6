// Stand-in for Jay-Goo RangeSeekBar (not served here): reports thumb moves of a RangeSeekBar.
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    /** isFromUser is false when the change came from setProgress/setRange. */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
