/*
 * Drives the resize screen in both of its modes through real clicks and dialog input. In stamp
 * mode, static fields on ResizeImage and EditActivity carry the picture in, and the result comes
 * back in EditActivity.bitmapResized. In background mode, an Intent extra makes the screen work on
 * the .backgroundthumb file, which it rewrites on save. The size labels open a dialog whose typed
 * value sets the width or height.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import static evnobex.downloadtheme.Photoeditor.activities.ToolTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import evnobex.downloadtheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ResizeImageTest {
    /**
     * Reads the current text of a size label as the screen shows it.
     */
    private static String text(ResizeImage screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a size label and types the value into the dialog it opens. */
    private static void type(ResizeImage screen, int label, String value) {
        screen.findViewById(label).performClick();
        // The dialog is shown by posted work, so the looper must run before the newest dialog can
        // be fetched.
        idle(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is the EditText itself.
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText(value);
        // The typed value is confirmed on the negative button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1);
    }

    @Test
    public void theStampResizedWithItsRatioLockedGoesToBitmapResized() {
        // These statics must be set before setup, because the screen reads them while it is being
        // created.
        ResizeImage.bitmap = solid(200, 100, Color.RED);
        EditActivity.StampWidth = 200;
        EditActivity.StampHeight = 100;
        ResizeImage screen = Robolectric.buildActivity(ResizeImage.class).setup().get();
        assertEquals("200", text(screen, R.id.textImgWidth));
        touchUp(screen.findViewById(R.id.ratio)); // the first tap unlocks
        assertTrue(screen.findViewById(R.id.seekbarImgHeight).isEnabled());
        touchUp(screen.findViewById(R.id.ratio));
        assertFalse(screen.findViewById(R.id.seekbarImgHeight).isEnabled());
        ((SeekBar) screen.findViewById(R.id.seekbarImgWidth)).setProgress(100);
        assertEquals("50", text(screen, R.id.textImgHeight));
        type(screen, R.id.textImgWidth, "300");
        // Typing 300 keeps the lock as well: 300/2 = 150.
        assertEquals("150", text(screen, R.id.textImgHeight));

        screen.findViewById(R.id.saveResize).performClick();
        assertEquals(1003, shadowOf(screen).getResultCode());
        // The resized stamp comes back through the static field, not through the result Intent.
        assertEquals(300, EditActivity.bitmapResized.getWidth());
        assertEquals(150, EditActivity.bitmapResized.getHeight());
    }

    @Test
    public void theBackgroundResizedByTypedSizesIsWrittenBackToItsFile() throws Exception {
        // In background mode the picture is loaded from this file, so it must exist before the
        // screen is built.
        write(".backgroundthumb", solid(300, 200, Color.BLUE));
        ResizeImage screen = Robolectric.buildActivity(ResizeImage.class,
                new Intent().putExtra("resizebackground", "resizebackground")).setup().get();
        type(screen, R.id.textImgWidth, "120");
        type(screen, R.id.textImgHeight, "90000"); // past the screen: dropped, the empty field keeps the size
        // The height still reads 200, taken from the file's own size.
        assertEquals("200", text(screen, R.id.textImgHeight));
        screen.findViewById(R.id.saveResize).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(113, shadowOf(screen).getResultCode());
        // The saved file is decoded again to prove the new 120 x 200 size was written to disk.
        Bitmap background = read(".backgroundthumb");
        assertEquals(120, background.getWidth());
        assertEquals(200, background.getHeight());
    }
}
