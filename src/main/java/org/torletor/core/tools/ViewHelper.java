package org.torletor.core.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * View helpers.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * Sets the right compound drawable (at its intrinsic size), keeping the other three.
     */
    public static void setDrawableRight(TextView textView, @DrawableRes int resId) {
        setDrawableRight(textView, load(textView, resId));
    }

    /**
     * Sets the right compound drawable; null removes it.
     */
    public static void setDrawableRight(TextView textView, Drawable drawable) {
        if (textView == null) {
            return;
        }
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawable, drawables[3]);
    }

    /**
     * Sets the left compound drawable (at its intrinsic size), keeping the other three.
     */
    public static void setDrawableLeft(TextView textView, @DrawableRes int resId) {
        if (textView == null) {
            return;
        }
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawablesWithIntrinsicBounds(load(textView, resId), drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Draws the view into a new bitmap of its current size; a view that has not been laid out is
     * measured and laid out with its layout size first.
     */
    public static Bitmap getViewSnapshot(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = Math.max(1, view.getMeasuredWidth());
            height = Math.max(1, view.getMeasuredHeight());
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private static Drawable load(TextView textView, @DrawableRes int resId) {
        if (textView == null || resId == 0) {
            return null;
        }
        return ContextCompat.getDrawable(textView.getContext(), resId);
    }
}
