/*
 * Robolectric tests of the Drawing screen and its circle tool, Drawing_draw_circle. open builds
 * Drawing with an optional extra that picks what to draw on, and a brush 10 px wide. Strokes go to
 * the first child of rootDrawingView. Save writes .thumb, or .backgroundthumb for the background,
 * and sets the result code. The circle tool is built from the intent Drawing starts, and it sets
 * the statics DrawCircle_radius and drawCircle only on OK. Those statics and the drawonbitmap and
 * Matrixdrawonbitmap fields carry state between the two screens, so tests set them before opening.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import evnobex.downloadtheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {

    /** Opens Drawing as EditActivity does (an extra, or none), with a brush 10 px wide. */
    static Drawing open(String extra) {
        ToolTestSupport.file(".thumb"); // makes the editor's folder, as Menu does
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Drawing.class);
        // The extra's key and value are the same string, as the editor sends them. null means
        // plain drawing that is saved to .thumb.
        if (extra != null) intent.putExtra(extra, extra);
        Drawing drawing = Robolectric.buildActivity(Drawing.class, intent).setup().get();
        ((SeekBar) drawing.findViewById(R.id.seekbar_Drawsize)).setProgress(10);
        return drawing;
    }

    static View canvas(Drawing drawing) {
        // The drawing surface is the first child of rootDrawingView, and the strokes below are
        // sent to it.
        return ((ViewGroup) drawing.findViewById(R.id.rootDrawingView)).getChildAt(0);
    }

    static Drawing_draw_circle openCircleTool(Drawing drawing) {
        drawing.findViewById(R.id.circleDrawing).performClick();
        // The circle button starts Drawing_draw_circle by intent, and the tool is built from that
        // same intent, extras and all.
        Intent started = shadowOf(drawing).getNextStartedActivity();
        return Robolectric.buildActivity(Drawing_draw_circle.class, started).setup().get();
    }

    @Test
    public void drawsAFilledCircleAndALineInTheChosenColourToThumb() {
        Drawing drawing = open(null);
        drawing.findViewById(R.id.colorDrawing).performClick();
        ToolTestSupport.pickColour("#0000ff");
        Drawing_draw_circle circleTool = openCircleTool(drawing);
        ((SeekBar) circleTool.findViewById(R.id.brushSizeSeekBar)).setProgress(30);
        circleTool.findViewById(R.id.setfill).performClick();
        circleTool.findViewById(R.id.OK).performClick();
        assertTrue(circleTool.isFinishing());
        // A stroke of one point puts the circle there: centre (70, 100) with radius 30, so it
        // reaches x 100 and y 130.
        ToolTestSupport.stroke(canvas(drawing), 70, 100, 70, 100); // the circle where the finger lands
        ToolTestSupport.stroke(canvas(drawing), 20, 20, 50, 20, 90, 20, 120, 20); // then lines again

        drawing.findViewById(R.id.saveDrawing).performClick();
        assertEquals(1007, shadowOf(drawing).getResultCode());
        // From (15, 15), the line's round cap, to (100, 130), the circle's edge.
        Bitmap thumb = ToolTestSupport.saved(".thumb", 110, 115);
        // (55, 5) in the saved image is canvas (70, 20), on the line.
        assertEquals(Color.BLUE, thumb.getPixel(55, 5));
        assertEquals(Color.BLUE, thumb.getPixel(55, 85)); // the circle's centre: filled
        // (5, 60) is canvas (20, 75). That is below the line and about 56 from the circle's
        // centre, outside the radius of 30, so nothing is drawn there.
        assertEquals(0, thumb.getPixel(5, 60));
    }

    @Test
    public void theCircleToolChangesTheRadiusOnlyOnOK() {
        Drawing drawing = open(null);
        // Set before the tool opens, to check whether leaving the tool changes it.
        Drawing.DrawCircle_radius = 50;
        Drawing_draw_circle circleTool = openCircleTool(drawing);
        ((SeekBar) circleTool.findViewById(R.id.brushSizeSeekBar)).setProgress(80);
        circleTool.finish(); // back
        // Leaving by back keeps the radius at 50, though the seek bar moved to 80, and leaves
        // drawCircle off.
        assertEquals(50, Drawing.DrawCircle_radius);
        assertFalse(Drawing.drawCircle);
        circleTool = openCircleTool(drawing);
        // OK with the seek bar untouched keeps the radius at 50 and turns drawCircle on.
        circleTool.findViewById(R.id.OK).performClick();
        assertEquals(50, Drawing.DrawCircle_radius);
        assertTrue(Drawing.drawCircle);
    }

    @Test
    public void theCircleToolDrawsWithoutAThumb() {
        Drawing drawing = open(null);
        drawing.findViewById(R.id.circleDrawing).performClick();
        ToolTestSupport.file(".thumb").delete(); // the screenshot could not be written
        Drawing_draw_circle circleTool = Robolectric.buildActivity(Drawing_draw_circle.class,
                shadowOf(drawing).getNextStartedActivity()).setup().get();
        // The tool's whole window is drawn into a bitmap while no .thumb is on disk. The test
        // passes if that does not throw and OK still turns drawCircle on.
        View screen = circleTool.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        circleTool.findViewById(R.id.OK).performClick();
        assertTrue(Drawing.drawCircle);
    }

    @Test
    public void drawsOverTheStampWhereItStands() {
        // The 50x50 stamp placed at (30, 40) spans x 30..80 and y 40..90.
        Matrix place = new Matrix();
        place.setTranslate(30, 40);
        Drawing.drawonbitmap = ToolTestSupport.solid(50, 50, Color.RED);
        Drawing.Matrixdrawonbitmap = place;
        Drawing drawing = open("Drawonbitmap");
        // A line at y 65 from x 10 to 60 with the 10 px brush covers y 60..70 and x 5..65,
        // starting left of the stamp.
        ToolTestSupport.stroke(canvas(drawing), 10, 65, 40, 65, 60, 65);
        drawing.findViewById(R.id.saveDrawing).performClick();
        assertEquals(1007, shadowOf(drawing).getResultCode());
        Bitmap thumb = ToolTestSupport.saved(".thumb", 75, 50); // from (5, 40) to (80, 90)
        // (65, 40) is canvas (70, 80), inside the stamp and below the line, so it is red.
        assertEquals(Color.RED, thumb.getPixel(65, 40));
        // (10, 25) is canvas (15, 65), on the line but left of the stamp, so it takes the paint's
        // colour, whatever that is.
        assertEquals(Drawing.mPaint.getColor(), thumb.getPixel(10, 25));
    }

    @Test
    public void drawsOnTheBackgroundAndRewritesIt() throws Exception {
        // A 200x100 green background is written before opening, for DrawOnBackground to load.
        ToolTestSupport.write(".backgroundthumb", ToolTestSupport.solid(200, 100, Color.GREEN));
        Drawing drawing = open("DrawOnBackground");
        View canvas = canvas(drawing);
        float middle = canvas.getHeight() / 2f; // the background is fitted into the view, centred
        // A horizontal line across the whole view through its middle, which falls on the
        // background's middle row, y 50.
        ToolTestSupport.stroke(canvas, 0, middle, 100, middle, canvas.getWidth(), middle);
        drawing.findViewById(R.id.saveDrawing).performClick();
        // 113 is the code for drawing on the background, against 1007 for drawing saved to .thumb.
        assertEquals(113, shadowOf(drawing).getResultCode());
        // The file keeps its 200x100 size, so the stroke was drawn into the background itself and
        // not into a copy at view size.
        Bitmap background = ToolTestSupport.saved(".backgroundthumb", 200, 100);
        assertEquals(Drawing.mPaint.getColor(), background.getPixel(100, 50));
        // Row 10 is far from the line at row 50, so it stays green.
        assertEquals(Color.GREEN, background.getPixel(100, 10));
    }
}
