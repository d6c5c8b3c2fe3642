/*
 * Checks MainCropActivity end to end: the picked file is loaded and reported by toast, the crop
 * can be rotated and made oval, and saving writes Photoeditor_Pro/.thumb under external storage
 * with result code 1000. pick starts the screen, answers the picker it opened with the file's URI
 * and waits for the load toast, so each test goes on only after loading is reported. The failure
 * tests check that an unreadable image or a blocked save is reported by toast and leaves the
 * screen open.
 */
package evnobex.downloadtheme.Photoeditor.CropImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import evnobex.downloadtheme.Photoeditor.activities.ToolTestSupport;
import evnobex.downloadtheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainCropActivityTest {

    /** Opens the screen and hands it the file as the picked image. */
    private MainCropActivity pick(File file) throws InterruptedException {
        MainCropActivity activity = Robolectric.buildActivity(MainCropActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The request the screen started on creation is answered with RESULT_OK and the file as
        // data.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        // Any toast means the load has finished, whether it succeeded or failed; callers check its
        // text.
        ToolTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    @Test
    public void cropsThePickedPhotoTurnedAndOvalIntoThumb() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        // The photo is 120x80, wider than tall, so a quarter turn shows as swapped width and
        // height.
        Bitmap red = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainCropActivity activity = pick(photo);
        assertEquals("Image load successful", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.cropRotate).performClick();
        activity.findViewById(R.id.cropOval).performClick();
        activity.findViewById(R.id.cropSave).performClick();
        ToolTestSupport.waitFor(activity::isFinishing);

        // 1000 is the result code this screen is expected to set on a successful save.
        assertEquals(1000, shadowOf(activity).getResultCode());
        Bitmap thumb = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.thumb");
        // After the rotation the 120x80 photo is 80x120. Its centre (40, 60) stays red, while the
        // oval leaves the corners (0, 0) and (79, 119) transparent.
        assertEquals(80, thumb.getWidth());
        assertEquals(120, thumb.getHeight());
        assertEquals(Color.RED, thumb.getPixel(40, 60));
        assertEquals(0, Color.alpha(thumb.getPixel(0, 0)));
        assertEquals(0, Color.alpha(thumb.getPixel(79, 119)));
    }

    @Test
    public void aSaveThatFailsIsToldAndSetsNoResult() throws Exception {
        // A file where the editor's folder should be: the folder cannot be made, .thumb not written.
        new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "Photoeditor_Pro")).close();
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The picture's content does not matter here, only that it loads.
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainCropActivity activity = pick(photo);
        activity.findViewById(R.id.cropSave).performClick();
        // The toast text is checked by prefix, so anything after "Image save failed" may vary.
        ToolTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Image save failed"));
        assertFalse(activity.isFinishing());
        // No result was handed back, so the code stays at RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aFileThatIsNoImageGivesTheFailedLoadToast() throws Exception {
        File text = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            // Plain text that cannot be decoded as an image.
            out.write("no image".getBytes());
        }
        MainCropActivity activity = pick(text);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Image load failed"));
        // A failed load does not close the screen.
        assertFalse(activity.isFinishing());
    }
}
