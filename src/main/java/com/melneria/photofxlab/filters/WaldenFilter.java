/*
 * Builds a map filter that raises exposure by 10% before the curve map, then blends 10% toward
 * pale yellow.
 */
package com.melneria.photofxlab.filters;

import android.content.Context;

import com.melneria.photofxlab.R;

/**
 * Brighter exposure washed with yellow.
 */
public class WaldenFilter extends TextureMapFilter {
    /**
     * The min caps the raised value at 1, which keeps the lookup coordinate inside the map. For
     * example, 0.95 becomes 1.0 rather than 1.045.
     */
    private static final String SHADER = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 m = curves(min(c.rgb * 1.1, vec3(1.0)));\n"
            + "    gl_FragColor = vec4(mix(m, vec3(1.0, 0.95, 0.55), 0.1), c.a);\n"
            + "}\n";

    public WaldenFilter(Context context) {
        super(context, SHADER, R.drawable.walden_map);
    }
}
