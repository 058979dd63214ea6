/*
 * Binds BrowseImageFragment's PhotoView, thumbnail ImageView and loading view from a given root
 * view and clears them in unbind. There is no decor-view constructor here, so the caller must
 * supply the fragment's own view. Each lookup is required, so a layout without one of these ids
 * fails at binding.
 */
package io.miao.ydchat.tools.components;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.miao.ydchat.R;
import io.rong.photoview.PhotoView;

import org.torletor.core.widgets.LoadingView;

public class BrowseImageFragment_ViewBinding implements Unbinder {
  private BrowseImageFragment target;

  public BrowseImageFragment_ViewBinding(BrowseImageFragment target, View source) {
    this.target = target;

    target.photoView = Utils.findRequiredViewAsType(source, R.id.photoView, "field 'photoView'", PhotoView.class);
    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.ivThumbnail, "field 'ivThumbnail'", ImageView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    BrowseImageFragment target = this.target;
    // Rejects a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;
    target.ivThumbnail = null;
    target.loadingView = null;
  }
}
