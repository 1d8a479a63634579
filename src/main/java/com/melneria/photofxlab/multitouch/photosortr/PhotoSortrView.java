/*
 * Renders a shared list of StickerItem objects and routes touches to them. A sticker is placed,
 * meaning centred and shrunk to fit, only once the view has a non-zero size, either when setItems
 * runs or on a size change. ACTION_DOWN picks the topmost sticker under the finger as the active
 * one. One-finger moves then drag it, and two-finger moves scale and rotate it relative to values
 * saved when the second finger came down.
 */
package com.melneria.photofxlab.multitouch.photosortr;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melneria.photofxlab.multitouch.items.StickerItem;

import java.util.ArrayList;

/**
 * Draws the stickers in list order, the last on top. One finger drags the topmost sticker under
 * it; a second finger scales and turns that sticker.
 */
public class PhotoSortrView extends View {
    /**
     * Held by reference from setItems. A sticker added to the list stays invisible until
     * placeNewItems runs, because unplaced stickers are skipped when drawing.
     */
    private ArrayList<StickerItem> items = new ArrayList<>();
    /**
     * activeItem is the sticker under the current gesture and is cleared on up or cancel.
     * lastTouchedItem outlives the gesture so the centre key can use it.
     */
    private StickerItem activeItem, lastTouchedItem;
    /**
     * The previous single-finger position, used to compute drag deltas.
     */
    private float lastX, lastY;
    /**
     * Snapshot taken when the second finger lands. Each move computes scale and angle from this
     * snapshot rather than from the previous move, so errors do not build up.
     */
    private float startDistance, startAngle, startScale, startItemAngle;

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the whole list again after each add; stickers not yet placed go to the middle.
     */
    public void setItems(Context context, ArrayList<StickerItem> items) {
        this.items = items;
        // Placing here covers the case where the view already has a size. Otherwise onSizeChanged
        // does it later.
        placeNewItems();
    }

    private void placeNewItems() {
        // Before the first layout the size is 0, which would give every sticker position (0, 0)
        // and a scale of min(1, 0) = 0.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        for (StickerItem item : items) {
            // Stickers that are already placed keep their position and transform across later
            // calls.
            if (!item.isPlaced()) {
                item.place(getWidth(), getHeight());
            }
        }
    }

    /**
     * Brings the sticker last touched, or else the last added, back to the middle at its starting
     * size and angle.
     */
    public void onCenterKeyPressed() {
        // Without a touched sticker this falls back to the last one in the list, which is the one
        // drawn on top. With an empty list and nothing touched, nothing happens.
        StickerItem item = lastTouchedItem != null ? lastTouchedItem : items.isEmpty() ? null : items.get(items.size() - 1);
        if (item != null) {
            item.reset(getWidth(), getHeight());
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Places stickers that were set before the view had a size. Stickers already placed are
        // neither moved nor rescaled when the size changes.
        placeNewItems();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // List order is paint order, so later items cover earlier ones.
        for (StickerItem item : items) {
            if (item.isPlaced()) {
                item.draw(canvas);
            }
        }
    }

    private StickerItem itemAt(float x, float y) {
        // Walks backwards from the end so that, where stickers overlap, the one painted on top is
        // chosen.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).isPlaced() && items.get(i).contains(x, y)) {
                return items.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on DOWN when no sticker is hit declines the gesture, so this
                // view receives no further events from it.
                activeItem = itemAt(event.getX(), event.getY());
                if (activeItem != null) {
                    lastTouchedItem = activeItem;
                }
                lastX = event.getX();
                lastY = event.getY();
                return activeItem != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch. Moves always use pointers 0 and 1, so a
                // third finger adds nothing.
                if (activeItem != null && event.getPointerCount() == 2) {
                    // The distance between pointers 0 and 1 at this moment.
                    startDistance = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    startAngle = angleOf(event);
                    startScale = activeItem.getScale();
                    startItemAngle = activeItem.getAngle();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down goes on dragging from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // Without this, the next one-finger move would jump by the gap between the lifted
                // finger and the one still down.
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no active sticker changes nothing and does not redraw.
                if (activeItem == null) {
                    break;
                }
                if (event.getPointerCount() > 1) {
                    float distance = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    // This guards the division when both fingers landed on one point. The sticker
                    // then keeps its transform until a new second finger comes down.
                    if (startDistance > 0) {
                        // For example, with fingers 100 px apart at the start and 150 px now, a
                        // start scale of 0.5 gives 0.75. Turning the line between the fingers by
                        // 30 degrees adds 30 to the angle. The scale has no limits.
                        activeItem.setScaleAndAngle(startScale * distance / startDistance,
                                startItemAngle + angleOf(event) - startAngle);
                    }
                } else {
                    // The delta is measured from the previous event, so lastX and lastY must be
                    // updated on every move and reset on DOWN and POINTER_UP.
                    activeItem.moveBy(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // lastTouchedItem is kept, so the centre key still acts on that sticker.
                activeItem = null;
                break;
        }
        // Every event after an accepted DOWN is reported as handled.
        return true;
    }

    private static float angleOf(MotionEvent event) {
        // Uses atan2 of the vector from pointer 0 to pointer 1, in degrees from -180 to 180. With
        // y pointing down, a growing angle turns clockwise, the same direction as Canvas.rotate.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
