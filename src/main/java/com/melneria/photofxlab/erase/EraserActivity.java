/*
 * Lets the user erase parts of a picture and save what remains. onCreate first reads the screen
 * size. It then decodes the file path passed in the "ImageUri" extra into a scaled bitmap and
 * places an EraserView holding that bitmap inside a ZoomLayout. The tool buttons and the
 * brush-size seek bar drive that view's modes and radius. initStorage must run before any save,
 * because SaveImageTask reuses the directory, mount state and temp file it sets. The OK button
 * captures the ZoomLayout's rendered content, writes it as a PNG, copies it to a numbered file,
 * opens MasterActivity with that file's path and finishes.
 */
package com.melneria.photofxlab.erase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.melneria.photofxlab.MasterActivity;
import com.melneria.photofxlab.R;
import com.melneria.photofxlab.utils.AdHelper;
import com.melneria.photofxlab.utils.BitmapScaler;
import com.melneria.photofxlab.utils.ZoomLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressLint("NewApi")
public class EraserActivity extends Activity implements View.OnClickListener{

    /**
     * Decoded and scaled source image. It is handed to the EraserView, which copies it, and it is
     * recycled in onDestroy.
     */
    Bitmap originalBitmap = null;
    /**
     * Mutable copy of the captured image, made in finishSaving. There it is only used to size the
     * ZoomLayout.
     */
    Bitmap resultBitmap;
    /**
     * Set to the running activity in onCreate.
     */
    static EraserActivity instance;
    ZoomLayout zoomLayout;
    SharedPreferences prefs;
    int layoutHeight;
    /**
     * PNG written by the save task. onDestroy deletes it if it exists.
     */
    File tempFile = null;
    /**
     * Numbered copy of tempFile, set on the background thread and read in finishSaving. It is null
     * until a save has produced a file, and is set back to null when the copy fails.
     */
    File savedFile = null;
    /**
     * Both values are read once in initStorage. The save task reuses the mount state from that
     * moment and does not check it again.
     */
    String storageDir;
    String storageState;
    EraserView eraserView;
    /**
     * Set by each SaveImageTask. When storage is mounted, the saved name is this prefix plus the
     * "count" preference, for example img_bgchanger7.png.
     */
    public static String fileNamePrefix = null;
    private int screenWidth, screenHeight;
    RelativeLayout outerLayout;
    RelativeLayout brushSizeLayout;
    private AdHelper adHelper;
    /**
     * Method to decode Uri/path of an image to a bitmap.
     *
     * @param photoPath
     * @return scaled Bitmap of the image
     */
    private Bitmap decodeScaled(String photoPath){
        // The first pass reads only the dimensions into outWidth and outHeight, without allocating
        // pixels.
        BitmapFactory.Options photoOptions = new BitmapFactory.Options();
        photoOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, photoOptions);
        int scaleFactor = 1;
        int width = photoOptions.outWidth;
        int height = photoOptions.outHeight;
        // Halves the size until neither side exceeds 1000 pixels. For example, 4000x3000 becomes
        // 2000x1500 and then 1000x750, which gives a scaleFactor of 4.
        while(width>1000 || height>1000) {
            width /= 2;
            height /= 2;
            scaleFactor *= 2;
        }
        // New options, so inJustDecodeBounds is off again and the second decode returns real
        // pixels sampled by scaleFactor.
        photoOptions = new BitmapFactory.Options();
        photoOptions.inSampleSize = scaleFactor;
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, photoOptions);
        // screenWidth is passed as both the target width and the target height. It must be set
        // before this call, which is why onCreate reads the display metrics first.
        return BitmapScaler.scale(bitmap, screenWidth,screenWidth, BitmapScaler.ScaleMode.FIT);
    }

    /**
     * initialising fields needed to save image at the end of cropping.
     */
    private void initStorage(){
        storageDir = Environment.getExternalStorageDirectory().toString();
        File tempdir = new File(storageDir + "/" + getString(R.string.app_name) + "/temp");
        tempdir.mkdirs();
        storageState = Environment.getExternalStorageState();
        // If external storage is not mounted, the temp file falls back to the app's private files
        // directory.
        if(Environment.MEDIA_MOUNTED.equals(storageState)) {
            tempFile = new File(storageDir + "/" + getString(R.string.app_name) + "/temp/",
                    "img_temp.png");
        } else {
            tempFile = new File(getFilesDir(), "img_temp.png");
        }
    }

    /**
     * OnSeekBarChangeListener to change the radius of the brush. Also refers to the eraser radius as both are same.
     * The changed radius is passed to the eraser view.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Progress is divided by 20, so a progress of 400 gives a radius of 20.0 in bitmap
            // pixels. The change applies only to strokes made after it.
            eraserView.setDrawRadius(progress/20.0f);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Puts every tool icon back to its normal image. Each tool case in onClick calls this and then
     * highlights its own icon.
     */
    private void resetToolIcons(){
        findViewById(R.id.icon_eraser).setBackgroundResource(R.mipmap.btn_eraser);
        findViewById(R.id.icon_zoom).setBackgroundResource(R.mipmap.btn_zoom);
        findViewById(R.id.icon_undo).setBackgroundResource(R.mipmap.btn_undo);
        findViewById(R.id.icon_brush).setBackgroundResource(R.mipmap.btn_brush);
    }

    /**
     * Called from onCreate. The dialog can't be cancelled with back or by touching outside it, so
     * only the close button dismisses it.
     */
    public void showHelpDialog() {
        final Dialog dialog = new Dialog(EraserActivity.this, R.style.TemplateDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.help1_dialog);
        dialog.setCancelable(false);
        ImageButton btnClose = (ImageButton)dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Copy file from one to another.
     * @param src
     * @param dst
     * @throws IOException
     */
    public  void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        byte[] buf = new byte[1024];
        int len;
        // Copies 1 KB at a time until read returns 0 or -1; both streams close even when it fails.
        try {
            while ((len = in.read(buf)) > 0){
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v){
        // In zoom mode EraserView ignores touches so the ZoomLayout can pan and zoom. In eraser
        // mode touches erase and the ZoomLayout's touch is switched off. With both flags false, as
        // set by btnUndo, touches paint the original image back inside the brush circle, so it
        // switches the ZoomLayout's touch off too. The brush button leaves that setting as it was.
        switch(v.getId()){
            case R.id.btn_zoom:
                resetToolIcons();
                eraserView.setZoomMode(true);
                eraserView.setEraserMode(false);
                zoomLayout.setTouchEnable(true);
                brushSizeLayout.setVisibility(View.GONE);
                findViewById(R.id.icon_zoom).setBackgroundResource(R.mipmap.btn_zoom_hover);
                break;
            case R.id.btn_eraser:
                resetToolIcons();
                eraserView.setZoomMode(false);
                eraserView.setEraserMode(true);
                zoomLayout.setTouchEnable(false);
                brushSizeLayout.setVisibility(View.GONE);
                findViewById(R.id.icon_eraser).setBackgroundResource(R.mipmap.btn_eraser_hover);
                break;
            // Unlike the other tools, this toggles the size panel instead of hiding it. It also
            // turns on zoom mode, so touches stop editing the image while the radius is changed.
            case R.id.brushRadius:
                resetToolIcons();
                eraserView.setZoomMode(true);
                eraserView.setEraserMode(false);
                if(brushSizeLayout.getVisibility()==View.VISIBLE){
                    brushSizeLayout.setVisibility(View.GONE);
                }else{
                    brushSizeLayout.setVisibility(View.VISIBLE);
                }
                findViewById(R.id.icon_brush).setBackgroundResource(R.mipmap.btn_brush_hover);
                break;
            case R.id.btnUndo:
                resetToolIcons();
                eraserView.setZoomMode(false);
                eraserView.setEraserMode(false);
                zoomLayout.setTouchEnable(false);
                brushSizeLayout.setVisibility(View.GONE);
                findViewById(R.id.icon_undo).setBackgroundResource(R.mipmap.btn_undo_hover);
                break;
            // Saving runs on a background thread. The task is built here on the UI thread, and its
            // constructor captures the image.
            case R.id.okbtn:
                new SaveImageTask().execute();
                break;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);


        // Requests a banner ad for the layout's AdView. This is separate from the AdHelper ad
        // shown after saving.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        instance = this;
        adHelper = new AdHelper(this);
        // 620dp converted to pixels for the editing area's height.
        layoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 620, getResources().getDisplayMetrics());
        // Must run before any save, because it sets tempFile, storageDir and storageState.
        initStorage();

        zoomLayout = (ZoomLayout)findViewById(R.id.cropLyt);
        outerLayout = (RelativeLayout) findViewById(R.id.outerlyt);
        SeekBar radiusBar = (SeekBar)findViewById(R.id.radiusSeekBar);
        brushSizeLayout=(RelativeLayout)findViewById(R.id.seekbarLayout);
        radiusBar.setOnSeekBarChangeListener(seekBarListener);

        findViewById(R.id.brushRadius).setOnClickListener(this);
        findViewById(R.id.okbtn).setOnClickListener(this);
        findViewById(R.id.btn_zoom).setOnClickListener(this);
        findViewById(R.id.btn_eraser).setOnClickListener(this);
        findViewById(R.id.btnUndo).setOnClickListener(this);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        try{
            screenWidth = displaymetrics.widthPixels;
            screenHeight = displaymetrics.heightPixels;
        }catch(Exception e){
            e.printStackTrace();
        }
        // The extra holds a file path, which decodeScaled passes straight to
        // BitmapFactory.decodeFile.
        String imgPath = getIntent().getStringExtra("ImageUri");
        originalBitmap = decodeScaled(imgPath);

        // The view starts in zoom mode, so touches pan and zoom the layout until a tool is chosen.
        // Its layout size equals the scaled bitmap's size, centred in the ZoomLayout.
        eraserView = new EraserView(this);
        eraserView.setBitmap(originalBitmap);
        eraserView.setZoomMode(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(originalBitmap.getWidth(), originalBitmap.getHeight());
        layoutParams.gravity = Gravity.CENTER;
        eraserView.setLayoutParams(layoutParams);
        zoomLayout.addView(eraserView);

        // The ZoomLayout is as wide as the screen and 620dp tall, centred in the outer layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, layoutHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.addRule(RelativeLayout.END_OF);

        zoomLayout.setLayoutParams(params);
        // The pattern shows through wherever erased pixels have become transparent.
        outerLayout.setBackgroundResource(R.drawable.pattern_transparent);
        showHelpDialog();
        // Read later on the background thread for the "count" value that numbers saved files.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onDestroy(){
        // Only the temp PNG is removed. The numbered copy stays in place for MasterActivity.
        if(tempFile.exists()){
            tempFile.delete();
        }
        if(originalBitmap!=null){
            originalBitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prepares an ad on every resume; finishSaving calls showAd after saving.
        if (adHelper != null) {
            adHelper.prepareAd();
        }

    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The constructor runs on the UI thread and takes the drawing-cache capture there.
     * doInBackground then writes files, and onPostExecute updates the views, starts the next
     * screen and finishes the activity.
     */
    private class SaveImageTask  extends AsyncTask<Void, Void, Void>{
        ProgressDialog progressDialog;
        Bitmap cropBitmap;
        SaveImageTask(){
            fileNamePrefix = "img_bgchanger";
            // Enables the drawing cache and captures what the ZoomLayout renders, including its
            // child EraserView, rather than the view's bitmap itself.
            zoomLayout.setDrawingCacheEnabled(true);
            cropBitmap = zoomLayout.getDrawingCache(true);
        }

        protected Void saveInBackground(Void... args) {
            /**
             * code to save the resultant image to a temporary file
             */
            // Write the bitmap to the temporary file
            OutputStream outStream;
            try {
                outStream = new FileOutputStream(tempFile);
                // PNG keeps the alpha of erased areas. PNG is lossless, so the quality value of 90
                // has no effect.
                cropBitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream);
                outStream.close();
            }catch (IOException e) {
                // Nothing is copied, and savedFile stays null, so finishSaving opens no editor.
                e.printStackTrace();
                return null;
            }
            /**
             * code to save the resultant image to a file in external storage
             */
            int photoCounter = prefs.getInt("count", 0);
            SharedPreferences.Editor editor = prefs.edit();
            photoCounter++;
            editor.putInt("count", photoCounter);
            editor.apply();
            File mediaStorageDir = new File(storageDir+ "/" +getString(R.string.app_name)+ "/temp");
            mediaStorageDir.mkdirs();

            // Uses the mount state read in initStorage. When storage is not mounted, the name is
            // the bare prefix with no counter or extension, in private storage.
            if(Environment.MEDIA_MOUNTED.equals(storageState)) {
                savedFile = new File(storageDir + "/" +getString(R.string.app_name)+ "/temp/", fileNamePrefix + photoCounter + ".png");
                try {
                    // Creates or empties the numbered target before the copy writes into it.
                    new FileOutputStream(savedFile).close();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                savedFile = new File(getFilesDir(), fileNamePrefix);
            }
            try {
                // The temp PNG is copied to the numbered file; a failure is logged and leaves
                // savedFile null for finishSaving.
                copyFile(tempFile, savedFile);
            } catch (IOException e) {
                e.printStackTrace();
                savedFile = null;
            }
            return null;
        }

        /**
         * Runs on the UI thread through onPostExecute, after saveInBackground has returned.
         */
        protected void finishSaving(Void result){
            super.onPostExecute(result);
            // The copy is made before cropBitmap is recycled further down.
            resultBitmap = cropBitmap.copy(cropBitmap.getConfig(), true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(resultBitmap.getWidth(), resultBitmap.getHeight());
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            zoomLayout.setLayoutParams(params);
            // Turns the drawing cache back off now that the capture has been used.
            zoomLayout.setDrawingCacheEnabled(false);


            try{
                // Before KitKat a media-mounted broadcast rescans the whole external storage; from
                // KitKat only the saved file is scanned.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }else if(savedFile != null){
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{savedFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            // progressDialog was created in onPreExecute, which runs before the background work.
            if(progressDialog.isShowing()){
                progressDialog.cancel();
            }

            // MasterActivity reads the saved path from the "mImageUri" extra. A failed save opens
            // no editor.
            if(savedFile != null){
                Intent intent = new Intent(EraserActivity.this, MasterActivity.class);
                intent.putExtra("mImageUri", savedFile.getAbsolutePath());
                startActivity(intent);
            }

            if(cropBitmap != null){
                cropBitmap.recycle();
                cropBitmap = null;
            }

            // The ad prepared in onResume is shown, then the activity finishes whether or not a
            // file was saved.
            adHelper.showAd();
            finish();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return saveInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result){
            finishSaving(result);
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // Shown on the UI thread before doInBackground starts, and dismissed in finishSaving.
            progressDialog = new ProgressDialog(EraserActivity.this);
            progressDialog.setMessage("Processing..");
            progressDialog.show();
        }
    }
}
