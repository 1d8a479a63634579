/*
 * Builds a map filter that applies the curve map, then blends 12% toward a warm cream tone scaled
 * by the pixel's luminance.
 */
package com.melneria.photofxlab.filters;

import android.content.Context;

import com.melneria.photofxlab.R;

/**
 * Warm, faded, slightly yellowed tones.
 */
public class ValenciaFilter extends TextureMapFilter {
    /**
     * For example, curved white with luminance 1 ends at about (1.009, 0.999, 0.979), so the red
     * channel can slightly exceed 1.
     */
    private static final String SHADER = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 m = curves(c.rgb);\n"
            + "    gl_FragColor = vec4(mix(m, vec3(0.98, 0.9, 0.75) * luminance(m) * 1.1, 0.12), c.a);\n"
            + "}\n";

    public ValenciaFilter(Context context) {
        super(context, SHADER, R.drawable.valencia_map);
    }
}
