/*
 * Adds a narrow vertical list of activity icons over the right edge of a BaseActivity's window and
 * fills it from a single server request. inject builds the plugin, which attaches the list first
 * and then starts the request, so the adapter exists before any result can arrive. A usable
 * response puts the one returned activity into the list and opens a dialog for it.
 * onHomeTabChanged then keeps the list visible only on the first home tab.
 */
package io.miao.ydchat.ui.plugin;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.miao.ydchat.manager.im.base.BaseExecutor;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.ui.plugin.beans.H5Activity;
import io.miao.ydchat.ui.plugin.beans.H5ActivityWrapper;
import io.miao.ydchat.ui.plugin.widgets.H5ActivityDialog;

import java.util.List;
import java.util.Map;

import org.torletor.core.base.BaseActivity;
import org.torletor.core.base.mvp.BaseView;
import org.torletor.core.network.utils.NoneParam;
import org.torletor.core.tools.ArrayUtils;
import org.torletor.core.tools.DimensionHelper;

/**
 * 展示h5活动入口
 */
public class H5ActivityPlugin extends BaseExecutor {

    /**
     * The host supplies the window the list is added to, the context for views and the dialog, and
     * the owner passed to addTask.
     */
    private final BaseActivity activity;

    private RecyclerView recyclerView;

    private H5ActivityAdapter adapter;

    /**
     * attach must run before obtainActivities because the response handler writes into the adapter
     * that attach creates.
     */
    private H5ActivityPlugin(BaseActivity activity) {
        this.activity = activity;
        attach();
        obtainActivities();
    }

    public static H5ActivityPlugin inject(BaseActivity activity) {
        return new H5ActivityPlugin(activity);
    }

    private void attach() {
        recyclerView = new RecyclerView(activity);
        adapter = new H5ActivityAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // An Android window's decor view is a FrameLayout, so the list sits on top of all window
        // content, outside the activity's own layout.
        FrameLayout decorView = ((FrameLayout) activity.getWindow().getDecorView());
        // The list is 60dp wide, its height wraps its rows, and it is pinned to the end edge and
        // centred vertically.
        int width = DimensionHelper.dip2px(60);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        decorView.addView(recyclerView, params);
    }

    /**
     * 获取活动列表
     */
    private void obtainActivities() {
        // NoneParam.getPair supplies the two request arguments, a String first and a Map second.
        Pair pair = NoneParam.getPair();
        // A failed response, a null body, a missing or a disabled activity returns silently. The
        // overlay then stays empty and no dialog appears.
        addTask(activity, false, service().getLotteryActivity((String) pair.first, (Map) pair.second), value -> {
            StringRespond respond = StringRespond.parse(value, (BaseView) null);
            if (!respond.isOK()) return;
            // The data string of the response is parsed with Gson into an H5ActivityWrapper.
            H5ActivityWrapper wrapper = new Gson().fromJson(respond.data, H5ActivityWrapper.class);
            if (wrapper == null || wrapper.activity == null || !wrapper.isEnabled()) return;
            // Wraps the single activity in a one-element list, which meets the non-empty rule of
            // show.
            show(ArrayUtils.arrayListOf(wrapper.activity));
        });
    }

    /**
     * The caller must pass a non-empty list: element 0 is used for the dialog, which opens on
     * every fetch that returns an enabled activity.
     */
    private void show(List <H5Activity> availableActivity) {
        adapter.setData(availableActivity);
        new H5ActivityDialog.Builder(activity)
                .setH5Activity(availableActivity.get(0))
                .show();
    }

    public void onHomeTabChanged(int index) {
        // INVISIBLE hides the list but keeps its space in the decor view, unlike GONE.
        recyclerView.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
    }

}
