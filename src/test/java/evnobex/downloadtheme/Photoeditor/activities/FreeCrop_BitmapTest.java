/*
 * Checks the free crop screen, which takes its bitmap from the static FreeCrop_Bitmap.bitmap set
 * before the activity is built. outlineTheMiddle maps a square given in bitmap coordinates to view
 * coordinates and strokes it on eraserView. EraseSave then writes the outlined part to .thumb and
 * EditActivity.BitmapEraser with result 1007. With no folder for .thumb or no outline, it finishes
 * with RESULT_CANCELED.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import evnobex.downloadtheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeCrop_BitmapTest {

    @Test
    public void theOutlinedPartGoesToThumbAndTheEditor() {
        // Left half red, right half green: the outline takes a square across the middle.
        ToolTestSupport.file(".thumb"); // makes the editor's folder, as Menu does
        Bitmap stamp = ToolTestSupport.solid(100, 100, Color.RED);
        // Columns 50 to 99 turn green, so the split between the colours lies at x = 50.
        for (int x = 50; x < 100; x++) for (int y = 0; y < 100; y++) stamp.setPixel(x, y, Color.GREEN);
        FreeCrop_Bitmap.bitmap = stamp;
        FreeCrop_Bitmap crop = Robolectric.buildActivity(FreeCrop_Bitmap.class).setup().get();
        outlineTheMiddle(crop);

        crop.findViewById(R.id.EraseSave).performClick();
        assertEquals(1007, shadowOf(crop).getResultCode());
        // The outline spans x 20 to 80 and y 30 to 70, so the crop is 60 wide and 40 high.
        Bitmap thumb = ToolTestSupport.saved(".thumb", 60, 40);
        // Crop (10, 20) is bitmap (30, 50), left of the split, and crop (50, 20) is bitmap (70,
        // 50), right of it.
        assertEquals(Color.RED, thumb.getPixel(10, 20));
        assertEquals(Color.GREEN, thumb.getPixel(50, 20));
        assertTrue(EditActivity.BitmapEraser.sameAs(thumb));
    }

    /** Outlines a square across the middle of the 100 x 100 bitmap. */
    static void outlineTheMiddle(FreeCrop_Bitmap crop) {
        View view = crop.findViewById(R.id.eraserView);
        // The bitmap is fitted into the view, centred: bitmap (x, y) shows at (left + x * scale, top + y * scale).
        float scale = Math.min(view.getWidth(), view.getHeight()) / 100f;
        float left = (view.getWidth() - 100 * scale) / 2, top = (view.getHeight() - 100 * scale) / 2;
        float[] outline = {20, 30, 80, 30, 80, 70, 20, 70};
        // Even indices hold x values and odd ones y values, so each is scaled and then shifted by
        // its own offset.
        for (int i = 0; i < outline.length; i++) outline[i] = (i % 2 == 0 ? left : top) + outline[i] * scale;
        ToolTestSupport.stroke(view, outline);
    }

    @Test
    public void aCropThatCannotBeWrittenClosesWithNoResult() {
        // No editor's folder: .thumb cannot be written.
        FreeCrop_Bitmap.bitmap = ToolTestSupport.solid(100, 100, Color.RED);
        FreeCrop_Bitmap crop = Robolectric.buildActivity(FreeCrop_Bitmap.class).setup().get();
        outlineTheMiddle(crop);
        crop.findViewById(R.id.EraseSave).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    public void withoutAnOutlineSaveClosesWithNoResult() {
        FreeCrop_Bitmap.bitmap = ToolTestSupport.solid(100, 100, Color.RED);
        FreeCrop_Bitmap crop = Robolectric.buildActivity(FreeCrop_Bitmap.class).setup().get();
        // No stroke was made, so there is no outline to cut.
        crop.findViewById(R.id.EraseSave).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }
}
