/*
 * Provides one static method that resizes a bitmap by a single factor chosen from the target box.
 */
package com.melneria.photofxlab.utils;

import android.graphics.Bitmap;

/**
 * Scales bitmaps to a target box.
 */
public class BitmapScaler {

    public enum ScaleMode {
        /**
         * The largest size that fits in the box, aspect ratio kept.
         */
        FIT
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height, ScaleMode mode) {
        // Both axes use the same factor. For example, 400×100 into 200×300 gives min(0.5, 3) =
        // 0.5, so the result is 200×50. A factor above 1 enlarges the bitmap.
        float factor = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Each side keeps at least 1 pixel, because createScaledBitmap rejects sizes of zero or
        // less.
        int scaledWidth = Math.max(1, Math.round(bitmap.getWidth() * factor));
        int scaledHeight = Math.max(1, Math.round(bitmap.getHeight() * factor));
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }
}
