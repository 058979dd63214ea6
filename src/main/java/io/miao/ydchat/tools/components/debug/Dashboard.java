/*
 * Builds a debug screen: a RecyclerView of six text rows showing the API host and app channel, the
 * signed-in user, and cache-clearing actions with current file counts. onAttach creates the row
 * list, onCreateView builds the view and takes the user, and onViewCreated attaches an adapter
 * over that same list and fills it through reloadList. Taps are routed by adapter position to
 * onItemClick, which mostly asks for confirmation through alert and reloads the list afterwards so
 * the counts shown are current.
 */
package io.miao.ydchat.tools.components.debug;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.miao.ydchat.bean.user.LoggedInUser;
import io.miao.ydchat.kotlin.support.FunctionsKt;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.manager.UserPreference;
import io.miao.ydchat.manager.im.providers.UserInfoProvider;
import io.miao.ydchat.tools.UIHandler;
import io.miao.ydchat.tools.media.GlideApp;
import io.miao.ydchat.tools.media.GlideCacheModule;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.torletor.core.adapter.FastAdapter;
import org.torletor.core.adapter.ViewHolder;
import org.torletor.core.network.ApiFactory;
import org.torletor.core.tools.ClipBoardHelper;
import org.torletor.core.tools.ToastHelper;

public class Dashboard extends Fragment {
    private RecyclerView recyclerView;
    private LoggedInUser user;
    /**
     * Shared with the adapter by reference: reloadList clears and refills this same object and
     * then notifies the adapter, so assigning a new list here would leave the adapter showing the
     * old one.
     */
    private List<String> items;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach so it already exists when onViewCreated hands it to the adapter.
        items = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(container.getContext());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Read once when the view is built; row 1 and its JSON dialog show this snapshot until the
        // view is recreated.
        user = UserManager.get().getUser();
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new FastAdapter<String>(getContext(), items, android.R.layout.simple_list_item_1) {
            @Override
            protected void onHolderCreated(ViewHolder holder) {
                // The position is read at click time rather than bind time, so it matches the
                // row's current index in items.
                holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
            }

            @Override
            protected void onBindHolderData(ViewHolder holder, int position, String item) {
                holder.text(android.R.id.text1, item);
            }
        });
        // Must come after setAdapter, because reloadList ends by calling notifyDataSetChanged on
        // the adapter.
        reloadList();
    }

    /**
     * The order of the adds defines the positions onItemClick switches on: 0 host, 1 user, 2 IM
     * user cache, 3 IM group cache, 4 Glide cache, 5 preferences; inserting a row shifts every
     * case after it.
     */
    private void reloadList() {
        items.clear();
        items.add(String.format("%s(%s)", ApiFactory.HOST_URL, FunctionsKt.getAppChannelName()));
        items.add(String.format("%s (%s)", user.nickname, user.userId));

        File userInfoDir = UserInfoProvider.get().getCacheDirectory();
        // The count is the number of entries in the cache directory at reload time, e.g. 12 files
        // shows "(12个)".
        items.add(String.format("清除IM用户缓存 (%s个)", userInfoDir.listFiles().length));
        items.add("清除IM群组缓存"); // the switch below counts this entry (case 3)

        // 图片缓存文件数量
        items.add(String.format("清除Glide(图片)缓存 (%s个)", GlideCacheModule.cacheDir.listFiles().length));

        items.add("清除当前用户SharedPreference");

        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void onItemClick(int position) {
        // Position 0, the host row, has no case, so tapping it does nothing.
        switch (position) {
            case 1:
                // The dialog message is the whole user serialized by Gson, and its positive button
                // copies only userId.
                alert(new Gson().toJson(user), "复制uid", dialog -> {
                    dialog.dismiss();
                    ClipBoardHelper.setContent(user.userId);
                    ToastHelper.show("uid已复制");
                });
                break;
            case 2:
                alert("清除IM用户信息缓存?", null, dialog -> {
                    dialog.dismiss();
                    UserInfoProvider.get().invalidateCaches();
                    // Reloading after invalidation refreshes the file count shown in row 2.
                    reloadList();
                });
                break;
            case 3:
                alert("清除IM群组信息缓存?", null, dialog -> {
                    dialog.dismiss();
                    reloadList();
                });
                break;
            case 4:
                alert("清除Glide缓存?", null, dialog -> {
                    dialog.dismiss();
                    ToastHelper.show("clearing...");
                    // Glide requires clearMemory on the main thread and clearDiskCache off it, so
                    // the disk clear runs on a new thread and the list reload is posted back to
                    // the UI handler because it touches the adapter.
                    GlideApp.get(getContext()).clearMemory();
                    new Thread(() -> {
                        GlideApp.get(getContext()).clearDiskCache();
                        UIHandler.get().postDelayed(this::reloadList, 0);
                    }).start();
                });
                break;
            case 5:
                // Unlike the other actions this clears at once, with no confirmation dialog.
                UserPreference.get().clear();
                ToastHelper.show("清除成功");
                break;
        }
    }

    /**
     * A null positiveText falls back to "确认"; the negative button only dismisses, and the callback
     * is given the dialog so it can dismiss it itself.
     */
    private void alert(String message, String positiveText, Callback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton(positiveText == null ? "确认" : positiveText, (dialog, which) -> callback.callback(dialog))
                .show();
    }

    /**
     * Private to this screen and separate from tools.interfaces.Callback, because the action needs
     * the dialog it came from.
     */
    private interface Callback {
        void callback(DialogInterface dialog);
    }
}
