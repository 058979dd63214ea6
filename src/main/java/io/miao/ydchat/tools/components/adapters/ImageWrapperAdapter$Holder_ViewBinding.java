/*
 * Finds the holder's picture view and remove button in its item view by ID and nulls both fields
 * on unbind; a missing or mistyped view throws at lookup.
 */
package io.miao.ydchat.tools.components.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.miao.ydchat.R;

public class ImageWrapperAdapter$Holder_ViewBinding implements Unbinder {
  private ImageWrapperAdapter.Holder target;

  public ImageWrapperAdapter$Holder_ViewBinding(ImageWrapperAdapter.Holder target, View source) {
    this.target = target;

    target.ivPic = Utils.findRequiredViewAsType(source, R.id.ivPic, "field 'ivPic'", ImageView.class);
    target.flRemove = Utils.findRequiredViewAsType(source, R.id.flRemove, "field 'flRemove'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ImageWrapperAdapter.Holder target = this.target;
    // A second unbind throws, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPic = null;
    target.flRemove = null;
  }
}
