/*
 * Builds a map filter that applies the curve map and then blends a small fixed amount of pale pink
 * into every pixel.
 */
package com.melneria.photofxlab.filters;

import android.content.Context;

import com.melneria.photofxlab.R;

/**
 * Lifted, faded reds with a light pink wash.
 */
public class I1977Filter extends TextureMapFilter {
    /**
     * The 8% mix lifts the darks. A curved black of (0, 0, 0) comes out as (0.08, 0.068, 0.072).
     */
    private static final String SHADER = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 m = curves(c.rgb);\n"
            + "    gl_FragColor = vec4(mix(m, vec3(1.0, 0.85, 0.9), 0.08), c.a);\n"
            + "}\n";

    public I1977Filter(Context context) {
        super(context, SHADER, R.drawable.i1977_map);
    }
}
