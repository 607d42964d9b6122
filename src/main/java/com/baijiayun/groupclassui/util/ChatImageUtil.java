/*
 * Fits an image size into a bounding box in place, keeping its aspect ratio; an unknown size fills
 * the box.
 */
package com.baijiayun.groupclassui.util;

public class ChatImageUtil {

    /**
     * Scales size (width, height) in place to fit in maxWidth by maxHeight, keeping its shape.
     * A size already inside the box is left as it is.
     */
    public static void calculateImageSize(int[] size, int maxWidth, int maxHeight) {
        // A zero or negative side means the size is unknown, so the full box is used; this also
        // keeps the divisions below from dividing by zero.
        if (size[0] <= 0 || size[1] <= 0) {
            size[0] = maxWidth;
            size[1] = maxHeight;
            return;
        }
        if (size[0] <= maxWidth && size[1] <= maxHeight) {
            return;
        }
        // The smaller ratio wins so that both sides fit: 800x600 in 400x400 gives min(0.5, 0.667)
        // = 0.5, so the result is 400x300.
        float scale = Math.min((float) maxWidth / size[0], (float) maxHeight / size[1]);
        // Taking the max with 1 stops a thin side from rounding to zero: 4000x2 in 400x400 scales
        // by 0.1 to 400x0.2, which rounds to 0 and so becomes 1.
        size[0] = Math.max(1, Math.round(size[0] * scale));
        size[1] = Math.max(1, Math.round(size[1] * scale));
    }
}
