/*
 * Connects BrowseImageActivity's pager, page label and title bar fields to the layout and sends
 * save-button clicks to tvSavePic, reversing this in unbind. Lookups are required, so a missing
 * view stops binding with an error. The one-argument constructor searches the activity's decor
 * view. The save button is kept in viewTvSavePic so unbind can take its listener off again, and
 * the debounced listener ignores quick repeated taps.
 */
package io.miao.ydchat.tools.components;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.miao.ydchat.R;

import org.torletor.core.widgets.titlebar.TitleBar;

public class BrowseImageActivity_ViewBinding implements Unbinder {
  private BrowseImageActivity target;

  private View viewTvSavePic;

  public BrowseImageActivity_ViewBinding(BrowseImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BrowseImageActivity_ViewBinding(final BrowseImageActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tvPage = Utils.findRequiredViewAsType(source, R.id.tvPage, "field 'tvPage'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.tvSavePic, "method 'tvSavePic'");
    viewTvSavePic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvSavePic();
      }
    });
  }

  @Override
  public void unbind() {
    BrowseImageActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tvPage = null;
    target.titleBar = null;

    viewTvSavePic.setOnClickListener(null);
    viewTvSavePic = null;
  }
}
