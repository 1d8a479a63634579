/*
 * Aliases FrameResources.frames. Both names refer to one array, so a change made through either
 * name is seen through both.
 */
package com.melneria.photofxlab.utils;

/**
 * Frame thumbnails for the welcome grid; position n shows FrameResources.frames[n].
 */
public class Constants {
    public static final int[] FRAME_IDS = FrameResources.frames;
}
