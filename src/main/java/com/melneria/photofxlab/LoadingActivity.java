package com.melneria.photofxlab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.melneria.photofxlab.utils.AdHelper;

/**
 * Splash screen that fades in its image and then opens WelcomeActivity.
 */
public class LoadingActivity extends Activity {


    private AdHelper adHelper;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        adHelper = new AdHelper(this);

		//Go to welcome screen after a while
        final ImageView loadImage = (ImageView) findViewById(R.id.load);
        final Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
        // Posted so the animation starts only after the view is attached and laid out.
        loadImage.post(new Runnable() {

            @Override
            public void run() {
                loadImage.startAnimation(fadeIn);
            }
        });
        // After 3.6 seconds this opens WelcomeActivity, shows an ad and finishes, so Back does not
        // come back to the splash. Leaving the splash before then cancels it in onDestroy.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent(LoadingActivity.this, WelcomeActivity.class);
                startActivity(i);
                adHelper.showAd();
                LoadingActivity.this.finish();
            }
        }, 3600);

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
