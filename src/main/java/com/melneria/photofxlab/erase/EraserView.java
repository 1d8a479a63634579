/*
 * A view that shows a bitmap and lets touches either erase circular areas or paint the original
 * pixels back. setBitmap keeps two mutable copies of the bitmap. displayBitmap is what onDraw
 * shows and what strokes change, and baseBitmap is where restore strokes copy pixels from. In
 * eraser mode each touch point is recorded on an undo stack. Once maxHistory points are stored,
 * the oldest point is also erased from baseBitmap, so it can no longer be restored. The
 * HistoryListener hears about every change in stack size.
 */
package com.melneria.photofxlab.erase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Stack;

public class EraserView extends View {
    private Bitmap baseBitmap, displayBitmap;
    private Canvas baseCanvas, displayCanvas;
    private Paint erasePaint, bitmapPaint;
    private float drawRadius;
    private int viewWidth, viewHeight;
    private HistoryListener listener;
    /**
     * Limit on stored touch points. Reaching it pushes the oldest point out of the history.
     */
    private final int maxHistory = 3000;

    public HistoryListener getListener() {
        return listener;
    }

    /**
     * Points of eraser strokes in view coordinates, which match bitmap pixels, with the oldest at
     * index 0.
     */
    private Stack<Pair<Float, Float>> undoStack = new Stack<Pair<Float, Float>>();
    private Stack<Pair<Float, Float>> redoStack = new Stack<Pair<Float, Float>>();
    private boolean eraserMode = false;
    private boolean zoomMode = false;

    public EraserView(Context context) {
        super(context);
        initPaints(context);
    }


    /**
     * A null canvas means no bitmap is set, so nothing is drawn.
     */
    private void eraseCircle(Canvas canvas, float x, float y){
        if(canvas != null){
            canvas.drawCircle(x, y, drawRadius, erasePaint);
        }
    }

    /**
     * Clips to the brush circle and draws baseBitmap at 0,0, which puts the base pixels back
     * inside the circle only. save and restore remove the clip so later drawing is not limited to
     * it.
     */
    private void restoreCircle(Canvas canvas, float x, float y){
        if(canvas != null){
            Path path = new Path();
            path.addCircle(x, y, drawRadius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(path);
            canvas.drawBitmap(baseBitmap, 0, 0, bitmapPaint);
            canvas.restore();
        }
    }

    public void initPaints(Context context){
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Starting radius is 20dp in pixels, until the seek bar sets its own value.
        drawRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        /**
         * Paint to create eraser effect in ACTION_MOVE of touch.
         */
        erasePaint = new Paint();
        // Alpha 0 with DST_IN multiplies the destination's alpha under the circle by zero, which
        // makes those pixels transparent. Pixels outside the drawn shape keep their values.
        erasePaint.setAlpha(0);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        erasePaint.setAntiAlias(true);
        // A SOLID blur of 15 keeps the circle's inside solid and adds a soft band outside it, so
        // the erased edge fades out beyond drawRadius.
        erasePaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        /**
         * Anti-aliased paint for drawing the original bitmap back inside the brush circle.
         */
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if(displayBitmap != null){
            canvas.drawBitmap(displayBitmap, 0, 0, null);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure specs. The size is always the bitmap's size from setBitmap,
        // or 0x0 before one is set.
        setMeasuredDimension(viewWidth, viewHeight);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    public boolean onTouchEvent(final MotionEvent event){
        if(!zoomMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (eraserMode) {
                        int oldUndoSize = undoStack.size();
                        int oldRedoSize = redoStack.size();
                        // When the history is full, the oldest point is taken off and erased from
                        // baseBitmap as well. After that, a restore stroke brings back
                        // transparency at that spot, not the original pixels.
                        if (undoStack.size() == maxHistory) {
                            Pair<Float, Float> pair = undoStack.remove(0);
                            eraseCircle(baseCanvas, pair.first, pair.second);
                        }
                        // A down event in eraser mode only records the point. Erasing on screen
                        // starts with the first move.
                        undoStack.push(new Pair<Float, Float>(event.getX(), event.getY()));
                        redoStack.clear();
                        if (listener != null) {
                            if (oldUndoSize != undoStack.size()) {
                                listener.onUndoSizeChanged(oldUndoSize, undoStack.size());
                            }
                            if (oldRedoSize != redoStack.size()) {
                                listener.onRedoSizeChanged(oldRedoSize, redoStack.size());
                            }
                        }
                    } else {
                        // Any restore stroke clears both histories, and the listener is told
                        // about each size that changed.
                        int oldUndoSize = undoStack.size();
                        int oldRedoSize = redoStack.size();
                        restoreCircle(displayCanvas, event.getX(), event.getY());
                        undoStack.clear();
                        redoStack.clear();
                        if (listener != null) {
                            if (oldUndoSize != 0) {
                                listener.onUndoSizeChanged(oldUndoSize, 0);
                            }
                            if (oldRedoSize != 0) {
                                listener.onRedoSizeChanged(oldRedoSize, 0);
                            }
                        }
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (eraserMode) {
                        int oldUndoSize = undoStack.size();
                        int oldRedoSize = redoStack.size();
                        if (undoStack.size() == maxHistory) {
                            Pair<Float, Float> pair = undoStack.remove(0);
                            eraseCircle(baseCanvas, pair.first, pair.second);
                        }
                        eraseCircle(displayCanvas, event.getX(), event.getY());
                        undoStack.push(new Pair<Float, Float>(event.getX(), event.getY()));
                        redoStack.clear();
                        if (listener != null) {
                            if (oldUndoSize != undoStack.size()) {
                                listener.onUndoSizeChanged(oldUndoSize, undoStack.size());
                            }
                            if (oldRedoSize != redoStack.size()) {
                                listener.onRedoSizeChanged(oldRedoSize, redoStack.size());
                            }
                        }
                    } else {
                        int oldUndoSize = undoStack.size();
                        int oldRedoSize = redoStack.size();
                        restoreCircle(displayCanvas, event.getX(), event.getY());
                        undoStack.clear();
                        redoStack.clear();
                        if (listener != null) {
                            if (oldUndoSize != 0) {
                                listener.onUndoSizeChanged(oldUndoSize, 0);
                            }
                            if (oldRedoSize != 0) {
                                listener.onRedoSizeChanged(oldRedoSize, 0);
                            }
                        }
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    invalidate();
                    break;
            }
            // Consumes every event while not in zoom mode. Returning false in zoom mode leaves the
            // gesture to the parent.
            return true;
        }
        return false;
    }

    public void setBitmap(Bitmap bitmap){
        if(bitmap != null){
            // The base is a mutable copy, so this view never draws on the caller's bitmap. The
            // display is a second copy of that base.
            baseBitmap = bitmap.copy(bitmap.getConfig(), true);
            // A decoded JPEG has no alpha; erased pixels need it to draw as transparent.
            baseBitmap.setHasAlpha(true);
            displayBitmap = baseBitmap.copy(baseBitmap.getConfig(), true);
            baseCanvas = new Canvas(baseBitmap);
            displayCanvas = new Canvas(displayBitmap);
        } else {
            baseBitmap = null;
            baseCanvas = null;
            displayBitmap = null;
            displayCanvas = null;
        }

        // A null bitmap clears the view to 0x0.
        viewWidth = baseBitmap != null ? baseBitmap.getWidth() : 0;
        viewHeight = baseBitmap != null ? baseBitmap.getHeight() : 0;
        int oldUndoSize = undoStack.size();
        int oldRedoSize = redoStack.size();
        undoStack.clear();
        redoStack.clear();
        // The size follows the bitmap, so measuring runs again.
        requestLayout();
        invalidate();
        // The listener is told only about stacks whose size changed, with the old size and the new
        // size of 0.
        if(listener != null){
            if(oldUndoSize != undoStack.size()){
                listener.onUndoSizeChanged(oldUndoSize, undoStack.size());
            }
            if(oldRedoSize != redoStack.size()){
                listener.onRedoSizeChanged(oldRedoSize, redoStack.size());
            }
        }
    }

    public void setDrawRadius(float radius){
        drawRadius = radius;
        invalidate();
    }

    /**
     * With both this and zoom mode false, touches restore pixels instead of erasing them.
     */
    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;
        invalidate();
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    /**
     * True makes onTouchEvent return false for every event, without drawing.
     */
    public void setZoomMode(boolean mode) {
        zoomMode = mode;
        invalidate();
    }

    /**
     * Receives the old and new size of a history stack. This view calls it only when a size
     * actually changes.
     */
    public interface HistoryListener{

        void onUndoSizeChanged(int oldSize, int newSize);

        void onRedoSizeChanged(int oldSize, int newSize);
    }
}
