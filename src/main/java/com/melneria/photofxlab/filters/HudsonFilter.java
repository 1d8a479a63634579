/*
 * Builds a map filter that applies the curve map and then cools the result with fixed gains on
 * each channel.
 */
package com.melneria.photofxlab.filters;

import android.content.Context;

import com.melneria.photofxlab.R;

/**
 * Cool and airy, washed with icy blue.
 */
public class HudsonFilter extends TextureMapFilter {
    /**
     * A 60% blend toward the tinted copy works out to gains of 0.91, 0.97 and 1.09 on red, green
     * and blue. Blue can therefore exceed 1 before it is written.
     */
    private static final String SHADER = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 m = curves(c.rgb);\n"
            + "    gl_FragColor = vec4(mix(m, m * vec3(0.85, 0.95, 1.15), 0.6), c.a);\n"
            + "}\n";

    public HudsonFilter(Context context) {
        super(context, SHADER, R.drawable.hudson_map);
    }
}
