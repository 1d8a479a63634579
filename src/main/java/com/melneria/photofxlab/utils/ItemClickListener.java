/*
 * Turns raw touches on a RecyclerView into item taps. Each event is fed to a GestureDetector from
 * onInterceptTouchEvent, and the callback fires when the detector reports a single tap ending over
 * a child. The listener never intercepts, so scrolling and the item views keep working as usual.
 */
package com.melneria.photofxlab.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap on a list item with the item's adapter position. Drags and scrolls report
 * nothing, and every touch still goes on to the list.
 */
public class ItemClickListener implements RecyclerView.OnItemTouchListener {
    private ClickCallback callback;
    /**
     * Used only to tell a tap apart from a drag or scroll.
     */
    private GestureDetector gestureDetector;

    public interface ClickCallback {
        void onItemClick(View view, int position);
    }

    public ItemClickListener(Context context, ClickCallback callback) {
        this.callback = callback;
        // Only onSingleTapUp returns true, so the detector returns true just for the UP that ends
        // a tap. DOWN, moves and the UP that ends a scroll all return false.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // When no child is under the point, && stops early and the detector is not fed that event
        // at all.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            // The position can be RecyclerView.NO_POSITION, which is -1, when the child's adapter
            // position is not known at that moment.
            callback.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Returning false lets the touch carry on to the list, so onTouchEvent below is never
        // called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
