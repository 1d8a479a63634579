/*
 * Builds a map filter that applies the curve map and then darkens toward the edges. The colour
 * shift comes entirely from the map.
 */
package com.melneria.photofxlab.filters;

import android.content.Context;

import com.melneria.photofxlab.R;

/**
 * Cross-processed: hard contrast, yellow-green highlights, blue shadows, dark edges.
 */
public class XproIIFilter extends TextureMapFilter {
    /**
     * Brightness stays 1.0 out to distance 0.35 and falls toward 0.55 by 0.8. The corners, at
     * about 0.707, get about 0.6.
     */
    private static final String SHADER = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 m = curves(c.rgb);\n"
            + "    gl_FragColor = vec4(m * mix(0.55, 1.0, vignette(0.35, 0.8)), c.a);\n"
            + "}\n";

    public XproIIFilter(Context context) {
        super(context, SHADER, R.drawable.xproii_map);
    }
}
