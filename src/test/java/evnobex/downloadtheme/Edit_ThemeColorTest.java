/*
 * Exercises Edit_ThemeColor as Menu opens it: the template JSON shown in mytext, the picker and
 * color18's own dialog, which replace a placeholder with a colour, and saving to
 * Edittheme/theme.json. text reads the JSON on screen, so the screen and the saved file are
 * checked against the same string. open builds Menu first, and Menu creates the Edittheme folder
 * that saving writes into.
 */
package evnobex.downloadtheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class Edit_ThemeColorTest {
    /**
     * The app's folder on external storage; Menu creates Edittheme inside it.
     */
    final File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/evnobex.downloadtheme");

    /** Edit_ThemeColor as the app opens it: from Menu's button. */
    public static Edit_ThemeColor open() {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        menu.findViewById(R.id.butEditThemeColor).performClick();
        // The intent Menu started is reused, so Edit_ThemeColor receives whatever Menu put in it.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(Edit_ThemeColor.class, intent).setup().get();
    }

    public static String text(Edit_ThemeColor screen) {
        return ((TextView) screen.findViewById(R.id.mytext)).getText().toString();
    }

    @Test
    public void aSwatchFillsItsKeyAndSaveWritesThemeJson() throws Exception {
        Edit_ThemeColor screen = open();
        // Before any pick, the key still holds the placeholder #StatusBGCL.
        assertTrue(text(screen).contains("\"backgroundColor\": \"#StatusBGCL\""));
        screen.findViewById(R.id.color0).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup swatches = picker.findViewById(R.id.brush_colors);
        ((ViewGroup) swatches.getChildAt(0)).getChildAt(5).performClick(); // #FFFF0000
        // The positive button applies the chosen swatch; idling runs whatever the click posted.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The colour is written as eight lowercase hex digits, alpha first: Color.RED is
        // 0xFFFF0000, so the text reads #ffff0000.
        assertTrue(text(screen).contains("\"backgroundColor\": \"#ffff0000\""));
        assertEquals(Color.RED, ((ColorDrawable) screen.findViewById(R.id.img0).getBackground()).getColor());
        // Once a swatch's key has been filled, the swatch is disabled.
        assertFalse(screen.findViewById(R.id.color0).isEnabled());
        screen.findViewById(R.id.butsave).performClick();
        // Save writes exactly the text shown on screen and then finishes the activity.
        assertEquals(text(screen), new String(Files.readAllBytes(new File(folder, "Edittheme/theme.json").toPath()), "UTF-8"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNearlyTransparentColourKeepsItsEightDigits() {
        Edit_ThemeColor screen = open();
        screen.findViewById(R.id.color0).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) picker.findViewById(R.id.edittextcolor)).setText("#05ff0000");
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(screen).contains("\"backgroundColor\": \"#05ff0000\""));
    }

    @Test
    public void saveMakesAMissingEditthemeFolderAndAFailedWriteKeepsTheEdits() throws Exception {
        Edit_ThemeColor screen = open();
        File edittheme = new File(folder, "Edittheme");
        // File.delete removes a folder only when it is empty, so this also checks that Edittheme
        // holds nothing yet. Save must then make the folder again.
        assertTrue(edittheme.delete());
        screen.findViewById(R.id.color18).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.butsave).performClick();
        assertEquals(text(screen), new String(Files.readAllBytes(new File(edittheme, "theme.json").toPath()), "UTF-8"));
        assertTrue(screen.isFinishing());

        // theme.json cannot be written where a folder of that name stands
        screen = open();
        // A folder named theme.json blocks the write, so the screen must stay open with its edits
        // and show the toast.
        new File(edittheme, "theme.json").delete();
        new File(edittheme, "theme.json").mkdir();
        screen.findViewById(R.id.butsave).performClick();
        assertFalse(screen.isFinishing());
        assertEquals("theme.json could not be saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void color18OffersTransparent() {
        Edit_ThemeColor screen = open();
        screen.findViewById(R.id.color18).performClick();
        androidx.appcompat.app.AlertDialog choice = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Transparent is written as #00000000, all eight digits zero.
        assertTrue(text(screen).contains("\"groupCallBackgroundColor\": \"#00000000\""));
        assertFalse(screen.findViewById(R.id.color18).isEnabled());
    }

    @Test
    public void theEditthemecolorFileIsTheTemplateAndReloadReadsItAgain() throws Exception {
        // The template file is written before the screen opens, so the screen loads it instead of
        // the default template; the text shown gains a trailing newline.
        folder.mkdirs();
        Files.write(new File(folder, "editthemecolor").toPath(), "{\"bar\": \"#StatusBGCL\"}".getBytes("UTF-8"));
        Edit_ThemeColor screen = open();
        assertEquals("{\"bar\": \"#StatusBGCL\"}\n", text(screen));

        // Reload finishes this screen and starts a new Edit_ThemeColor, which reads the template
        // file again.
        screen.findViewById(R.id.reload).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Edit_ThemeColor.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
