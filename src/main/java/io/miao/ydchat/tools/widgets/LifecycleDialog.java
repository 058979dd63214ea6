/*
 * A Dialog that acts as a LifecycleOwner, so lifecycle-aware observers can be tied to the dialog's
 * life. Its registry moves forward in onCreate and onStart and moves to DESTROYED in dismiss.
 * Observers are therefore notified as the dialog is created, shown and dismissed.
 */
package io.miao.ydchat.tools.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class LifecycleDialog extends Dialog implements LifecycleOwner {

    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    public LifecycleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.setCurrentState(Lifecycle.State.STARTED);
        // The registry is stepped through STARTED before RESUMED, so observers receive both events
        // in order.
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The check skips the move to DESTROYED while the registry is still in its initial state,
        // such as a dismiss before the dialog was ever created. It also skips a second dismiss,
        // because DESTROYED is not at least CREATED.
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        }
    }

}
