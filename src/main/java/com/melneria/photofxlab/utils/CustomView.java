/*
 * Adds no behaviour to ImageView. Its only constructor takes attributes, as layout inflation
 * supplies them.
 */
package com.melneria.photofxlab.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The photo view of the frame editor.
 */
public class CustomView extends ImageView {

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
