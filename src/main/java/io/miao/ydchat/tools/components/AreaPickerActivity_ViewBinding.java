/*
 * Connects AreaPickerActivity's picker, container and mask fields to views in the layout and
 * routes confirm-button clicks to ivConfirm, then undoes all of it in unbind. The one-argument
 * constructor searches the activity's decor view. Every lookup is required, so a layout missing
 * one of these ids fails at binding time. The click goes through a DebouncingOnClickListener,
 * which drops rapid repeat clicks.
 */
package io.miao.ydchat.tools.components;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.miao.ydchat.R;
import io.miao.ydchat.widgets.picker.PickerView;

public class AreaPickerActivity_ViewBinding implements Unbinder {
  private AreaPickerActivity target;

  private View view2131362327;

  public AreaPickerActivity_ViewBinding(AreaPickerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AreaPickerActivity_ViewBinding(final AreaPickerActivity target, View source) {
    this.target = target;

    View view;
    target.pickerView = Utils.findRequiredViewAsType(source, R.id.pickerView, "field 'pickerView'", PickerView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", LinearLayout.class);
    target.mask = Utils.findRequiredView(source, io.rong.sight.R.id.mask, "field 'mask'");
    view = Utils.findRequiredView(source, R.id.ivConfirm, "method 'ivConfirm'");
    // Kept so unbind can detach the listener from this same view.
    view2131362327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    AreaPickerActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickerView = null;
    target.llContainer = null;
    target.mask = null;

    view2131362327.setOnClickListener(null);
    view2131362327 = null;
  }
}
