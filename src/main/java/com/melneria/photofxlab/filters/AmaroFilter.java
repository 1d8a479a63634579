/*
 * Builds a map filter whose shader runs each channel through its curve in the map, then scales the
 * result by a brightness factor that depends on the distance from the centre.
 */
package com.melneria.photofxlab.filters;

import android.content.Context;

import com.melneria.photofxlab.R;

/**
 * Brighter, with a glow in the middle and a cool fade.
 */
public class AmaroFilter extends TextureMapFilter {
    /**
     * The factor runs from 1.15 at the centre down to 0.85 at distance 0.7 and beyond, which
     * covers the corners. The clamp is needed because 1.15 can push curved values past 1.
     */
    private static final String SHADER = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 m = curves(c.rgb) * (0.85 + 0.3 * vignette(0.0, 0.7));\n"
            + "    gl_FragColor = vec4(clamp(m, 0.0, 1.0), c.a);\n"
            + "}\n";

    public AmaroFilter(Context context) {
        super(context, SHADER, R.drawable.amaro_map);
    }
}
