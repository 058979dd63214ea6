/*
 * Full-screen image viewer. start packs image URLs, optional thumbnail URLs and a start index into
 * the Intent; init reads them back and checks that the two lists match in length, and initView
 * builds one BrowseImageFragment per image. initData then attaches the fragments to the ViewPager
 * and jumps to the start page without animation. A page listener keeps the "n/total" text in both
 * the page label and the title bar current, and the save button forwards to the fragment on the
 * current page. Entry and exit use paired fade animations set in start and finish.
 */
package io.miao.ydchat.tools.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import io.miao.ydchat.R;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.adapter.GeneralFragmentPagerAdapter;
import org.torletor.core.base.BaseActivity;
import org.torletor.core.widgets.titlebar.TitleBar;

/**
 * =========================================
 *
 * <p>- 图片浏览 -
 *
 */
public class BrowseImageActivity extends BaseActivity {

    private static final String EXTRA_PICTURE_LIST = "picture_list";
    private static final String EXTRA_THUMBNAILS = "thumbnails";
    private static final String EXTRA_SELECT_POSITION = "select_position";

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.tvPage)
    TextView tvPage;
    @BindView(R.id.titleBar)
    TitleBar titleBar;

    private List<BrowseImageFragment> fragments;
    private ArrayList<String> images;
    private ArrayList<String> thumbnails;
    private int position;


    public static void start(Context context, ArrayList<String> imageList, int selectPicturePosition) {
        start(context, imageList, null, selectPicturePosition);
    }

    /**
     * thumbnails may be null; the one-list overload passes null, and each fragment is then built
     * without a thumbnail.
     */
    public static void start(Context context, ArrayList<String> imageList, ArrayList<String> thumbnails, int selectPicturePosition) {
        Intent intent = new Intent(context, BrowseImageActivity.class);
        intent.putStringArrayListExtra(EXTRA_PICTURE_LIST, imageList);
        intent.putStringArrayListExtra(EXTRA_THUMBNAILS, thumbnails);
        intent.putExtra(EXTRA_SELECT_POSITION, selectPicturePosition);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.anim_bottom_fade_in, R.anim.anim_dialog_fade_out);
        }
    }

    @Override
    protected int setContentLayoutRes() {
        return R.layout.browse_image_display;
    }

    @Override
    protected void init() {
        //background
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        getWindow().setNavigationBarColor(Color.BLACK);
        setStatusBarStyle(Color.TRANSPARENT, false);
        images = getIntent().getStringArrayListExtra(EXTRA_PICTURE_LIST);
        thumbnails = getIntent().getStringArrayListExtra(EXTRA_THUMBNAILS);
        // Defaults to 0, the first page, when the extra is absent.
        position = getIntent().getIntExtra(EXTRA_SELECT_POSITION, 0);
        // With thumbnails present, initView reads thumbnails.get(i) for each image index, so the
        // sizes must match; 3 images with 2 thumbnails fail here rather than later.
        if (thumbnails != null && images.size() != thumbnails.size()) {
            throw new IllegalStateException("count of images is not the same as count of thumbnails");
        }
    }

    @Override
    protected void initView() {
        fragments = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            String url = images.get(i);
            String thumbnail = null;
            if (thumbnails != null) {
                thumbnail = thumbnails.get(i);
            }
            fragments.add(BrowseImageFragment.newInstance(url, thumbnail));
        }

        // Keeps every page alive once created; with 5 images the pager retains all 5 fragments.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                upPagerIndicator();
            }
        });
        // Runs before the adapter is set, so the label first reads 1/N; initData's setCurrentItem
        // then fires onPageSelected if the start page differs from 0.
        upPagerIndicator();
    }

    @Override
    protected void initData() {
        //image
        viewPager.setAdapter(new GeneralFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(position, false);
    }

    @OnClick(R.id.tvSavePic)
    void tvSavePic() {
        // Guards against an empty list, where get(getCurrentItem()) would have no element to
        // return.
        if (fragments.size() == 0) return;
        BrowseImageFragment fragment = fragments.get(viewPager.getCurrentItem());
        fragment.savePicture();
    }

    private void upPagerIndicator() {
        // getCurrentItem is zero-based, so the third of five pages shows 3/5.
        String text = String.format("%s/%s", viewPager.getCurrentItem() + 1, fragments.size());
        tvPage.setText(text);
        titleBar.setTitleText(text);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the exit uses these fades instead of the default transition.
        overridePendingTransition(R.anim.anim_dialog_fade_in, R.anim.anim_bottom_fade_out);
    }


}
