/*
 * Gives Glide a request manager whose request-building calls return this module's GlideRequest
 * type, and whose option setters return GlideRequests, so chained calls keep the narrower types.
 * The as() override is the one place a GlideRequest is built. The asBitmap, asGif, asDrawable,
 * load, download and asFile overrides call the superclass and cast the result, which holds because
 * the superclass builds each request through as(). setRequestOptions converts plain RequestOptions
 * into GlideOptions, so options stored through that hook have the GlideOptions type.
 */
package io.miao.ydchat.tools.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {
    /**
     * Takes the same four collaborators as RequestManager; the lifecycle lets the superclass
     * start, pause and clear this manager's requests along with its owner.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Each typed request starts here, and resourceClass fixes what the load decodes to, such
        // as Bitmap for asBitmap or File for downloads.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @NonNull
    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // Synchronized like the overridden method, because default options can change while
        // requests are built on other threads; the cast holds because the superclass returns this
        // manager.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public synchronized GlideRequests setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public GlideRequests addDefaultRequestListener(RequestListener<Object> requestListener) {
        // Returns this manager after the superclass registers the listener for requests it builds
        // afterwards.
        return (GlideRequests) super.addDefaultRequestListener(requestListener);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("deprecation")
    @Deprecated
    @Override
    public GlideRequest<Drawable> load(@Nullable URL url) {
        // Mirrors the deprecated superclass overload and forwards to it like the other load
        // methods.
        return (GlideRequest<Drawable>) super.load(url);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Object model) {
        // Handles models that have no typed overload; the superclass decides how such an object is
        // loaded.
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.downloadOnly();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> download(@Nullable Object model) {
        // Unlike the load methods, this yields a GlideRequest of File: the model is fetched into
        // the cache and the file comes back instead of a decoded image.
        return (GlideRequest<File>) super.download(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    /*
     * Wraps plain RequestOptions in GlideOptions, so GlideOptions and RequestOptions can be mixed in chains.
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }
}
