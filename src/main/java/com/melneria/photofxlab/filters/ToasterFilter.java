/*
 * Builds a map filter that applies the curve map, then blends between a darkened red edge colour
 * and a brightened centre colour according to the distance from the middle.
 */
package com.melneria.photofxlab.filters;

import android.content.Context;

import com.melneria.photofxlab.R;

/**
 * Toasted look: a hot orange middle falling to dark red edges.
 */
public class ToasterFilter extends TextureMapFilter {
    /**
     * At the centre (v = 1) the curved colour gets (0.15, 0.05, 0) added. From distance 0.75
     * outward (v = 0) it is scaled by (0.7, 0.35, 0.3). In between, the two are blended, and the
     * clamp holds the lifted centre within 1.
     */
    private static final String SHADER = HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 m = curves(c.rgb);\n"
            + "    float v = vignette(0.0, 0.75);\n"
            + "    m = mix(m * vec3(0.7, 0.35, 0.3), m + vec3(0.15, 0.05, 0.0), v);\n"
            + "    gl_FragColor = vec4(clamp(m, 0.0, 1.0), c.a);\n"
            + "}\n";

    public ToasterFilter(Context context) {
        super(context, SHADER, R.drawable.toaster_map);
    }
}
