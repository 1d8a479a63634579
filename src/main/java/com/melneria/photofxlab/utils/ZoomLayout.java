/*
 * Zooms and pans the children through their scale and translation properties, not through layout,
 * so the children keep their measured size. One scale and one translation are shared by all
 * children. A second finger records the starting distance and scale, two-finger moves set the
 * scale from the ratio of distances, and one-finger moves add the finger's movement to the
 * translation. applyTransform then writes both values onto every child.
 */
package com.melneria.photofxlab.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Zooms and pans its content. With touch on, a pinch zooms and a one-finger drag pans, and the
 * layout keeps every touch; with touch off, every touch goes to the child.
 */
public class ZoomLayout extends FrameLayout {
    /**
     * Zoom never goes below the original size or above eight times it.
     */
    private static final float MIN_SCALE = 1.0f, MAX_SCALE = 8.0f;
    private boolean touchEnable = true;
    /**
     * Scaling happens about each child's pivot, which by default is its centre. The translation is
     * in this layout's pixels and has no limit.
     */
    private float scale = 1.0f, translateX, translateY;
    /**
     * lastX and lastY track the pan finger. startDistance and startScale are the snapshot taken
     * when a finger goes down.
     */
    private float lastX, lastY, startDistance, startScale;

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true already at DOWN means the children never see any event of the gesture.
        return touchEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch off, returning false hands the event on to the parent.
        if (!touchEnable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Measured between pointers 0 and 1 whichever finger just joined, so a third
                // finger resets the snapshot to the current scale.
                startDistance = distance(event);
                startScale = scale;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down goes on panning from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // Without this, the next pan would jump by the gap between the two fingers.
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // The distance is zero when both fingers landed on one point, and the scale
                    // then stays as it was.
                    if (startDistance > 0) {
                        // For example, a start scale of 2 with fingers going from 100 px to 300 px
                        // gives 6. Going to 500 px would give 10, held at 8. Going to 20 px would
                        // give 0.4, held at 1.
                        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, startScale * distance(event) / startDistance));
                    }
                } else {
                    // The pan is not divided by the scale, so the content moves exactly with the
                    // finger at any zoom level.
                    translateX += event.getX() - lastX;
                    translateY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                // Runs after every move, so all children zoom and pan together.
                applyTransform();
                break;
        }
        // Returns true even for events it ignores, which keeps the whole gesture in this layout.
        return true;
    }

    private static float distance(MotionEvent event) {
        // Needs at least two pointers. It is called only from POINTER_DOWN and from moves with
        // more than one pointer.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private void applyTransform() {
        // Every child gets the same values. A child added later is not transformed until the next
        // move.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(translateX);
            child.setTranslationY(translateY);
        }
    }
}
