/*
 * Wraps a bitmap in a BitmapDrawable and reports the bitmap's pixel size as the sticker's unscaled
 * size. StickerItem positions and transforms it and then calls drawContent.
 */
package com.melneria.photofxlab.multitouch.items;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * A sticker that draws a bitmap: the erased photo, a sticker image or a rendered text.
 */
public class BitmapSticker extends StickerItem {
    private BitmapDrawable drawable;
    /**
     * These are cached from the bitmap at construction and used for both the drawable's bounds and
     * hit testing.
     */
    private int width, height;

    public BitmapSticker(Bitmap bitmap, Resources resources) {
        drawable = new BitmapDrawable(resources, bitmap);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        // The bounds start at the origin with the bitmap's full size. StickerItem.draw centres the
        // content by shifting half of getWidth and getHeight, so the bounds must match these
        // values.
        drawable.setBounds(0, 0, width, height);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawable.draw(canvas);
    }
}
