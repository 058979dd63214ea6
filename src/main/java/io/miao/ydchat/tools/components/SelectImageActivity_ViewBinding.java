/*
 * Finds SelectImageActivity's title bar and recycler view by resource ID, assigns them to its
 * fields, and nulls both fields on unbind.
 */
package io.miao.ydchat.tools.components;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.miao.ydchat.R;

import org.torletor.core.widgets.titlebar.TitleBar;

public class SelectImageActivity_ViewBinding implements Unbinder {
  private SelectImageActivity target;

  public SelectImageActivity_ViewBinding(SelectImageActivity target) {
    // Without an explicit root view, lookups run under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SelectImageActivity_ViewBinding(SelectImageActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing or the view has another type, naming the
    // field in the message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectImageActivity target = this.target;
    // unbind may run only once; a second call throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRecyclerView = null;
  }
}
