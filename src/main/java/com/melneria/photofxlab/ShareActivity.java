/*
 * Shows a preview of a saved image and offers to send it to other apps. The image's absolute path
 * arrives in the "ImageUri" extra; onCreate turns it into a content Uri through the app's
 * FileProvider and decodes a scaled copy for the preview. Each share button sends an image
 * ACTION_SEND with that Uri, either limited to one app's package or to any app through a chooser,
 * while the back button shows an ad and closes the screen.
 */
package com.melneria.photofxlab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.melneria.photofxlab.utils.AdHelper;
import com.melneria.photofxlab.utils.BitmapScaler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class ShareActivity extends Activity implements View.OnClickListener {
    Intent shareIntent;
    Bitmap image;
    private Uri imageUri;
    private String imagePath;
    private AdHelper adHelper;
    private int screenWidth, screenHeight;

    /**
     * Same halving as in MasterActivity, down to both sides at most 1000, but the fit box is the
     * screen width less 150 dp on each side. With a 1080-pixel screen at density 3, 150 dp is 450
     * pixels, so the box is 630 by 630.
     */
    private Bitmap decodeScaledBitmap(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        //Get the width and height of the input bitmap
        Bitmap tempBitmap;
        int w, h, inSampleSize = 1;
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
        options = new BitmapFactory.Options();
        //Subsample the image to save memory
        options.inSampleSize = inSampleSize;
        tempBitmap = BitmapFactory.decodeFile(imgPath, options);
        return BitmapScaler.scale(tempBitmap, (int) (screenWidth - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics())),
                (int) (screenWidth - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics())), BitmapScaler.ScaleMode.FIT);
    }

    /**
     * Must run before decodeScaledBitmap, which reads screenWidth.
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

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_shareBack:
                adHelper.showAd();
                finish();
                break;
            case R.id.share_facebook:
                // setPackage limits the chooser to the named app; any exception while starting it
                // shows a toast naming that app.
                try {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(Intent.createChooser(shareIntent, "Your Awesome Text and Pic..."));
                } catch (Exception e) {
                    Toast.makeText(this, "facebook is not installed in your device !", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.share_whatup:

                try {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    // Only this target also gets a text extra alongside the image.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Your text here");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(Intent.createChooser(shareIntent, "Your Awesome Text and Pic..."));
                } catch (Exception e) {
                    Toast.makeText(this, "whatsapp is not installed in your device !", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_instagram:
                try {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(Intent.createChooser(shareIntent, "Your Awesome Text and Pic..."));
                } catch (Exception e) {
                    Toast.makeText(this, "instagram is not installed in your device !", Toast.LENGTH_SHORT).show();
                }
                break;
            // No package limit here, so the chooser lists every app that takes an image, and
            // nothing catches a failure to start it.
            case R.id.share_other:
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(shareIntent, "Share image using"));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        readScreenSize();

        adHelper = new AdHelper(this);

        //Admob
        AdView av = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        av.loadAd(adRequest);
        //Admob

        imagePath = getIntent().getStringExtra("ImageUri");
        // The path becomes a content Uri from the app's FileProvider for sharing, and is passed
        // raw to decodeFile for the preview.
        imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(imagePath));
        findViewById(R.id.share_facebook).setOnClickListener(this);
        findViewById(R.id.share_whatup).setOnClickListener(this);
        findViewById(R.id.share_instagram).setOnClickListener(this);
        findViewById(R.id.share_other).setOnClickListener(this);
        findViewById(R.id.btn_shareBack).setOnClickListener(this);

        ImageView shareImageView = (ImageView) findViewById(R.id.shareImaege);
        // Built after imageUri, from the same raw path that was turned into that Uri.
        image = decodeScaledBitmap(imagePath);
        shareImageView.setImageBitmap(image);
    }
}
