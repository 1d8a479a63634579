/*
 * Builds a map filter that applies the curve map, then adds a warm offset whose strength fades out
 * from the centre.
 */
package com.melneria.photofxlab.filters;

import android.content.Context;

import com.melneria.photofxlab.R;

/**
 * Soft golden glow, brightest in the middle.
 */
public class RiseFilter extends TextureMapFilter {
    /**
     * The full (0.12, 0.08, 0) is added within distance 0.1 of the centre and none beyond 0.6. The
     * clamp keeps the sum from going above 1.
     */
    private static final String SHADER = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 m = curves(c.rgb);\n"
            + "    m = mix(m, m + vec3(0.12, 0.08, 0.0), vignette(0.1, 0.6));\n"
            + "    gl_FragColor = vec4(clamp(m, 0.0, 1.0), c.a);\n"
            + "}\n";

    public RiseFilter(Context context) {
        super(context, SHADER, R.drawable.rise_map);
    }
}
