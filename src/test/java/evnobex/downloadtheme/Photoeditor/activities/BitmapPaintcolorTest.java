/*
 * Checks BitmapPaintcolor: the static originalbitmap is recoloured in the picked colour where it
 * has pixels, handed back in EditActivity.BitmapPaincolor with result code 1005, and itself left
 * unchanged.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

import evnobex.downloadtheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapPaintcolorTest {

    @Test
    public void paintsTheStampsShapeInTheChosenColour() {
        ToolTestSupport.file(".thumb"); // makes the editor's folder, as Menu does
        Bitmap stamp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A red 20x20 square on a transparent 40x40 bitmap, so pixels both inside and outside the
        // shape can be checked.
        for (int x = 10; x < 30; x++) for (int y = 10; y < 30; y++) stamp.setPixel(x, y, Color.RED);
        BitmapPaintcolor.originalbitmap = stamp;
        BitmapPaintcolor screen = Robolectric.buildActivity(BitmapPaintcolor.class).setup().get();
        screen.findViewById(R.id.choosecolor).performClick();
        ToolTestSupport.pickColour("#00ff00");
        screen.findViewById(R.id.savepaint).performClick();

        assertEquals(1005, shadowOf(screen).getResultCode());
        assertEquals(Color.GREEN, EditActivity.BitmapPaincolor.getPixel(20, 20));
        // Transparent pixels stay fully transparent, so only the shape takes the colour.
        assertEquals(0, EditActivity.BitmapPaincolor.getPixel(5, 5));
        assertEquals(Color.RED, stamp.getPixel(20, 20)); // the stamp itself is left as it was
    }
}
