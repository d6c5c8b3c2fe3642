/*
 * Exercises the overlay screen, which on start asks for a base image through an activity started
 * for result. open answers that request, so each test begins with a 400 x 350 white base, or with
 * none when the data is null. The tests choose a layer with Add1 or Add2, set its blend mode in
 * the spinner and its alpha on SeekBarAlphaPattern, and pick a pattern from the gallery or a file.
 * They then read FinalBitmap, or the EditActivity.BitmapBlender left by SaveOverlay with result
 * 1009.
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
import android.widget.Spinner;

import evnobex.downloadtheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayBitmapTest {
    /** Opens the screen and answers its first pick (the base image) with data. */
    private static OverlayBitmap open(Intent data) {
        OverlayBitmap screen = Robolectric.buildActivity(OverlayBitmap.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        // The answer goes to the very intent the screen started, so the screen takes it as the
        // reply to its own request.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        // Lets the work triggered by the answer run before the test goes on.
        idle(1);
        return screen;
    }

    @Test
    public void thePickedBaseUnderAPatternInNormalModeGoesToBitmapBlender() throws Exception {
        OverlayBitmap screen = open(new Intent().setData(Uri.fromFile(write("base.png", solid(400, 350, Color.WHITE)))));
        screen.findViewById(R.id.Add2).performClick();
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(0);
        idle(1);
        ((Gallery) screen.findViewById(R.id.pattern)).performItemClick(null, 0, 0);
        screen.findViewById(R.id.SaveOverlay).performClick();
        assertEquals(1009, shadowOf(screen).getResultCode());
        Bitmap blend = EditActivity.BitmapBlender;
        assertEquals(400, blend.getWidth());
        assertEquals(350, blend.getHeight());
        // The expected picture is the built-in patt0 scaled to a 300 x 300 tile and repeated
        // across the base.
        Bitmap tile = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(screen.getResources(), R.drawable.patt0), 300, 300, true);
        // Points every 37 px sample both the first tile and its repeat; for example, x = 334 reads
        // tile column 34.
        for (int x = 1; x < 400; x += 37) {
            for (int y = 1; y < 350; y += 37) {
                assertEquals(tile.getPixel(x % 300, y % 300), blend.getPixel(x, y));
            }
        }
    }

    @Test
    public void noBaseImageClosesTheScreen() {
        // Without data there is no base image, so the screen finishes.
        assertTrue(open(null).isFinishing());
    }

    /** Answers the screen's last pick of a pattern from the phone with the given file. */
    private static void pickPattern(OverlayBitmap screen, Uri picture) {
        screen.findViewById(R.id.addimagepattern).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picture));
    }

    /**
     * Save leaves its result in the static EditActivity.BitmapBlender, which is read straight
     * after the click.
     */
    private static Bitmap blendOf(OverlayBitmap screen) {
        screen.findViewById(R.id.SaveOverlay).performClick();
        return EditActivity.BitmapBlender;
    }

    @Test
    public void aTiledLayerIsBlendedOnce() throws Exception {
        OverlayBitmap screen = open(new Intent().setData(Uri.fromFile(write("base.png", solid(400, 350, Color.WHITE)))));
        screen.findViewById(R.id.Add2).performClick();
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(0); // normal, so alpha 0 hides it
        idle(1);
        ((SeekBar) screen.findViewById(R.id.SeekBarAlphaPattern)).setProgress(0);
        screen.findViewById(R.id.Add1).performClick();
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(1); // multiply
        idle(1);
        pickPattern(screen, Uri.fromFile(write("grey.png", solid(50, 50, 0xff808080))));
        // Grey 0x80 multiplied by grey again would give about 0x40 per channel, so 0x80 shows the
        // tiled layer blended once onto the white base.
        assertEquals(0xff808080, blendOf(screen).getPixel(200, 175)); // white times grey, not grey times grey
    }

    @Test
    public void theAlphaOfAStretchedLayerApplies() throws Exception {
        OverlayBitmap screen = open(new Intent().setData(Uri.fromFile(write("base.png", solid(400, 350, Color.WHITE)))));
        SeekBar alpha = screen.findViewById(R.id.SeekBarAlphaPattern);
        alpha.setProgress(0); // layer 1 off
        screen.findViewById(R.id.Add2).performClick();
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(0); // normal
        idle(1);
        alpha.setProgress(255);
        pickPattern(screen, Uri.fromFile(write("grey.png", solid(50, 50, 0xff808080))));
        touchUp(screen.findViewById(R.id.Tilemode)); // stretched
        // At full alpha in normal mode, the stretched grey covers the centre of the preview.
        assertEquals(0xff808080, screen.FinalBitmap.getPixel(200, 175));
        alpha.setProgress(0);
        // Lowering the alpha after the pick must still reach the saved blend, which then shows
        // only the white base.
        assertEquals(Color.WHITE, blendOf(screen).getPixel(200, 175));
    }

    @Test
    public void aPatternFileThatIsNoPictureLeavesTheBuiltInPattern() throws Exception {
        OverlayBitmap screen = open(new Intent().setData(Uri.fromFile(write("base.png", solid(400, 350, Color.WHITE)))));
        // This is the blend shown once the base was picked, and a failed pattern pick must leave
        // it unchanged.
        Bitmap before = screen.FinalBitmap;
        try (FileOutputStream out = new FileOutputStream(file("notes.txt"))) {
            out.write("not a picture".getBytes());
        }
        // The text file cannot be decoded as a picture.
        pickPattern(screen, Uri.fromFile(file("notes.txt")));
        assertTrue(before.sameAs(blendOf(screen)));
    }
}
