package org.torletor.core.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import org.torletor.core.base.utils.Block;
import org.torletor.core.tools.LogHelper;

/**
 * Base fragment. The view is inflated from {@link #setLayoutResource()} and bound with
 * ButterKnife; then, with the view in place (getView() works), the hooks run in the order
 * init (once per instance), initView, initData. {@link #lazyLoad()} runs the first time the
 * fragment becomes visible to the user after its view was created: when it is resumed while not
 * hidden (ViewPager adapters that resume only the current page, plain containers), when it is
 * shown again after being hidden, or when an old-style adapter marks it visible.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * init() has run; it is not repeated when the view is re-created.
     */
    private boolean hasCalledInit;
    /**
     * The view exists and initView/initData have run.
     */
    private boolean initialized;
    /**
     * lazyLoad() has run for the current view.
     */
    private boolean lazyLoaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(setLayoutResource(), container, false);
        // Binds @BindView fields through the generated *_ViewBinding classes. The binding is not
        // undone in onDestroyView, so late callbacks still find (detached) views instead of null.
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
    public void onResume() {
        super.onResume();
        dispatchLazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            dispatchLazyLoad();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            dispatchLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        initialized = false;
        // A re-created view must load its data again.
        lazyLoaded = false;
    }

    @SuppressWarnings("deprecation")
    private void dispatchLazyLoad() {
        if (lazyLoaded || !initialized || !isResumed() || isHidden() || !getUserVisibleHint()) {
            return;
        }
        lazyLoaded = true;
        lazyLoad();
    }

    /**
     * Whether the view has been created and initialised (and not destroyed since).
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Runs the block only while the view is initialised, and logs instead of crashing if it
     * throws; for callbacks (events, parent calls) that may arrive when the views are gone.
     */
    protected void executeSafely(Block block) {
        if (block == null || !initialized || getView() == null) {
            return;
        }
        try {
            block.perform();
        } catch (Exception e) {
            LogHelper.e(getClass().getSimpleName(), "executeSafely: " + e);
        }
    }

    /**
     * Called once, before the first initView; arguments and context are available.
     */
    protected abstract void init();

    @LayoutRes
    protected abstract int setLayoutResource();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Called the first time the fragment is visible to the user after its view was created.
     */
    protected abstract void lazyLoad();
}
