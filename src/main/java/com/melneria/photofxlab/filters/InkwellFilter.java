/*
 * Builds a black-and-white map filter. Each pixel's luminance is used as the coordinate into the
 * map's red channel, and that one value fills all three channels.
 */
package com.melneria.photofxlab.filters;

import android.content.Context;

import com.melneria.photofxlab.R;

/**
 * Black and white, with a punchy grey curve.
 */
public class InkwellFilter extends TextureMapFilter {
    /**
     * This reads inputImageTexture2 directly rather than through curves(), so only the red row of
     * the map affects the output.
     */
    private static final String SHADER = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float l = texture2D(inputImageTexture2, vec2(luminance(c.rgb), 0.5)).r;\n"
            + "    gl_FragColor = vec4(vec3(l), c.a);\n"
            + "}\n";

    public InkwellFilter(Context context) {
        super(context, SHADER, R.drawable.inkwell_map);
    }
}
