/*
 * Connects LocationActivity's three @BindView fields to views looked up by id in a source view,
 * and unbind sets them to null again. findRequiredViewAsType fails with an error naming the field
 * if an id is missing or has the wrong view type.
 */
package io.miao.ydchat.tools.components;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.miao.ydchat.R;
import io.miao.ydchat.widgets.AlphabetSideBar;

public class LocationActivity_ViewBinding implements Unbinder {
  private LocationActivity target;

  public LocationActivity_ViewBinding(LocationActivity target) {
    // Uses the window's decor view as the source, so the content layout must already be set when
    // this is constructed.
    this(target, target.getWindow().getDecorView());
  }

  public LocationActivity_ViewBinding(LocationActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sideBar, "field 'sideBar'", AlphabetSideBar.class);
  }

  @Override
  public void unbind() {
    LocationActivity target = this.target;
    // target is set to null on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.etContent = null;
    target.sideBar = null;
  }
}
