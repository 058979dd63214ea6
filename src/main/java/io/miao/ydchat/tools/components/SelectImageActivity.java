/*
 * Lets the user browse device images grouped by folder. initData calls getSystemPhotoList, which
 * queries the MediaStore and groups each existing image file by its parent directory into
 * ImageFolder records keyed by absolute path. The folders appear in a vertical list. Tapping one
 * replaces the container with a SelectImageFragment, which gets that folder's path list as
 * arguments and shows it in a four-column grid. The fragment goes on the back stack, so Back
 * returns to the folder list.
 */
package io.miao.ydchat.tools.components;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.FastClickDetector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.torletor.core.adapter.FastAdapter;
import org.torletor.core.adapter.ViewHolder;
import org.torletor.core.base.BaseActivity;
import org.torletor.core.base.BaseFragment;
import org.torletor.core.tools.DimensionHelper;
import org.torletor.core.widgets.titlebar.TitleBar;

public class SelectImageActivity extends BaseActivity {

    /**
     * 启动选择图片页面
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SelectImageActivity.class));
    }

    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @Override
    protected int setContentLayoutRes() {
        return R.layout.activity_select_image;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Reads all image folders on the calling thread before the list is built; a device with no
        // images gives an empty map and so an empty list.
        HashMap<String, ImageFolder> imageFolderMap = getSystemPhotoList(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        List<ImageFolder> imageFolderList = new ArrayList<>();
        // HashMap iteration order is unspecified, so the folder list order does not follow the
        // query's date_modified sort.
        for (Map.Entry<String, ImageFolder> entry : imageFolderMap.entrySet()) {
            imageFolderList.add(entry.getValue());
        }
        FastAdapter<ImageFolder> adapter = new FastAdapter<ImageFolder>(this, imageFolderList, R.layout.item_image_list_folder) {
            @Override
            protected void onHolderCreated(ViewHolder holder) {
                holder.itemView.setOnClickListener(v -> {
                    FastClickDetector.detect(() -> {
                        // A negative adapter position means the holder is no longer bound to an
                        // item, so the tap is ignored rather than indexing the list with it.
                        if (holder.getAdapterPosition() < 0) return;
                        // Passes the tapped folder's own path list; replacing R.id.container
                        // together with addToBackStack(null) lets Back pop the grid and show the
                        // folder list again.
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container, SelectImageFragment.newInstance(getDataList().get(holder.getAdapterPosition()).imagesPath))
                                .addToBackStack(null)
                                .commit();
                    });
                });
            }

            @Override
            protected void onBindHolderData(ViewHolder vh, int position, ImageFolder data) {
                vh.text(R.id.title, data.file.getName());
                vh.text(R.id.path, data.file.getAbsolutePath());
                vh.text(R.id.number, data.imagesPath.size() + "");
                // The second argument is 2dp converted to pixels by screen density: at density 3.0
                // it is 6.
                vh.image(R.id.image, (int) (getResources().getDisplayMetrics().density * 2.0f), data.coverPath);
            }
        };
        mRecyclerView.setAdapter(adapter);
    }

    public static class SelectImageFragment extends BaseFragment {

        /**
         * The paths travel in the arguments Bundle under the key "images", which initData reads
         * back, so they survive recreation of the fragment.
         */
        static SelectImageFragment newInstance(ArrayList<String> image) {
            SelectImageFragment fragment = new SelectImageFragment();
            Bundle args = new Bundle();
            args.putStringArrayList("images", image);
            fragment.setArguments(args);
            return fragment;
        }

        private RecyclerView mRvImages;

        @Override
        protected int setLayoutResource() {
            return R.layout.fragment_select_image;
        }

        @Override
        protected void initView() {
            // The fragment layout's root view must itself be a RecyclerView, since getView() is
            // cast directly and any other root would throw ClassCastException.
            mRvImages = (RecyclerView) getView();
            mRvImages.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }

        @Override
        protected void initData() {
            // Reads the list stored by newInstance; a fragment created without those arguments has
            // null from getArguments() here.
            ArrayList<String> pathList = getArguments().getStringArrayList("images");
            mRvImages.setAdapter(new FastAdapter<String>(getContext(), pathList, R.layout.item_image_list) {
                @Override
                protected void onBindHolderData(ViewHolder vh, int position, String data) {
                    vh.image(R.id.image, DimensionHelper.dip2px(2.0f), data);
                }
            });
        }

        @Override
        protected void init() {

        }

        @Override
        protected void lazyLoad() {

        }
    }

    /**
     * One directory of images: file is the directory, coverPath the first image met for it in the
     * query, and imagesPath every existing image path in it, in query order.
     */
    static class ImageFolder {
        ImageFolder(File file) {
            this.file = file;
            this.imagesPath = new ArrayList<>();
        }

        public File file;
        public String coverPath;
        public ArrayList<String> imagesPath;
    }

    /**
     * Returns a map from parent-directory absolute path to its folder; the result is never null
     * and is empty when the query yields no cursor or no rows.
     */
    public static HashMap<String, ImageFolder> getSystemPhotoList(Context context) {
        HashMap<String, ImageFolder> TempImageFolders = new HashMap<>();
        //扫描图片
        Uri mImageUri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = context.getContentResolver();
        // A null projection fetches all columns; a sort on date_modified with no direction is
        // ascending, so each folder's cover is its least recently modified image.
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                null, null, "date_modified");
        // A null cursor and an empty one both give the empty map, and the cursor is closed
        // whenever it exists.
        if (mCursor == null || mCursor.getCount() == 0) {
            if (mCursor != null) {
                mCursor.close();
            }
            return TempImageFolders;

        }
        while (mCursor.moveToNext()) {
            //获取图片的路径
            String imgPath = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            File imgFile = new File(imgPath);
            // Rows whose file no longer exists on disk are skipped, so folder counts reflect only
            // files that are present.
            if (!imgFile.exists()) {
                continue;
            }
            File imgParentFile = imgFile.getParentFile();
            //获取该图片的父路径名
            String imgParentPath = imgParentFile.getAbsolutePath();
            //利用一个HashMap来保存图片的路径
            ImageFolder imageFolder = TempImageFolders.get(imgParentPath);
            // The first image of a new folder creates its entry and becomes its cover; later
            // images in that folder are only appended.
            if (imageFolder == null) {
                imageFolder = new ImageFolder(imgParentFile);
                TempImageFolders.put(imgParentPath, imageFolder);
                imageFolder.coverPath = imgFile.getAbsolutePath();
            }
            imageFolder.imagesPath.add(imgPath);
        }
        mCursor.close();

        return TempImageFolders;
    }

}
