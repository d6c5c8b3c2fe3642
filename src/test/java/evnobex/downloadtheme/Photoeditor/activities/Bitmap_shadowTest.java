/*
 * Checks Bitmap_shadow, which draws a shadow for the static sourceBitmap and saves the result in
 * .thumb with result code 115. The seek bars must be moved before a save produces anything. A
 * missing source closes the screen at once, and a write that fails closes it with RESULT_CANCELED.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import static evnobex.downloadtheme.Photoeditor.activities.ToolTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;

import evnobex.downloadtheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Bitmap_shadowTest {
    @Test
    public void aShadowOffsetToTheRightAndDownIsSavedInThumb() {
        Bitmap_shadow.sourceBitmap = solid(100, 60, Color.RED);
        file(".thumb"); // makes the editor's folder, as EditActivity does
        Bitmap_shadow screen = Robolectric.buildActivity(Bitmap_shadow.class).setup().get();
        screen.findViewById(R.id.SaveShadow).performClick();
        assertFalse(screen.isFinishing()); // nothing rendered yet

        ((SeekBar) screen.findViewById(R.id.progress)).setProgress(1);
        ((SeekBar) screen.findViewById(R.id.progress2)).setProgress(30);
        ((SeekBar) screen.findViewById(R.id.progress4)).setProgress(20);
        screen.findViewById(R.id.SaveShadow).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(115, shadowOf(screen).getResultCode());
        Bitmap thumb = read(".thumb");
        // 130 = 100 + 30 and 80 = 60 + 20: the size grows by the values of the second and fourth
        // seek bars, with less than 10 pixels allowed beyond that.
        assertTrue(thumb.getWidth() >= 130 && thumb.getWidth() < 140);
        assertTrue(thumb.getHeight() >= 80 && thumb.getHeight() < 90);
        // (50, 30) lies inside the source, which stays red at the top left.
        assertEquals(Color.RED, thumb.getPixel(50, 30));
        // (115, 70) is to the right of and below the 100x60 source but inside the moved shadow.
        // OR-ing in full alpha compares only the RGB part, which must be black.
        assertEquals(Color.BLACK, thumb.getPixel(115, 70) | 0xff000000);
        assertTrue(Color.alpha(thumb.getPixel(115, 70)) > 200);
        // The top-right corner is beside the source and above the shadow, so it stays clear.
        assertEquals(0, Color.alpha(thumb.getPixel(thumb.getWidth() - 1, 0)));
    }

    @Test
    public void withoutAHandedOverPictureTheScreenCloses() {
        Bitmap_shadow.sourceBitmap = null; // as after the process was restarted
        assertTrue(Robolectric.buildActivity(Bitmap_shadow.class).setup().get().isFinishing());
    }

    @Test
    public void aShadowThatCannotBeWrittenIsNotHandedBack() {
        Bitmap_shadow.sourceBitmap = solid(100, 60, Color.RED);
        file(".thumb");
        Bitmap_shadow screen = Robolectric.buildActivity(Bitmap_shadow.class).setup().get();
        file(".thumb").delete();
        file(".thumb").mkdir(); // the save cannot be written
        ((SeekBar) screen.findViewById(R.id.progress)).setProgress(1);
        screen.findViewById(R.id.SaveShadow).performClick();
        assertTrue(screen.isFinishing());
        // The screen still closes, but it hands back RESULT_CANCELED rather than 115.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
