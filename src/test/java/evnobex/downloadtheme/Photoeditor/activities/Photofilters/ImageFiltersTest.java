/*
 * Checks the photo filters against known pixel values. Robolectric runs with native graphics, so
 * each bitmap holds real pixels. Each colour filter gets the same one-pixel picture. Filters with
 * a fixed result are compared as hex strings. Filters with a random or hard-to-trace result are
 * checked only by the direction of the change. Mean removal, reflection and round corners each get
 * their own small multi-pixel picture, because their results depend on neighbouring pixels or on
 * position.
 */
package evnobex.downloadtheme.Photoeditor.activities.Photofilters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFiltersTest {
    /**
     * One ImageFilters instance and one ImageView serve every call. The view comes from the
     * Robolectric application, so it can be built in a field initialiser.
     */
    final ImageFilters filters = new ImageFilters();
    final ImageView view = new ImageView(RuntimeEnvironment.getApplication());

    /**
     * Builds a picture from row-major ARGB values, with its height derived from the count. For
     * example, width 1 with four values gives a 1 x 4 column. A count that is not a multiple of
     * width drops the leftover values.
     */
    static Bitmap image(int width, int... pixels) {
        Bitmap bitmap = Bitmap.createBitmap(width, pixels.length / width, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, pixels.length / width);
        return bitmap;
    }

    @Test
    public void eachFilterChangesThePixelsAsNamed() {
        // Each filter below gets this same input.
        Bitmap p = image(1, 0xff336699); // red 51, green 102, blue 153; luminance 92
        // Rows are name, result and expected pixel. Worked values: brightness adds 80 to each
        // channel (51+80=0x83, 102+80=0xb6, 153+80=0xe9). Invert takes each channel from 255
        // (0xcc, 0x99, 0x66). Colour depth 64 rounds each channel down to a multiple of 64 (0, 64,
        // 128). Boosting red by 40 % gives 51·1.4 = 71 = 0x47. Cyan shading keeps only the
        // channels set in 0xff00ffff. The greyscale value 0x5c is 92.
        Object[][] exact = {
                {"black and white", filters.applyBlackFilter(p, view), 0xff000000},
                {"boost red by 40 %", filters.applyBoostEffect(p, 1, 40, view), 0xff476699},
                {"brightness + 80", filters.applyBrightnessEffect(p, 80, view), 0xff83b6e9},
                {"red channel alone", filters.applyColorFilterEffect(p, 255, 0, 0, view), 0xff330000},
                {"colour depth 64", filters.applyDecreaseColorDepthEffect(p, 64, view), 0xff004080},
                {"contrast 70", filters.applyContrastEffect(p, 70, view), 0xff0035c9},
                {"greyscale", filters.applyGreyscaleEffect(p, view), 0xff5c5c5c},
                {"invert", filters.applyInvertEffect(p, view), 0xffcc9966},
                {"sepia toning", filters.applySepiaToningEffect(p, 10, 1.5, 0.6, 0.12, view), 0xff6b625d},
                {"cyan shading drops red", filters.applyShadingFilter(p, 0xff00ffff, view), 0xff006699},
                {"tint with hue 100", filters.applyTintEffect(p, 100, view), 0xff40a35b},
        };
        for (Object[] row : exact) {
            // Both sides go through toHexString, so a failure prints readable colours instead of
            // signed decimals.
            assertEquals((String) row[0], Integer.toHexString((Integer) row[2]), Integer.toHexString(((Bitmap) row[1]).getPixel(0, 0)));
        }
        int gamma = filters.applyGammaEffect(p, 1.8, 1.8, 1.8, view).getPixel(0, 0);
        assertTrue("gamma lightens", Color.red(gamma) > 51 && Color.green(gamma) > 102 && Color.blue(gamma) > 153);
        int hue = filters.applyHueFilter(p, 2, view).getPixel(0, 0);
        assertTrue("hue turned from blue to violet", Color.blue(hue) > Color.red(hue) && Color.red(hue) > Color.green(hue));
        int saturated = filters.applySaturationFilter(p, 1, view).getPixel(0, 0);
        assertTrue("saturation spreads the channels", Color.blue(saturated) - Color.red(saturated) > 153 - 51);
        // Flea adds random grain, so the test checks only that one offset, within ±50, moved all
        // three channels together.
        int flea = filters.applyFleaEffect(p, view).getPixel(0, 0);
        int grain = Color.red(flea) - 51;
        assertTrue("grain is one shift of all channels", Math.abs(grain) <= 50 && Color.green(flea) - 102 == grain && Color.blue(flea) - 153 == grain);

        int o = 0xff707070;
        // The centre, 0x80 (128), sits above its eight 0x70 (112) neighbours. The test expects
        // that small difference pushed to full white.
        Bitmap sharp = filters.applyMeanRemovalEffect(image(3, o, o, o, o, 0xff808080, o, o, o, o), view);
        assertEquals("mean removal sharpens the centre", Color.WHITE, sharp.getPixel(1, 1));
        assertEquals("and keeps the border", o, sharp.getPixel(0, 0));

        // The column reads red, green, white, blue from the top.
        Bitmap reflected = filters.applyReflection(image(1, Color.RED, Color.GREEN, Color.WHITE, Color.BLUE), view);
        // The expected height is the four source rows, four more, and two rows of gap.
        assertEquals(4 + 4 + 2, reflected.getHeight());
        assertEquals(Color.RED, reflected.getPixel(0, 0));
        assertEquals(0, reflected.getPixel(0, 5)); // the gap
        int mirrored = reflected.getPixel(0, 8);
        // Masking off alpha compares only the colour. Blue at row 8 and white at row 9 are the
        // source's white-then-blue rows in reverse order.
        assertEquals(0x0000ff, mirrored & 0xffffff);
        assertTrue(Color.alpha(mirrored) > 0 && Color.alpha(mirrored) <= 0x70);
        assertEquals(0xffffff, reflected.getPixel(0, 9) & 0xffffff);

        Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        Bitmap round = filters.applyRoundCornerEffect(square, 45, view);
        // (2,2) lies about 61 px from the corner circle's centre at (45,45). That is past the
        // radius of 45, so the pixel is cleared.
        assertEquals(0, round.getPixel(2, 2));
        // (50,0) lies on the straight top edge between the two arcs, so it keeps its colour.
        assertEquals(Color.RED, round.getPixel(50, 0));
        assertEquals(Color.RED, round.getPixel(50, 50));
    }
}
