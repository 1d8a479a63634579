// Stand-in for Google Mobile Ads' AdView, which no registry serves: a view that the layouts place
// and that loads nothing, so the screens run without an ad network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
