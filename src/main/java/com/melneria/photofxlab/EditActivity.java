/*
 * Shows one photo inside a square layout with a frame background, lets the user recolour it with
 * GPU filters picked from a horizontal thumbnail strip, and saves the layout as a JPEG. onCreate
 * reads the screen size first, because both the bitmap scaling and the square layout depend on it,
 * then decodes the file path passed as the "ImageUri" extra into originalBitmap. Each thumbnail
 * tap maps its position to a FilterType through FilterList, builds a fresh filter and renders it
 * over originalBitmap, so effects replace each other rather than stack. Saving runs SaveImageTask,
 * which snapshots the layout, writes it to tempFile, copies it to a dated file, then opens
 * ShareActivity and finishes.
 */
package com.melneria.photofxlab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.melneria.photofxlab.erase.EraserActivity;
import com.melneria.photofxlab.filters.AmaroFilter;
import com.melneria.photofxlab.filters.BrannanFilter;
import com.melneria.photofxlab.filters.EarlybirdFilter;
import com.melneria.photofxlab.filters.HefeFilter;
import com.melneria.photofxlab.filters.HudsonFilter;
import com.melneria.photofxlab.filters.I1977Filter;
import com.melneria.photofxlab.filters.InkwellFilter;
import com.melneria.photofxlab.filters.LomoFilter;
import com.melneria.photofxlab.filters.LordKelvinFilter;
import com.melneria.photofxlab.filters.NashvilleFilter;
import com.melneria.photofxlab.filters.RiseFilter;
import com.melneria.photofxlab.filters.SierraFilter;
import com.melneria.photofxlab.filters.SutroFilter;
import com.melneria.photofxlab.filters.ToasterFilter;
import com.melneria.photofxlab.filters.ValenciaFilter;
import com.melneria.photofxlab.filters.WaldenFilter;
import com.melneria.photofxlab.filters.XproIIFilter;
import com.melneria.photofxlab.utils.AdHelper;
import com.melneria.photofxlab.utils.BitmapScaler;
import com.melneria.photofxlab.utils.CustomView;
import com.melneria.photofxlab.utils.FrameResources;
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
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSourceOverBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

public class EditActivity extends Activity {

    private AdHelper adHelper;

    /**
     * Thumbnail resources for the filter strip. Index i here must show the filter at index i of
     * FilterList.filterTypes, because a tap position is used directly as an index into that list;
     * both hold 21 entries.
     */
    public static final int[] filterThumbnails = {R.mipmap.filter1, R.mipmap.filter2, R.mipmap.filter3, R.mipmap.filter4, R.mipmap.filter5, R.mipmap.filter6, R.mipmap.filter7,
            R.mipmap.filter8, R.mipmap.filter9, R.mipmap.filter10, R.mipmap.filter11, R.mipmap.filter12, R.mipmap.filter13, R.mipmap.filter14,
            R.mipmap.filter15, R.mipmap.filter16, R.mipmap.filter17, R.mipmap.filter18, R.mipmap.filter19, R.mipmap.filter20, R.mipmap.filter21};
    /**
     * Set to true by the save button before the task starts; onPostExecute opens ShareActivity
     * only when it is true and a file was saved.
     */
    private boolean shareAfterSave = false;
    /**
     * Destination of the last save. It stays null until doInBackground picks a path, and it is set
     * back to null when the copy fails, which onPostExecute checks before scanning and sharing.
     */
    private File savedFile;
    /**
     * Fixed-name scratch file chosen by initTempFile; each save writes the JPEG here first and
     * then copies it, so a new save overwrites the previous scratch image.
     */
    private File tempFile;
    private RecyclerView filterRecycler;
    /**
     * One GPUImage is reused for every tap; setFilter swaps its filter before each render.
     */
    private GPUImage gpuImage;
    /**
     * Filter input that is not replaced after onCreate; every tap filters this bitmap, not the one
     * currently on screen.
     */
    private Bitmap originalBitmap;
    /**
     * Pixel size of the default display, read once in onCreate before it bounds the decoded bitmap
     * and sizes the square layout.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Square container that is centered on screen and whose drawing cache becomes the saved image,
     * so whatever it draws is what ends up in the file.
     */
    private RelativeLayout layout;
    private CustomView imageView;
    private FilterList filterList;
    RelativeLayout frameView;
    /**
     * Statements run in an order that matters: initTempFile and readScreenSize come first because
     * the save path and decodeScaledBitmap use their results. The click listener is registered
     * before imageView and originalBitmap are assigned, which works because taps arrive only after
     * onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adHelper = new AdHelper(this);
        initTempFile();
        readScreenSize();
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        gpuImage = new GPUImage(this);
        filterList = new FilterList();

        filterRecycler = (RecyclerView) findViewById(R.id.filterRecyclerView);
        filterRecycler.setAdapter(new BackgroundBitmapAdapter(this, filterThumbnails));
        filterRecycler.addOnItemTouchListener(new ItemClickListener(getApplicationContext(), new ItemClickListener.ClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // The tap position indexes filterList.filterTypes, so position 0 gives I_1977 and
                // position 16 gives CONTRAST. A new filter object is built on every tap.
                gpuImage.setFilter(filterList.createFilter(filterList.filterTypes.get(position)));
                // Rendering always starts from originalBitmap: choosing SEPIA after CONTRAST shows
                // sepia alone, not sepia over contrast.
                Bitmap bitmap = gpuImage.getBitmapWithFilterApplied(originalBitmap);
                imageView.setImageBitmap(bitmap);
            }

        }));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRecycler.setLayoutManager(linearLayoutManager);

        imageView = (CustomView) findViewById(R.id.mImageView);
        frameView = (RelativeLayout) findViewById(R.id.mFrameView);

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAfterSave = true;
                new SaveImageTask().execute();
            }
        });
        layout = (RelativeLayout) findViewById(R.id.mLayout);


        // The "ImageUri" extra holds a file path that decodeFile reads directly; screenWidth and
        // screenHeight must already be set here.
        originalBitmap = decodeScaledBitmap(getIntent().getStringExtra("ImageUri"));
        imageView.setImageBitmap(originalBitmap);

        // The "position" extra picks the frame drawable, defaulting to index 0 when absent; it
        // must be a valid index into FrameResources.frames.
        int position = getIntent().getIntExtra("position", 0);
        int frame = FrameResources.frames[position];
        frameView.setBackgroundResource(frame);
        // Width and height both use screenWidth, making the layout a centered square; on a 1080 x
        // 1920 screen it is 1080 x 1080.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.setLayoutParams(params);
    }

    /**
     * Loads the file at imagePath in two passes to keep memory down: the first reads only the
     * dimensions, the second decodes at a power-of-two sample size, and the result is then passed
     * with the screen size and FIT mode to BitmapScaler, whose return value becomes the activity's
     * bitmap.
     */
    private Bitmap decodeScaledBitmap(String imagePath) {

        //First decode with inJustDecodeBounds=true to check dimensions
        final int MAX_WIDTH = 900, MAX_HEIGHT = 900;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        int inSampleSize = 1;
        // Halves both sides until each fits within 900 pixels, doubling the sample size each time.
        // Example: 4000 x 3000 becomes 2000 x 1500 (2), 1000 x 750 (4), then 500 x 375 (8), so
        // inSampleSize is 8.
        while (imageWidth > MAX_WIDTH || imageHeight > MAX_HEIGHT) {
            imageHeight /= 2;
            imageWidth /= 2;
            inSampleSize *= 2;
        }
        // A fresh Options object clears inJustDecodeBounds, so this decode returns real pixels;
        // decodeFile returns null if the file cannot be decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

        bitmap = BitmapScaler.scale(bitmap, screenWidth, screenHeight, BitmapScaler.ScaleMode.FIT);
        return bitmap;
    }


    /**
     * Picks tempFile. The temp folder under external storage is created whether or not storage is
     * mounted; the file goes there only when the state is MEDIA_MOUNTED, otherwise into the app's
     * internal files directory.
     */
    private void initTempFile() {
        File tempDirectory;
        String tempFileName = "img_temp.png";
        String storagePath = Environment.getExternalStorageDirectory().toString();
        File dir = new File(storagePath + "/" + getString(R.string.app_name) + "/" + "temp");
        dir.mkdirs();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempDirectory = new File(storagePath + "/" + getString(R.string.app_name) + "/" + "temp/");
            tempFile = new File(tempDirectory, tempFileName);
        } else {
            tempFile = new File(getFilesDir(), tempFileName);
        }
    }

    /**
     * Reads the default display's pixel size into screenWidth and screenHeight; onCreate calls it
     * before anything that sizes or scales.
     */
    private void readScreenSize() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        try {
            screenWidth = displaymetrics.widthPixels;
            screenHeight = displaymetrics.heightPixels;
        } catch (Exception exception) {

            exception.printStackTrace();
        }

    }

    /**
     * Copies pathFrom to pathTo in 1 KB chunks, creating or overwriting the destination. Both
     * streams are closed in the finally block even when a read or write throws, and the
     * IOException still reaches the caller.
     */
    public void copyFile(File pathFrom, File pathTo) throws IOException {

        InputStream in = new FileInputStream(pathFrom);
        OutputStream out = new FileOutputStream(pathTo);

        byte[] buffer = new byte[1024];
        int length;
        try {
            // read returns -1 at end of file, which ends the loop; each write uses length, so a
            // short last chunk of, say, 300 bytes writes only those 300.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Saves the image off the UI thread. The constructor and onPreExecute run on the UI thread and
     * touch views, doInBackground only does file work, and onPostExecute returns to the UI thread
     * to clean up, share and close the activity. An AsyncTask runs once and the snapshot is taken
     * in the constructor, so each save builds a new task.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        Bitmap bitmap;

        SaveImageTask() {
            // Static prefix shared with EraserActivity; doInBackground reads it back when naming
            // the file, so this assignment has to happen before execute.
            EraserActivity.fileNamePrefix = "photo_sticker_";
            // Capture the composed layout as a bitmap
            layout.setDrawingCacheEnabled(true);
            // The cache is left enabled until onPostExecute, after doInBackground has compressed
            // this bitmap.
            bitmap = layout.getDrawingCache(true);

        }

        /**
         * Writes the snapshot to tempFile, chooses savedFile and copies tempFile into it;
         * savedFile ends null if the copy fails.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            // Storage path and state are read once here, so the folder, the mounted check and the
            // file name below all use the same values.
            String sdPath = Environment.getExternalStorageDirectory().toString();
            String sdState = Environment.getExternalStorageState();
            try {

                FileOutputStream fos = new FileOutputStream(tempFile);
                // Compressed as JPEG at quality 90 out of 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.close();

            } catch (IOException e) {
                // Nothing is copied, and savedFile stays null, so onPostExecute opens no share.
                e.printStackTrace();
                return null;
            }
            // The text comes from the default locale's date-time format, so saved file names
            // differ from one locale to another. Its slashes would make folders, so they become
            // dashes.
            String date = DateFormat.getDateTimeInstance().format(new Date()).replace('/', '-');

            // The app folder is created before the mounted check, as in initTempFile.
            File dir = new File(sdPath + "/" + getString(R.string.app_name));
            dir.mkdirs();

            if (Environment.MEDIA_MOUNTED.equals(sdState)) {
                savedFile = new File(sdPath + "/" + getString(R.string.app_name) + "/" + EraserActivity.fileNamePrefix
                        + date + ".jpg");
                try {
                    // Opening and closing the stream creates the file empty, or empties an
                    // existing file with the same name, before copyFile fills it; a failure here
                    // is only logged and the copy below still runs.
                    FileOutputStream fos = new FileOutputStream(savedFile);
                    fos.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Without mounted storage the internal file is named by the prefix alone, so each
                // such save replaces the one before.
                savedFile = new File(getFilesDir(), EraserActivity.fileNamePrefix);
            }
            try {
                // On failure savedFile is reset to null, so onPostExecute neither scans nor shares
                // it.
                copyFile(tempFile, savedFile);
            } catch (IOException e) {
                e.printStackTrace();
                savedFile = null;
            }
            return null;
        }

        /**
         * Shows the progress dialog on the UI thread before doInBackground starts; onPostExecute
         * cancels it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EditActivity.this);
            progressDialog.setMessage("Processing..");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Turns off the drawing cache that the constructor enabled, now that doInBackground
            // has written the snapshot.
            layout.setDrawingCacheEnabled(false);

            try {

                // Before KitKat the whole external storage is re-announced; from KitKat on, only
                // the saved file is scanned so it shows up in galleries.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                } else if (savedFile != null) {
                    MediaScannerConnection.scanFile(getApplicationContext(),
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

            if (progressDialog.isShowing())
                progressDialog.cancel();

            // The snapshot is recycled only after the file is written, and the field is cleared so
            // it is not touched again.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            // A failed save leaves savedFile null and opens no share.
            if (shareAfterSave && savedFile != null) {
                // ShareActivity receives the saved file's absolute path under the same "ImageUri"
                // key this activity reads its own input from.
                Intent i = new Intent(EditActivity.this, ShareActivity.class);
                i.putExtra("ImageUri", savedFile.getAbsolutePath());
                startActivity(i);
            }

            // The ad call and finish follow every save, whether or not a share screen was opened.
            adHelper.showAd();

            // Ends the editor after each save, so going back from ShareActivity does not return
            // here.
            finish();
        }

    }

    /**
     * Every filter the editor can name. The strip only offers the 21 types added in FilterList's
     * constructor; createFilter has cases for the others as well.
     */
    private enum FilterType {
        CONTRAST, GRAYSCALE, SHARPEN, SEPIA, SOBEL_EDGE_DETECTION, THREE_X_THREE_CONVOLUTION, FILTER_GROUP, EMBOSS, POSTERIZE,
        GAMMA, BRIGHTNESS, INVERT, HUE, PIXELATION, SATURATION, EXPOSURE, HIGHLIGHT_SHADOW, MONOCHROME, OPACITY, RGB, WHITE_BALANCE,
        VIGNETTE, TONE_CURVE, BLEND_COLOR_BURN, BLEND_COLOR_DODGE, BLEND_DARKEN, BLEND_DIFFERENCE, BLEND_DISSOLVE, BLEND_EXCLUSION,
        BLEND_SOURCE_OVER, BLEND_HARD_LIGHT, BLEND_LIGHTEN, BLEND_ADD, BLEND_DIVIDE, BLEND_MULTIPLY, BLEND_OVERLAY, BLEND_SCREEN,
        BLEND_ALPHA, BLEND_COLOR, BLEND_HUE, BLEND_SATURATION, BLEND_LUMINOSITY, BLEND_LINEAR_BURN, BLEND_SOFT_LIGHT, BLEND_SUBTRACT,
        BLEND_CHROMA_KEY, BLEND_NORMAL, LOOKUP_AMATORKA, I_1977, I_AMARO, I_BRANNAN, I_EARLYBIRD, I_HEFE, I_HUDSON, I_INKWELL,
        I_LOMO, I_LORDKELVIN, I_NASHVILLE, I_RISE, I_SIERRA, I_SUTRO, I_TOASTER, I_VALENCIA, I_WALDEN, I_XPROII
    }

    /**
     * Holds the order of the filter strip and turns a FilterType into a configured filter. It is
     * an inner class because createFilter needs the activity's resources and context.
     */
    private class FilterList {
        /**
         * Entry i is applied when thumbnail i of filterThumbnails is tapped, so a new filter has
         * to be added here and there at the same index.
         */
        public List<FilterType> filterTypes = new LinkedList<FilterType>();

        private FilterList() {
            filterTypes.add(FilterType.I_1977);
            filterTypes.add(FilterType.I_AMARO);
            filterTypes.add(FilterType.I_BRANNAN);
            filterTypes.add(FilterType.I_EARLYBIRD);
            filterTypes.add(FilterType.I_HEFE);
            filterTypes.add(FilterType.I_HUDSON);
            filterTypes.add(FilterType.I_INKWELL);
            filterTypes.add(FilterType.I_LOMO);
            filterTypes.add(FilterType.I_LORDKELVIN);
            filterTypes.add(FilterType.I_NASHVILLE);
            filterTypes.add(FilterType.I_SIERRA);
            filterTypes.add(FilterType.I_SUTRO);
            filterTypes.add(FilterType.I_TOASTER);
            filterTypes.add(FilterType.I_VALENCIA);
            filterTypes.add(FilterType.I_WALDEN);
            filterTypes.add(FilterType.I_XPROII);
            filterTypes.add(FilterType.CONTRAST);
            filterTypes.add(FilterType.SEPIA);
            filterTypes.add(FilterType.VIGNETTE);
            filterTypes.add(FilterType.TONE_CURVE);
            filterTypes.add(FilterType.LOOKUP_AMATORKA);
        }


        /**
         * Builds a new filter for one type on every call, decoding any bitmap or curve data it
         * needs each time. A type without a case reaches default and throws IllegalStateException,
         * and blend types return null if createBlendFilter fails.
         */
        private GPUImageFilter createFilter(FilterType type) {
            GPUImageFilter filter = null;
            switch (type) {
                case CONTRAST:
                    // Contrast is set to 2.0, above the library's neutral 1.0.
                    filter = new GPUImageContrastFilter(2.0f);
                    break;

                case GAMMA:
                    filter = new GPUImageGammaFilter(2.0f);
                    break;

                case INVERT:
                    filter = new GPUImageColorInvertFilter();
                    break;

                case PIXELATION:
                    filter = new GPUImagePixelationFilter();
                    break;

                case HUE:
                    filter = new GPUImageHueFilter(90.0f);
                    break;

                case BRIGHTNESS:
                    filter = new GPUImageBrightnessFilter(1.5f);
                    break;

                case GRAYSCALE:
                    filter = new GPUImageGrayscaleFilter();
                    break;

                case SEPIA:
                    filter = new GPUImageSepiaFilter();
                    break;

                case SHARPEN:
                    filter = new GPUImageSharpenFilter();
                    ((GPUImageSharpenFilter) filter).setSharpness(2.0f);
                    break;

                case SOBEL_EDGE_DETECTION:
                    filter = new GPUImageSobelEdgeDetection();
                    break;

                case THREE_X_THREE_CONVOLUTION:
                    // The kernel weights the right column positive and the left negative, with the
                    // middle row doubled, so flat areas sum to 0 and left-to-right brightness
                    // changes stand out.
                    filter = new GPUImage3x3ConvolutionFilter();
                    ((GPUImage3x3ConvolutionFilter) filter).setConvolutionKernel(new float[]{
                            -1.0f, 0.0f, 1.0f,
                            -2.0f, 0.0f, 2.0f,
                            -1.0f, 0.0f, 1.0f
                    });
                    break;

                case EMBOSS:
                    filter = new GPUImageEmbossFilter();
                    break;

                case POSTERIZE:
                    filter = new GPUImagePosterizeFilter();
                    break;

                case FILTER_GROUP:
                    // Filters in the group run in list order: contrast first, then directional
                    // edge detection, then grayscale.
                    List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                    filters.add(new GPUImageContrastFilter());
                    filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                    filters.add(new GPUImageGrayscaleFilter());
                    filter = new GPUImageFilterGroup(filters);
                    break;

                case SATURATION:
                    filter = new GPUImageSaturationFilter(1.0f);
                    break;

                case EXPOSURE:
                    filter = new GPUImageExposureFilter(0.0f);
                    break;

                case HIGHLIGHT_SHADOW:
                    filter = new GPUImageHighlightShadowFilter(0.0f, 1.0f);
                    break;

                case MONOCHROME:
                    filter = new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
                    break;

                case OPACITY:
                    filter = new GPUImageOpacityFilter(1.0f);
                    break;

                case RGB:
                    filter = new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
                    break;

                case WHITE_BALANCE:
                    filter = new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
                    break;

                case VIGNETTE:
                    PointF centerPoint = new PointF();
                    centerPoint.x = 0.5f;
                    centerPoint.y = 0.5f;
                    // Centre 0.5, 0.5 is the middle of the image in normalized coordinates; the
                    // vignette darkens toward black, starting at 0.3 and reaching full strength at
                    // 0.75 from the centre.
                    filter = new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
                    break;
                case TONE_CURVE:
                    GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                    // The curve is read from the raw resource each time this case runs.
                    InputStream is = getResources().openRawResource(R.raw.tone_cuver_sample);
                    toneCurveFilter.setFromCurveFileInputStream(is);
                    filter = toneCurveFilter;
                    break;

                case BLEND_DIFFERENCE:
                    filter = createBlendFilter(GPUImageDifferenceBlendFilter.class);
                    break;

                case BLEND_SOURCE_OVER:
                    filter = createBlendFilter(GPUImageSourceOverBlendFilter.class);
                    break;

                case BLEND_COLOR_BURN:
                    filter = createBlendFilter(GPUImageColorBurnBlendFilter.class);
                    break;

                case BLEND_COLOR_DODGE:
                    filter = createBlendFilter(GPUImageColorDodgeBlendFilter.class);
                    break;

                case BLEND_DARKEN:
                    filter = createBlendFilter(GPUImageDarkenBlendFilter.class);
                    break;

                case BLEND_DISSOLVE:
                    filter = createBlendFilter(GPUImageDissolveBlendFilter.class);
                    break;

                case BLEND_EXCLUSION:
                    filter = createBlendFilter(GPUImageExclusionBlendFilter.class);
                    break;

                case BLEND_HARD_LIGHT:
                    filter = createBlendFilter(GPUImageHardLightBlendFilter.class);
                    break;

                case BLEND_LIGHTEN:
                    filter = createBlendFilter(GPUImageLightenBlendFilter.class);
                    break;

                case BLEND_ADD:
                    filter = createBlendFilter(GPUImageAddBlendFilter.class);
                    break;

                case BLEND_DIVIDE:
                    filter = createBlendFilter(GPUImageDivideBlendFilter.class);
                    break;

                case BLEND_MULTIPLY:
                    filter = createBlendFilter(GPUImageMultiplyBlendFilter.class);
                    break;

                case BLEND_OVERLAY:
                    filter = createBlendFilter(GPUImageOverlayBlendFilter.class);
                    break;

                case BLEND_SCREEN:
                    filter = createBlendFilter(GPUImageScreenBlendFilter.class);
                    break;

                case BLEND_ALPHA:
                    filter = createBlendFilter(GPUImageAlphaBlendFilter.class);
                    break;

                case BLEND_COLOR:
                    filter = createBlendFilter(GPUImageColorBlendFilter.class);
                    break;

                case BLEND_HUE:
                    filter = createBlendFilter(GPUImageHueBlendFilter.class);
                    break;

                case BLEND_SATURATION:
                    filter = createBlendFilter(GPUImageSaturationBlendFilter.class);
                    break;

                case BLEND_LUMINOSITY:
                    filter = createBlendFilter(GPUImageLuminosityBlendFilter.class);
                    break;

                case BLEND_LINEAR_BURN:
                    filter = createBlendFilter(GPUImageLinearBurnBlendFilter.class);
                    break;

                case BLEND_SOFT_LIGHT:
                    filter = createBlendFilter(GPUImageSoftLightBlendFilter.class);
                    break;

                case BLEND_SUBTRACT:
                    filter = createBlendFilter(GPUImageSubtractBlendFilter.class);
                    break;

                case BLEND_CHROMA_KEY:
                    filter = createBlendFilter(GPUImageChromaKeyBlendFilter.class);
                    break;

                case BLEND_NORMAL:
                    filter = createBlendFilter(GPUImageNormalBlendFilter.class);
                    break;

                case LOOKUP_AMATORKA:
                    // The lookup image is decoded from drawable resources on each creation.
                    filter = new GPUImageLookupFilter();
                    ((GPUImageLookupFilter) filter).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lookup_amatorka));
                    break;

                case I_1977:
                    filter = new I1977Filter(getBaseContext());
                    break;

                case I_AMARO:
                    filter = new AmaroFilter(getBaseContext());
                    break;

                case I_BRANNAN:
                    filter = new BrannanFilter(getBaseContext());
                    break;

                case I_EARLYBIRD:
                    filter = new EarlybirdFilter(getBaseContext());
                    break;

                case I_HEFE:
                    filter = new HefeFilter(getBaseContext());
                    break;

                case I_HUDSON:
                    filter = new HudsonFilter(getBaseContext());
                    break;

                case I_INKWELL:
                    filter = new InkwellFilter(getBaseContext());
                    break;

                case I_LOMO:
                    filter = new LomoFilter(getBaseContext());
                    break;

                case I_LORDKELVIN:
                    filter = new LordKelvinFilter(getBaseContext());
                    break;

                case I_NASHVILLE:
                    filter = new NashvilleFilter(getBaseContext());
                    break;

                case I_RISE:
                    filter = new RiseFilter(getBaseContext());
                    break;

                case I_SIERRA:
                    filter = new SierraFilter(getBaseContext());
                    break;

                case I_SUTRO:
                    filter = new SutroFilter(getBaseContext());
                    break;

                case I_TOASTER:
                    filter = new ToasterFilter(getBaseContext());
                    break;

                case I_VALENCIA:
                    filter = new ValenciaFilter(getBaseContext());
                    break;

                case I_WALDEN:
                    filter = new WaldenFilter(getBaseContext());
                    break;

                case I_XPROII:
                    filter = new XproIIFilter(getBaseContext());
                    break;


                default:
                    throw new IllegalStateException("No filter of that type!");
            }

            return filter;

        }

        // Blend filters get the launcher icon as their second input
        private GPUImageFilter createBlendFilter(Class<? extends GPUImageTwoInputFilter> filterClass) {
            // filterClass needs a public no-argument constructor for newInstance; any failure,
            // including the bitmap decode, is printed and turns into a null result.
            GPUImageTwoInputFilter filter = null;
            try {
                filter = filterClass.newInstance();
                filter.setBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            } catch (Exception e) {
                e.printStackTrace();
                filter = null;
            }

            return filter;
        }
    }
}
