/*
 * Checks ExifUtils.rotateBitmap against the EXIF orientation tag of a JPEG on disk. A picture
 * whose left half is red is saved, and the test checks that the same instance comes back while the
 * file has no orientation tag. It then writes ROTATE_90 into the file and expects a turned copy
 * with its width and height swapped. A null path must also give back the same instance.
 */
package evnobex.downloadtheme.Photoeditor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExifUtilsTest {

    @Test
    public void turnsAJpegByItsOrientationTag() throws Exception {
        // 40 x 20, the left half red
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // The 40 x 20 picture is white, then its left 20 x 20 square is painted red.
        bitmap.eraseColor(Color.WHITE);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        // The app's cache folder gives the test a writable path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // A freshly compressed JPEG carries no orientation tag, so the input instance itself is
        // expected back.
        assertSame(bitmap, ExifUtils.rotateBitmap(file.getPath(), bitmap));

        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // The tag is written into the file, and rotateBitmap reads it again from the path.
        exif.saveAttributes();
        Bitmap turned = ExifUtils.rotateBitmap(file.getPath(), bitmap);
        // A quarter turn swaps the sides: 40 x 20 becomes 20 x 40.
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
        // a quarter turn clockwise puts the left half on top
        assertEquals(Color.RED, turned.getPixel(10, 5));
        // The white right half ends up in the lower rows, 20 to 39.
        assertEquals(Color.WHITE, turned.getPixel(10, 35));
    }

    @Test
    public void withoutAFileTheBitmapComesBackAsItWas() {
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        // With no path there is no tag to read, so the bitmap is returned untouched.
        assertSame(bitmap, ExifUtils.rotateBitmap(null, bitmap));
    }
}
