/*
 * Builds a map filter that pulls colour 15% toward grey, runs it through the curve map, and then
 * darkens it toward the edges.
 */
package com.melneria.photofxlab.filters;

import android.content.Context;

import com.melneria.photofxlab.R;

/**
 * Warm, sepia-leaning tones under a soft dark vignette.
 */
public class EarlybirdFilter extends TextureMapFilter {
    /**
     * The brightness factor is 1.0 within distance 0.3 of the centre and falls smoothly toward 0.6
     * by 0.8. The corners, at about 0.707, end near 0.64.
     */
    private static final String SHADER = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 m = curves(mix(c.rgb, vec3(luminance(c.rgb)), 0.15));\n"
            + "    gl_FragColor = vec4(m * mix(0.6, 1.0, vignette(0.3, 0.8)), c.a);\n"
            + "}\n";

    public EarlybirdFilter(Context context) {
        super(context, SHADER, R.drawable.earlybird_map);
    }
}
