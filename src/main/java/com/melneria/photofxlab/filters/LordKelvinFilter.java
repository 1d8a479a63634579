/*
 * Builds a map filter that applies the curve map, then blends in an orange tone whose strength
 * follows each pixel's luminance.
 */
package com.melneria.photofxlab.filters;

import android.content.Context;

import com.melneria.photofxlab.R;

/**
 * Burnt orange warmth with lifted shadows.
 */
public class LordKelvinFilter extends TextureMapFilter {
    /**
     * The result is 20% of the way toward orange scaled by luminance. For example, curved white
     * (1, 1, 1) becomes (1.0, 0.92, 0.84).
     */
    private static final String SHADER = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 m = curves(c.rgb);\n"
            + "    gl_FragColor = vec4(mix(m, vec3(1.0, 0.6, 0.2) * luminance(m), 0.2), c.a);\n"
            + "}\n";

    public LordKelvinFilter(Context context) {
        super(context, SHADER, R.drawable.lordkelvin_map);
    }
}
