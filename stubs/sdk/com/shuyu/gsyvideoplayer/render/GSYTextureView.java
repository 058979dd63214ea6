// Stand-in for GSYVideoPlayer (not served here): the TextureView the video is drawn on. It sizes
// itself to the video's shape (fit inside the parent), also when turned by 90/270 degrees.
package com.shuyu.gsyvideoplayer.render;

import android.content.Context;
import android.view.TextureView;

public class GSYTextureView extends TextureView {

    private int videoWidth;
    private int videoHeight;

    public GSYTextureView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        if (width == videoWidth && height == videoHeight) return;
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    public void setRotation(float rotation) {
        super.setRotation(rotation);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (videoWidth <= 0 || videoHeight <= 0 || maxWidth == 0 || maxHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int degrees = Math.round(getRotation()) % 180;
        boolean sideways = degrees == 90 || degrees == -90;
        // Shape of the picture as it appears on screen.
        float aspect = sideways ? (float) videoHeight / videoWidth : (float) videoWidth / videoHeight;
        int shownWidth = maxWidth;
        int shownHeight = Math.round(maxWidth / aspect);
        if (shownHeight > maxHeight) {
            shownHeight = maxHeight;
            shownWidth = Math.round(maxHeight * aspect);
        }
        // A turned view is laid out unturned, so its box is the shown box swapped.
        if (sideways) setMeasuredDimension(shownHeight, shownWidth);
        else setMeasuredDimension(shownWidth, shownHeight);
    }
}
