/*
 * Lets the user pick short MP4 videos from the device's media store and hands the choice to a
 * caller-supplied callback. start stores the callback in a static field before launching. initView
 * builds a three-column grid whose adapter is multi-select or single-select, depending on the
 * callback type, and initData fills the shared videos and durations lists from a media query.
 * Confirm passes either the selected list or one file to the callback and closes the screen; the
 * static callback is cleared once the activity is finishing.
 */
package io.miao.ydchat.tools.components;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.media.VideoChooser;
import io.miao.ydchat.tools.recylcerview.GridSpacingDecoration;
import io.miao.ydchat.widgets.SelectionAnimationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.torletor.core.adapter.SelectionAdapter;
import org.torletor.core.adapter.ViewHolder;
import org.torletor.core.base.BaseActivity;
import org.torletor.core.tools.DimensionHelper;
import org.torletor.core.tools.ToastHelper;

public class ChooseVideoActivity extends BaseActivity {

    /**
     * Limit in milliseconds, the unit of the media store's DURATION column; longer videos are
     * skipped in initData.
     */
    private static final int MAX_DURATION = 16 * 1000;

    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    private List<File> videos;
    /**
     * Parallel to videos: entry i is the shown duration of videos entry i, in seconds with one
     * decimal, so the two lists are always appended together.
     */
    private List<String> durations;
    private SelectionAdapter<File> adapter;
    /**
     * Static so start can hand it over without an Intent; initView throws if it is null, so this
     * screen has to be opened through start.
     */
    private static VideoChooser.VideoCallback videoCallback;

    @Override
    protected int setContentLayoutRes() {
        return R.layout.activity_choose_video;
    }

    public static void start(Context context, VideoChooser.VideoCallback videoCallback) {
        ChooseVideoActivity.videoCallback = videoCallback;
        context.startActivity(new Intent(context, ChooseVideoActivity.class));
    }

    @Override
    protected void init() {
        videos = new ArrayList<>();
        durations = new ArrayList<>();
    }

    @OnClick(R.id.ivConfirm)
    void confirm(){
        if (!adapter.hasSelected()) {
            ToastHelper.show("请选择视频");
            return;
        }
        if (videoCallback != null) {
            // A MultiVideoCallback receives every selected file, and any other callback receives
            // only the single selected file.
            if (videoCallback instanceof VideoChooser.MultiVideoCallback) {
                ((VideoChooser.MultiVideoCallback) videoCallback).onGetVideo(adapter.getSelectedDataList());
            } else {
                videoCallback.onGetVideo(videos.get(adapter.getSelectionPosition()));
            }
            finish();
        }
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, DimensionHelper.dip2px(4f), false));

        if (videoCallback == null) throw new IllegalStateException("video callback is null!");
        // 101: multiple selection, 100: single selection
        adapter = new SelectionAdapter<File>(this, R.layout.item_choose_local_video,
                videos, (videoCallback instanceof VideoChooser.MultiVideoCallback ? 101 : 100)){
            @Override
            protected void onBindData(ViewHolder holder, int position, File video, boolean selected, boolean fromUser) {
                holder.image(R.id.ivCover, video);
                holder.image(R.id.ivMark, selected ? R.drawable.ic_video_selected_mark :
                        R.drawable.ic_video_unselect_mark);
                if (fromUser) {
                    SelectionAnimationUtils.classicPressedEffect(holder.findViewById(R.id.ivMark), 160);
                }
                // Uses the same position as videos, so a 12345 ms clip shows as "12.3s".
                holder.text(R.id.tvDuration, durations.get(position)+"s");
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                "mime_type=?", new String[]{"video/mp4"}, "title");
        while (cursor.moveToNext()) {
            String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            // A clip of 16000 ms is kept, while one of 16001 ms is skipped.
            if (duration > MAX_DURATION) continue;
            File video = new File(videoPath);
            videos.add(video);
            // Locale.CHINA keeps '.' as the decimal separator whatever the device locale is.
            durations.add(String.format(Locale.CHINA, "%.1f",duration*1.0f/1000));
        }
        cursor.close();
        // Needs the adapter created in initView, which wraps the same videos list that was just
        // filled.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears it only when finishing, so a pause for another screen keeps the callback, while a
        // closed screen stops holding the caller's object.
        if (isFinishing()) videoCallback = null;
    }
}
