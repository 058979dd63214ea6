/*
 * Binds the location-pick screen's map view, map container and list to the activity's fields by
 * resource id and type, and clears them again on unbind. Unbind may run only once; a second call
 * throws.
 */
package io.miao.ydchat.manager.im.components;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;

import io.miao.ydchat.R;

public class QIMLocationPickActivity_ViewBinding implements Unbinder {
    private QIMLocationPickActivity target;

    public QIMLocationPickActivity_ViewBinding(QIMLocationPickActivity target) {
        // Looks views up under the window's decor view, so the activity's content must already be
        // set when this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    public QIMLocationPickActivity_ViewBinding(QIMLocationPickActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, and the quoted
        // field name goes into that error.
        target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
        target.flMapContainer = Utils.findRequiredViewAsType(source, R.id.flMapContainer, "field 'flMapContainer'", FrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        QIMLocationPickActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mapView = null;
        target.flMapContainer = null;
        target.recyclerView = null;
    }
}
