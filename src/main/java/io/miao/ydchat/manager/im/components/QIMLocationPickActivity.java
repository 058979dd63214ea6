/*
 * Lets the user pick a nearby place on an AMap 2D map and returns its longitude, latitude, title
 * and a JPEG snapshot of the map to a callback held in a static field. The map and list are set up
 * only after runtime permissions are granted. A location client then moves the camera to the
 * device's fix, and each finished camera move searches for points of interest around the new
 * centre and refills the list. Tapping an entry saves the snapshot, calls back and finishes, and
 * the callback is cleared when the screen pauses while finishing.
 */
package io.miao.ydchat.manager.im.components;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.yanzhenjie.permission.AndPermission;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.FastClickDetector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.torletor.core.adapter.FastAdapter;
import org.torletor.core.adapter.ViewHolder;
import org.torletor.core.base.BaseActivity;
import org.torletor.core.tools.BitmapHelper;
import org.torletor.core.tools.FileHelper;
import org.torletor.core.tools.LogHelper;
import org.torletor.core.tools.ViewHelper;
import org.torletor.core.tools.cache.CacheManager;

public class QIMLocationPickActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

    @BindView(R.id.flMapContainer)
    FrameLayout flMapContainer;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.mapView)
    MapView mapView;

    private AMap map;
    private List<PoiItem> poiItems;
    private FastAdapter<PoiItem> adapter;
    private String city;
    private AMapLocationClient client;
    /**
     * The callback is static so start can hand it over without an Intent. It outlives the activity
     * instance until release clears it.
     */
    private static LocationCallback locationCallback;

    public static void start(Context context, LocationCallback callback) {
        locationCallback = callback;
        Intent intent = new Intent(context, QIMLocationPickActivity.class);
        // NEW_TASK lets callers start this screen from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // AMap's MapView needs each lifecycle step forwarded, here and in onResume, onPause,
        // onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected int setContentLayoutRes() {
        return R.layout.activity_q_i_m_location_pick;
    }

    @Override
    protected void initView() {
        // The map is set up only when permission is granted. On denial, map stays null, so
        // location fixes are ignored and no search runs.
        AndPermission.with(this)
                .runtime()
                .permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION
                )
                .onGranted(permissions -> initMap())
                .start();
    }

    /**
     * When set, the next finished camera move only clears the flag and skips the search.
     */
    private boolean isUserOperate;
    private LatLng lastPosition;

    private void initMap() {
        map = mapView.getMap();
        map.getUiSettings().setZoomControlsEnabled(false);
        map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if (isUserOperate) {
                    isUserOperate = false;
                    return;
                }
                LatLng target = cameraPosition.target;
                // Exact coordinate equality skips a repeat search when the camera settles on the
                // same centre again.
                if (lastPosition != null && lastPosition.latitude == target.latitude && lastPosition.longitude == target.longitude)
                    return;
                lastPosition = target;

                query("", true);
            }
        });

        poiItems = new ArrayList<>();
        adapter = new FastAdapter<PoiItem>(this, poiItems, R.layout.item_poi_list) {
            @Override
            protected void onHolderCreated(ViewHolder holder) {
                holder.itemView.setOnClickListener(v -> FastClickDetector.detect(() -> {
                    // A negative adapter position means the row is no longer bound, so the click
                    // is dropped.
                    if (holder.getAdapterPosition() < 0) return;
                    setResult(getDataList().get(holder.getAdapterPosition()));
                }));
            }

            @Override
            protected void onBindHolderData(ViewHolder holder, int adapterPosition, PoiItem item) {
                holder.text(R.id.tvTitle, item.getTitle());
                holder.text(R.id.tvContent, item.getSnippet());
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void setResult(PoiItem item) {
        if (locationCallback != null) {
            // The snapshot shows the map container as it looks at tap time, and it is taken only
            // when a callback exists.
            Bitmap bitmap = ViewHelper.getViewSnapshot(flMapContainer);
            File dir = new File(CacheManager.getImageCacheDir(), "map");
            FileHelper.ensureDirExist(dir);
            // The file is named by the current milliseconds, placed under the image cache's map
            // folder and saved at JPEG quality 90. The bitmap is recycled once written, so it must
            // not be used afterwards.
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            BitmapHelper.saveToStorage(bitmap, file, 90);
            bitmap.recycle();

            LatLonPoint point = item.getLatLonPoint();
            locationCallback.callback(point.getLongitude(), point.getLatitude(), item.getTitle(), file);
        }

        // finish runs even when there is no callback, closing the screen without a result.
        finish();
    }

    private void query(String keyword, boolean isNearBy) {
        // city comes from the last successful location fix and is still null before one arrives.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
        // Only the first page of up to 24 results is fetched.
        query.setPageSize(24);
        query.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        if (lastPosition != null && isNearBy) {
            // The search is bounded to a radius of 1000 around the last camera centre; before any
            // centre is known it has no bound.
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lastPosition.latitude, lastPosition.longitude), 1000));
        }
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Only result code 1000 replaces the list; any other code keeps the previous results on
        // screen.
        if (i == 1000) {
            poiItems.clear();
            poiItems.addAll(poiResult.getPois());
            adapter.notifyDataSetChanged();
            recyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    protected void initData() {
        client = new AMapLocationClient(this);
        client.setLocationOption(new AMapLocationClientOption());
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation loc) {
                if (null != loc) {
                    //解析定位结果
                    if (loc.getErrorCode() == 0) {
                        city = loc.getCity();
                        // While the map is not ready, the client is not stopped, so a later fix
                        // can still move the camera once the map exists.
                        if (map == null) return;
                        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(loc.getLatitude(), loc.getLongitude())));
                        // The camera is centred first and then zoomed to 17.4, and the resulting
                        // camera-finish events start the nearby search.
                        map.moveCamera(CameraUpdateFactory.zoomTo(17.4f));
                        // The client is stopped after the first usable fix, so the camera is moved
                        // by location only once.
                        client.stopLocation();
                    } else {
                        LogHelper.e("AmapError", "location Error, ErrCode:"
                                + loc.getErrorCode() + ", errInfo:"
                                + loc.getErrorInfo());
                    }
                }
            }
        });
        client.startLocation();
    }

    @Override
    protected void init() {

    }

    private void release() {
        // Dropping the static callback keeps a finished screen from holding on to the caller's
        // listener.
        locationCallback = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // The callback is cleared only when the pause is part of finishing, so moving to the
        // background keeps it.
        if (isFinishing()) release();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        mapView.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // client is null if initData has not run.
        if (client != null) client.onDestroy();
    }

    public interface LocationCallback {
        void callback(double lng, double lat, String title, File image);
    }
}
