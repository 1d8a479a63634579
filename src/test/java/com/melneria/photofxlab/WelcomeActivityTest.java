/*
 * Drives WelcomeActivity under Robolectric through its shadow, rebuilt fresh for each test by
 * openWelcome. Each test taps a grid item or the float button, answers the permission request and
 * the image picker by hand, then checks the intent the screen starts next. pick serves the chosen
 * bytes from a content URI, and the tests read back the file path in the editor intent to prove
 * the screen copied exactly those bytes. nextPicker relies on the order in which the screen starts
 * its activities.
 */
package com.melneria.photofxlab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.melneria.photofxlab.erase.EraserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * The welcome screen: the storage permission, the image picker and the way into both editors.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * The tests grant this on the application shadow, or refuse it by answering the request with
     * -1.
     */
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    /**
     * Kept so a test can recreate the screen, after which activity and shadow must be reassigned.
     */
    private ActivityController<WelcomeActivity> controller;
    private WelcomeActivity activity;
    private ShadowActivity shadow;

    @Before
    public void openWelcome() {
        // setup() runs create, start and resume, so the views looked up by id already exist.
        controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        activity = controller.get();
        shadow = shadowOf(activity);
    }

    /**
     * Answers the given picker with an image that the content resolver serves.
     */
    private void pick(Intent picker, byte[] image) {
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("image/*", picker.getType());
        Uri uri = Uri.parse("content://media/picked/" + image.length);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        // The result is matched to the intent started for result and delivered to the current
        // activity's onActivityResult.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private Intent nextPicker() {
        // A launch for a result is also queued with the plain started activities, so this pop
        // keeps that queue in step. Later getNextStartedActivity calls then see the editor rather
        // than the picker.
        shadow.getNextStartedActivity();
        return shadow.getNextStartedActivityForResult().intent;
    }

    @Test
    public void frameAsksPermissionThenOpensEditorWithPickedImage() throws Exception {
        GridView grid = (GridView) activity.findViewById(R.id.recyclerList);
        // Position 3 is expected back later as the editor's "position" extra.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(112, request.requestCode);
        assertArrayEquals(new String[]{READ}, request.requestedPermissions);
        // requestPermissions launches the system prompt for a result, so the first queued launch
        // is that prompt, not a picker.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextPicker().getAction());

        // The grant is made before the result arrives so that any permission check the activity
        // makes then passes; 0 in the result is PERMISSION_GRANTED.
        shadowOf(activity.getApplication()).grantPermissions(READ);
        activity.onRequestPermissionsResult(112, new String[]{READ}, new int[]{0});
        pick(nextPicker(), new byte[]{1, 2, 3, 4, 5});

        Intent editor = shadow.getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(3, editor.getIntExtra("position", -1));
        // "ImageUri" carries a file path, and its contents must equal the picked bytes.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(new File(editor.getStringExtra("ImageUri")).toPath()));
    }

    @Test
    public void pickAnsweredAfterTheScreenIsRecreatedOpensTheTappedFrame() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(READ);
        GridView grid = (GridView) activity.findViewById(R.id.recyclerList);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent picker = nextPicker();
        // The picker was started by the old instance, but its answer goes to the new one, which
        // must still open frame 2.
        activity = controller.recreate().get();
        shadow = shadowOf(activity);
        pick(picker, new byte[]{6, 5});

        Intent editor = shadow.getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(2, editor.getIntExtra("position", -1));
        assertArrayEquals(new byte[]{6, 5}, Files.readAllBytes(new File(editor.getStringExtra("ImageUri")).toPath()));
    }

    @Test
    public void floatButtonOpensEraserOnceGrantedAndCancelledPickOpensNothing() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(READ);
        activity.findViewById(R.id.editFloatButton).performClick();
        // A cancelled pick with null data must start nothing.
        shadow.receiveResult(nextPicker(), Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        activity.findViewById(R.id.editFloatButton).performClick();
        pick(nextPicker(), new byte[]{9, 8, 7});
        Intent eraser = shadow.getNextStartedActivity();
        assertEquals(EraserActivity.class.getName(), eraser.getComponent().getClassName());
        // The eraser path carries no frame position.
        assertFalse(eraser.hasExtra("position"));
        assertArrayEquals(new byte[]{9, 8, 7}, Files.readAllBytes(new File(eraser.getStringExtra("ImageUri")).toPath()));
    }

    @Test
    public void refusalShowsDialogWhoseButtonsOpenSettingsOrClose() {
        // -1 is PERMISSION_DENIED; the screen answers with a dialog instead of a picker.
        activity.onRequestPermissionsResult(112, new String[]{READ}, new int[]{-1});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadow.getNextStartedActivityForResult());
        dialog.findViewById(R.id.btn_permission_dialog_setting).performClick();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings page is opened for this app's own package, and the click also dismisses the
        // dialog.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertFalse(dialog.isShowing());

        // A second refusal shows a new dialog, and its cancel button only closes it.
        activity.onRequestPermissionsResult(112, new String[]{READ}, new int[]{-1});
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.btn_permission_dialog_cancel).performClick();
        assertFalse(second.isShowing());
        assertNull(shadow.getNextStartedActivity());
    }
}
