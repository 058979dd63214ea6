/*
 * Binds CropPhotoActivity's crop view and title bar from a root view and nulls both on unbind. The
 * one-argument constructor uses the activity's decor view as the root.
 */
package io.miao.ydchat.tools.components;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.theartofdev.edmodo.cropper.CropImageView;

import io.miao.ydchat.R;

import org.torletor.core.widgets.titlebar.TitleBar;

public class CropPhotoActivity_ViewBinding implements Unbinder {
    private CropPhotoActivity target;

    public CropPhotoActivity_ViewBinding(CropPhotoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CropPhotoActivity_ViewBinding(CropPhotoActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has a different type, so
        // the layout must contain both views.
        target.cropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", CropImageView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        CropPhotoActivity target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cropImageView = null;
        target.titleBar = null;
    }
}
