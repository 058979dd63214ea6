package org.torletor.core.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container that shows one of four states of a data screen: the content (the children declared
 * in the layout), loading, empty or error. Loading, empty and error views are built in code; the
 * empty view can be replaced with {@link #setEmptyStateView(int)}. Tapping the error view calls
 * the {@link OnTryAgainListener}. The content is shown initially.
 */
public class DataStateLayout extends FrameLayout {

    private static final int STATE_CONTENT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_ERROR = 3;

    private final List<View> contentViews = new ArrayList<>();
    /**
     * Visibility the content children had when they were hidden for another state; restored
     * when the content is shown again, so children that are GONE on purpose stay GONE.
     */
    private final Map<View, Integer> contentVisibility = new HashMap<>();
    private View loadingView;
    private View emptyView;
    private View errorView;
    private int state = STATE_CONTENT;
    private OnTryAgainListener onTryAgainListener;

    public DataStateLayout(Context context) {
        this(context, null);
    }

    public DataStateLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataStateLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadingView = createLoadingView(context);
        emptyView = createMessageView(context, "暂无数据");
        errorView = createMessageView(context, "加载失败，点击重试");
        errorView.setOnClickListener(v -> {
            if (onTryAgainListener != null) {
                onTryAgainListener.onTryAgain();
            }
        });
        addStateView(loadingView);
        addStateView(emptyView);
        addStateView(errorView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collectContentViews();
        applyState();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (!isStateView(child) && !contentViews.contains(child)) {
            contentViews.add(child);
            if (state != STATE_CONTENT) {
                contentVisibility.put(child, child.getVisibility());
                child.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        contentViews.remove(child);
        contentVisibility.remove(child);
    }

    public void showLoadingLayout() {
        setState(STATE_LOADING);
    }

    public void showContentLayout() {
        setState(STATE_CONTENT);
    }

    public void showEmptyLayout() {
        setState(STATE_EMPTY);
    }

    public void showErrorLayout() {
        setState(STATE_ERROR);
    }

    /**
     * Replaces the empty view with the given layout. It is inflated and attached right away
     * (hidden unless the empty state is shown), so its children can be looked up at once.
     */
    public void setEmptyStateView(@LayoutRes int layoutRes) {
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        View old = emptyView;
        emptyView = view;
        removeView(old);
        addStateView(view);
        applyState();
    }

    public void setOnTryAgainListener(OnTryAgainListener listener) {
        this.onTryAgainListener = listener;
    }

    private void setState(int state) {
        this.state = state;
        applyState();
    }

    private void applyState() {
        for (View view : contentViews) {
            if (state == STATE_CONTENT) {
                Integer visibility = contentVisibility.remove(view);
                if (visibility != null) {
                    view.setVisibility(visibility);
                }
            } else if (!contentVisibility.containsKey(view)) {
                contentVisibility.put(view, view.getVisibility());
                view.setVisibility(GONE);
            }
        }
        loadingView.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        emptyView.setVisibility(state == STATE_EMPTY ? VISIBLE : GONE);
        errorView.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
        if (state != STATE_CONTENT) {
            View shown = state == STATE_LOADING ? loadingView : state == STATE_EMPTY ? emptyView : errorView;
            shown.bringToFront();
        }
    }

    private void collectContentViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isStateView(child) && !contentViews.contains(child)) {
                contentViews.add(child);
            }
        }
    }

    private boolean isStateView(View view) {
        return view == loadingView || view == emptyView || view == errorView;
    }

    private void addStateView(View view) {
        LayoutParams params = view.getLayoutParams() instanceof LayoutParams
                ? (LayoutParams) view.getLayoutParams()
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setVisibility(GONE);
        addView(view, params);
    }

    private static View createLoadingView(Context context) {
        FrameLayout layout = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Swallows touches so the hidden content cannot be used while loading.
        layout.setClickable(true);
        return layout;
    }

    private static View createMessageView(Context context, CharSequence text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#FF999999"));
        textView.setClickable(true);
        return textView;
    }

    /**
     * Called when the user taps the error view.
     */
    public interface OnTryAgainListener {
        void onTryAgain();
    }
}
