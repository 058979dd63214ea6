/*
 * Image banner adapter for any item type T. The ContentConverter turns each item into an image
 * source string, and Glide loads that string into the item view.
 */
package io.miao.ydchat.ui.home.components.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;

import io.miao.ydchat.R;

import java.util.List;

import org.torletor.core.tools.interfaces.ContentConverter;

public class GeneralBannerAdapter<T> extends BannerAdapter<T, GeneralBannerAdapter.Holder> {

    /**
     * Maps an item to the string handed to Glide.load, such as a URL taken from a banner bean.
     */
    private final ContentConverter<String, T> converter;

    private Context context;

    public GeneralBannerAdapter(Context context, List<T> datas, ContentConverter<String, T> converter) {
        super(datas);
        this.converter = converter;
        this.context = context;
    }

    @Override
    public Holder onCreateHolder(ViewGroup parent, int viewType) {
        // The layout is inflated against the parent but not attached, so the banner library can
        // add it itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_home_banner, parent, false));
    }

    @Override
    public void onBindView(Holder holder, T data, int position, int size) {
        // itemView is cast to ImageView, so the root of item_home_banner must be an ImageView or
        // binding throws ClassCastException.
        Glide.with(context).load(converter.convert(data)).into((ImageView) holder.itemView);
    }

    public static class Holder extends RecyclerView.ViewHolder {

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
