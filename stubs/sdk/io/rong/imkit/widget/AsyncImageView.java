/* Stand-in for the Rong Cloud IM SDK (not served here): portrait view that loads its image asynchronously. */
package io.rong.imkit.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads a portrait (round) or any image from a Uri with Glide; shows a grey circle while loading,
 * on failure, or when there is no Uri.
 */
public class AsyncImageView extends ImageView {
    private Drawable defaultDrawable;

    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFD8D8D8);
        defaultDrawable = circle;
        if (getDrawable() == null) setImageDrawable(defaultDrawable);
    }

    /** Round portrait from a Uri (null shows the default). */
    public void setAvatar(Uri uri) {
        load(uri, true, 0);
    }

    /** Round portrait from a URL text, with a resource shown while loading or on failure. */
    public void setAvatar(String url, int defaultResId) {
        load(TextUtils.isEmpty(url) ? null : Uri.parse(url), true, defaultResId);
    }

    /** Image from a Uri, not cropped. */
    public void setResource(Uri uri) {
        load(uri, false, 0);
    }

    private void load(Uri uri, boolean round, int defaultResId) {
        Drawable fallback = defaultResId != 0 ? ContextCompat.getDrawable(getContext(), defaultResId) : defaultDrawable;
        Context context = getContext();
        if (uri == null || (context instanceof Activity && ((Activity) context).isDestroyed())) {
            setImageDrawable(fallback);
            return;
        }
        try {
            RequestOptions options = (round ? RequestOptions.circleCropTransform() : new RequestOptions())
                    .placeholder(fallback).error(fallback);
            Glide.with(context).load(uri).apply(options).into(this);
        } catch (RuntimeException e) {
            setImageDrawable(fallback);
        }
    }
}
