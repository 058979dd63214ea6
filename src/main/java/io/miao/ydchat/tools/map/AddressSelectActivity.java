/*
 * Lets the user pick a place from an AMap point-of-interest search and hands the chosen item back
 * through a static callback. start stores the callback and opens the screen only after storage and
 * fine-location permissions are granted. initView then builds the list and runs a first search
 * with the launch keywords. Later searches come from the keyboard search action, the search icon
 * or a city change, and each successful result replaces the list. Tapping a row delivers it,
 * clears the callback and closes the screen, and finishing any other way clears the callback in
 * onPause.
 */
package io.miao.ydchat.tools.map;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import io.miao.ydchat.R;
import io.miao.ydchat.manager.config.ServerArea;
import io.miao.ydchat.tools.FastClickDetector;
import io.miao.ydchat.tools.Strings;
import io.miao.ydchat.tools.components.LocationActivity;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.miao.ydchat.tools.map.amap.AMapGaoDeUtils;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.adapter.FastAdapter;
import org.torletor.core.adapter.ViewHolder;
import org.torletor.core.base.BaseActivity;
import org.torletor.core.tools.ArrayUtils;
import org.torletor.core.tools.KeyBoardUtils;
import org.torletor.core.tools.LogHelper;

public class AddressSelectActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {


    @BindView(R.id.etContent)
    EditText etContent;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tvArea)
    TextView tvArea;

    private String keywords;
    private ServerArea area;
    private List<PoiItem> poiItems;
    private FastAdapter<PoiItem> adapter;
    /**
     * Static so it survives the permission request and the Intent hop; a second start replaces the
     * first caller's callback.
     */
    private static Callback1<PoiItem> callback;

    /**
     * If permission is denied, the denial is only logged, the screen never opens, and the callback
     * stays stored until another start replaces it.
     */
    public static void start(Activity activity, String keywords, Callback1<PoiItem> callback) {
        AddressSelectActivity.callback = callback;
        AndPermission.with(activity)
                .runtime()
                .permission(Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE, Permission.ACCESS_FINE_LOCATION)
                .onGranted(data -> {
                    Intent intent = new Intent(activity, AddressSelectActivity.class);
                    intent.putExtra("keywords", keywords);
                    activity.startActivity(intent);
                })
                .onDenied(data -> LogHelper.e(ArrayUtils.toString(data, ",", s -> s)))
                .start();
    }

    @Override
    protected int setContentLayoutRes() {
        return R.layout.activity_address_select;
    }

    @Override
    protected void init() {
        // The initial city comes from AMapGaoDeUtils. When it is null, searches run without a city.
        area = AMapGaoDeUtils.currentCityData;
        keywords = getIntent().getStringExtra("keywords");
    }

    @Override
    protected void initView() {
        if (area != null) {
            tvArea.setText(area.cityName);
        }
        // Only the keyboard search action is consumed; other actions fall through to default
        // handling.
        etContent.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearchAction(null);
                KeyBoardUtils.hideKeyboard(etContent);
                return true;
            }
            return false;
        });

        poiItems = new ArrayList<>();
        // The adapter wraps poiItems itself, so onPoiSearched changes that list in place and only
        // has to notify.
        adapter = new FastAdapter<PoiItem>(this, poiItems, R.layout.item_select_address_list) {
            @Override
            protected void onHolderCreated(ViewHolder holder) {
                holder.itemView.setOnClickListener(v -> FastClickDetector.detect(() -> {
                    // A negative position means the row is no longer bound to data, so the tap is
                    // ignored.
                    if (holder.getAdapterPosition() < 0) return;
                    PoiItem item = getDataList().get(holder.getAdapterPosition());
                    if (callback != null) {
                        callback.callback(item);
                    }
                    // Cleared before finish so the caller is not held after delivery and onPause
                    // has nothing left to clear.
                    removeCallback();
                    finish();
                }));
            }

            @Override
            protected void onBindHolderData(ViewHolder holder, int position, PoiItem item) {
                holder.text(R.id.tvTitle, item.getTitle());
                holder.text(R.id.tvSubtitle, item.getSnippet());
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The launch keywords are null when the extra is absent, which is the only way query
        // receives null and takes the nearby branch.
        query(keywords);
    }

    @OnClick(R.id.ivSearch)
    void ivSearch() {
        doSearchAction(null);
    }

    @OnClick(R.id.tvArea)
    void tvArea() {
        // After a city is chosen, the search reruns with the current text in the new city.
        LocationActivity.select(this, area -> {
            this.area = area;
            tvArea.setText(area.cityName);
            doSearchAction(null);
        });
    }

    /**
     * Passing null uses the trimmed text box, which is never null, so these searches always build
     * a keyword query, even for empty text.
     */
    private void doSearchAction(String keyword) {
        String keywords = keyword == null ? this.etContent.getText().toString().trim() : keyword;
        query(keywords);
    }

    private void query(String keyword) {
        // An empty city means the search is not limited to a city.
        String city = area == null ? "" : area.cityName;
        LogHelper.e(city);

        //构造 PoiSearch 对象，并设置监听
        PoiSearch.Query query = keyword == null ? null : new PoiSearch.Query(keyword, "", city);

        PoiSearch poiSearch = new PoiSearch(this, null);
        poiSearch.setOnPoiSearchListener(this);

        // With no keyword, the search covers a 10000 m radius around the last saved fix; with no
        // saved fix, no query is set before the search runs.
        if (query == null) {
            String[] coordinates = AMapGaoDeUtils.getCoordinates();
            if (coordinates[0] != null && coordinates[1] != null) {
                double latitude = Strings.toDouble(coordinates[0], 0);
                double longitude = Strings.toDouble(coordinates[1], 0);
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 10000)); // 设置中心点的latitude和longitude
                query = new PoiSearch.Query(null, "", city);
            }
        }

        if (query != null) {
            // Only the first page of up to 24 items is requested, and no later pages are fetched.
            query.setPageSize(24);// 设置每页最多返回多少条poiItem
            query.setPageNum(1);//设置查询页码
            poiSearch.setQuery(query);
        }
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // 1000 is treated as success; any other code leaves the previous results on screen.
        if (rCode == 1000) {
            poiItems.clear();
            poiItems.addAll(result.getPois());
            adapter.notifyDataSetChanged();
            // Scrolls back to the top so a new result set starts at its first item.
            recyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the static callback when the screen closes without a pick, for example by back
        // press, so the caller does not stay reachable.
        if (isFinishing()) {
            removeCallback();
        }
    }

    private void removeCallback() {
        callback = null;
    }
}
