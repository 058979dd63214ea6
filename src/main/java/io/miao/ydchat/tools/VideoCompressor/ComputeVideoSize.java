/*
 * Scales video dimensions down to a 900-pixel width and keeps the aspect ratio; narrower widths
 * are returned unchanged.
 */
package io.miao.ydchat.tools.VideoCompressor;

import org.torletor.core.tools.LogHelper;

public class ComputeVideoSize {
    public static final int MAXIMUM_WIDTH = 900;

    public static int[] compute(int width, int height) {
        int[] ints = new int[]{width, height};
        if (width < MAXIMUM_WIDTH) return ints;
        ints[0] = MAXIMUM_WIDTH;
        float rate = width * 1.0f / MAXIMUM_WIDTH;
        // Height is divided by the shrink rate and rounded: 1800x1000 gives rate 2.0 and height
        // 500. A width of exactly 900 also takes this path and comes back unchanged.
        ints[1] = (int) (height / rate + 0.5f);
        LogHelper.e(String.format("w%s,h%s to w%s,h%s", width, height, ints[0], ints[1]));
        return ints;
    }
}
