/*
 * Robolectric tests for the frame editor and the screens around it. Each test opens EditActivity
 * with a generated photo and a frame position, then checks one area: the laid-out preview, the
 * saved JPEG's pixels and location, the share screen's intents, the filter strip's tap handling,
 * or BitmapScaler's arithmetic. Helpers in TestImages create photos, send touches and run the
 * save. setUp calls TestImages.reportGles2 and marks external storage mounted before every test.
 */
package com.melneria.photofxlab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.melneria.photofxlab.filters.HefeFilter;
import com.melneria.photofxlab.utils.BitmapScaler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/**
 * The frame editor, its save, and the share screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    @Before
    public void setUp() {
        TestImages.reportGles2();
        // This mounted state is the default for each test. The files-folder test overrides it
        // afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Passes the photo path as the ImageUri extra and the frame index as position. setup() then
     * takes the activity from create through to visible.
     */
    private EditActivity open(String photo, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("ImageUri", photo).putExtra("position", position);
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    /** Japanese dates hold slashes, which must not become folders in the saved file's name. */
    @Test
    @Config(qualifiers = "ja")
    public void saveWritesPhotoAndFrameThenShareSendsIt() throws Exception {
        // A 200×100 red photo with frame index 1, which the later pixel checks compare against
        // frame2.
        EditActivity activity = open(TestImages.photo("wide.png", 200, 100, Color.RED), 1);
        View square = activity.findViewById(R.id.mLayout);
        // The frame area comes out square, 320 by 320, on Robolectric's default screen.
        assertEquals(320, square.getWidth());
        assertEquals(320, square.getHeight());
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.mImageView)).getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
        // The 2:1 photo is fitted to the 320-pixel width while keeping its ratio, which gives
        // 320×160.
        assertEquals(160, shown.getHeight());

        // Saves the image and returns the intent that opens the share screen. Its ImageUri extra
        // is the saved file's path.
        Intent share = TestImages.saveAndOpenShare(activity, R.id.btn_save);
        File saved = new File(share.getStringExtra("ImageUri"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(320, jpeg.getWidth());
        // (160, 160) is the middle of the image and falls inside the photo, so it must be red.
        // assertClose allows for JPEG loss.
        assertClose(Color.RED, jpeg.getPixel(160, 160));
        // The reference colour is read from the frame drawable itself at (0, 50).
        int frameColor = BitmapFactory.decodeResource(activity.getResources(), R.drawable.frame2).getPixel(0, 50);
        // (4, 160) and (160, 4) lie on the left and top borders, where the frame covers the photo.
        assertClose(frameColor, jpeg.getPixel(4, 160));
        assertClose(frameColor, jpeg.getPixel(160, 4));
        // Saving also finishes the editor.
        assertTrue(activity.isFinishing());

        ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        Bitmap preview = ((BitmapDrawable) ((ImageView) shareActivity.findViewById(R.id.shareImaege)).getDrawable()).getBitmap();
        // The share preview is scaled to 170 pixels wide.
        assertEquals(170, preview.getWidth());
        int[] buttons = {R.id.share_facebook, R.id.share_whatup, R.id.share_instagram, R.id.share_other};
        // The last button uses null, meaning the send intent names no package and any app can take
        // it.
        String[] packages = {"com.facebook.katana", "com.whatsapp", "com.instagram.android", null};
        for (int i = 0; i < buttons.length; i++) {
            shareActivity.findViewById(buttons[i]).performClick();
            Intent chooser = shadowOf(shareActivity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            assertEquals(packages[i], send.getPackage());
            // Receiving apps open the stream through the content resolver.
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // Each target must receive a content URI whose bytes match the saved file exactly.
            assertEquals("content", stream.getScheme());
            assertArrayEquals(Files.readAllBytes(saved.toPath()), shareActivity.getContentResolver().openInputStream(stream).readAllBytes());
        }
        shareActivity.findViewById(R.id.btn_shareBack).performClick();
        // The back button finishes the share screen.
        assertTrue(shareActivity.isFinishing());
    }

    @Test
    public void saveWithoutMountedStorageGoesToFilesFolder() throws Exception {
        // This overrides setUp's mounted state, and it must happen before the activity is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        EditActivity activity = open(TestImages.photo("tall.png", 100, 300, Color.BLUE), 0);
        TestImages.runSave(activity.findViewById(R.id.btn_save));
        File saved = new File(shadowOf(activity).getNextStartedActivity().getStringExtra("ImageUri"));
        // Without external storage, the file goes straight into getFilesDir under the fixed name
        // photo_sticker_.
        assertEquals(new File(activity.getFilesDir(), "photo_sticker_"), saved);
        // The 100×300 blue photo sits in the middle, so the centre pixel is blue.
        assertClose(Color.BLUE, BitmapFactory.decodeFile(saved.getPath()).getPixel(160, 160));
    }

    @Test
    public void filterTapReachesRenderingWithThatPositionsFilterAndScrollDoesNot() throws Exception {
        EditActivity activity = open(TestImages.photo("wide.png", 200, 100, Color.RED), 0);
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.filterRecyclerView);
        // The fifth child of the strip, whose filter is expected to be a HefeFilter.
        View item = strip.getChildAt(4);
        // The tap lands on the child's centre, so findChildViewUnder finds it.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        // The activity's GPUImage instance, read by reflection so the test can inspect the filter
        // it holds.
        Object gpuImage = ReflectionHelpers.getField(activity, "gpuImage");
        TestImages.touch(strip, MotionEvent.ACTION_DOWN, x, y);
        try {
            // The tap completes on UP. The activity then sets the filter and renders, and the
            // rendering needs native EGL, which throws here.
            TestImages.touch(strip, MotionEvent.ACTION_UP, x, y);
            fail("Robolectric has no EGL, so the rendering step cannot run");
        } catch (UnsatisfiedLinkError expected) {
            assertTrue(expected.getMessage().contains("EGL"));
        }
        // The filter was stored before rendering failed, which shows the tap arrived with position
        // 4's filter.
        assertTrue(ReflectionHelpers.getField(gpuImage, "mFilter") instanceof HefeFilter);

        // Cleared so the drag below can show whether it sets a filter.
        ReflectionHelpers.setField(gpuImage, "mFilter", null);
        TestImages.touch(strip, MotionEvent.ACTION_DOWN, x, y);
        // A 100 px move turns the gesture into a scroll, so the UP that follows is not a tap.
        TestImages.touch(strip, MotionEvent.ACTION_MOVE, x - 100, y);
        TestImages.touch(strip, MotionEvent.ACTION_UP, x - 100, y);
        // Still null, so the drag neither set a filter nor reached rendering.
        assertEquals(null, ReflectionHelpers.getField(gpuImage, "mFilter"));
    }

    @Test
    public void scalerFitsWideAndTallBitmapsKeepingTheirRatio() {
        // 400×100 into 200×300 uses factor min(0.5, 3) = 0.5, giving 200×50.
        Bitmap wide = BitmapScaler.scale(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888), 200, 300, BitmapScaler.ScaleMode.FIT);
        assertEquals(200, wide.getWidth());
        assertEquals(50, wide.getHeight());
        // 30×60 into 200×300 uses factor min(6.67, 5) = 5, giving 150×300, so FIT also enlarges.
        Bitmap tall = BitmapScaler.scale(Bitmap.createBitmap(30, 60, Bitmap.Config.ARGB_8888), 200, 300, BitmapScaler.ScaleMode.FIT);
        assertEquals(150, tall.getWidth());
        assertEquals(300, tall.getHeight());
    }

    /**
     * Passes when the summed red, green and blue differences are under 30 out of 765, which
     * absorbs JPEG loss. Alpha is not compared.
     */
    static void assertClose(int expected, int actual) {
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        // The failure message shows both colours in hex.
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), diff < 30);
    }
}
