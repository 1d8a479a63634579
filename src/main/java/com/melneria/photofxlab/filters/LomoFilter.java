/*
 * Builds a map filter that applies the curve map, raises saturation by 40%, and darkens the edges
 * heavily.
 */
package com.melneria.photofxlab.filters;

import android.content.Context;

import com.melneria.photofxlab.R;

/**
 * Saturated, contrasty colour inside a heavy dark vignette.
 */
public class LomoFilter extends TextureMapFilter {
    /**
     * The clamp is needed because extrapolating away from grey can leave the 0 to 1 range.
     * Brightness drops from 1.0 inside distance 0.2 to 0.15 at 0.7, so the corners get exactly
     * 0.15.
     */
    private static final String SHADER = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 m = curves(c.rgb);\n"
            + "    m = mix(vec3(luminance(m)), m, 1.4);\n"
            + "    gl_FragColor = vec4(clamp(m, 0.0, 1.0) * mix(0.15, 1.0, vignette(0.2, 0.7)), c.a);\n"
            + "}\n";

    public LomoFilter(Context context) {
        super(context, SHADER, R.drawable.lomo_map);
    }
}
