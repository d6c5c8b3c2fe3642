/*
 * Checks that creating Menu makes the Photoeditor_Pro folder and the app's Edittheme folder, and
 * that its Howtouse and Edit_ThemeColor buttons each start their screen.
 */
package evnobex.downloadtheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Test
    public void menuMakesTheFoldersAndOpensItsScreens() {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        File ext = Environment.getExternalStorageDirectory();
        assertTrue(new File(ext, "Photoeditor_Pro").isDirectory());
        assertTrue(new File(ext, "Android/data/evnobex.downloadtheme/Edittheme").isDirectory());

        menu.findViewById(R.id.butHowtouse).performClick();
        // getNextStartedActivity removes the intent it returns, so the second check sees only the
        // intent from the second click.
        assertEquals(Howtouse.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.butEditThemeColor).performClick();
        assertEquals(Edit_ThemeColor.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
