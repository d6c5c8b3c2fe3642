/*
 * Tests the frame screen, which draws the static StampFrame.Stamp inside a frame on a chosen
 * background colour. It saves the result to .thumb and returns result 1007. The second test puts a
 * directory where .thumb should be, so the write fails and RESULT_CANCELED is returned.
 * assertFramed is public and is shared to check a saved picture's frame edge and centre.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import static evnobex.downloadtheme.Photoeditor.activities.ToolTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import evnobex.downloadtheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StampFrameTest {
    @Test
    public void theStampInTheFirstFrameOnTheChosenColourIsSavedInThumb() {
        // The stamp is handed over in a static field before the screen is built, as the screen
        // expects.
        StampFrame.Stamp = solid(400, 200, Color.RED);
        file(".thumb"); // makes the editor's folder, as EditActivity does
        StampFrame screen = Robolectric.buildActivity(StampFrame.class).setup().get();
        // Lets the posted layout and drawing work finish before the buttons are used.
        idle(1000);
        screen.findViewById(R.id.setBgColorFrame).performClick();
        // Green is typed into the colour dialog that the background button opens.
        pickColour("#ff00ff00");
        screen.findViewById(R.id.iv_btn_save).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1007, shadowOf(screen).getResultCode());
        Bitmap thumb = read(".thumb");
        // The centre pixel must be the red stamp, and the edge must be the frame.
        assertFramed(screen, thumb, Color.RED);
        assertEquals(Color.GREEN, thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() * 15 / 100)); // above the wide stamp
    }

    @Test
    public void aThumbThatCannotBeWrittenIsNotHandedBack() {
        StampFrame.Stamp = solid(400, 200, Color.RED);
        // A directory named .thumb cannot be opened as a file for writing, so the save fails.
        file(".thumb").mkdir(); // the save cannot be written
        StampFrame screen = Robolectric.buildActivity(StampFrame.class).setup().get();
        idle(1000);
        screen.findViewById(R.id.iv_btn_save).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    /** The saved picture has the first frame's colour at its left edge and the picture's at its centre. */
    public static void assertFramed(Activity screen, Bitmap saved, int centre) {
        // Compares the top-left pixel of the frame1 drawable with a pixel 5 px in from the saved
        // picture's left edge, at mid-height.
        assertEquals(BitmapFactory.decodeResource(screen.getResources(), R.drawable.frame1).getPixel(0, 0),
                saved.getPixel(5, saved.getHeight() / 2));
        assertEquals(centre, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }
}
