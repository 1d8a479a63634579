/*
 * Builds a map filter that applies the curve map, then tints each pixel toward a colour picked by
 * its luminance, running from blue in the shadows to pink in the highlights.
 */
package com.melneria.photofxlab.filters;

import android.content.Context;

import com.melneria.photofxlab.R;

/**
 * Pastel pink highlights over lifted blue shadows.
 */
public class NashvilleFilter extends TextureMapFilter {
    /**
     * Luminance 0 selects the blue and 1 selects the pink, and the tint is applied at 15%. So a
     * curved black ends at (0.0375, 0.045, 0.0825).
     */
    private static final String SHADER = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 m = curves(c.rgb);\n"
            + "    float l = luminance(m);\n"
            + "    gl_FragColor = vec4(mix(m, mix(vec3(0.25, 0.3, 0.55), vec3(1.0, 0.8, 0.85), l), 0.15), c.a);\n"
            + "}\n";

    public NashvilleFilter(Context context) {
        super(context, SHADER, R.drawable.nashville_map);
    }
}
