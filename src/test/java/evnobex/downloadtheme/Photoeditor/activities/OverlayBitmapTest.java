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
import android.widget.Spinner;

import evnobex.downloadtheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayBitmapTest {
    /** Opens the screen and answers its first pick (the base image) with data. */
    private static OverlayBitmap open(Intent data) {
        OverlayBitmap screen = Robolectric.buildActivity(OverlayBitmap.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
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
        Bitmap tile = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(screen.getResources(), R.drawable.patt0), 300, 300, true);
        for (int x = 1; x < 400; x += 37) {
            for (int y = 1; y < 350; y += 37) {
                assertEquals(tile.getPixel(x % 300, y % 300), blend.getPixel(x, y));
            }
        }
    }

    @Test
    public void noBaseImageClosesTheScreen() {
        assertTrue(open(null).isFinishing());
    }
}
