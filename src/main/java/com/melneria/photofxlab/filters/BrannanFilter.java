/*
 * Builds a map filter that first pulls each colour 30% toward its own grey luminance, then runs
 * the result through the curve map.
 */
package com.melneria.photofxlab.filters;

import android.content.Context;

import com.melneria.photofxlab.R;

/**
 * Partly desaturated, high contrast, with a metallic yellow cast.
 */
public class BrannanFilter extends TextureMapFilter {
    /**
     * There is no clamp because the mix stays between the input and its grey, and curves() returns
     * texture values, which are already 0 to 1.
     */
    private static final String SHADER = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 m = curves(mix(c.rgb, vec3(luminance(c.rgb)), 0.3));\n"
            + "    gl_FragColor = vec4(m, c.a);\n"
            + "}\n";

    public BrannanFilter(Context context) {
        super(context, SHADER, R.drawable.brannan_map);
    }
}
