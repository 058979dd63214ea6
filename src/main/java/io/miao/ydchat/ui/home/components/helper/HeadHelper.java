/*
 * Builds the header shown above a city-picker ListView: the located city plus two three-column
 * grids of hot and recent cities, each a FastAdapter over a list this class owns. Callers fill the
 * grids through setHotCities and setRecentCities, set the located city and register listeners. A
 * tap in either grid goes to the one shared city listener, and a tap on the located-city row
 * reaches the locate listener only once a city has been set. setSearchMode hides the whole header.
 */
package io.miao.ydchat.ui.home.components.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.miao.ydchat.R;
import io.miao.ydchat.manager.config.ServerArea;
import io.miao.ydchat.tools.recylcerview.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.adapter.FastAdapter;
import org.torletor.core.adapter.ViewHolder;
import org.torletor.core.base.NoScrollGridLayoutManager;
import org.torletor.core.tools.DimensionHelper;

public class HeadHelper {

    public ViewGroup headerView;
    public TextView tvCityOfLocate;
    public RecyclerView rvHotCity;
    public RecyclerView rvRecent;

    public HeadHelper(ListView listView){
        Context context = listView.getContext();
        // Inflated with the ListView as parent but not attached, so the layout params suit the
        // list; attaching headerView is left to the caller.
        headerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_location_header,listView,false);
        tvCityOfLocate = headerView.findViewById(R.id.tvCityOfLocate);
        rvHotCity = headerView.findViewById(R.id.rvHotCity);
        rvRecent = headerView.findViewById(R.id.rvRecent);

        // The listener and the located city are read at click time, so they may be set after
        // construction. With no located city or no listener, the tap does nothing.
        headerView.findViewById(R.id.llCityOfLocate).setOnClickListener(v->{
            if(onLocateCityClickListener!=null && locatedCityData!=null){
                onLocateCityClickListener.onLocateCityClick(locatedCityData);
            }
        });
        
        // 热门城市
        hotCities = new ArrayList<>();
        hotCitiesAdapter = new FastAdapter<ServerArea>(context, hotCities, R.layout.item_hot_city_location) {
            @Override
            protected void onHolderCreated(ViewHolder holder) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCityItemClickListener != null) {
                            // getAdapterPosition is negative when the holder has no current
                            // adapter position, and such taps are dropped instead of indexing the
                            // list with -1.
                            int position = holder.getAdapterPosition();
                            if (position < 0) return;
                            onCityItemClickListener.onCityItemClick(position, getDataList().get(position));
                        }
                    }
                });
            }

            @Override
            protected void onBindHolderData(ViewHolder holder, int position, ServerArea data) {
                holder.text(R.id.tvCity, data.cityName);
            }
        };
        // Three columns spaced 16dp apart, converted to pixels by DimensionHelper.dip2px; the
        // recent-city grid below repeats this setup.
        rvHotCity.setLayoutManager(new NoScrollGridLayoutManager(context, 3));
        rvHotCity.addItemDecoration(new GridSpacingDecoration(3, DimensionHelper.dip2px(16), false));
        rvHotCity.setAdapter(hotCitiesAdapter);

        // 最近在
        recentCities = new ArrayList<>();
        // Same item layout and click wiring as the hot-city grid, but over its own list, so taps
        // report a position within recentCities.
        recentCitiesAdapter = new FastAdapter<ServerArea>(context, recentCities, R.layout.item_hot_city_location) {
            @Override
            protected void onHolderCreated(ViewHolder holder) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCityItemClickListener != null) {
                            int position = holder.getAdapterPosition();
                            if (position < 0) return;
                            onCityItemClickListener.onCityItemClick(position, getDataList().get(position));
                        }
                    }
                });
            }

            @Override
            protected void onBindHolderData(ViewHolder holder, int position, ServerArea data) {
                holder.text(R.id.tvCity, data.cityName);
            }
        };
        rvRecent.setLayoutManager(new NoScrollGridLayoutManager(context, 3));
        rvRecent.addItemDecoration(new GridSpacingDecoration(3, DimensionHelper.dip2px(16), false));
        rvRecent.setAdapter(recentCitiesAdapter);
    }

    private FastAdapter<ServerArea> hotCitiesAdapter, recentCitiesAdapter;
    private List<ServerArea> hotCities, recentCities;
    /**
     * Shared by both grids, so a city tap from either one reaches the same callback.
     */
    private setOnCityItemClickListener onCityItemClickListener;
    private OnLocateCityClickListener onLocateCityClickListener;
    private ServerArea locatedCityData;

    /**
     * Clears and refills the same list instance that was handed to the adapter at construction,
     * then notifies it. datas must be non-null because addAll is called on it, and an empty list
     * empties the grid.
     */
    public void setHotCities(List<ServerArea> datas) {
        hotCities.clear();
        hotCities.addAll(datas);
        hotCitiesAdapter.notifyDataSetChanged();
    }

    public void setRecentCities(List<ServerArea> datas) {
        recentCities.clear();
        recentCities.addAll(datas);
        recentCitiesAdapter.notifyDataSetChanged();
    }

    public void setOnCityItemClickListener(setOnCityItemClickListener listener) {
        this.onCityItemClickListener = listener;
    }

    public void setOnLocateCityClickListener(OnLocateCityClickListener listener){
        this.onLocateCityClickListener = listener;
    }

    /**
     * true sets GONE on the header and on each direct child, and false sets VISIBLE on all of
     * them; deeper descendants keep their own visibility.
     */
    public void setSearchMode(boolean mode){
        int vis = mode?View.GONE:View.VISIBLE;
        headerView.setVisibility(vis);
        for(int i = 0;i < headerView.getChildCount();i++){
            headerView.getChildAt(i).setVisibility(vis);
        }
    }

    /**
     * A null bean shows a placeholder label and also clears locatedCityData, which turns the
     * located-city row's click into a no-op.
     */
    public void setLocatedCity(ServerArea bean) {
        this.locatedCityData = bean;
        tvCityOfLocate.setText(bean == null ? "未获取到定位" : bean.cityName);
    }

    public interface setOnCityItemClickListener {
        void onCityItemClick(int position, ServerArea city);
    }

    public interface OnLocateCityClickListener{

        void onLocateCityClick(ServerArea bean);
        
    }

}
