/*
 * Builds the inputs the activity tests feed in and makes saves run to the end before the tests
 * check them. Images are written to the app's cache folder and passed by path in intents.
 * Synthetic MotionEvents with any number of fingers are dispatched straight to a view. The
 * device's GLES report and the AsyncTask executor are set through Robolectric shadows so that
 * GPUImage starts and save work finishes at once.
 */
package com.melneria.photofxlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * What the tests share: a photo file of one colour (JPEG when its name says so), the device's GLES report, saves run at once
 * and the share screen they open, and touches.
 */
class TestImages {

    static String photo(String name, int width, int height, int color) throws IOException {
        // A file of the same name is overwritten, so each call gives a fresh one-colour image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps a JPEG as close to the colour as it can; PNG ignores the quality
            // and stays lossless.
            bitmap.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * GPUImage refuses to start unless the device reports OpenGL ES 2.
     */
    static void reportGles2() {
        ConfigurationInfo info = new ConfigurationInfo();
        // reqGlEsVersion holds the major version in the upper 16 bits, so 0x20000 reports version
        // 2.0.
        info.reqGlEsVersion = 0x20000;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    /**
     * Runs a save's background work at once, then its result on the main thread.
     */
    static void runSave(View saveButton) {
        // AsyncTasks then run their background work on the calling thread, so the click finishes
        // it; the idle delivers the result posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Saves a sticker or frame editor, checks that it opened the share screen with a
     * photo_sticker_ JPEG in the app folder, and returns that screen's intent.
     */
    static Intent saveAndOpenShare(Activity activity, int saveButton) {
        // The save must start the share screen as its next activity.
        runSave(activity.findViewById(saveButton));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("ImageUri"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PhotoFxLab"), saved.getParentFile());
        assertTrue(saved.getName().startsWith("photo_sticker_") && saved.getName().endsWith(".jpg"));
        return share;
    }

    static boolean touch(View view, int action, float... xy) {
        long now = SystemClock.uptimeMillis();
        // Coordinates come in x,y pairs, one pair per finger, and integer division drops an odd
        // trailing value.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, so the second finger is id 1, matching
            // pointer(action, 1).
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are both now; meta state, buttons, device, edge flags, source
        // and flags are 0, and precision is 1 on both axes.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // Returns whether the view handled the event.
        return view.dispatchTouchEvent(event);
    }

    /**
     * A second finger going down or up; the index is that finger's.
     */
    static int pointer(int action, int index) {
        // Packs the finger's index into the action's index bits: ACTION_POINTER_DOWN (5) with
        // index 1 gives 5 | 1 << 8 = 261.
        return action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }
}
