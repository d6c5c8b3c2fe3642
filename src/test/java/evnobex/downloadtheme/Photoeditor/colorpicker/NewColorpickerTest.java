/*
 * Opens the colour picker from Edit_ThemeColor and follows the chosen colour into the theme text.
 * A colour can come from a tap on the wheel, from typed hex, or from the grab-colour screen,
 * Pickcolor_fromBitmap. That screen reads a picture from .thumb and sends the tapped pixel back
 * into the picker's text field. The last test builds NewColorpicker directly, to check that OK
 * with no change reports the starting colour, alpha included.
 */
package evnobex.downloadtheme.Photoeditor.colorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import evnobex.downloadtheme.Edit_ThemeColor;
import evnobex.downloadtheme.Edit_ThemeColorTest;
import evnobex.downloadtheme.Photoeditor.activities.Pickcolor_fromBitmap;
import evnobex.downloadtheme.Photoeditor.activities.ToolTestSupport;
import evnobex.downloadtheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/** The colour picker as Edit_ThemeColor opens it: the chosen colour lands in the theme text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewColorpickerTest {
    /**
     * Clicks one of the theme's colour buttons and runs the looper so the dialog is shown, then
     * takes the newest dialog.
     */
    static AlertDialog openPicker(Edit_ThemeColor screen, int button) {
        screen.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Presses OK and runs the looper, so the chosen colour is written into the theme text before
     * the test reads it.
     */
    static void ok(AlertDialog picker) {
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With two points, stroke sends ACTION_DOWN at the first (i = 0) and ACTION_UP at the second
     * (i = last = 2), so this makes a tap in place.
     */
    static void tap(View view, float x, float y) {
        ToolTestSupport.stroke(view, x, y, x, y);
    }

    @Test
    public void theWheelAndTheAlphaBarMakeTheColour() {
        Edit_ThemeColor screen = Edit_ThemeColorTest.open();
        AlertDialog picker = openPicker(screen, R.id.color1);
        View wheel = picker.findViewById(R.id.ColorPicker);
        tap(wheel, wheel.getWidth() - 1, wheel.getHeight() / 2f); // the rim at angle 0: red
        assertEquals("#ffff0000", ((EditText) picker.findViewById(R.id.edittextcolor)).getText().toString());
        ((SeekBar) picker.findViewById(R.id.seekbar)).setProgress(50);
        ok(picker);
        // The color1 button writes to the receiveMessageColor key. The bar at 50 is expected to
        // give alpha 0x7f on the red chosen from the wheel.
        assertTrue(Edit_ThemeColorTest.text(screen).contains("\"receiveMessageColor\": \"#7fff0000\""));
    }

    @Test
    public void typedHexIsTakenAndEmptyOrBadHexGivesBlack() {
        Edit_ThemeColor screen = Edit_ThemeColorTest.open();
        AlertDialog picker = openPicker(screen, R.id.color2);
        ((EditText) picker.findViewById(R.id.edittextcolor)).setText("#2dc3d1");
        // Hex without alpha is expected to come back with ff in front: #2dc3d1 becomes #ff2dc3d1.
        ok(picker);
        picker = openPicker(screen, R.id.color3);
        ((EditText) picker.findViewById(R.id.edittextcolor)).setText("#zz");
        ok(picker);
        picker = openPicker(screen, R.id.color4);
        ((EditText) picker.findViewById(R.id.edittextcolor)).setText("");
        ok(picker);
        String text = Edit_ThemeColorTest.text(screen);
        assertTrue(text.contains("\"sendMessageColor\": \"#ff2dc3d1\""));
        // The buttons color3 and color4 write to the keys "color1" and "color2". Both got bad or
        // empty hex, and both end as opaque black.
        assertTrue(text.contains("\"color1\": \"#ff000000\", \"color2\": \"#ff000000\""));
    }

    @Test
    public void grabColourTakesAPixelOfTheScreen() throws Exception {
        Edit_ThemeColor screen = Edit_ThemeColorTest.open();
        AlertDialog picker = openPicker(screen, R.id.color5);
        // The screenshot CaptureScreen took, replaced by one of a known colour.
        Bitmap shot = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
        shot.eraseColor(0xff2dc3d1);
        // The shot is written as .thumb in the Photoeditor_Pro folder under external storage,
        // where the grab screen reads it.
        shot.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.thumb"));
        picker.findViewById(R.id.GrabColor).performClick();
        // Grab Colour starts its screen through the application, so the recorded Intent is taken
        // from there and used to build the screen.
        Pickcolor_fromBitmap grab = Robolectric.buildActivity(Pickcolor_fromBitmap.class,
                shadowOf(screen.getApplication()).getNextStartedActivity()).setup().get();
        // The drawing canvas is the first child of the grab screen's root layout.
        View canvas = ((ViewGroup) grab.findViewById(R.id.Pickcolor)).getChildAt(0);
        tap(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        // The sourceuri label shows the tapped pixel as #aarrggbb.
        assertEquals("#ff2dc3d1", ((TextView) grab.findViewById(R.id.sourceuri)).getText().toString());

        grab.findViewById(R.id.setColor).performClick();
        // setColor sends the grabbed colour back into the still-open picker's text field.
        assertEquals("#ff2dc3d1", ((EditText) picker.findViewById(R.id.edittextcolor)).getText().toString());
        ok(picker);
        assertTrue(Edit_ThemeColorTest.text(screen).contains("\"inputTextColor\": \"#ff2dc3d1\""));
    }

    @Test
    public void grabColourKnowsItsViewSizeAndHandsBackATransparentPixel() throws Exception {
        Edit_ThemeColor screen = Edit_ThemeColorTest.open();
        AlertDialog picker = openPicker(screen, R.id.color5);
        // A screenshot with nothing drawn on it: every pixel is transparent.
        Bitmap shot = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
        // A bitmap that is never drawn on is left all transparent.
        shot.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.thumb"));
        picker.findViewById(R.id.GrabColor).performClick();
        Pickcolor_fromBitmap grab = Robolectric.buildActivity(Pickcolor_fromBitmap.class,
                shadowOf(screen.getApplication()).getNextStartedActivity()).setup().get();
        // Running the looper lets layout finish, so the root view has its real size before it is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        View root = grab.findViewById(R.id.Pickcolor);
        assertTrue(root.getWidth() > 0);
        // The canvas class keeps the root's laid-out size in its statics. The two sizes must
        // match.
        assertEquals(root.getWidth() + "x" + root.getHeight(),
                CanvasBrushDrawing_Pickcolor.rootviewWidth + "x" + CanvasBrushDrawing_Pickcolor.rootviewHeight);
        View canvas = ((ViewGroup) root).getChildAt(0);
        tap(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        // The transparent pixel comes through as #00000000 and is not turned into black.
        assertEquals("#00000000", ((TextView) grab.findViewById(R.id.sourceuri)).getText().toString());

        grab.findViewById(R.id.setColor).performClick();
        assertEquals("#00000000", ((EditText) picker.findViewById(R.id.edittextcolor)).getText().toString());
    }

    @Test
    public void okUnchangedReportsTheInitialColour() {
        Edit_ThemeColor screen = Edit_ThemeColorTest.open();
        // A one-element array lets the lambda store the reported colour, since a local captured by
        // a lambda cannot be reassigned.
        int[] reported = {0};
        NewColorpicker picker = new NewColorpicker(screen, 0x802dc3d1, color -> reported[0] = color, false, screen);
        picker.show();
        // The preview swatch is set to the starting colour, alpha included, before any input.
        assertEquals(0x802dc3d1, ((ColorDrawable) picker.findViewById(R.id.colorview).getBackground()).getColor());
        ok(picker);
        // OK with nothing touched reports the starting colour exactly, including its 0x80 alpha.
        assertEquals(0x802dc3d1, reported[0]);
    }
}
