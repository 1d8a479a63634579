/*
 * Builds a map filter that applies the curve map, then boosts saturation, then darkens strongly
 * toward the edges.
 */
package com.melneria.photofxlab.filters;

import android.content.Context;

import com.melneria.photofxlab.R;

/**
 * Deep contrast and saturation, warm, with strong dark edges.
 */
public class HefeFilter extends TextureMapFilter {
    /**
     * A mix weight of 1.3 pushes colour away from grey. For example, a channel at 0.9 with
     * luminance 0.5 becomes 0.5 + 1.3 × 0.4 = 1.02, which the clamp holds to 1.0. Brightness falls
     * to 0.4 from distance 0.75 outward.
     */
    private static final String SHADER = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 m = curves(c.rgb);\n"
            + "    m = mix(vec3(luminance(m)), m, 1.3);\n"
            + "    gl_FragColor = vec4(clamp(m, 0.0, 1.0) * mix(0.4, 1.0, vignette(0.25, 0.75)), c.a);\n"
            + "}\n";

    public HefeFilter(Context context) {
        super(context, SHADER, R.drawable.hefe_map);
    }
}
