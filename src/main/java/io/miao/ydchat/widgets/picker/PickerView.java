package io.miao.ydchat.widgets.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.Collections;
import java.util.List;

/**
 * Embedded linked option wheels (two or three levels), for example province / city / district.
 * The second level lists the children of the first-level item shown, and the third level those of
 * the second. Labels come from each item's toString. returnData() reports the indexes shown to the
 * OnOptionsSelectListener.
 */
public class PickerView extends LinearLayout {

    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;

    private List<?> options1 = Collections.emptyList();
    private List<? extends List<?>> options2;
    private List<? extends List<? extends List<?>>> options3;

    private OnOptionsSelectListener optionSelectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        wheel1 = createWheel();
        wheel2 = createWheel();
        wheel3 = createWheel();

        // A new parent starts its children at the top, as the linked lists are different.
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            fillLevel2(newVal, 0);
            fillLevel3(newVal, 0, 0);
        });
        wheel2.setOnValueChangedListener((picker, oldVal, newVal) ->
                fillLevel3(wheel1.getValue(), newVal, 0));

        fill(wheel1, options1, 0);
        wheel2.setVisibility(GONE);
        wheel3.setVisibility(GONE);
    }

    private NumberPicker createWheel() {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        addView(wheel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /**
     * Two linked levels; options2.get(i) holds the children of options1.get(i).
     */
    public void setPicker(List<?> options1, List<? extends List<?>> options2) {
        setPicker(options1, options2, null);
    }

    /**
     * Three linked levels; options3.get(i).get(j) holds the children of options2.get(i).get(j).
     * Either deeper level may be null, which hides its wheel.
     */
    public void setPicker(List<?> options1, List<? extends List<?>> options2,
                          List<? extends List<? extends List<?>>> options3) {
        this.options1 = options1 == null ? Collections.emptyList() : options1;
        this.options2 = options2;
        this.options3 = options3;
        wheel2.setVisibility(options2 == null ? GONE : VISIBLE);
        wheel3.setVisibility(options2 == null || options3 == null ? GONE : VISIBLE);
        fill(wheel1, this.options1, 0);
        fillLevel2(0, 0);
        fillLevel3(0, 0, 0);
    }

    public void setOptionSelectListener(OnOptionsSelectListener optionSelectListener) {
        this.optionSelectListener = optionSelectListener;
    }

    /**
     * Reports the indexes currently shown (0 for a hidden level) to the listener. Nothing happens
     * before setPicker gave any options.
     */
    public void returnData() {
        if (optionSelectListener == null || options1.isEmpty()) {
            return;
        }
        int index1 = wheel1.getValue();
        int index2 = options2 == null ? 0 : wheel2.getValue();
        int index3 = options2 == null || options3 == null ? 0 : wheel3.getValue();
        optionSelectListener.onOptionsSelect(index1, index2, index3, this);
    }

    private void fillLevel2(int index1, int selected) {
        if (options2 == null) {
            return;
        }
        fill(wheel2, itemAt(options2, index1), selected);
    }

    private void fillLevel3(int index1, int index2, int selected) {
        if (options2 == null || options3 == null) {
            return;
        }
        List<? extends List<?>> group = itemAt(options3, index1);
        fill(wheel3, itemAt(group, index2), selected);
    }

    /**
     * Missing or null children give an empty wheel rather than an exception.
     */
    private static <E> E itemAt(List<? extends E> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /**
     * NumberPicker needs its displayed values cleared before the range changes, and at least one
     * label, so an empty level shows a single blank row.
     */
    private static void fill(NumberPicker wheel, List<?> items, int selected) {
        int count = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(count, 1)];
        labels[0] = "";
        for (int i = 0; i < count; i++) {
            Object item = items.get(i);
            labels[i] = item == null ? "" : item.toString();
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
    }
}
