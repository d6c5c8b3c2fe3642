/*
 * Writes a blue 300 x 300 picture to .backgroundthumb and opens the frame screen on a fixed 360 x
 * 640 dp xxhdpi screen. It then saves and expects the screen to finish with code 113, with the
 * file holding the blue picture framed, as StampFrameTest.assertFramed checks.
 */
package evnobex.downloadtheme.Photoeditor.activities.Frame;

import static evnobex.downloadtheme.Photoeditor.activities.ToolTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;

import evnobex.downloadtheme.Photoeditor.activities.StampFrameTest;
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
public class SelectedFrameImageActivityTest {
    @Test
    public void theBackgroundInTheFirstFrameIsWrittenBackToItsFile() throws Exception {
        write(".backgroundthumb", solid(300, 300, Color.BLUE));
        SelectedFrameImageActivity screen = Robolectric.buildActivity(SelectedFrameImageActivity.class).setup().get();
        // Gives the screen's queued work time to run before save is pressed.
        idle(1000);
        screen.findViewById(R.id.iv_btn_save).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(113, shadowOf(screen).getResultCode());
        StampFrameTest.assertFramed(screen, read(".backgroundthumb"), Color.BLUE);
    }
}
