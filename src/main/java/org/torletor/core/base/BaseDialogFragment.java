package org.torletor.core.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

/**
 * Base dialog fragment: the content view is inflated from {@link #setLayoutResource()} and bound
 * with ButterKnife; then init (once per instance), initView and initData run with the view in
 * place. Subclasses may still supply their own dialog through onCreateDialog.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private boolean hasCalledInit;
    private boolean initialized;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(setLayoutResource(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!hasCalledInit) {
            hasCalledInit = true;
            init();
        }
        initView();
        initData();
        initialized = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        initialized = false;
    }

    /**
     * Whether the view has been created and initialised (and not destroyed since).
     */
    public boolean isInitialized() {
        return initialized;
    }

    protected abstract void init();

    @LayoutRes
    protected abstract int setLayoutResource();

    protected abstract void initView();

    protected abstract void initData();
}
