/*
 * Robolectric tests of the shape-cut screen, which takes the static Stamp bitmap, cuts it to a
 * shape and, on save, writes .thumb in the editor's folder and finishes. The first test checks
 * result code 1007 and that the cut leaves the centre red and the corners clear. The second test
 * puts a plain file where the folder should be and expects the screen to still finish, with
 * RESULT_CANCELED. Both tests set Stamp before the activity is built, and both let a second of
 * scheduled work run before save is tapped.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import static evnobex.downloadtheme.Photoeditor.activities.ToolTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import evnobex.downloadtheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Cropimage_inShapeTest {
    @Test
    public void theStampCutToTheFirstShapeIsSavedInThumb() {
        Cropimage_inShape.Stamp = solid(400, 400, Color.RED);
        Cropimage_inShape screen = Robolectric.buildActivity(Cropimage_inShape.class).setup().get();
        idle(1000);
        screen.findViewById(R.id.iv_btn_save).performClick();
        assertTrue(screen.isFinishing());
        // 1007 is the code EditActivityTest also feeds back for this screen, with the cut stamp
        // read from .thumb.
        assertEquals(1007, shadowOf(screen).getResultCode());
        Bitmap thumb = read(".thumb"); // vec_1 is a disc: red inside, clear in the corners
        assertEquals(Color.RED, thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2));
        // The bottom corners lie outside the disc, so a cut that kept the whole square would leave
        // them red rather than at alpha 0.
        assertEquals(0, Color.alpha(thumb.getPixel(0, thumb.getHeight() - 1)));
        assertEquals(0, Color.alpha(thumb.getPixel(thumb.getWidth() - 1, thumb.getHeight() - 1)));
    }

    @Test
    public void aCutThatCannotBeWrittenClosesWithNoResult() throws Exception {
        // A file where the editor's folder should be: the folder cannot be made, .thumb not written.
        new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "Photoeditor_Pro")).close();
        Cropimage_inShape.Stamp = solid(400, 400, Color.RED);
        Cropimage_inShape screen = Robolectric.buildActivity(Cropimage_inShape.class).setup().get();
        idle(1000);
        screen.findViewById(R.id.iv_btn_save).performClick();
        assertTrue(screen.isFinishing());
        // With no .thumb written the screen still closes, but the caller gets RESULT_CANCELED
        // instead of 1007.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
