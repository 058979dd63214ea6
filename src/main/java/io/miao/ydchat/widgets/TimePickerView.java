package io.miao.ydchat.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker made of three wheels (year, month, day). The wheels are limited to the range given
 * by setRange, and the month and day wheels follow the chosen year and month (28 to 31 days).
 * Used inside the ChooseDateDialog layouts under the id pickerView.
 */
public class TimePickerView extends LinearLayout {

    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;

    private Calendar start;
    private Calendar end;

    /**
     * Keeps the time of day and time zone of the date given to setDate; only the date part is
     * picked here.
     */
    private final Calendar date = Calendar.getInstance();

    public TimePickerView(Context context) {
        this(context, null);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        yearWheel = createWheel();
        monthWheel = createWheel();
        dayWheel = createWheel();

        // Default range: 1 January 1900 to 31 December 2100.
        start = Calendar.getInstance();
        start.set(1900, Calendar.JANUARY, 1);
        end = Calendar.getInstance();
        end.set(2100, Calendar.DECEMBER, 31);

        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> refreshWheels(
                yearWheel.getValue(), monthWheel.getValue(), dayWheel.getValue());
        yearWheel.setOnValueChangedListener(listener);
        monthWheel.setOnValueChangedListener(listener);
        dayWheel.setOnValueChangedListener(listener);

        refreshWheels(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker createWheel() {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        addView(wheel, params);
        return wheel;
    }

    /**
     * Limits the selectable dates to [startDate, endDate], both days included. The current date is
     * moved into the range if it falls outside. Reversed arguments are swapped.
     */
    public void setRange(Calendar startDate, Calendar endDate) {
        if (startDate == null || endDate == null) {
            return;
        }
        Calendar from = (Calendar) startDate.clone();
        Calendar to = (Calendar) endDate.clone();
        if (dayKey(from) > dayKey(to)) {
            Calendar swap = from;
            from = to;
            to = swap;
        }
        start = from;
        end = to;
        refreshWheels(yearWheel.getValue(), monthWheel.getValue(), dayWheel.getValue());
    }

    /**
     * Shows the given date, clamped to the range. The time of day is kept for getDate.
     */
    public void setDate(Calendar calendar) {
        if (calendar == null) {
            return;
        }
        date.setTimeZone(calendar.getTimeZone());
        date.setTimeInMillis(calendar.getTimeInMillis());
        refreshWheels(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Returns a new Calendar with the picked year, month and day and the time of day of the date
     * last given to setDate (now if none).
     */
    public Calendar getDate() {
        Calendar result = (Calendar) date.clone();
        // Day 1 first so a shorter month never rolls the date over while fields are set.
        result.set(Calendar.DAY_OF_MONTH, 1);
        result.set(Calendar.YEAR, yearWheel.getValue());
        result.set(Calendar.MONTH, monthWheel.getValue() - 1);
        result.set(Calendar.DAY_OF_MONTH, dayWheel.getValue());
        return result;
    }

    /**
     * Rebuilds the three wheels around the wanted date, clamping each field to what the range and
     * the month length allow.
     */
    private void refreshWheels(int year, int month, int day) {
        int startYear = start.get(Calendar.YEAR);
        int endYear = end.get(Calendar.YEAR);
        year = clamp(year, startYear, endYear);

        int minMonth = year == startYear ? start.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = year == endYear ? end.get(Calendar.MONTH) + 1 : 12;
        month = clamp(month, minMonth, maxMonth);

        Calendar monthCalendar = Calendar.getInstance();
        monthCalendar.clear();
        monthCalendar.set(year, month - 1, 1);
        int daysInMonth = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean startMonth = year == startYear && month == start.get(Calendar.MONTH) + 1;
        boolean endMonth = year == endYear && month == end.get(Calendar.MONTH) + 1;
        int minDay = startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = endMonth ? Math.min(end.get(Calendar.DAY_OF_MONTH), daysInMonth) : daysInMonth;
        day = clamp(day, minDay, maxDay);

        fill(yearWheel, startYear, endYear, year, "%d年");
        fill(monthWheel, minMonth, maxMonth, month, "%02d月");
        fill(dayWheel, minDay, maxDay, day, "%02d日");
    }

    /**
     * NumberPicker needs its displayed values cleared before min and max change, then exactly
     * max - min + 1 labels.
     */
    private static void fill(NumberPicker wheel, int min, int max, int value, String format) {
        String[] labels = new String[max - min + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.format(Locale.CHINA, format, min + i);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDisplayedValues(labels);
        wheel.setValue(value);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int dayKey(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
