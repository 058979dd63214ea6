/*
 * Bottom dialog holding a two-level profession picker, which can only be created through its
 * Builder. build() inflates the layout, wires cancel to dismiss and OK to the picker's returnData,
 * loads the two lists and registers the builder as the selection listener. onOptionsSelect then
 * closes the dialog and passes the chosen Profession to the callback.
 */
package io.miao.ydchat.tools.profession;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.miao.ydchat.widgets.picker.PickerView;

import java.util.List;

public class ProfessionPickDialog extends Dialog {
    public static class Builder implements OnOptionsSelectListener {
        private final Context context;
        private List<Profession> level1;
        private List<List<Profession>> level2;
        private Callback1<Profession> callback;
        /**
         * Set by build(); show() calls build() each time, so this field refers to the most
         * recently shown dialog.
         */
        private ProfessionPickDialog dialog;

        /**
         * The lists must be index-aligned, with level2.get(i) holding the children of
         * level1.get(i), which is how ProfessionData builds them.
         */
        public Builder setData(List<Profession> level1, List<List<Profession>> level2) {
            this.level1 = level1;
            this.level2 = level2;
            return this;
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCallback(Callback1<Profession> callback) {
            this.callback = callback;
            return this;
        }

        public ProfessionPickDialog build() {
            dialog = new ProfessionPickDialog(context, R.style.CustomDialog_BottomIn);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_profession_pick_dialog, null);
            PickerView pickerView = view.findViewById(R.id.pickerView);
            view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
            view.findViewById(R.id.tv_ok).setOnClickListener(v -> pickerView.returnData());
            pickerView.setPicker(level1, level2);
            pickerView.setOptionSelectListener(this);
            dialog.setContentView(view);
            return dialog;
        }

        public void show() {
            build().show();
        }

        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View v) {
            // With no callback set, the dialog stays open and nothing is reported.
            if (callback == null) {
                return;
            }

            dialog.dismiss();
            // options1 and options2 index level2 directly; a parent without children is
            // reported itself; options3 is ignored.
            List<Profession> children = level2.get(options1);
            // For example, with level1 [A,B] and level2 [[a1,a2],[]], the selection (0,1) gives a2
            // and (1,0) gives B.
            Profession profession = children.isEmpty() ? level1.get(options1) : children.get(options2);
            callback.callback(profession);
        }
    }

    private ProfessionPickDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adjusts the window attributes to full width with bottom gravity.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
    }
}
