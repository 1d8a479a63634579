/*
 * Start screen that lets the user pick a frame from a grid, or tap a floating button, and then
 * choose a gallery image. Both taps record the destination in fromFloatButton and selectedPosition
 * and go through checkStoragePermission, which asks for storage read access on Android 6.0 and
 * later before launching the picker. The returned image is copied into a temp file whose path goes
 * to EditActivity with the frame position, or to EraserActivity when the button started the pick.
 * An ad follows either launch, and both choice fields survive recreation through the saved state.
 */
package com.melneria.photofxlab;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melneria.photofxlab.erase.EraserActivity;
import com.melneria.photofxlab.utils.AdHelper;
import com.melneria.photofxlab.utils.Constants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends Activity {
    private GridView gridView;
    private FloatingActionButton floatButton;
    private AdHelper adHelper;
    /**
     * Null until prepareTempFile runs; every call yields the same img_temp.png path for the
     * current storage state, which each picked image overwrites.
     */
    private File tempFile;
    /**
     * Chooses the destination after a pick: true opens the eraser, false the editor.
     */
    private boolean fromFloatButton = false;
    /**
     * Index of the last tapped frame in the grid, passed to the editor as position.
     */
    private int selectedPosition = 0;

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the count actually read; for
     * a 2500-byte image that is 1024, 1024 and 452 bytes. Neither stream is closed here, so the
     * caller owns both.
     */
    private static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] bytes = new byte[1024];

        while (true) {
            int count = inputStream.read(bytes);
            if (count == -1) {
                return;
            }
            outputStream.write(bytes, 0, count);
        }
    }

    private void openEraser(String tempFilePath) {
        Intent eraserIntent = new Intent(WelcomeActivity.this, EraserActivity.class);
        eraserIntent.putExtra("ImageUri", tempFilePath);
        startActivity(eraserIntent);
        // The ad is shown after the eraser screen is started; adHelper is set in onCreate before
        // any tap can lead here.
        adHelper.showAd();
    }

    private void prepareTempFile() {
        String storagePath = Environment.getExternalStorageDirectory().toString();
        File tempDir = new File(storagePath + "/" + getString(R.string.app_name) + "/temp");
        // Creates the app's temp directory under external storage before the mounted check; when
        // storage is not mounted the file goes to the app's internal files directory instead.
        tempDir.mkdirs();

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempFile = new File(storagePath + "/" + getString(R.string.app_name) + "/temp/", "img_temp.png");
        } else {
            tempFile = new File(getFilesDir(), "img_temp.png");
        }

        try {
            // createNewFile leaves an existing file in place, so an earlier image stays until the
            // next copy truncates it; a failure here is only logged.
            tempFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAppSettings() {
        // Opens this app's system details page, identified by a package URI built from the package
        // name, where permissions can be granted by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void checkStoragePermission() {
        // Below Android 6.0 storage access is granted at install, so the picker starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showPermissionDialog();
                } else {
                    // Request code 112 is the one onRequestPermissionsResult matches; the answer
                    // arrives there asynchronously.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 112);
                }
            } else {
                prepareTempFile();
                startImagePicker();
            }
        } else {
            prepareTempFile();
            startImagePicker();
        }
    }

    public void startImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 1 is matched in onActivityResult, where the image is copied.
        startActivityForResult(intent, 1);
    }

    public void showPermissionDialog() {
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog);
        // Not cancelable, so only the two buttons close it; neither starts the picker, so the user
        // taps again after granting access.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btn_permission_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.btn_permission_dialog_setting).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openAppSettings();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed picks do nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Copy the picked image into the temp file before opening the editor
                    // A recreated screen has no tempFile yet; prepareTempFile gives the same path.
                    if (tempFile == null) {
                        prepareTempFile();
                    }
                    // A failed copy is logged and opens no screen, so no stale image is shown.
                    // Both streams are closed, whether or not the copy fails.
                    try (InputStream inputStream = getContentResolver().openInputStream(intent.getData());
                         FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                        copyStream(inputStream, fileOutputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    // A floating-button pick goes to the eraser with only the path; otherwise the
                    // editor also gets the frame position.
                    if (this.fromFloatButton) {
                        openEraser(tempFile.getPath());
                        break;
                    }
                    Intent editIntent = new Intent(WelcomeActivity.this, EditActivity.class);
                    editIntent.putExtra("position", this.selectedPosition);
                    editIntent.putExtra("ImageUri", this.tempFile.getPath());
                    startActivity(editIntent);
                    this.adHelper.showAd();
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putBoolean("fromFloatButton", fromFloatButton);
        outState.putInt("position", selectedPosition);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_welcome);
        // A pick started before the screen was recreated still leads where it was started for.
        if (bundle != null) {
            fromFloatButton = bundle.getBoolean("fromFloatButton");
            selectedPosition = bundle.getInt("position");
        }
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        gridView = (GridView) findViewById(R.id.recyclerList);
        // Grid positions index Constants.FRAME_IDS and become selectedPosition, which the editor
        // receives as position.
        gridView.setAdapter(new FrameListAdapter(this, Constants.FRAME_IDS));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each entry point sets the destination before the permission check, since the
                // pick result may arrive only after an asynchronous permission request.
                WelcomeActivity.this.fromFloatButton = false;
                WelcomeActivity.this.selectedPosition = position;
                WelcomeActivity.this.checkStoragePermission();
            }
        });
        adHelper = new AdHelper(this);
        floatButton = (FloatingActionButton) findViewById(R.id.editFloatButton);
        floatButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // selectedPosition keeps the last grid tap here; the eraser path does not read it.
                WelcomeActivity.this.fromFloatButton = true;
                WelcomeActivity.this.checkStoragePermission();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        // CAMERA starts as granted and READ_EXTERNAL_STORAGE as denied; only permissions
        // present in the result overwrite them. An interrupted request, with empty result arrays,
        // therefore counts as denied.
        Map<String, Integer> permissionResults = new HashMap<>();
        permissionResults.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        permissionResults.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        // Assumes grantResult has an entry for each permission; later entries overwrite the
        // defaults above.
        for (int i = 0; i < permissions.length; i++) {
            permissionResults.put(permissions[i], grantResult[i]);
        }
        switch (requestCode) {
            case 112:
                // The key is always present thanks to the defaults, so the unboxing compare cannot
                // meet null; a grant starts the pick, a denial shows the settings dialog.
                if (permissionResults.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    prepareTempFile();
                    startImagePicker();
                    break;
                } else {
                    showPermissionDialog();
                    break;
                }
            default:
                // Other request codes are left to the framework.
                super.onRequestPermissionsResult(requestCode, permissions, grantResult);
                break;
        }
    }
}
