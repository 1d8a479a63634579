/*
 * Wraps one InterstitialAd for an Activity, so callers can call prepareAd early and showAd later
 * without tracking the load state themselves.
 */
package com.melneria.photofxlab.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps one interstitial ad for a screen: prepareAd loads it when none is loaded, and showAd shows
 * it once it has loaded.
 */
public class AdHelper {
    private InterstitialAd interstitialAd;

    public AdHelper(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
    }

    public void prepareAd() {
        // A request is made only when no ad is ready. isLoaded stays false while a request is
        // still in flight, so a call during loading makes another request.
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void showAd() {
        // Does nothing when the ad has not finished loading, so the caller never waits on it.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
