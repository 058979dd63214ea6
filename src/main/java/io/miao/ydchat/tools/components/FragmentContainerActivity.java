/*
 * Hosts any Fragment class named in its Intent, so other screens can show a fragment without an
 * activity of their own. The start overloads and newIntent put the class, an optional title and an
 * argument Bundle into the Intent. init reads them back and, when a title is given, switches to
 * the layout that has a title bar and menu list. initView creates the fragment through its
 * no-argument constructor and picks up the optional roles it implements: status bar mode provider,
 * back-press observer and menu owner. Menu clicks and back presses are then forwarded to the
 * fragment.
 */
package io.miao.ydchat.tools.components;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.MenuItem;
import io.miao.ydchat.tools.components.adapters.FragmentContainerMenuAdapter;
import io.miao.ydchat.tools.interfaces.BackPressedObserver;
import io.miao.ydchat.tools.interfaces.StatusBarModeProvider;
import io.miao.ydchat.tools.interfaces.StatusBarOwner;

import java.util.List;

import org.torletor.core.base.BaseActivity;
import org.torletor.core.tools.TextHelper;
import org.torletor.core.tools.ToastHelper;
import org.torletor.core.widgets.titlebar.TitleBar;

public class FragmentContainerActivity extends BaseActivity implements StatusBarOwner,
        FragmentContainerMenuAdapter.OnMenuItemClickListener {

    /**
     * Read from the "class" extra; the class needs an accessible no-argument constructor for
     * newInstance.
     */
    private Class<? extends Fragment> clazz;
    private Bundle data;
    private String title;

    private BackPressedObserver backPressedObserver;
    private RecyclerView recyclerView;
    private FragmentContainerMenuOwner menuOwner;

    public static void start(Context context, Class<? extends Fragment> clazz) {
        start(context, clazz, null, null);
    }

    public static void start(Context context, Class<? extends Fragment> clazz, Bundle data) {
        start(context, clazz, null, data);
    }

    //标题支持
    public static void start(Context context, Class<? extends Fragment> clazz, String title, Bundle data) {
        context.startActivity(newIntent(context, clazz, title, data));
    }

    public static Intent newIntent(Context context, Class<? extends Fragment> clazz, String title, Bundle data) {
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        // Class is Serializable, which is why init reads it back with getSerializableExtra.
        intent.putExtra("class", clazz);
        intent.putExtra("title", title);
        intent.putExtra("data", data);
        return intent;
    }

    @Override
    protected int setContentLayoutRes() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void init() {
        // Applies style 0 with lightMode false before a StatusBarModeProvider fragment can change
        // it in initView.
        setStatusBarStyle(0, false);
        clazz = (Class) getIntent().getSerializableExtra("class");
        data = getIntent().getBundleExtra("data");
        title = getIntent().getStringExtra("title");
        if (!TextHelper.isEmpty(title)) {
            // Replaces the default layout, so the container and title bar come from the titled
            // layout; without a title, recyclerView stays null.
            setContentView(R.layout.activity_fragment_container_with_title);
            ((TitleBar) findViewById(R.id.titleBar)).setTitleText(title);
            recyclerView = findViewById(R.id.recyclerView);
        }
    }

    @Override
    protected void initView() {
        try {
            Fragment fragment = clazz.newInstance();
            fragment.setArguments(data);
            if (fragment instanceof StatusBarModeProvider) {
                setStatusBarMode(((StatusBarModeProvider) fragment).isLightMode());
            }
            if(fragment instanceof BackPressedObserver) {
                backPressedObserver = (BackPressedObserver) fragment;
            }
            //支持menu
            if (fragment instanceof FragmentContainerMenuOwner) {
                menuOwner = (FragmentContainerMenuOwner) fragment;
                List<MenuItem> menuItems = menuOwner.getMenuItem();
                // recyclerView is assigned only when a title was given, so a fragment that returns
                // menu items must be started with a title.
                if (menuItems != null) {
                    FragmentContainerMenuAdapter adapter = new FragmentContainerMenuAdapter(menuItems);
                    adapter.setOnMenuItemClickListener(this);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                }
            }
            // replace puts the fragment into the container of whichever layout init chose.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
            ToastHelper.show("initialization failed");
            finish();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setStatusBarMode(boolean lightMode) {
        setStatusBarStyle(0, lightMode);
    }

    //回调给fragment
    @Override
    public void onMenuItemClick(int position, MenuItem item) {
        // Menu clicks reach the fragment only if it implemented FragmentContainerMenuOwner.
        if (menuOwner == null) return;
        menuOwner.onMenuItemClick(position, item);
    }

    @Override
    public void onBackPressed() {
        // The fragment consumes the back press by returning true; otherwise the normal back
        // handling runs.
        if (backPressedObserver != null && backPressedObserver.onBackPressed()) return;
        super.onBackPressed();
    }
}
