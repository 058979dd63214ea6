/*
 * Connects ChooseVideoActivity's grid field and confirm button to its layout. The constructor
 * looks both up under a root view and routes confirm-button clicks to the activity's confirm
 * method. unbind removes that listener and clears the fields.
 */
package io.miao.ydchat.tools.components;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.miao.ydchat.R;

public class ChooseVideoActivity_ViewBinding implements Unbinder {
    private ChooseVideoActivity target;

    /**
     * Kept so unbind can detach the click listener that was set on it.
     */
    private View ivConfirmView;

    public ChooseVideoActivity_ViewBinding(ChooseVideoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ChooseVideoActivity_ViewBinding(final ChooseVideoActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ivConfirm, "method 'confirm'");
        ivConfirmView = view;
        // ButterKnife's debouncing listener drops repeat taps that arrive in quick succession, so
        // rapid taps trigger confirm only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm();
            }
        });
    }

    @Override
    public void unbind() {
        ChooseVideoActivity target = this.target;
        // Throws on a second unbind, because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;

        ivConfirmView.setOnClickListener(null);
        ivConfirmView = null;
    }
}
