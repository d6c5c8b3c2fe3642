/*
 * Drives CropBitmap through its pick-and-crop flow under Robolectric with native graphics, so real
 * bitmaps are decoded and measured. pick starts the screen with the theme-editor extras and
 * answers the chooser it opened. crop then waits for loading, saves, and reads back the file named
 * by the static NewThemeEditor.iconThemePath. The slot path and the static ratio fields must be
 * set before each crop, because the size of the result depends on them.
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
import android.view.View;
import android.view.ViewGroup;

import evnobex.downloadtheme.NewThemeEditor;
import evnobex.downloadtheme.NewThemeEditorTest;
import evnobex.downloadtheme.Photoeditor.activities.ToolTestSupport;
import evnobex.downloadtheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** CropBitmap in the theme editor's mode: a picked image, cropped into NewThemeEditor.iconThemePath. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropBitmapTest {

    /** Opens CropBitmap as NewThemeEditor does for a custom-size slot and hands it the picked image. */
    private CropBitmap pick(int resultCode, File image) {
        Intent intent = new Intent().putExtra("CropIconTheme", "CropIconTheme").putExtra("CropIconTheme_setRatio", "CropIconTheme_setRatio");
        CropBitmap activity = Robolectric.buildActivity(CropBitmap.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Setting up the activity must have launched a chooser for result, and the test answers
        // that same request so the screen gets its reply.
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        // The reply carries the image's file URI as data, and the given result code decides
        // whether a pick happened.
        shadow.receiveResult(gallery.intent, resultCode, new Intent().setData(Uri.fromFile(image)));
        return activity;
    }

    private String crop(File image) throws InterruptedException {
        CropBitmap activity = pick(Activity.RESULT_OK, image);
        // The test treats the crop view's first child as its loading indicator and waits for it to
        // hide before saving.
        View progress = ((ViewGroup) activity.findViewById(R.id.cropImageView)).getChildAt(0);
        ToolTestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
        activity.findViewById(R.id.cropSave).performClick();
        // The test waits for the screen to finish before it reads the result code and the slot
        // file.
        ToolTestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap crop = BitmapFactory.decodeFile(NewThemeEditor.iconThemePath);
        return crop.getWidth() + "x" + crop.getHeight();
    }

    @Test
    public void cropsThePickedImageIntoTheSlotFileAtTheSlotsRatioOrFreely() throws Exception {
        File image = NewThemeEditorTest.png(new File(Environment.getExternalStorageDirectory(), "photo.png"), 640, 400, Color.RED);
        File slot = new File(Environment.getExternalStorageDirectory(), "slot.png");
        NewThemeEditor.iconThemePath = slot.getPath();
        NewThemeEditor.ratioWidth = 288;
        NewThemeEditor.ratioHeight = 45;
        // A ratio of 288:45 on a 640-wide image gives 640 * 45 / 288 = 100 rows, so the crop is
        // 640x100.
        assertEquals("640x100", crop(image));
        // A ratio of 0 by 0 is expected to leave the crop free, so the whole 640x400 image is
        // kept.
        NewThemeEditor.ratioWidth = 0;
        NewThemeEditor.ratioHeight = 0;
        assertEquals("640x400", crop(image));

        // nothing picked: the screen closes and the slot file stays as it was
        slot.delete();
        assertTrue(pick(Activity.RESULT_CANCELED, image).isFinishing());
        assertFalse(slot.exists());
    }
}
