/*
 * Robolectric tests, run with native graphics so pixels are real, of the helpers that trim and fit
 * bitmaps. One test builds a transparent bitmap holding a blue square and checks that the trim
 * keeps exactly that square. The other checks that resize keeps the aspect ratio inside a box.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTransparencyBitmapTest {

    @Test
    public void trimsTheTransparentBorderOfWideAndTallImages() {
        // Both orientations, 100x20 and 20x100, are tried, so a trim that mixes up width and
        // height fails one of them.
        for (int[] size : new int[][]{{100, 20}, {20, 100}}) {
            Bitmap image = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            // a 10 x 10 blue square near the bottom right corner
            for (int x = size[0] - 15; x < size[0] - 5; x++) {
                for (int y = size[1] - 15; y < size[1] - 5; y++) {
                    image.setPixel(x, y, Color.BLUE);
                }
            }
            // For 100x20 the square spans x 85..94 and y 5..14, and every other pixel is 0, fully
            // transparent, from createBitmap. The trim should leave exactly 10x10, with blue at
            // both corners.
            Bitmap trimmed = CropTransparencyBitmap.Cropped(image);
            assertEquals("10x10", trimmed.getWidth() + "x" + trimmed.getHeight());
            assertEquals(Color.BLUE, trimmed.getPixel(0, 0));
            assertEquals(Color.BLUE, trimmed.getPixel(9, 9));
        }
    }

    @Test
    public void resizeFitsWideAndTallImagesInsideTheBox() {
        Bitmap wide = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        // 400x100 into a 300x200 box: the width limits, at a scale of 0.75, giving 300x75. The
        // tall case mirrors it to 75x300.
        Bitmap fitted = CropTransparencyBitmap.resize(wide, 300, 200);
        assertEquals("300x75", fitted.getWidth() + "x" + fitted.getHeight());
        Bitmap tall = Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888);
        fitted = CropTransparencyBitmap.resize(tall, 200, 300);
        assertEquals("75x300", fitted.getWidth() + "x" + fitted.getHeight());
    }
}
