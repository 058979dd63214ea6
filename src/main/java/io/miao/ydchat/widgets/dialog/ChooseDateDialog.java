/*
 * Builds and shows a bottom-anchored date or time picker dialog. Callers set a mode, title,
 * initial date, optional range and callback on a Builder. build() picks a layout from the mode and
 * flags, wires the cancel and confirm buttons, and loads the range and date into the layout's
 * TimePickerView. Confirm hands the picked date and a DateFormatter to the callback, gated by an
 * age check, and show() is just build() followed by show().
 */
package io.miao.ydchat.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.DateFormatter;
import io.miao.ydchat.widgets.TimePickerView;

import java.util.Calendar;

import org.torletor.core.tools.ToastHelper;

public class ChooseDateDialog extends Dialog {

    public static final int MODE_DATE = 1; // 年月日
    public static final int MODE_TIME = 2; // 时分
    public static final int MODE_DATE_TIME = 3; // 年月日 时分
    public static final int MODE_DATE_WITHOUT_YEAR = 4; // 月日 时分
    public static final int MODE_DATE_YEAR_MONTH = 5; // 年月
    public static final int MODE_DATE_ONLY = 6; // 只有日期
    public ChooseDateDialog(@NonNull Context context) {
        super(context);
    }

    public ChooseDateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adjusts the window's attribute object in place so the dialog spans the full width, takes
        // its content's height and sits at the bottom.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
    }

    public static class Builder {
        private CharSequence title;
        private Context context;
        private int mode = ChooseDateDialog.MODE_DATE;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        /**
         * pickBirthday only changes the layout in MODE_DATE, and pickParty only in the final else
         * branch.
         */
        private boolean pickBirthday;
        private boolean pickParty;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Kept on the builder so the button listeners created in build() can reach the dialog;
         * each build() replaces it.
         */
        private ChooseDateDialog dialog;
        private TimePickerView pickerView;
        private Callback callback;

        public Builder setTitle(CharSequence title){
            this.title = title;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setMode(int mode){
            this.mode = mode;
            return this;
        }

        public Builder setPickBirthday(boolean pickBirthday){
            this.pickBirthday = pickBirthday;
            return this;
        }

        public Builder setPickParty(boolean pickParty) {
            this.pickParty = pickParty;
            return this;
        }

        public ChooseDateDialog build(){
            dialog = new ChooseDateDialog(context, R.style.CustomDialog_BottomIn);
            int resId;
            // MODE_DATE_TIME has no branch of its own, so mode 3 and any unknown value such as 7
            // both reach the last else and get a date-time layout chosen by pickParty.
            if (mode == MODE_DATE) {
                resId = pickBirthday ? R.layout.dialog_choose_brithday_date : R.layout.dialog_choose_date;
            } else if (mode == MODE_TIME) {
                resId = R.layout.dialog_choose_time;
            } else if (mode == MODE_DATE_WITHOUT_YEAR) {
                resId = R.layout.dialog_choose_date_without_year;
            } else if (mode == MODE_DATE_ONLY) {
                resId = R.layout.dialog_choose_date_only;
            } else if (mode == MODE_DATE_YEAR_MONTH) {
                resId = R.layout.dialog_choose_date_year_month;
            } else {
                resId = pickParty ? R.layout.dialog_choose_party_date_time : R.layout.dialog_choose_date_time;
            }
            View view = View.inflate(context, resId, null);

            view.findViewById(R.id.txt_cancel).setOnClickListener(v -> dialog.dismiss());
            pickerView = view.findViewById(R.id.pickerView);
            // The range is applied only when both ends were given through setRange; one end alone
            // is ignored.
            if (pickerView != null && startDate != null && endDate != null) {
                pickerView.setRange(startDate, endDate);
            }
            // With no initial date the picker opens at the current moment, and the default is
            // written back to the field, so a later build() on this builder starts from that same
            // Calendar.
            if (date == null) {
                date = Calendar.getInstance();
            }
            pickerView.setDate(date);

            TextView txtTitle = view.findViewById(R.id.txt_title);
            txtTitle.setText(title);

            view.findViewById(R.id.txt_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback set, confirm does nothing. Confirm never dismisses the
                    // dialog itself, which is why the callback receives it.
                    if(callback != null) {
                        // The callback fires only when the picked date is at least 18 years ago.
                        // Otherwise a toast is shown and the dialog stays open.
                        Calendar adult = pickerView.getDate();
                        adult.add(Calendar.YEAR, 18);
                        // after() compares to the millisecond, so a date exactly 18 years back
                        // passes, while one that reaches 18 years only tomorrow is rejected.
                        if (!adult.after(Calendar.getInstance())) {
                            callback.callback(dialog, pickerView.getDate(), DateFormatter.get());
                        } else {
                            ToastHelper.show("你的年龄未满18周岁");
                        }
                    }
                }
            });

            dialog.setContentView(view);
            return dialog;
        }

        /**
         * Creates a new dialog on every call rather than reusing one from an earlier build.
         */
        public void show(){
            build().show();
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setRange(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /**
         * Receives the dialog, the date read from the picker at confirm time and the formatter
         * from DateFormatter.get().
         */
        public interface Callback {
            void callback(Dialog dialog, Calendar date, DateFormatter formatter);
        }
    }
}
