/*
 * A base activity that fixes the setup sequence for subclasses. onCreate blacks the navigation bar
 * and adds a weak reference to ActivityStackManager, which onDestroy removes. It then sets the
 * content layout, wrapped in SwipeBackLayout when supportSwipeBack returns true. After that it
 * binds ButterKnife, styles the status bar, and calls onActivityCreate, init, initView and
 * initData in that order. It also pins the font scale to 1 in getResources, tracks resumed state,
 * and forwards every startActivityForResult call to registered observers.
 */
package org.torletor.core.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import butterknife.ButterKnife;

import java.lang.ref.WeakReference;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.torletor.core.account.UserActivityHook;
import org.torletor.core.base.utils.ActivityStackManager;
import org.torletor.core.base.utils.Block;
import org.torletor.core.tools.LogHelper;
import org.torletor.core.tools.StatusBarHelper;
import org.torletor.core.widgets.SwipeBackLayout;

public abstract class BaseActivity extends SwipeBackActivity implements ActivityResultOwner {
    private WeakReference<BaseActivity> mWeakReference;
    private ActivityResultDispatcher    activityResultDispatcher;
    /**
     * Set true in onResume and false in onPause.
     */
    private boolean isResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarColor(Color.BLACK);
        // The dispatcher exists only from here on, so registering an observer before onCreate hits
        // a null field.
        activityResultDispatcher = new ActivityResultDispatcher();
        BaseActivity activity = this;
        mWeakReference = new WeakReference<>(activity);
        ActivityStackManager.add(mWeakReference);
        if (supportSwipeBack()) {
            SwipeBackLayout swipeBackLayout = new SwipeBackLayout(activity);
            setContentView(swipeBackLayout);
            // The layout is inflated against swipeBackLayout so its params resolve, then added
            // explicitly because attachToRoot is false.
            View contentView = LayoutInflater.from(activity).inflate(setContentLayoutRes(),swipeBackLayout,false);
            swipeBackLayout.addView(contentView);
        } else {
            setContentView(setContentLayoutRes());
        }
        // Binding comes after the content is set so the annotated views can be found; the subclass
        // hooks run later and can use them.
        ButterKnife.bind(this);
        setupStatusBarStyle();
        onActivityCreate(savedInstanceState);
        init();
        initView();
        initData();
    }

    /**
     * 是否支持右滑返回，默认不支持
     */
    protected boolean supportSwipeBack() {
        return false;
    }

    /**
     * 初始状态栏样式
     * 可在子类中覆写
     */
    protected void setupStatusBarStyle() {
        setStatusBarStyle(Color.TRANSPARENT, true);
    }

    /**
     * 设置状态栏风格
     *
     * @param isLightMode 是否浅色模式
     */
    protected void setStatusBarStyle(int backgroundColor, boolean isLightMode) {
        StatusBarHelper.setStatusBarStyle(this, backgroundColor, isLightMode);
    }

    protected void setNavigationBarColor(@ColorInt int color) {
        getWindow().setNavigationBarColor(color);
    }

    /**
     * Takes a View so it can be wired as an XML onClick handler; it goes through onBackPressed
     * rather than finish.
     */
    public void finish(View v) {
        onBackPressed();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        // Any font scale other than 1 is forced back to 1.
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            if (Build.VERSION.SDK_INT >= 17) {
                Configuration conf = config;
                Context context = createConfigurationContext(conf);
                res = context.getResources();
                // Example: density 3 with fontScale 1.3 gives scaledDensity 3, so sp sizes render
                // like dp.
                dm.scaledDensity = dm.density * conf.fontScale;
            } else {
                res.updateConfiguration(config, dm);
            }
        }
        return res;
    }

    abstract protected void init();

    abstract protected void initView();

    abstract protected void initData();

    /**
     * Activity onCreate时，在{@link ButterKnife}绑定之后调用
     */
    protected void onActivityCreate(Bundle savedInstanceState) {
    }

    abstract protected int setContentLayoutRes();

    /**
     * 沉浸式
     */
    protected void requestImmersiveMode() {
        // Hides the status and navigation bars, lays content under them, and lets a swipe reveal
        // them briefly.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * 设置是否允许截屏
     */
    protected void setScreenshotEnable(boolean enable) {
        // FLAG_SECURE blocks screenshots and shows the window blank in screen captures.
        if (!enable) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // UserActivityHook.process decides whether the launch really happens.
        if (UserActivityHook.process(this,intent)) super.startActivityForResult(intent, requestCode);
        // Observers are told at launch time with the outgoing intent, whether or not the launch
        // went ahead, not when a result returns.
        activityResultDispatcher.handleActivityResult(intent,requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.remove(mWeakReference);
    }

    /**
     * 判断参数是否为空，为空则结束页面
     */
    protected boolean argumentIsNull(Object arg) {
        // finish does not stop the caller, so callers should return when this gives true.
        boolean isNull = arg == null;
        if(isNull) {
            finish();
        }
        return isNull;
    }

    /**
     * 可通过此方法获取Activity:class@hashCode
     * @return class@hashCode
     */
    public String getSign() {
        // Gives the class name, an @, and the hash code in hex; for example, hash 255 yields
        // "...@ff".
        return String.format("%s@%s", getClass().getName(), Integer.toHexString(hashCode()));
    }

    /**
     * Runs the block and logs what it throws, e.g. views already gone when an event arrives.
     */
    protected void executeSafely(Block block) {
        // Only Exception is caught, so Errors still propagate.
        try {
            block.perform();
        } catch (Exception e) {
            LogHelper.e(e);
        }
    }

    public boolean isActivityResumed() {
        // Also checks isDestroyed, so a destroyed activity never reports as resumed.
        return isResumed && !isDestroyed();
    }

    @Override
    public void registerActivityResultObserver(ActivityResultObserver observer) {
        activityResultDispatcher.registerActivityResultObserver(observer);
    }
}
