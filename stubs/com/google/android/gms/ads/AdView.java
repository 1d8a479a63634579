// Stand-in for Google Mobile Ads' AdView, which no registry serves: an empty view that the layouts
// place and that loads nothing, so the screens run without an ad network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing here, whereas Google Mobile Ads requests an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
