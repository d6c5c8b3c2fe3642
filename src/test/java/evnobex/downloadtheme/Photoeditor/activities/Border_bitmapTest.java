/*
 * Checks Border_bitmap as opened from EditActivity, both for the stamp's border button and for the
 * background's. open presses the button, starts the screen from the intent the editor launched,
 * picks green and sets the border size to 10, with idle pauses before the screen is used. A
 * bordered stamp replaces the editor's stamp, and a bordered background is written to
 * .backgroundthumb and shown in the size label. When a write fails, the screen closes and the
 * editor's picture stays as it was.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import static evnobex.downloadtheme.Photoeditor.activities.ToolTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Gallery;
import android.widget.SeekBar;

import evnobex.downloadtheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Border_bitmapTest {
    /** Presses the editor's border button, opens the screen it starts, picks green and a border of 10. */
    private static Border_bitmap open(EditActivity editor, int button) {
        editor.findViewById(button).performClick();
        idle(1000);
        Border_bitmap screen = Robolectric.buildActivity(Border_bitmap.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        idle(1500);
        pickColour("#ff00ff00");
        ((SeekBar) screen.findViewById(R.id.SizeSeekBarborder)).setProgress(10);
        return screen;
    }

    @Test
    public void bordersTheStampInTheEditorAndTheBackgroundInItsFile() throws Exception {
        // The first bitmap is the editor's 300x200 background and the second its 80x60 stamp, as
        // the size checks below show.
        EditActivity editor = editor(solid(300, 200, Color.BLUE), solid(80, 60, Color.RED));
        Border_bitmap screen = open(editor, R.id.border_bitmap);
        screen.findViewById(R.id.saveborder).performClick();
        assertTrue(screen.isFinishing());
        // There is still one overlay, so the bordered stamp replaced the old one rather than being
        // added.
        assertEquals(1, editor.getImageView().getOverlayList().size());
        Bitmap stamp = editor.getImageView().getBitmap();
        // 80x60 plus a border of 10 on each side gives 100x80. (2, 2) lies in the green border and
        // (50, 40) in the red stamp.
        assertEquals(100, stamp.getWidth());
        assertEquals(80, stamp.getHeight());
        assertEquals(Color.GREEN, stamp.getPixel(2, 2));
        assertEquals(Color.RED, stamp.getPixel(50, 40));

        screen = open(editor, R.id.btn_border);
        screen.findViewById(R.id.setPattern).performClick();
        idle(1);
        // The pattern gallery is in the dialog that setPattern opens.
        Gallery patterns = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pattern);
        patterns.performItemClick(null, 0, 0);
        screen.findViewById(R.id.saveborder).performClick();
        Bitmap background = read(".backgroundthumb");
        // 300x200 plus 10 on each side is 320x220. The edge takes patt0's colour and the centre
        // stays blue.
        assertEquals(320, background.getWidth());
        assertEquals(220, background.getHeight());
        assertEquals(BitmapFactory.decodeResource(screen.getResources(), R.drawable.patt0).getPixel(1, 1),
                background.getPixel(1, 1));
        assertEquals(Color.BLUE, background.getPixel(160, 110));
        // The editor's size label follows the new background.
        assertEquals("320x220", editor.backgroundsize.getText().toString());
    }

    @Test
    public void aPatternPickedAfterMovingThePatternSizeIsDrawnAtThatSize() throws Exception {
        EditActivity editor = editor(solid(300, 200, Color.BLUE), solid(80, 60, Color.RED));
        Border_bitmap screen = open(editor, R.id.btn_border);
        screen.findViewById(R.id.setPattern).performClick();
        idle(1);
        ((Gallery) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pattern)).performItemClick(null, 0, 0);
        ((SeekBar) screen.findViewById(R.id.SeekBar_pattern_size)).setProgress(100);
        screen.findViewById(R.id.setPattern).performClick();
        idle(1);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.addimagepattern).performClick();
        Bitmap picked = solid(20, 10, Color.YELLOW);
        // The left half is yellow and the right half magenta, so the colour at a given x shows how
        // wide each tile is.
        for (int x = 10; x < 20; x++) for (int y = 0; y < 10; y++) picked.setPixel(x, y, Color.MAGENTA);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(write("pattern.png", picked))));
        // tiles of 100x50: yellow across (30, 2), where a 20x10 tile would be magenta
        assertEquals(Color.YELLOW, EditActivity.bitmapBorder.getPixel(30, 2));
        // 60 falls in the right half (50 to 99) of a 100-wide tile. With 20-wide tiles, 60 would
        // start a new tile and be yellow.
        assertEquals(Color.MAGENTA, EditActivity.bitmapBorder.getPixel(60, 2));
    }

    @Test
    public void aPictureThatCannotBeWrittenForTheBorderClosesTheScreen() throws Exception {
        EditActivity editor = editor(solid(300, 200, Color.BLUE), solid(80, 60, Color.RED));
        file("Thumbs").mkdir(); // the screen's own copy of the picture cannot be written
        editor.findViewById(R.id.btn_border).performClick();
        idle(1000);
        Border_bitmap screen = Robolectric.buildActivity(Border_bitmap.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        idle(1500);
        // The screen closes by itself after start-up, before any save.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aBorderedBackgroundThatCannotBeWrittenLeavesTheEditorsBackground() throws Exception {
        EditActivity editor = editor(solid(300, 200, Color.BLUE), solid(80, 60, Color.RED));
        Border_bitmap screen = open(editor, R.id.btn_border);
        File background = file(".backgroundthumb");
        background.delete();
        background.mkdir(); // the save cannot be written
        screen.findViewById(R.id.saveborder).performClick();
        assertTrue(screen.isFinishing());
        // The editor keeps its 300x200 background and label instead of the 320x220 one that could
        // not be written.
        assertEquals(300, editor.getRawBitmap().getWidth());
        assertEquals("300x200", editor.backgroundsize.getText().toString());
    }
}
