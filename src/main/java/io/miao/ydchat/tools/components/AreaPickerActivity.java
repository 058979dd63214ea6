/*
 * Shows a three-level province, city and area picker and hands the chosen triple back through a
 * static AreaCallback. start stores the callback in a static field before launching, so a result
 * only arrives when the screen is opened through start. initData either fills the picker straight
 * from the AreaPickHelper cache or asks the presenter for the list, which comes back in
 * onGetCityList, fills the cache and then the picker. The confirm button calls
 * pickerView.returnData, which fires the selection listener set in initView; that listener reports
 * the choice and closes through the animated onBackPressed.
 */
package io.miao.ydchat.tools.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.area.Area;
import io.miao.ydchat.tools.area.AreaPickHelper;
import io.miao.ydchat.tools.area.City;
import io.miao.ydchat.tools.area.Province;
import io.miao.ydchat.ui.home.components.contract.HomeContract;
import io.miao.ydchat.ui.home.components.presenter.AreaPickerPresenter;
import io.miao.ydchat.widgets.picker.PickerView;

import java.util.List;

import org.torletor.core.base.mvp.BaseMvpActivity;

/**
 * =========================================
 *
 * <p>- 选择地区 -
 *
 */
public class AreaPickerActivity extends BaseMvpActivity<HomeContract.AreaPickerView, AreaPickerPresenter> implements HomeContract.AreaPickerView {

    @BindView(R.id.pickerView)
    PickerView pickerView;
    @BindView(R.id.llContainer)
    LinearLayout llContainer;
    @BindView(io.rong.sight.R.id.mask)
    View mask;

    /**
     * Static so start can hand the callback over without putting it in the Intent; it holds
     * whatever the last start call passed until onPause clears it on finishing.
     */
    public static AreaCallback areaCallback;

    public static void start(Context context, AreaCallback areaCallback) {
        Intent intent = new Intent(context, AreaPickerActivity.class);
        AreaPickerActivity.areaCallback = areaCallback;
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
        }
    }

    @Override
    protected void initView() {
        pickerView.setOptionSelectListener(new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The three indices are positions in the same AreaPickHelper lists that were given
                // to setPicker; with no cached data there is nothing to look them up in, so the
                // selection is ignored and the picker stays open.
                if (AreaPickHelper.hasData()) {
                    Province province = AreaPickHelper.provinces.get(options1);
                    City city = province.city.get(option2);
                    Area area = city.area.get(options3);
                    if (null != areaCallback) {
                        areaCallback.onAreaCallback(province, city, area);
                    }
                    // Closing goes through the animated exit below rather than calling finish
                    // directly.
                    onBackPressed();
                }
            }
        });
    }

    @Override
    protected int setContentLayoutRes() {
        return R.layout.activity_area_picker;
    }

    @Override
    protected void initData() {
        // When AreaPickHelper already holds data, no request is made and the picker is filled at
        // once.
        if (!AreaPickHelper.hasData()) {
            getPresenter().getCityList();
        } else {
            pickerView.setPicker(AreaPickHelper.level1, AreaPickHelper.level2, AreaPickHelper.level3);
        }
    }

    @Override
    protected AreaPickerPresenter createPresenter() {
        return new AreaPickerPresenter();
    }

    @OnClick(R.id.ivConfirm)
    void ivConfirm() {
        // Fires the OnOptionsSelectListener from initView with the current wheel positions; this
        // is the only path shown that reports a selection.
        pickerView.returnData();
    }

    /**
     * 返回地址
     */
    @Override
    public void onGetCityList(List<Province> list) {
        // The cache is filled first because the level lists on the next line, and the lookups in
        // the select listener, are read from AreaPickHelper.
        AreaPickHelper.setData(list);
        pickerView.setPicker(AreaPickHelper.level1, AreaPickHelper.level2, AreaPickHelper.level3);
    }

    @Override
    public void onBackPressed() {
        // The mask fades over 180 ms while the container fades and slides down by a tenth of its
        // height over 150 ms; a 600 px container moves 60 px. finish waits for the container
        // animation to end, so the mask is still finishing its fade at that point.
        mask.animate().alpha(0.0f).setDuration(180).start();
        ViewPropertyAnimator viewPropertyAnimator = llContainer.animate().translationY(llContainer.getHeight() * 0.1f).alpha(0.0f);
        viewPropertyAnimator.setDuration(150).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
                // Called after finish so the default exit transition is replaced by the same
                // no_animation pair used in start.
                overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a real finish clears the callback; a pause caused by another screen on top keeps it
        // for when the user returns.
        if (isFinishing()) {
            //防止内存泄漏
            areaCallback = null;
        }
    }

    //================================================================================================

    public interface AreaCallback {

        void onAreaCallback(Province province, City city, Area area);
    }

    /**
     * Same animated close, taking a View so it can serve as a click handler.
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }
}
