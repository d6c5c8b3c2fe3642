/*
 * Drives the stamp eraser screen with native graphics, so pixels are real and can be read back.
 * Each test puts the stamp bitmap and its placement matrix into Eraser_stampView's static fields
 * before building the activity, and the first one also writes the scene to .thumb. Brush size,
 * strokes, undo, redo and save then run through the screen's views, and the stamp, the saved
 * .thumb and the result code are checked.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import evnobex.downloadtheme.Photoeditor.activities.Eraser_Stamps.Eraser_stampView;
import evnobex.downloadtheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Eraser_StampTest {

    @Test
    public void erasesWithTheBrushUndoesRedoesAndSavesTheStampToThumb() throws Exception {
        // As EditActivity hands over: the stamp and its place, and the scene without it in .thumb.
        Matrix place = new Matrix();
        place.setTranslate(10, 10);
        Eraser_stampView.drawonbitmap = ToolTestSupport.solid(100, 100, Color.RED);
        Eraser_stampView.Matrixdrawonbitmap = place;
        ToolTestSupport.write(".thumb", ToolTestSupport.solid(300, 300, Color.BLUE));
        Eraser_Stamp eraser = Robolectric.buildActivity(Eraser_Stamp.class).setup().get();
        // The drawing surface is the first child of rootscratchView, and the same view is both
        // stroked and asked for its bitmap.
        View canvas = ((ViewGroup) eraser.findViewById(R.id.rootscratchView)).getChildAt(0);
        Bitmap stamp = ((Eraser_stampView) canvas).getBitmap();

        ((SeekBar) eraser.findViewById(R.id.seekbar_Brushsize)).setProgress(20);
        // The stroke runs through (0, 60), (40, 60), (80, 60) and (130, 60), a straight line along
        // y = 60.
        ToolTestSupport.stroke(canvas, 0, 60, 40, 60, 80, 60, 130, 60);
        // The same stamp bitmap is read after every step, so erasing, undo and redo must change it
        // in place.
        assertEquals(0, Color.alpha(stamp.getPixel(60, 60)));
        assertEquals(Color.RED, stamp.getPixel(60, 75)); // outside the brush's 10 px half width
        eraser.findViewById(R.id.undo_Eraser).performClick();
        assertEquals(Color.RED, stamp.getPixel(60, 60));
        eraser.findViewById(R.id.redo_Eraser).performClick();
        assertEquals(0, Color.alpha(stamp.getPixel(60, 60)));

        eraser.findViewById(R.id.savedone_Eraser).performClick();
        assertEquals(116, shadowOf(eraser).getResultCode());
        // The saved picture has the stamp's 100 x 100 size, not the 300 x 300 scene's; (50, 50)
        // lies in the erased band and (50, 20) keeps the red.
        Bitmap thumb = ToolTestSupport.saved(".thumb", 100, 100);
        assertEquals(0, Color.alpha(thumb.getPixel(50, 50)));
        assertEquals(Color.RED, thumb.getPixel(50, 20));
    }

    @Test
    public void aStampThatCannotBeWrittenClosesWithNo116() {
        // No editor's folder: .thumb cannot be written, so EditActivity must put the stamp back.
        Eraser_stampView.drawonbitmap = ToolTestSupport.solid(100, 100, Color.RED);
        // Nothing is written to .thumb here, so saving has nowhere to write.
        Eraser_stampView.Matrixdrawonbitmap = new Matrix();
        Eraser_Stamp eraser = Robolectric.buildActivity(Eraser_Stamp.class).setup().get();
        eraser.findViewById(R.id.savedone_Eraser).performClick();
        assertTrue(eraser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(eraser).getResultCode());
    }
}
