/*
 * Builds every filter type the edit screen's filter strip offers by calling its private
 * createFilter through reflection, the same path a tap takes, and checks each filter's loaded data
 * by kind. Texture-map filters must carry 256-wide maps and a fragment shader of their own that
 * compiles. Lookup filters must hold a 512-wide table, and tone-curve filters four composite
 * control points. Compiling runs the external glslangValidator tool, so that program must be on
 * the path of the machine running the tests.
 */
package com.melneria.photofxlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.melneria.photofxlab.filters.TextureMapFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/**
 * Every filter of the strip, built as a tap builds it, with its data loaded; the app's own
 * shaders compile as OpenGL ES fragment shaders.
 */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    @Test
    public void everyStripFilterBuildsWithItsDataAndShaderCompiles() throws Exception {
        // GPUImage needs the device to report GLES 2, so the report is set before the activity
        // starts.
        TestImages.reportGles2();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("ImageUri", TestImages.photo("photo.png", 40, 40, Color.GRAY));
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        Object filterList = ReflectionHelpers.getField(activity, "filterList");
        List<?> types = ReflectionHelpers.getField(filterList, "filterTypes");
        // The strip holds one filter type per thumbnail.
        assertEquals(EditActivity.filterThumbnails.length, types.size());
        // createFilter's parameter type is taken from the first element's class, so the type list
        // must not be empty.
        Method createFilter = filterList.getClass().getDeclaredMethod("createFilter", types.get(0).getClass());
        createFilter.setAccessible(true);

        // The strip's 21, and RiseFilter, which only createFilter names.
        List<Object> all = new ArrayList<Object>(types);
        // The raw Class cast lets Enum.valueOf accept an enum class known only at run time.
        all.add(Enum.valueOf((Class) types.get(0).getClass(), "I_RISE"));
        Set<String> shaders = new HashSet<>();
        for (Object type : all) {
            GPUImageFilter filter = (GPUImageFilter) createFilter.invoke(filterList, type);
            assertNotNull(type.toString(), filter);
            if (filter instanceof TextureMapFilter) {
                Bitmap[] maps = ReflectionHelpers.getField(filter, "maps");
                assertEquals(256, maps[0].getWidth());
                String shader = ReflectionHelpers.getField(filter, "mFragmentShader");
                // Set.add returns false for a repeated shader, so two texture-map types with
                // identical source fail here.
                assertTrue(type + " shares its shader", shaders.add(shader));
                assertCompiles(type.toString(), shader);
            } else if (filter instanceof GPUImageLookupFilter) {
                assertEquals(512, ((GPUImageLookupFilter) filter).getBitmap().getWidth());
            } else if (filter instanceof GPUImageToneCurveFilter) {
                PointF[] points = ReflectionHelpers.getField(filter, "mRgbCompositeControlPoints");
                assertEquals(4, points.length);
            }
        }
        // Each texture-map type adds one distinct shader, so 17 is also the number of texture-map
        // types among all those built.
        assertEquals(17, shaders.size());
    }

    private static void assertCompiles(String name, String shader) throws Exception {
        // The type's name becomes the temp file's prefix, and the .frag suffix tells
        // glslangValidator to treat it as a fragment shader.
        File file = File.createTempFile(name, ".frag");
        Files.write(file.toPath(), shader.getBytes(StandardCharsets.UTF_8));
        Process process = new ProcessBuilder("glslangValidator", file.getPath()).redirectErrorStream(true).start();
        // Errors are merged into standard output and read to the end before waiting, so the tool
        // cannot stall on a full pipe, and its messages appear in the failure text.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(name + ": " + output, 0, process.waitFor());
    }
}
