/*
 * Runs ImageFilters.applyFilter on a small orange bitmap with a brighter centre. Most filter codes
 * are checked by a property of the resulting pixels, not by exact values; code 16 is the only
 * exact match.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageFiltersTest {

    @Test
    public void filterCodesChangeThePixelsAsNamed() {
        // 5x5 orange picture with a brighter centre pixel
        Bitmap src = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.rgb(200, 120, 40));
        src.setPixel(2, 2, Color.rgb(230, 150, 70));

        // Code 13 leaves the centre pixel unchanged.
        assertEquals(src.getPixel(2, 2), ImageFilters.applyFilter(src, 13).getPixel(2, 2));
        // Each channel becomes 255 minus itself: 200, 120 and 40 give 55, 135 and 215.
        assertEquals(Color.rgb(55, 135, 215), ImageFilters.applyFilter(src, 16).getPixel(0, 0));
        int mono = ImageFilters.applyFilter(src, 1).getPixel(0, 0);
        // Equal red, green and blue channels mean a grey pixel.
        assertTrue(Color.red(mono) == Color.green(mono) && Color.green(mono) == Color.blue(mono));
        int sepia = ImageFilters.applyFilter(src, 2).getPixel(0, 0);
        // Red above green above blue gives the warm brown tone.
        assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));
        assertTrue(Color.red(ImageFilters.applyFilter(src, 4).getPixel(2, 2)) > 230); // sharpen lifts the peak
        Bitmap lomo = ImageFilters.applyFilter(src, 0);
        // The corner must come out with less green than pixel (2, 1), which is nearer the centre.
        assertTrue(Color.green(lomo.getPixel(0, 0)) < Color.green(lomo.getPixel(2, 1))); // vignette
        for (int code : new int[]{20, 12, 3, 8, 10, 11}) {
            // These codes only have to change the corner pixel; the message names the code that
            // failed.
            assertNotEquals("code " + code, src.getPixel(0, 0), ImageFilters.applyFilter(src, code).getPixel(0, 0));
        }
    }
}
