package org.torletor.core.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * RecyclerView holder with cached child lookup and small setters addressed by view id.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Child view of the item by id (cached); null when the item has no such view.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(@IdRes int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return (T) view;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public void text(@IdRes int id, CharSequence text) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }

    public void textColor(@IdRes int id, @ColorInt int color) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setTextColor(color);
        }
    }

    /**
     * @param sp text size in sp
     */
    public void textSize(@IdRes int id, float sp) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    /**
     * Shows a drawable resource directly.
     */
    public void image(@IdRes int id, @DrawableRes int resId) {
        ImageView view = findViewById(id);
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    /**
     * Loads any Glide model (URL text, File, Uri, ...) into the image view.
     */
    public void image(@IdRes int id, Object model) {
        ImageView view = findViewById(id);
        if (view != null) {
            Glide.with(view).load(model).into(view);
        }
    }

    /**
     * Loads the URL center-cropped with rounded corners.
     *
     * @param radius corner radius in px
     */
    @SuppressWarnings("unchecked")
    public void image(@IdRes int id, int radius, String url) {
        ImageView view = findViewById(id);
        if (view == null) {
            return;
        }
        if (radius > 0) {
            Glide.with(view).load(url).transform(new CenterCrop(), new RoundedCorners(radius)).into(view);
        } else {
            Glide.with(view).load(url).centerCrop().into(view);
        }
    }

    public void background(@IdRes int id, @DrawableRes int resId) {
        View view = findViewById(id);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public void backgroundColor(@IdRes int id, @ColorInt int color) {
        View view = findViewById(id);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    /**
     * @param visibility View.VISIBLE, View.INVISIBLE or View.GONE
     */
    public void setVisibility(@IdRes int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
