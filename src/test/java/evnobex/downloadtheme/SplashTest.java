/*
 * Drives Splash_Activity through its permission flow under Robolectric: a dialog explaining the
 * need, a request with code 102 for three permissions, and the results handler. ExitTrap is
 * installed before each test and removed after it, so a System.exit inside the activity throws a
 * SecurityException instead of ending the test JVM. The tests cover all three granted (Menu
 * starts), one of three granted (Menu never starts), and a denial (the app's settings page opens
 * with a toast).
 */
package evnobex.downloadtheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The order here matters, because the grant arrays passed to onRequestPermissionsResult are
     * matched to these names index by index.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    /** Splash calls System.exit(0) when it opens Menu: this turns the exit into an exception. */
    public static class ExitTrap extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // The status goes into the message, and the exception unwinds out of the activity code
            // to the assertThrows that expects it.
            throw new SecurityException("System.exit(" + status + ")");
        }
    }

    @Before
    public void trapExit() {
        System.setSecurityManager(new ExitTrap());
    }

    @After
    public void releaseExit() {
        // Clearing the manager after each test lets later tests and the runner itself exit
        // normally.
        System.setSecurityManager(null);
    }

    @Test
    public void grantingThePermissionsOpensMenu() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs the activity through create, start and resume, which is where the
        // permission dialog appears.
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.Permission_needed), shadowOf(dialog).getMessage().toString());

        // The click's work is posted to the main looper, and idle() runs it, so the permission
        // request is recorded before it is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);

        // The permissions are granted in the shadow application as well as in the result array, so
        // checks made inside the handler also see them as granted.
        shadowOf(app).grantPermissions(PERMISSIONS);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Because the trapped exit throws, anything after System.exit never runs; the Menu start
        // checked on the next line must therefore have happened before the exit.
        assertThrows(SecurityException.class, () -> splash.onRequestPermissionsResult(102, PERMISSIONS, granted));
        assertEquals(Menu.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneGrantedOfThreeDoesNotOpenMenu() {
        Application app = RuntimeEnvironment.getApplication();
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(102, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Intent next;
        // Drains every started intent. Intents without a component, such as implicit ones, compare
        // as null, so only an explicit Menu start fails the test.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertNotEquals(Menu.class.getName(), next.getComponent() == null ? null : next.getComponent().getClassName());
        }
    }

    @Test
    public void deniedForGoodOpensTheAppSettingsWithAToast() {
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        // The result lists only READ_PHONE_STATE, and it is denied; the test name treats this as
        // denied for good.
        splash.onRequestPermissionsResult(102, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});

        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent's data URI names this app's own package, so the details page opens
        // for this app.
        assertEquals("package:evnobex.downloadtheme", settings.getDataString());
        assertEquals(splash.getString(R.string.PLease_Allow_permission), ShadowToast.getTextOfLatestToast());
    }
}
