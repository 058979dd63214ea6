/*
 * Shows feed banners as images in a banner carousel and opens a banner's clickUrl in a web view
 * when it is tapped. onCreateHolder inflates each page, onBindView loads the banner icon, and
 * onCreateViewHolder attaches one tap handler per holder, wrapped in FastClickDetector.
 */
package io.miao.ydchat.ui.home.home2.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youth.banner.adapter.BannerAdapter;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.FastClickDetector;
import io.miao.ydchat.tools.GeneralWebViewActivity;
import io.miao.ydchat.tools.QImageLoader;
import io.miao.ydchat.ui.home.home2.beans.Banner;

import java.util.List;

import org.torletor.core.adapter.ViewHolder;
import org.torletor.core.tools.TextHelper;

public class FeedBannerAdapter extends BannerAdapter<io.miao.ydchat.ui.home.home2.beans.Banner, ViewHolder> {
    public FeedBannerAdapter(List<io.miao.ydchat.ui.home.home2.beans.Banner> banners) {
        super(banners);
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_banner, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Banner sets its own tap handler on the item view right after onCreateHolder, so this one
     * goes on after it.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> FastClickDetector.detect(() -> {
            // The holder's adapter position is mapped to an index into mDatas at tap time. A
            // negative index means the tap has no data item, so it is ignored.
            int realPosition = getRealPosition(holder.getAdapterPosition());
            if (realPosition < 0) {
                return;
            }
            Banner banner = mDatas.get(realPosition);
            Log.i("url", String.valueOf(banner.clickUrl));
            // A null, empty or whitespace-only clickUrl opens nothing. The log line above still
            // records it, as "null" when it is absent.
            if (TextHelper.isEmptyAfterTrim(banner.clickUrl)) {
                return;
            }
            GeneralWebViewActivity.start(v.getContext(), banner.clickUrl);
        }));
        return holder;
    }

    @Override
    public void onBindView(ViewHolder holder, Banner data, int position, int size) {
        holder.image(com.minminaya.R.id.image, QImageLoader.getStandardUrl(data.icon));
    }
}
