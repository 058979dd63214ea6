/*
 * One page of the image viewer. The thumbnail is loaded in initData, while the full image is
 * loaded in lazyLoad into a zoomable PhotoView. When the full image arrives, both the loading view
 * and the thumbnail are hidden, leaving the PhotoView; on failure only the loading view is hidden,
 * so the thumbnail stays visible. isResourceReady records the success for savePicture, and a tap
 * at normal zoom closes the hosting activity.
 */
package io.miao.ydchat.tools.components;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.media.GlideApp;
import io.rong.photoview.PhotoView;

import org.torletor.core.base.BaseFragment;
import org.torletor.core.tools.ToastHelper;
import org.torletor.core.widgets.LoadingView;

public class BrowseImageFragment extends BaseFragment {


    @BindView(R.id.photoView)
    PhotoView photoView;
    @BindView(R.id.ivThumbnail)
    ImageView ivThumbnail;
    @BindView(R.id.loadingView)
    LoadingView loadingView;

    private static final String ARG_PHOTO_URL = "images";
    private static final String ARG_THUMBNAIL = "thumbnail";

    private String image;
    private String thumbnail;

    /**
     * Set only from onResourceReady and read by savePicture.
     */
    private boolean isResourceReady;

    /**
     * thumbnail may be null, as passed by BrowseImageActivity when it has no thumbnail list.
     */
    public static BrowseImageFragment newInstance(String mPhotoUrl, String thumbnail) {
        BrowseImageFragment fragment = new BrowseImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PHOTO_URL, mPhotoUrl);
        bundle.putString(ARG_THUMBNAIL, thumbnail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            image = getArguments().getString(ARG_PHOTO_URL);
            thumbnail = getArguments().getString(ARG_THUMBNAIL);
        }
    }

    @Override
    protected void init() {

    }

    @Override
    protected int setLayoutResource() {
        return R.layout.fragment_browse_image;
    }

    @Override
    protected void initView() {
        photoView.setOnViewTapListener((view, x, y) -> {
            // While zoomed, a tap is ignored so it does not close the viewer; only at scale 1.0
            // does it finish the activity.
            if (photoView.getScale() != 1.0f) {
                return;
            }
            getActivity().finish();
        });
    }

    @Override
    protected void initData() {
        Glide.with(getContext()).load(thumbnail).into(ivThumbnail);
    }

    @Override
    protected void lazyLoad() {
        GlideApp.with(getContext()).load(image).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loadingView.setVisibility(View.GONE);
                // Returning false lets Glide go on with its normal handling, so the target still
                // receives the result.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                isResourceReady = true;
                loadingView.setVisibility(View.GONE);
                // The thumbnail is hidden only once the full image is ready, so it fills the gap
                // while loading.
                ivThumbnail.setVisibility(View.GONE);
                return false;
            }
        }).into(photoView);
    }

    public void savePicture() {
        if (!isResourceReady) {
            ToastHelper.show("图片未加载完成");
        }
    }
}
