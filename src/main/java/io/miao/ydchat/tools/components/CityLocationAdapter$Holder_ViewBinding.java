/*
 * Binds the three views of a city row holder from the row's root view: the alphabet header, the
 * divider line and the city name. unbind nulls all three.
 */
package io.miao.ydchat.tools.components;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.miao.ydchat.R;

public class CityLocationAdapter$Holder_ViewBinding implements Unbinder {
    private CityLocationAdapter.Holder target;

    public CityLocationAdapter$Holder_ViewBinding(CityLocationAdapter.Holder target, View source) {
        this.target = target;

        target.tvAlphabet = Utils.findRequiredViewAsType(source, R.id.tvAlphabet, "field 'tvAlphabet'", TextView.class);
        // The divider is used only for its visibility, so it is looked up as a plain View with no
        // type check.
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.tvCity = Utils.findRequiredViewAsType(source, R.id.tvCity, "field 'tvCity'", TextView.class);
    }

    @Override
    public void unbind() {
        CityLocationAdapter.Holder target = this.target;
        // A second unbind throws, since target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAlphabet = null;
        target.line = null;
        target.tvCity = null;
    }
}
