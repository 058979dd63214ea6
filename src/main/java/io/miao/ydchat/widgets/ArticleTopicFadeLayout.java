/*
 * Fades the right edge of the children to transparent over a 16dp strip. onSizeChanged bakes a
 * black-to-transparent horizontal gradient into a bitmap as tall as the view. dispatchDraw draws
 * the children into an offscreen layer and then draws that bitmap over the rightmost strip in
 * DST_IN mode, which keeps the children's pixels scaled by the mask's alpha.
 */
package io.miao.ydchat.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.torletor.core.tools.DimensionHelper;

public class ArticleTopicFadeLayout extends FrameLayout {
    private Paint paint;

    private PorterDuffXfermode porterDuffXfermode;

    private int gradientWidth;

    private Bitmap bitmap;

    public ArticleTopicFadeLayout(Context context) {
        this(context, null);
    }

    public ArticleTopicFadeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleTopicFadeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The old mask is recycled before a new one is built for the new size. With zero height no
        // mask exists, and the children draw unfaded.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        gradientWidth = DimensionHelper.dip2px(16f);
        if (h <= 0) {
            return;
        }
        bitmap = Bitmap.createBitmap(gradientWidth, h, Bitmap.Config.ARGB_8888);
        paint.setShader(new LinearGradient(0, 0, gradientWidth, 0, new int[]{Color.BLACK, Color.TRANSPARENT}, new float[]{0f, 1f}, Shader.TileMode.CLAMP));
        Canvas temp = new Canvas(bitmap);
        temp.drawRect(0, 0, gradientWidth, h, paint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The offscreen layer limits DST_IN to the children's pixels; without it, the mask would
        // also erase whatever lies beneath this view on the canvas.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // The shader is cleared so the bitmap draws with its own pixels, and the xfermode is reset
        // afterwards so the shared paint is left in normal mode.
        paint.setShader(null);
        paint.setXfermode(porterDuffXfermode);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, getWidth() - gradientWidth, 0, paint);
        }
        paint.setXfermode(null);
        canvas.restoreToCount(count);
    }
}
