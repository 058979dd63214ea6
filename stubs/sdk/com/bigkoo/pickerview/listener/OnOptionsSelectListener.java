// Stand-in for Android-PickerView (not served here): receives the chosen row of each wheel of an
// options picker.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** options1..3: selected index of the first, second and third wheel; v: the clicked view. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
