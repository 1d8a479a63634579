/*
 * Builds a sticker collage on a canvas layout and saves it for sharing. onCreate decodes the image
 * file named by the "mImageUri" extra into the first bitmap sticker on a PhotoSortrView laid over
 * a background picked from preset drawables or from the gallery. Toolbar buttons switch between
 * the background strip and the sticker pager, or open a text popup whose typed text becomes
 * another bitmap sticker. Saving snapshots the canvas on the UI thread, writes it to a temporary
 * file in the background, copies it into the app's folder, then opens ShareActivity and finishes.
 * The temporary file is shared by gallery picks and saves, set up in onCreate and deleted in
 * onDestroy.
 */
package com.melneria.photofxlab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneria.photofxlab.erase.EraserActivity;
import com.melneria.photofxlab.multitouch.items.BitmapSticker;
import com.melneria.photofxlab.multitouch.items.StickerItem;
import com.melneria.photofxlab.multitouch.photosortr.PhotoSortrView;
import com.melneria.photofxlab.utils.AdHelper;
import com.melneria.photofxlab.utils.BitmapScaler;
import com.melneria.photofxlab.utils.ItemClickListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MasterActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate to the activity being created.
     */
    static MasterActivity instance;
    /**
     * Assigned in onCreate after the first sticker is added; onBackPressed and onClick use its
     * visibility to know whether the sticker panel is open.
     */
    ViewPager stickerPager;
    // Instance fields
    private File tempFile;
    /**
     * Set by SaveImageTask to the copy's destination, or to null when that copy fails, which stops
     * the media scan and the share.
     */
    private File savedFile;
    private PhotoSortrView photoSorter;
    private AdHelper adHelper;
    private RelativeLayout canvasLayout;
    private int screenWidth, screenHeight;
    private RecyclerView backgroundRecycler;
    /**
     * Adapter positions in the background strip index this array directly, and onCreate starts the
     * canvas on its first entry.
     */
    int[] backgroundResIds = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
            R.drawable.bg4, R.drawable.bg5, R.drawable.bg6, R.drawable.bg7,
            R.drawable.bg8, R.drawable.bg9, R.drawable.bg10, R.drawable.bg11,
            R.drawable.bg12, R.drawable.bg13, R.drawable.bg14, R.drawable.bg15};
    /**
     * Twelve colours filled in onCreate; showTextPopup relies on index 10, the entry added from
     * yellow_color_picker.
     */
    private ArrayList<Integer> colors;
    /**
     * Last colour passed to showTextPopup or picked in its colour strip.
     */
    private int textColor = Color.WHITE;
    /**
     * Set only by the save button and read in onPostExecute to decide whether ShareActivity opens.
     */
    private boolean shareAfterSave;

    /**
     * Decodes in two passes so a large photo is never fully loaded. For a 4000x3000 file the loop
     * runs 2000x1500, then 1000x750, giving inSampleSize 4; the result is then scaled with
     * screenWidth as both bounds, so readScreenSize must already have run.
     */
    private Bitmap decodeScaledBitmap(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        //Get the width and height of the input bitmap
        Bitmap tempBitmap;
        int w, h, inSampleSize = 1;
        // Bounds-only decode: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        h = options.outHeight;
        w = options.outWidth;
        //Halve the size until both width and height are at most 1000 pixels
        while (w > 1000 || h > 1000) {
            w /= 2;
            h /= 2;
            inSampleSize *= 2;
        }
        // New options so the real decode runs with inJustDecodeBounds off.
        options = new BitmapFactory.Options();
        //Subsample the image to save memory
        options.inSampleSize = inSampleSize;
        tempBitmap = BitmapFactory.decodeFile(imgPath, options);
        return BitmapScaler.scale(tempBitmap, screenWidth, screenWidth, BitmapScaler.ScaleMode.FIT);
    }

    /**
     * Copies in 1 KB chunks until read reports end of stream; neither stream is closed here, so
     * the caller owns both.
     */
    private static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Captures the canvas on the UI thread, writes and copies it on a worker thread, then on the
     * UI thread scans it, optionally opens sharing, shows an ad and closes the activity.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Void> {

        Bitmap bitmap;
        ProgressDialog progressDialog;

        /**
         * Runs on the thread that builds the task, so the canvas is captured at the moment the
         * save button is pressed; the drawing cache stays enabled until onPostExecute turns it
         * off. The shared prefix set here becomes the start of the saved name.
         */
        SaveImageTask() {
            EraserActivity.fileNamePrefix = "photo_sticker_";
            canvasLayout.setDrawingCacheEnabled(true);
            bitmap = canvasLayout.getDrawingCache(true);
        }

        @Override
        protected Void doInBackground(Void... params) {

            String root = Environment.getExternalStorageDirectory().toString();
            String state = Environment.getExternalStorageState();

            try {
                // The snapshot goes into tempFile as JPEG at quality 90 first, and copyFile then
                // moves those bytes to the final location.
                FileOutputStream out = new FileOutputStream(tempFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();

            } catch (IOException e) {
                // Nothing is copied, and savedFile stays null, so onPostExecute opens no share.
                e.printStackTrace();
                return null;
            }

            // The file name embeds the locale's date-time format, its slashes made dashes so they
            // make no folders. Two saves within the same formatted second map to the same name.
            String timeStamp = DateFormat.getDateTimeInstance().format(new Date()).replace('/', '-');
            // The app folder under the external storage root is made whatever the mount state;
            // mkdirs' result is not checked.
            File myDir = new File(root + "/" + getString(R.string.app_name));
            myDir.mkdirs();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                savedFile = new File(root + "/" + getString(R.string.app_name) + "/" + EraserActivity.fileNamePrefix + timeStamp + ".jpg");
                try {
                    // Creates the destination, or truncates an existing one, before the copy
                    // writes into it.
                    new FileOutputStream(savedFile).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else
                savedFile = new File(getFilesDir(), EraserActivity.fileNamePrefix);
            try {
                // A failed copy nulls savedFile, which turns off the later scan and share.
                copyFile(tempFile, savedFile);
            } catch (IOException e) {
                e.printStackTrace();
                savedFile = null;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MasterActivity.this);
            progressDialog.setMessage("Processing..");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Turned off only here, after the background work has used the captured bitmap.
            canvasLayout.setDrawingCacheEnabled(false);
            try {
                // Older releases get a media-mounted broadcast for the whole external storage;
                // KitKat and later scan only the saved file, and only when the copy succeeded.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                } else if (savedFile != null) {
                    MediaScannerConnection.scanFile(MasterActivity.this.getApplicationContext(),
                            new String[]{savedFile.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            // Frees the snapshot's pixels now that both files are written.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            // shareAfterSave is set only by the save button, so every save in this class that
            // succeeds opens ShareActivity with the saved file's absolute path.
            if (shareAfterSave && savedFile != null) {
                Intent intent = new Intent(MasterActivity.this, ShareActivity.class);
                intent.putExtra("ImageUri", savedFile.getAbsolutePath());
                startActivity(intent);
            }
            // The ad and finish happen whether or not the save succeeded.
            adHelper.showAd();
            finish();
        }
    }

    /**
     * Reports a count of 1, so the pager only ever shows the first fragment of the list it is
     * given; getItem yields null when no list was passed.
     */
    private class StickerPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        StickerPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments == null ? null : fragments.get(position);
        }
    }

    /**
     * Opens a full-screen popup holding an EditText and a colour strip; Done renders the EditText
     * into a bitmap and adds it as a sticker. The only call passes empty text and white, so the
     * text starts in colors.get(10) and the existing-text branch is skipped there.
     */
    private void showTextPopup(String text, int textColor) {
        this.textColor = textColor;
        final EditText etText;
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.add_text_popup_window, null);
        etText = (EditText) popupView.findViewById(R.id.add_text_edit_text);

        //Done button
        TextView tvDone = (TextView) popupView.findViewById(R.id.add_text_done_tv);

        //Color picker
        RecyclerView colorPickerRecyclerView = (RecyclerView) popupView.findViewById(R.id.add_text_color_picker_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MasterActivity.this, LinearLayoutManager.HORIZONTAL, false);
        colorPickerRecyclerView.setLayoutManager(layoutManager);
        colorPickerRecyclerView.setHasFixedSize(true);
        etText.setTextColor(colors.get(10));
        ColorPickerAdapter mAdapter = new ColorPickerAdapter(MasterActivity.this, colors);
        // A picked colour recolours the text being typed and is remembered in textColor.
        mAdapter.setListener(new ColorPickerAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                etText.setTextColor(color);
                MasterActivity.this.textColor = color;
            }
        });
        colorPickerRecyclerView.setAdapter(mAdapter);
        //Color picker

        //Set dialog text
        if (isValidText(text)) {
            etText.setText(text);
            // A white text colour is taken from the color resource instead.
            etText.setTextColor(this.textColor == Color.WHITE ? getResources().getColor(R.color.white) : this.textColor);
        }
        //Set dialog text

        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // Focusable so the EditText inside can take keyboard input.
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(null);
        popupWindow.showAtLocation(popupView, Gravity.TOP, 0, 0);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open as the popup appears.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The cursor is hidden before the drawing cache is built so it is not captured
                // into the sticker bitmap.
                etText.setCursorVisible(false);
                etText.buildDrawingCache();
                Bitmap textBitmap = Bitmap.createBitmap(etText.getDrawingCache());
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // The popup is dismissed before the sticker is added, so the canvas redraws with
                // the new text visible.
                popupWindow.dismiss();
                addBitmapSticker(textBitmap);
                adHelper.showAd();
            }
        });
    }

    /**
     * Rejects null, the literal string "null" and text that is empty after trimming; for example "
     * " is rejected and " a " is accepted.
     */
    private boolean isValidText(String s) {
        return s != null && !s.equals("null") && !s.trim().equals("");
    }

    /**
     * Creates <storage root>/<app name>/temp and points tempFile at img_temp.png inside it, or at
     * the same name in internal storage when external storage is not mounted; the folder is made
     * in both cases.
     */
    private void initTempFile() {
        String root = Environment.getExternalStorageDirectory().toString();
        String state = Environment.getExternalStorageState();
        File myDir = new File(root + "/" + getString(R.string.app_name) + "/temp");
        myDir.mkdirs();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            tempFile = new File(root + "/" + getString(R.string.app_name) + "/temp/", "img_temp.png");
        } else
            tempFile = new File(getFilesDir(), "img_temp.png");
    }

    /**
     * Fills the screen size in pixels; decodeScaledBitmap reads screenWidth, so this must run
     * before it.
     */
    private void readScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        try {
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the highlight from both panel buttons; callers then set the one that should stay
     * highlighted.
     */
    private void resetToolButtons() {
        findViewById(R.id.backgroundBtn).setBackgroundDrawable(null);
        findViewById(R.id.stickerBtn).setBackgroundDrawable(null);
    }

    /**
     * Holds every sticker placed so far; the whole list is handed to photoSorter on each addition.
     */
    public ArrayList<StickerItem> stickers;

    /**
     * Appends the sticker, passes the full list to photoSorter again and invalidates it so the new
     * sticker is drawn.
     */
    public void addBitmapSticker(Bitmap bitmap) {
        stickers.add(new BitmapSticker(bitmap, getResources()));
        photoSorter.setItems(this, stickers);
        photoSorter.invalidate();
    }

    /**
     * Copies in 1 KB chunks while read returns a positive count and closes both streams in
     * finally, so an IOException from reading or writing still closes them before it reaches the
     * caller.
     */
    public void copyFile(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = new FileOutputStream(dst);
        byte buf[] = new byte[1024];
        int len;

        try {
            while ((len = inStream.read(buf)) > 0) {

                outStream.write(buf, 0, len);

            }
        } finally {
            inStream.close();
            outStream.close();
        }


    }

    /**
     * Request code 1 here is the case onActivityResult handles.
     */
    public void pickImage() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 1);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK, cancellation included, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (reqCode) {
                case 1:
                    Bitmap bitmap;
                    // create a file to write bitmap data; both streams are closed, even on failure
                    try (InputStream is = getContentResolver().openInputStream(data.getData());
                         FileOutputStream fos = new FileOutputStream(tempFile)) {
                        copyStream(is, fos);
                    } catch (Exception e) {
                        // A failed copy leaves the background as it was.
                        e.printStackTrace();
                        break;
                    }

                    // Decoded from the copy in tempFile rather than from the content Uri, since
                    // decodeScaledBitmap needs a file path.
                    bitmap = decodeScaledBitmap(tempFile.getPath());

                    canvasLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    // The canvas is resized to the bitmap's own size and centred, unlike the
                    // preset backgrounds, which fill the parent.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    canvasLayout.setLayoutParams(layoutParams);
                    break;
            }

            super.onActivityResult(reqCode, resultCode, data);
        }
    }

    /**
     * Back first closes whichever panel is open and clears the button highlight; only when neither
     * is open does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (stickerPager.getVisibility() == View.VISIBLE) {
            stickerPager.setVisibility(View.GONE);
            resetToolButtons();
        } else if (findViewById(R.id.bgLayout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.bgLayout).setVisibility(View.GONE);
            resetToolButtons();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The background button toggles its panel, while the sticker button always opens its
        // panel; each closes the other panel first.
        switch (v.getId()) {
            case R.id.backgroundBtn:
                resetToolButtons();
                stickerPager.setVisibility(View.GONE);
                if (findViewById(R.id.bgLayout).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.bgLayout).setVisibility(View.GONE);
                    findViewById(R.id.backgroundBtn).setBackgroundDrawable(null);
                } else {
                    findViewById(R.id.bgLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.backgroundBtn).setBackgroundResource(R.mipmap.btn_hover);
                }
                break;
            case R.id.stickerBtn:
                resetToolButtons();
                findViewById(R.id.bgLayout).setVisibility(View.GONE);
                stickerPager.setVisibility(View.VISIBLE);
                findViewById(R.id.stickerBtn).setBackgroundResource(R.mipmap.btn_hover);
                break;
            case R.id.textBtn:
                stickerPager.setVisibility(View.GONE);
                showTextPopup("", Color.WHITE);
                findViewById(R.id.bgLayout).setVisibility(View.GONE);
                resetToolButtons();
                break;
            case R.id.saveBtn:
                // Set before the task is built, and the constructor snapshots the canvas at once.
                shareAfterSave = true;
                new SaveImageTask().execute();
                break;
            case R.id.btn_img:
                pickImage();
                break;
        }
    }

    /**
     * Order matters: tempFile and the screen size are set up before any decode, and canvasLayout,
     * photoSorter and stickers exist before the first sticker is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);
        instance = this;
        //ADS
        adHelper = new AdHelper(this);
        //ADS
        initTempFile();
        readScreenSize();

        //Admob
        AdView av = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        av.loadAd(adRequest);
        //Admob

        canvasLayout = (RelativeLayout) findViewById(R.id.mLayout);
        // Same drawable as backgroundResIds[0], the first choice in the strip.
        canvasLayout.setBackgroundResource(R.drawable.bg1);

        photoSorter = (PhotoSortrView) findViewById(R.id.photoSorter);
        photoSorter.setVisibility(View.VISIBLE);

        stickers = new ArrayList<>();

        //Background recycler view
        backgroundRecycler = (RecyclerView) findViewById(R.id.bgRecyclerView);
        BackgroundAdapter mAdapter = new BackgroundAdapter(MasterActivity.this, backgroundResIds);
        backgroundRecycler.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MasterActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        backgroundRecycler.setLayoutManager(layoutManager);
        backgroundRecycler.addOnItemTouchListener(new ItemClickListener(getApplicationContext(), new ItemClickListener.ClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // A preset background fills the parent with 10-pixel margins, replacing the size
                // set for a gallery image.
                canvasLayout.setBackgroundResource(backgroundResIds[position]);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.setMargins(10, 10, 10, 10);
                canvasLayout.setLayoutParams(layoutParams);
            }
        }));
        //Background recycler view

        //Color picker
        colors = new ArrayList<>();
        // Insertion order fixes each colour's index; index 10 is read in showTextPopup.
        colors.add(getResources().getColor(R.color.white));
        colors.add(getResources().getColor(R.color.black));
        colors.add(getResources().getColor(R.color.blue_color_picker));
        colors.add(getResources().getColor(R.color.brown_color_picker));
        colors.add(getResources().getColor(R.color.green_color_picker));
        colors.add(getResources().getColor(R.color.orange_color_picker));
        colors.add(getResources().getColor(R.color.red_color_picker));
        colors.add(getResources().getColor(R.color.red_orange_color_picker));
        colors.add(getResources().getColor(R.color.sky_blue_color_picker));
        colors.add(getResources().getColor(R.color.violet_color_picker));
        colors.add(getResources().getColor(R.color.yellow_color_picker));
        colors.add(getResources().getColor(R.color.yellow_green_color_picker));
        //Color picker

        //Button Listeners
        findViewById(R.id.textBtn).setOnClickListener(this);
        findViewById(R.id.saveBtn).setOnClickListener(this);
        findViewById(R.id.backgroundBtn).setOnClickListener(this);
        findViewById(R.id.stickerBtn).setOnClickListener(this);

        // The "mImageUri" extra is used as a file path, since decodeScaledBitmap reads it with
        // decodeFile.
        addBitmapSticker(decodeScaledBitmap(getIntent().getStringExtra("mImageUri")));

        //Sticker Pager
        stickerPager = (ViewPager) findViewById(R.id.stickerViewPager);
        // A single StickerFragment, which is all the one-page adapter shows.
        List<Fragment> fragments = new ArrayList<>();
        StickerFragment stickerFragment = new StickerFragment();
        fragments.add(stickerFragment);
        StickerPagerAdapter stickerPageAdapter = new StickerPagerAdapter(getSupportFragmentManager(), fragments);
        stickerPager.setAdapter(stickerPageAdapter);
        findViewById(R.id.btn_img).setOnClickListener(this);
        //Sticker Pager

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the temporary file left by gallery picks and saves; delete's result is not
        // checked.
        if (tempFile.exists())
            tempFile.delete();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The D-pad centre key goes to photoSorter and counts as handled; every other key goes to
        // the default handling.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                photoSorter.onCenterKeyPressed();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Prepares an ad on each resume so a later showAd has one ready.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //AD
        if (adHelper != null)
            adHelper.prepareAd();
        //AD
    }
}
