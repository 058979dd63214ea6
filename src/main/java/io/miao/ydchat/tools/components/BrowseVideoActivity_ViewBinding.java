/*
 * Finds the HomeVideo player in the layout for BrowseVideoActivity, by default under the
 * activity's decor view, and sets the field back to null in unbind. A missing view fails binding,
 * and a second unbind throws.
 */
package io.miao.ydchat.tools.components;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.miao.ydchat.R;

public class BrowseVideoActivity_ViewBinding implements Unbinder {
  private BrowseVideoActivity target;

  public BrowseVideoActivity_ViewBinding(BrowseVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BrowseVideoActivity_ViewBinding(BrowseVideoActivity target, View source) {
    this.target = target;

    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", HomeVideo.class);
  }

  @Override
  public void unbind() {
    BrowseVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlayer = null;
  }
}
