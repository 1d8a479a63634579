/*
 * Builds a map filter that pulls colour 40% toward grey, applies the curve map, shifts the tint
 * away from green, and darkens the edges.
 */
package com.melneria.photofxlab.filters;

import android.content.Context;

import com.melneria.photofxlab.R;

/**
 * Dark, desaturated purple-brown with burnt edges.
 */
public class SutroFilter extends TextureMapFilter {
    /**
     * The 1.05 gain on blue can push values past 1, hence the clamp. Brightness falls from 1.0
     * inside distance 0.2 to 0.35 at 0.75 and beyond.
     */
    private static final String SHADER = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 m = curves(mix(c.rgb, vec3(luminance(c.rgb)), 0.4));\n"
            + "    m *= vec3(1.0, 0.9, 1.05);\n"
            + "    gl_FragColor = vec4(clamp(m, 0.0, 1.0) * mix(0.35, 1.0, vignette(0.2, 0.75)), c.a);\n"
            + "}\n";

    public SutroFilter(Context context) {
        super(context, SHADER, R.drawable.sutro_map);
    }
}
