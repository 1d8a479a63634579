/*
 * Drives the background eraser on Robolectric with a 200×200 green photo: each test opens the
 * screen, closes the help dialog it shows on start, and then sends synthetic touches to the zoom
 * layout that wraps the image view. The zoom layout takes every touch. Whether a drag pans, erases
 * or restores depends on the mode button clicked last. Results are read either from the layout's
 * rendered drawing cache or from the PNG the save writes, which is handed to the sticker editor by
 * path.
 */
package com.melneria.photofxlab;

import static com.melneria.photofxlab.EditActivityTest.assertClose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.melneria.photofxlab.erase.EraserActivity;
import com.melneria.photofxlab.erase.EraserView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The background eraser: zoom, erase, restore, the brush size and the save.
 */
@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {
    private EraserActivity activity;
    private ViewGroup zoomLayout;
    private View image;

    @Before
    public void open() throws Exception {
        // Mounts external storage so the save can write under its directory, where the saved path
        // is later expected.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraserActivity.class)
                .putExtra("ImageUri", TestImages.photo("photo.jpg", 200, 200, Color.GREEN));
        activity = Robolectric.buildActivity(EraserActivity.class, intent).setup().get();
        // Setup fails unless the screen opened with a dialog showing and that dialog's close
        // button hides it; touches only start after it is gone.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.btnClose).performClick();
        assertFalse(help.isShowing());
        zoomLayout = (ViewGroup) activity.findViewById(R.id.cropLyt);
        // The zoom layout's first child is the image view; its top is the vertical offset every
        // drag coordinate adds, and the last test casts it to EraserView.
        image = zoomLayout.getChildAt(0);
    }

    /**
     * A one-finger drag in the zoom layout's coordinates.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        // Ten evenly spaced moves split the path using float maths, so a drag from x=150 to 170
        // reports 152, 154 up to 170, and the last move lands on the end point before the lift.
        TestImages.touch(zoomLayout, MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int i = 1; i <= 10; i++) {
            TestImages.touch(zoomLayout, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10);
        }
        TestImages.touch(zoomLayout, MotionEvent.ACTION_UP, toX, toY);
    }

    private Bitmap snapshot() {
        // The cache is copied before it is destroyed, so the returned bitmap stays valid and the
        // next call renders the layout afresh rather than reusing a stale cache.
        zoomLayout.buildDrawingCache(true);
        Bitmap bitmap = zoomLayout.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, false);
        zoomLayout.destroyDrawingCache();
        return bitmap;
    }

    @Test
    public void zoomOnPinchesAndPansWithoutErasingAndZoomOffLeavesTouchToEraser() {
        // The 200 px photo is laid out 320 px wide.
        assertEquals(320, image.getWidth());
        int top = image.getTop();
        // Before any mode is chosen, this one-finger drag erases nothing: the touched spot stays
        // green and the row 10 px above the image stays empty.
        drag(160, top + 100, 160, top + 140);
        assertEquals(0, Color.alpha(snapshot().getPixel(160, top - 10)));
        assertClose(Color.GREEN, snapshot().getPixel(160, top + 100));

        // A pinch built by hand: first finger down, second finger down as pointer index 1, one
        // move spreading both fingers from 100 px apart to 200 px apart about the same centre,
        // then the fingers lift in reverse order.
        TestImages.touch(zoomLayout, MotionEvent.ACTION_DOWN, 100, top + 160);
        TestImages.touch(zoomLayout, TestImages.pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 100, top + 160, 200, top + 160);
        TestImages.touch(zoomLayout, MotionEvent.ACTION_MOVE, 60, top + 160, 260, top + 160);
        TestImages.touch(zoomLayout, TestImages.pointer(MotionEvent.ACTION_POINTER_UP, 1), 60, top + 160, 260, top + 160);
        TestImages.touch(zoomLayout, MotionEvent.ACTION_UP, 60, top + 160);
        // The finger distance doubled from 100 to 200 px, so the scale doubles.
        assertEquals(2.0f, image.getScaleX(), 0.01f);
        assertEquals(40.0f, image.getTranslationY(), 0.01f);
        // Above the image before the zoom, inside it now.
        assertClose(Color.GREEN, snapshot().getPixel(160, top - 10));

        // After switching to the eraser, a single-finger drag keeps the pinch's scale of 2 and
        // makes the touched pixel fully transparent.
        activity.findViewById(R.id.btn_eraser).performClick();
        drag(150, top + 160, 170, top + 160);
        assertEquals(2.0f, image.getScaleX(), 0.01f);
        assertEquals(0, Color.alpha(snapshot().getPixel(160, top + 160)));
        // On screen the erased spot shows the pattern behind the photo.
        View outer = activity.findViewById(R.id.outerlyt);
        Bitmap screen = Bitmap.createBitmap(outer.getWidth(), outer.getHeight(), Bitmap.Config.ARGB_8888);
        outer.draw(new Canvas(screen));
        // The screen bitmap covers the outer layout, so the zoom layout's own top is added to the
        // y used inside the zoom layout.
        int pattern = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pattern_transparent).getPixel(0, 0);
        assertEquals(pattern, screen.getPixel(160, zoomLayout.getTop() + top + 160));
    }

    @Test
    public void erasedAndRestoredPixelsAreSavedAsNumberedPngs() {
        int top = image.getTop();
        activity.findViewById(R.id.btn_eraser).performClick();
        drag(60, top + 100, 260, top + 100);

        activity.findViewById(R.id.btn_zoom).performClick();
        // The brush-radius button toggles the seek bar's panel: the first click shows it and the
        // second hides it.
        activity.findViewById(R.id.brushRadius).performClick();
        View bar = activity.findViewById(R.id.seekbarLayout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((SeekBar) activity.findViewById(R.id.radiusSeekBar)).setProgress(200);
        activity.findViewById(R.id.brushRadius).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // btnUndo here puts the tool into restore: the short drag that follows brings pixels back
        // in the middle of the erased line, while the rest of that line stays erased in the saved
        // file.
        activity.findViewById(R.id.btnUndo).performClick();
        drag(160, top + 100, 161, top + 100);

        // runSave makes the save's background work and its result finish before the checks.
        TestImages.runSave(activity.findViewById(R.id.okbtn));
        Intent master = shadowOf(activity).getNextStartedActivity();
        assertEquals(MasterActivity.class.getName(), master.getComponent().getClassName());
        File saved = new File(master.getStringExtra("mImageUri"));
        // The first save into the folder is numbered 1.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PhotoFxLab/temp/img_bgchanger1.png"), saved);
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The saved PNG is read with the same x and y used for the touches; x=80 lies on the
        // erased line, away from the restore.
        assertEquals(0, Color.alpha(png.getPixel(80, top + 100)));
        // 12 px above the restore stroke the line is still erased, so the restore did not reach
        // that far.
        assertEquals(0, Color.alpha(png.getPixel(160, top + 88)));
        assertClose(Color.GREEN, png.getPixel(160, top + 100));
        assertClose(Color.GREEN, png.getPixel(160, top + 200));
        assertTrue(activity.isFinishing());

        // A second screen built from the same intent saves again without edits, and its file is
        // numbered 2, after the first.
        EraserActivity second = Robolectric.buildActivity(EraserActivity.class, activity.getIntent()).setup().get();
        TestImages.runSave(second.findViewById(R.id.okbtn));
        assertTrue(shadowOf(second).getNextStartedActivity().getStringExtra("mImageUri").endsWith("img_bgchanger2.png"));
    }

    @Test
    public void eraserViewTellsItsListenerOfRestoresAndTakesEachBitmapsSize() {
        EraserView view = (EraserView) image;
        final int[] undoSize = {-1};
        // The listener keeps only the latest undo size it was told of.
        view.setListener(new EraserView.HistoryListener() {
            public void onUndoSizeChanged(int oldSize, int newSize) {
                undoSize[0] = newSize;
            }

            public void onRedoSizeChanged(int oldSize, int newSize) {
            }
        });
        int top = image.getTop();
        activity.findViewById(R.id.btn_eraser).performClick();
        drag(150, top + 100, 170, top + 100);
        // After the 20 px erase drag (a down and ten moves before the up) the last reported undo
        // size is 11.
        assertEquals(11, undoSize[0]);
        activity.findViewById(R.id.btnUndo).performClick();
        drag(160, top + 100, 161, top + 100);
        // The restore stroke reports an undo size of 0.
        assertEquals(0, undoSize[0]);

        // setBitmap resizes the view to the bitmap's size, seen only after the main looper is
        // idled; a null bitmap leaves a width of 0.
        view.setBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, view.getWidth());
        assertEquals(50, view.getHeight());
        view.setBitmap(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, view.getWidth());
    }
}
