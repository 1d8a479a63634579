/*
 * Holds the frame drawable ids in grid order. Index n is frame n + 1, so the editor's position
 * extra of 1 selects frame2.
 */
package com.melneria.photofxlab.utils;

import com.melneria.photofxlab.R;

/**
 * Frames that EditActivity lays over the photo, in the order of the welcome grid.
 */
public class FrameResources {
    public static final int[] frames = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3,
            R.drawable.frame4, R.drawable.frame5, R.drawable.frame6};
}
