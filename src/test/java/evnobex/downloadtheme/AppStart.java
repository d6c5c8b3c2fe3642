/*
 * Runs the app from its launcher on a 360x640dp xhdpi screen and steps through it: Splash and its
 * permission dialog, Menu, then each screen Menu opens, saving a PNG after each step. next links
 * the steps: it takes the intent the last click started, checks it names the expected screen, and
 * builds that screen from it, so every click must start exactly that screen or the run stops
 * there. shot draws whatever is showing at the moment it is called, so each call follows the step
 * it records.
 */
package evnobex.downloadtheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;

import evnobex.downloadtheme.Photoeditor.activities.EditActivity;
import evnobex.downloadtheme.Photoeditor.activities.Pickcolor_fromBitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command of the README (mvn -B test -Dtest=AppStart): the app from its launcher as a user starts it. It
 * grants the three permissions through Splash's dialog, reaches Menu and opens Menu's screens (offline: there is no
 * network here) and each page of the theme editor, writing a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Idling the main looper first runs posted layout passes and callbacks, so the picture shows
     * the settled screen; the bitmap takes the decor view's own size.
     */
    static void shot(String name, Activity activity, Dialog dialog) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            View box = dialog.getWindow().getDecorView();
            // The activity and the dialog are separate windows, so the dialog is drawn onto the
            // same canvas by hand, over a translucent black wash that imitates the dim behind a
            // dialog.
            canvas.drawColor(0x99000000);
            // Centres the dialog on the screen: a box 600 pixels wide on a screen 720 pixels wide
            // is shifted (720 - 600) / 2 = 60 pixels to the right.
            canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        // mkdirs returns false when the folder already exists; the result is ignored, and the
        // stream below fails if the folder could not be made.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + name + ".png");
    }

    /**
     * Takes the next started intent from the application's queue and checks it names the expected
     * screen. It then creates, starts and resumes that screen with the same intent, so its extras
     * reach onCreate. If nothing was started, the intent is null and the step fails here.
     */
    static <T extends Activity> T next(Application app, Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package's launcher intent must resolve to Splash_Activity, so the run starts where a
        // user's tap would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash_Activity.class.getName(), launcher.getComponent().getClassName());
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class, launcher).setup().get();
        // Splash shows its dialog during setup, so the latest alert dialog is the permission
        // question.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        shot("1-splash", splash, ask);

        // Accepting makes Splash request permissions. The requested names are read back and
        // granted, so the result handler sees a full grant.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // With a full grant, Splash's handler for request code 102 starts Menu and then ends in a
        // SecurityException under this manager. The manager is cleared in finally, so none of the
        // later steps run under it.
        System.setSecurityManager(new SplashTest.ExitTrap());
        try {
            assertThrows(SecurityException.class, () -> splash.onRequestPermissionsResult(102, asked, granted));
        } finally {
            System.setSecurityManager(null);
        }
        Menu menu = next(app, Menu.class);
        shot("2-menu", menu, null);

        // Clearing the active network before Menu's screens are opened makes Howtouse see no
        // connection when it is created.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu.findViewById(R.id.butHowtouse).performClick();
        shot("3-howtouse", next(app, Howtouse.class), null);

        // menu stays a live activity after the other screens are built, so its buttons can be
        // clicked again to start each section.
        menu.findViewById(R.id.butEditThemeColor).performClick();
        Edit_ThemeColor colours = next(app, Edit_ThemeColor.class);
        shot("4-theme-colours", colours, null);
        colours.findViewById(R.id.color0).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shot("5-colour-picker", colours, picker);
        // The picker dialog's GrabColor button opens the screen that picks a colour from a bitmap.
        picker.findViewById(R.id.GrabColor).performClick();
        shot("6-grab-colour", next(app, Pickcolor_fromBitmap.class), null);

        menu.findViewById(R.id.butNewTheme).performClick();
        NewThemeEditor editor = next(app, NewThemeEditor.class);
        // Takes seven shots, tapping Next after each; the Next tapped on the last page keeps that
        // page.
        for (int page = 1; page <= 7; page++) {
            shot("7-theme-page" + page, editor, null);
            editor.findViewById(R.id.Next_page).performClick();
        }
        menu.findViewById(R.id.butPhotoeditor).performClick();
        EditActivity photoEditor = next(app, EditActivity.class);
        // The photo editor opens with a dialog for choosing a background. Its pattern button opens
        // a second dialog, and the first item of that dialog's gallery is chosen before the last
        // shot.
        Dialog chooser = ShadowDialog.getLatestDialog();
        shot("8-photo-editor-background", photoEditor, chooser);
        chooser.findViewById(R.id.butPattern).performClick();
        ((Gallery) ShadowDialog.getLatestDialog().findViewById(R.id.pattern)).performItemClick(null, 0, 0);
        shot("9-photo-editor", photoEditor, null);
    }
}
