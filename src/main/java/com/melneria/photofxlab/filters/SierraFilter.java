/*
 * Builds a map filter that applies the curve map and then keeps only 75% of the colour's distance
 * from its grey.
 */
package com.melneria.photofxlab.filters;

import android.content.Context;

import com.melneria.photofxlab.R;

/**
 * Faded and soft, with low contrast and muted colour.
 */
public class SierraFilter extends TextureMapFilter {
    /**
     * A mix weight of 0.75 from grey toward the colour means a channel at 0.8 with luminance 0.4
     * ends at 0.7.
     */
    private static final String SHADER = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 m = curves(c.rgb);\n"
            + "    gl_FragColor = vec4(mix(vec3(luminance(m)), m, 0.75), c.a);\n"
            + "}\n";

    public SierraFilter(Context context) {
        super(context, SHADER, R.drawable.sierra_map);
    }
}
