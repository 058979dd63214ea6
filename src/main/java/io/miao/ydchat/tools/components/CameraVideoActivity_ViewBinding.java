/*
 * Wires a CameraVideoActivity's camera view field to its layout. The constructor looks the view up
 * under a root view, and unbind clears both the field and this binding's reference to the
 * activity.
 */
package io.miao.ydchat.tools.components;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjt2325.cameralibrary.JCameraView;

import io.miao.ydchat.R;

public class CameraVideoActivity_ViewBinding implements Unbinder {
    private CameraVideoActivity target;

    public CameraVideoActivity_ViewBinding(CameraVideoActivity target) {
        // Searches from the window's decor view, so the activity's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public CameraVideoActivity_ViewBinding(CameraVideoActivity target, View source) {
        this.target = target;

        target.jCameraView = Utils.findRequiredViewAsType(source, R.id.jcameraview, "field 'jCameraView'", JCameraView.class);
    }

    @Override
    public void unbind() {
        CameraVideoActivity target = this.target;
        // A second unbind call throws, because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.jCameraView = null;
    }
}
