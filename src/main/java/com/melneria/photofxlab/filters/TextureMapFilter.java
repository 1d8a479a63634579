/*
 * Base class for the map filters, which is driven through a fixed order of calls. The constructor
 * decodes one bitmap per resource id. onInit looks up a sampler uniform for each map and uploads
 * the map as a texture. onDrawArraysPre binds the textures before each draw, and onDestroy deletes
 * them. The three arrays share one index, so entry i of each refers to the map from mapIds[i].
 */
package com.melneria.photofxlab.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/**
 * A filter whose fragment shader reads colour maps besides the image. The maps are decoded from
 * the app's resources when the filter is made; on the GL thread they become the textures
 * inputImageTexture2, inputImageTexture3, ..., are bound before each draw and are freed when the
 * filter is destroyed.
 */
public class TextureMapFilter extends GPUImageFilter {
    /**
     * Shared start of every map shader. curves() looks each channel up in the first map, a 256x1
     * image whose red, green and blue hold the curve of that channel; vignette() is 1 in the
     * middle and falls to 0 between the two distances from it.
     */
    protected static final String HEADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "vec3 curves(vec3 c) {\n"
            + "    return vec3(texture2D(inputImageTexture2, vec2(c.r, 0.5)).r,\n"
            + "            texture2D(inputImageTexture2, vec2(c.g, 0.5)).g,\n"
            + "            texture2D(inputImageTexture2, vec2(c.b, 0.5)).b);\n"
            + "}\n"
            + "float luminance(vec3 c) {\n"
            + "    return dot(c, vec3(0.299, 0.587, 0.114));\n"
            + "}\n"
            + "float vignette(float start, float end) {\n"
            + "    return 1.0 - smoothstep(start, end, distance(textureCoordinate, vec2(0.5)));\n"
            + "}\n";

    /**
     * Decoded once in the constructor and never replaced afterwards.
     */
    private Bitmap[] maps;
    /**
     * Each entry holds OpenGlUtils.NO_TEXTURE until onInit uploads its map, and again after
     * onDestroy.
     */
    private int[] textureIds;
    /**
     * Uniform locations read in onInit. GL returns -1 for a sampler the shader does not use, and
     * glUniform1i with location -1 has no effect.
     */
    private int[] uniforms;

    /**
     * mapIds may hold any number of ids, but HEADER declares only inputImageTexture2. A shader
     * that uses a second map must declare inputImageTexture3 itself.
     */
    public TextureMapFilter(Context context, String fragmentShader, int... mapIds) {
        // The pass-through vertex shader supplies the textureCoordinate varying that HEADER reads.
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        maps = new Bitmap[mapIds.length];
        for (int i = 0; i < mapIds.length; i++) {
            // Decoding runs on the calling thread, before any GL context is involved. This is the
            // only place the resources are read.
            maps[i] = BitmapFactory.decodeResource(context.getResources(), mapIds[i]);
        }
        // Both arrays are sized to match maps so that the loops in onInit and onDrawArraysPre can
        // share one index.
        textureIds = new int[mapIds.length];
        Arrays.fill(textureIds, OpenGlUtils.NO_TEXTURE);
        uniforms = new int[mapIds.length];
    }

    @Override
    public void onInit() {
        // This must run first, because it builds the program that getProgram() returns below.
        super.onInit();
        for (int i = 0; i < maps.length; i++) {
            // Map i goes to the sampler named inputImageTexture followed by i + 2, so the first
            // map is inputImageTexture2, the one curves() reads. Passing NO_TEXTURE to loadTexture
            // asks for a new texture id.
            uniforms[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
            // The bitmaps are kept, so the filter can be initialised again after a destroy.
            textureIds[i] = OpenGlUtils.loadTexture(maps[i], OpenGlUtils.NO_TEXTURE, false);
        }
    }

    @Override
    protected void onDrawArraysPre() {
        // Units from 3 up, as GPUImage's two-input filters use, leaving the image on unit 0.
        for (int i = 0; i < textureIds.length; i++) {
            // Map 0 goes on GL_TEXTURE3, map 1 on GL_TEXTURE4, and so on.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            // The sampler uniform takes the unit number, for example 3, not the texture id.
            GLES20.glUniform1i(uniforms[i], 3 + i);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // glDeleteTextures skips names that refer to no texture, so entries still holding
        // NO_TEXTURE pass through without effect.
        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        // This returns the ids to their state before init, so a later onInit starts the same way
        // the first one did.
        Arrays.fill(textureIds, OpenGlUtils.NO_TEXTURE);
    }
}
