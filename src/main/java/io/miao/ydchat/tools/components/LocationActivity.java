/*
 * A city picker screen with a list of all cities, a header for located, hot and recent cities, an
 * alphabet sidebar to jump by letter, and a search box that filters by city name. Opened through
 * select, it hands the chosen city to a static callback and closes. Opened through start, it saves
 * the city as the user's location, adds it to the recent list, and posts a LocationUpdatedEvent on
 * EventBus. The adapter wraps the shared cityDataList, which initData fills from ServerAreaManager
 * while a location request updates the header. The callback is cleared after use or when the
 * screen finishes.
 */
package io.miao.ydchat.tools.components;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;

import io.miao.ydchat.R;
import io.miao.ydchat.events.LocationUpdatedEvent;
import io.miao.ydchat.manager.config.ServerArea;
import io.miao.ydchat.manager.config.ServerAreaManager;
import io.miao.ydchat.manager.config.UserAreaManager;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.miao.ydchat.tools.map.amap.AMapGaoDeUtils;
import io.miao.ydchat.tools.widgets.SimpleTextWatcher;
import io.miao.ydchat.ui.home.components.helper.HeadHelper;
import io.miao.ydchat.widgets.AlphabetSideBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.torletor.core.base.BaseActivity;

public class LocationActivity extends BaseActivity {

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.sideBar)
    AlphabetSideBar sideBar;
    private CityLocationAdapter cityLocationAdapter;
    private HeadHelper headHelper;
    private List<ServerArea> cityDataList;
    /**
     * Static, so it outlives the activity instance until removeCallback clears it; select sets it
     * and onCitySelect reads it.
     */
    private static Callback1<ServerArea> callback;

    public static void start(Context context) {
        Intent intent = new Intent(context, LocationActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void select(Context context, Callback1<ServerArea> callback) {
        // The callback is stored before the activity starts, so it is already set when the new
        // screen handles a selection.
        LocationActivity.callback = callback;
        start(context);
    }

    @Override
    protected void init() {
        setStatusBarStyle(0, false);
        // initView hands this list to the adapter, so it must exist before initView runs.
        cityDataList = new ArrayList<>();
    }

    @Override
    protected void initView() {
        headHelper = new HeadHelper(listView);
        // Because of this header, ListView positions are one higher than cityDataList indices.
        listView.addHeaderView(headHelper.headerView, null, false);
        headHelper.setOnCityItemClickListener((position, serverArea) -> onCitySelect(serverArea));
        headHelper.setLocatedCity(AMapGaoDeUtils.currentCityData);
        headHelper.setOnLocateCityClickListener(serverArea -> onCitySelect(serverArea));

        cityLocationAdapter = new CityLocationAdapter(cityDataList);
        listView.setAdapter(cityLocationAdapter);
        // position - 1 turns a ListView position into a cityDataList index; for example, tapping
        // the first city gives position 1, which is index 0.
        listView.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> onCitySelect(cityDataList.get(position - 1)));
        sideBar.setOnAlphabetChangedListener(letter -> {
            // Returns -1 when no city starts with the letter, and then the list does not move.
            int position = ServerAreaManager.getPinYinPosition(letter);
            if (position > -1) {
                //添加一个HeaderView要+1,否则位置会偏移1位
                listView.setSelection(position + 1);
            }
        });
        etContent.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The keyword is trimmed, so blank or whitespace-only text counts as no search and
                // restores the full list. Matching is a case-sensitive substring test on cityName.
                String keyword = s.toString().trim();
                boolean isSearch = !keyword.isEmpty();
                // The list the adapter holds is cleared and refilled in place, and
                // notifyDataSetChanged then redraws it without a new adapter.
                cityDataList.clear();
                List<ServerArea> allCities = ServerAreaManager.allCities;
                if (isSearch) {
                    List<ServerArea> searchCities = new ArrayList<>();
                    for (int position = 0; position < allCities.size(); position++) {
                        ServerArea serverArea = allCities.get(position);
                        if (serverArea.cityName.contains(keyword)) {
                            searchCities.add(serverArea);
                        }
                    }
                    cityDataList.addAll(searchCities);
                } else {
                    cityDataList.addAll(allCities);
                }
                // The sidebar is hidden during search because its pinyin positions index the full
                // list, not the filtered one.
                sideBar.setVisibility(isSearch ? View.GONE : View.VISIBLE);
                cityLocationAdapter.setSearchMode(isSearch);
                headHelper.setSearchMode(isSearch);
                cityLocationAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        // On a successful location, the header shows the matched city and it is saved as the
        // user's location. Until then, the header keeps AMapGaoDeUtils.currentCityData from
        // initView.
        AMapGaoDeUtils.newInstance(this).setOnGetLocationCallback(new AMapGaoDeUtils.onGetLocationCallback() {
            @Override
            public void onGetLocation(AMapLocation location, ServerArea serverArea) {
                headHelper.setLocatedCity(serverArea);
                UserAreaManager.saveUserLocation(serverArea);
            }
        }).setMatchFailedCallback(new AMapGaoDeUtils.MatchFailedCallback() {
            @Override
            public void onMatchAreaFailed(AMapLocation location) {
            }
        }).setOnGetLocationFailedCallback(new AMapGaoDeUtils.OnGetLocationFailedCallback() {
            @Override
            public void onGetLocationFailed() {
            }
        }).setPermissionDeniedCallback(new AMapGaoDeUtils.PermissionDeniedCallback() {
            @Override
            public void onPermissionDenied() {
            }
        }).startLocation(LocationActivity.this, true);

        cityDataList.addAll(ServerAreaManager.allCities);
        headHelper.setHotCities(ServerAreaManager.hotCities);
        headHelper.setRecentCities(ServerAreaManager.getRecentlyList());
        cityLocationAdapter.notifyDataSetChanged();
    }

    private void onCitySelect(ServerArea serverArea) {
        // With a callback present, the area goes to the caller, the callback is cleared and the
        // screen closes. Nothing is saved or posted in this case.
        if (callback != null) {
            callback.callback(serverArea);
            removeCallback();
            finish();
            return;
        }
        updateUsersCityData(serverArea);
    }

    private void updateUsersCityData(ServerArea serverArea) {
        // A null area is ignored and the screen stays open.
        if (serverArea != null) {
            ServerAreaManager.putIntoRecentlyList(serverArea);
            UserAreaManager.saveUserLocation(serverArea);
            EventBus.getDefault().post(new LocationUpdatedEvent(serverArea));
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is cleared only when the activity is really finishing, not on a temporary
        // pause such as another screen covering it.
        if (isFinishing()) {
            removeCallback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void removeCallback() {
        callback = null;
    }


    @Override
    protected int setContentLayoutRes() {
        return R.layout.activity_location;
    }
}
