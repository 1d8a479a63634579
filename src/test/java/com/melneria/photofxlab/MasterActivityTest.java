/*
 * Opens the sticker editor with a 200×200 green PNG, as the eraser's save would, and exercises it
 * through clicks and synthetic touches. The photo is the first sticker, stickers.get(0), on the
 * PhotoSortrView; items from the sticker panel or the text popup are appended after it and are
 * checked by their contains tests, scale and angle. Opening the background panel hides the sticker
 * panel and the reverse, and back closes an open panel before it ends the activity. Saving writes
 * the canvas as a JPEG and opens the share screen, checked under a Japanese locale.
 */
package com.melneria.photofxlab;

import static com.melneria.photofxlab.EditActivityTest.assertClose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.melneria.photofxlab.multitouch.items.StickerItem;
import com.melneria.photofxlab.multitouch.photosortr.PhotoSortrView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;

/**
 * The sticker editor: stickers on the canvas, the background and sticker panels, text and save.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {
    private MasterActivity activity;
    private PhotoSortrView sorter;
    private View canvas;

    @Before
    public void open() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterActivity.class)
                .putExtra("mImageUri", TestImages.photo("erased.png", 200, 200, Color.GREEN));
        activity = Robolectric.buildActivity(MasterActivity.class, intent).setup().get();
        sorter = (PhotoSortrView) activity.findViewById(R.id.photoSorter);
        canvas = activity.findViewById(R.id.mLayout);
    }

    private void tap(View view, float x, float y) {
        TestImages.touch(view, MotionEvent.ACTION_DOWN, x, y);
        TestImages.touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private void tapItem(RecyclerView list, int index) {
        View item = list.getChildAt(index);
        // Taps the centre of the index-th child now laid out, which matches the adapter position
        // only while the list is not scrolled; the touch goes to the list so its own handling
        // picks the item.
        tap(list, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
    }

    private static int color(Bitmap bitmap) {
        // Backgrounds and images are compared by their centre pixel alone.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // A click may post work, so the looper is idled before visibilities are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void stickerFromPanelIsDraggedPinchedAndCentredOnItsOwn() {
        float cx = sorter.getWidth() / 2f, cy = sorter.getHeight() / 2f;
        StickerItem photo = activity.stickers.get(0);
        // A point 158 px above the centre is inside the photo and one 162 px above is outside,
        // which fits a 320 px tall photo centred on the view.
        assertTrue(photo.contains(2, cy - 158) && !photo.contains(2, cy - 162));

        click(R.id.stickerBtn);
        assertEquals(View.VISIBLE, visibility(R.id.stickerViewPager));
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.stickerGridView);
        assertEquals(50, grid.getAdapter().getItemCount());
        // Picking a sticker closes the panel and adds the sticker as the second item, at the
        // centre.
        tapItem(grid, 2);
        assertEquals(View.GONE, visibility(R.id.stickerViewPager));
        assertEquals(2, activity.stickers.size());
        StickerItem sticker = activity.stickers.get(1);
        // The new sticker covers the centre but not a point 40 px to its right.
        assertTrue(sticker.contains(cx, cy) && !sticker.contains(cx + 40, cy));

        // The one-finger drag moves the sticker under the finger by the full 100 px on both axes
        // and leaves the photo beneath it in place.
        TestImages.touch(sorter, MotionEvent.ACTION_DOWN, cx, cy);
        TestImages.touch(sorter, MotionEvent.ACTION_MOVE, cx - 100, cy - 100);
        TestImages.touch(sorter, MotionEvent.ACTION_UP, cx - 100, cy - 100);
        assertTrue(sticker.contains(cx - 100, cy - 100) && !sticker.contains(cx, cy));

        // The fingers start 40 px apart horizontally either side of the sticker and end 80 px
        // apart vertically: the distance doubles and the line between them turns by 90 degrees,
        // giving scale 2 and angle 90.
        float x = cx - 100, y = cy - 100;
        TestImages.touch(sorter, MotionEvent.ACTION_DOWN, x - 20, y);
        TestImages.touch(sorter, TestImages.pointer(MotionEvent.ACTION_POINTER_DOWN, 1), x - 20, y, x + 20, y);
        TestImages.touch(sorter, MotionEvent.ACTION_MOVE, x, y - 40, x, y + 40);
        TestImages.touch(sorter, TestImages.pointer(MotionEvent.ACTION_POINTER_UP, 1), x, y - 40, x, y + 40);
        TestImages.touch(sorter, MotionEvent.ACTION_UP, x, y - 40);
        assertEquals(2.0f, sticker.getScale(), 0.01f);
        assertEquals(90.0f, sticker.getAngle(), 0.01f);
        // Neither gesture changed the photo's edge or scale.
        assertTrue(photo.contains(2, cy - 158) && !photo.contains(2, cy - 162));
        assertEquals(1.0f, photo.getScale(), 0.01f);

        // DPAD_CENTER resets the sticker to scale 1, angle 0 and the view's centre.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(1.0f, sticker.getScale(), 0.01f);
        assertEquals(0.0f, sticker.getAngle(), 0.01f);
        assertTrue(sticker.contains(cx, cy) && !sticker.contains(cx + 40, cy));
    }

    @Test
    public void panelsOpenCloseAndBackClosesThemBeforeLeaving() throws Exception {
        click(R.id.backgroundBtn);
        assertEquals(View.VISIBLE, visibility(R.id.bgLayout));
        click(R.id.backgroundBtn);
        assertEquals(View.GONE, visibility(R.id.bgLayout));

        click(R.id.backgroundBtn);
        RecyclerView backgrounds = (RecyclerView) activity.findViewById(R.id.bgRecyclerView);
        // Choosing the fourth background sets it on the canvas, matched to the bg4 resource's
        // centre pixel.
        tapItem(backgrounds, 3);
        int bg4 = color(BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg4));
        assertEquals(bg4, color(((BitmapDrawable) canvas.getBackground()).getBitmap()));
        // A horizontal swipe across the list scrolls it and must not count as a tap that picks
        // another background.
        TestImages.touch(backgrounds, MotionEvent.ACTION_DOWN, 100, 20);
        TestImages.touch(backgrounds, MotionEvent.ACTION_MOVE, 10, 20);
        TestImages.touch(backgrounds, MotionEvent.ACTION_UP, 10, 20);
        assertEquals(bg4, color(((BitmapDrawable) canvas.getBackground()).getBitmap()));

        // Opening the sticker panel hides the background panel and gives its own button a
        // background; opening backgrounds again hides the stickers.
        click(R.id.stickerBtn);
        assertEquals(View.GONE, visibility(R.id.bgLayout));
        assertEquals(View.VISIBLE, visibility(R.id.stickerViewPager));
        assertNotNull(activity.findViewById(R.id.stickerBtn).getBackground());
        click(R.id.backgroundBtn);
        assertEquals(View.VISIBLE, visibility(R.id.bgRecyclerView));
        assertEquals(View.GONE, visibility(R.id.stickerViewPager));

        // The gallery button asks for an image with ACTION_PICK, expecting a result.
        click(R.id.btn_img);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // An image that cannot be read leaves the background as it was.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("missing.png"))));
        assertEquals(bg4, color(((BitmapDrawable) canvas.getBackground()).getBitmap()));
        // A readable 100×50 blue PNG replaces the background and the canvas takes its 2:1 shape at
        // the 320 px width: 50 × 320 / 100 = 160 px high.
        Uri uri = Uri.parse("content://media/picked/1");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(TestImages.photo("bg.png", 100, 50, Color.BLUE)));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        // The new background is seen only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLUE, color(((BitmapDrawable) canvas.getBackground()).getBitmap()));
        assertEquals(320, canvas.getWidth());
        assertEquals(160, canvas.getHeight());

        // Back closes the open panel, one press per panel, and only with no panel open does it
        // finish the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.bgLayout));
        click(R.id.stickerBtn);
        activity.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.stickerViewPager));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Japanese dates hold slashes, which must not become folders in the saved file's name. */
    @Test
    @Config(qualifiers = "ja")
    public void textBecomesColouredStickerAndSaveWritesTheCanvas() {
        click(R.id.textBtn);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        EditText text = (EditText) content.findViewById(R.id.add_text_edit_text);
        text.setText("HI");
        RecyclerView colors = (RecyclerView) content.findViewById(R.id.add_text_color_picker_recycler_view);
        assertEquals(12, colors.getAdapter().getItemCount());
        int red = activity.getResources().getColor(R.color.red_color_picker);
        // Colour position 6 is the red picker colour; clicking it recolours the text already
        // typed.
        colors.findViewHolderForAdapterPosition(6).itemView.performClick();
        assertEquals(red, text.getCurrentTextColor());
        // Done closes the popup and adds the text as the second sticker.
        content.findViewById(R.id.add_text_done_tv).performClick();
        assertFalse(popup.isShowing());
        assertEquals(2, activity.stickers.size());

        float cx = sorter.getWidth() / 2f, cy = sorter.getHeight() / 2f;
        // The text sticker starts at the centre and is dragged 120 px down, below the photo's
        // centre.
        TestImages.touch(sorter, MotionEvent.ACTION_DOWN, cx, cy);
        TestImages.touch(sorter, MotionEvent.ACTION_MOVE, cx, cy + 120);
        TestImages.touch(sorter, MotionEvent.ACTION_UP, cx, cy + 120);

        // saveAndOpenShare checks that the file sits directly in the app folder, which shows the
        // Japanese date's slashes did not make subfolders.
        File saved = new File(TestImages.saveAndOpenShare(activity, R.id.saveBtn).getStringExtra("ImageUri"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The top row, above the photo, shows the default background bg1, and the centre shows the
        // green photo.
        assertClose(color(BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg1)), jpeg.getPixel((int) cx, 10));
        assertClose(Color.GREEN, jpeg.getPixel((int) cx, (int) cy));
        // JPEG compression blurs the exact red, so any clearly red pixel in the band 90 to 150 px
        // below the centre counts as the moved text.
        boolean hasRed = false;
        for (int x = 0; x < jpeg.getWidth(); x++) {
            for (int y = (int) cy + 90; y < (int) cy + 150; y++) {
                int p = jpeg.getPixel(x, y);
                hasRed |= Color.red(p) > 180 && Color.green(p) < 100 && Color.blue(p) < 100;
            }
        }
        assertTrue(hasRed);
    }
}
