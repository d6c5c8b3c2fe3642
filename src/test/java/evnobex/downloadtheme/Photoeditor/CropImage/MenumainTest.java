/*
 * Checks that Menumain shows the image whose URI arrives in its "URI" extra, and that without one
 * it reports by toast that there is no image.
 */
package evnobex.downloadtheme.Photoeditor.CropImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import evnobex.downloadtheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenumainTest {

    @Test
    public void showsTheImageOfItsUriExtra() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "shown.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The extra holds a Uri, not a string. A 30x20 PNG is enough for the image view to get a
        // drawable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Menumain.class).putExtra("URI", Uri.fromFile(file));
        Menumain activity = Robolectric.buildActivity(Menumain.class, intent).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void withoutAnImageItToasts() {
        // Started with no extra at all, so there is no image to show.
        Robolectric.buildActivity(Menumain.class).setup();
        assertEquals("No image is set to show", ShadowToast.getTextOfLatestToast());
    }
}
