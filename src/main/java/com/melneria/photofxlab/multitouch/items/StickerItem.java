/*
 * Holds one sticker's transform and applies it in both directions. draw maps content coordinates
 * onto the view, and contains maps a view point back into content coordinates for hit tests. place
 * must run once the view has a size, because it fixes startScale, which reset returns to.
 */
package com.melneria.photofxlab.multitouch.items;

import android.graphics.Canvas;

/**
 * One sticker on the canvas: its centre, scale and angle (in degrees), and the size of its
 * content before scaling. It is placed once, when the view first lays it out.
 */
public abstract class StickerItem {
    /**
     * scale multiplies the content size. angle is in degrees and is passed straight to
     * Canvas.rotate.
     */
    float centerX, centerY, scale = 1.0f, angle;
    /**
     * Set by place and restored by reset.
     */
    float startScale = 1.0f;
    /**
     * Stays false until place runs. The view neither draws nor hit-tests a sticker that has not
     * been placed.
     */
    boolean placed;

    public abstract int getWidth();

    public abstract int getHeight();

    protected abstract void drawContent(Canvas canvas);

    /**
     * Puts the sticker in the middle of a view of the given size, shrunk to fit when it is larger.
     */
    public void place(int viewWidth, int viewHeight) {
        // The content is only ever shrunk to fit, never enlarged. A 2000×1000 bitmap in a 1000×800
        // view gets min(1, 0.5, 0.8) = 0.5, while a 100×100 bitmap keeps 1.
        startScale = Math.min(1.0f, Math.min((float) viewWidth / getWidth(), (float) viewHeight / getHeight()));
        // reset reads startScale, so startScale must be set before this call.
        reset(viewWidth, viewHeight);
        placed = true;
    }

    /**
     * Brings the sticker back to the middle at its starting size and angle.
     */
    public void reset(int viewWidth, int viewHeight) {
        // The view size is halved as a float, so odd sizes land on half pixels. For example, a
        // width of 1081 gives 540.5.
        centerX = viewWidth / 2.0f;
        centerY = viewHeight / 2.0f;
        scale = startScale;
        angle = 0;
    }

    public boolean isPlaced() {
        return placed;
    }

    public void moveBy(float dx, float dy) {
        centerX += dx;
        centerY += dy;
    }

    public void setScaleAndAngle(float scale, float angle) {
        this.scale = scale;
        this.angle = angle;
    }

    public float getScale() {
        return scale;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * True when the point falls on the sticker, turned and scaled as it is drawn.
     */
    public boolean contains(float x, float y) {
        // This undoes draw in reverse order: move the centre to the origin, rotate by -angle,
        // divide by scale, then compare against half the unscaled size.
        double radians = Math.toRadians(-angle);
        float dx = x - centerX, dy = y - centerY;
        // For example, with angle 90 a point 10 px to the right of the centre gives localX 0 and
        // localY -10, which is 10 px above the middle of the content.
        double localX = (dx * Math.cos(radians) - dy * Math.sin(radians)) / scale;
        double localY = (dx * Math.sin(radians) + dy * Math.cos(radians)) / scale;
        // If scale is 0, the divisions yield NaN or infinity and the test returns false.
        return Math.abs(localX) <= getWidth() / 2.0 && Math.abs(localY) <= getHeight() / 2.0;
    }

    public void draw(Canvas canvas) {
        // save and restore keep this sticker's transform from carrying over to the next sticker
        // drawn.
        canvas.save();
        // Canvas applies these steps to the content in reverse order: first move its middle to the
        // origin, then scale, then rotate, then move it to the centre.
        canvas.translate(centerX, centerY);
        canvas.rotate(angle);
        canvas.scale(scale, scale);
        canvas.translate(-getWidth() / 2.0f, -getHeight() / 2.0f);
        drawContent(canvas);
        canvas.restore();
    }
}
