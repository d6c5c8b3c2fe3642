/*
 * Tests the filter screen, which shows effects on a small preview and applies the chosen one to
 * the full stamp on save. Two statics hand in the 40 x 40 stamp and its 20 x 20 preview. Each of
 * the 27 effect buttons must change the preview. The brightness and alpha seek bars are then
 * checked. Save must return result 1004 with the full-size stamp, inverted, in
 * EditActivity.BitmapFilter.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import evnobex.downloadtheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class setbitmapFilterTest {

    /**
     * Reads back the bitmap the preview ImageView is now showing.
     */
    static Bitmap shown(setbitmapFilter screen) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.ImageView)).getDrawable()).getBitmap();
    }

    @Test
    public void everyEffectChangesThePreviewAndSaveFiltersTheWholeStamp() {
        // As EditActivity hands over: the stamp, and a small copy for the preview.
        Bitmap stamp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A fixed seed gives the same opaque noise on every run. A varied picture means every
        // effect has something to change.
        Random random = new Random(1);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 40; y++) stamp.setPixel(x, y, 0xff000000 | random.nextInt(0x1000000));
        setbitmapFilter.fullbitmap = stamp;
        setbitmapFilter.bitmap = Bitmap.createScaledBitmap(stamp, 20, 20, true);
        setbitmapFilter screen = Robolectric.buildActivity(setbitmapFilter.class).setup().get();

        // The effect buttons are found as the siblings of effect_black in one parent.
        ViewGroup effects = (ViewGroup) screen.findViewById(R.id.effect_black).getParent();
        assertEquals(27, effects.getChildCount());
        for (int i = 0; i < effects.getChildCount(); i++) {
            View effect = effects.getChildAt(i);
            effect.performClick();
            // The failure message is the resource name of the effect that left the preview
            // unchanged.
            assertFalse(screen.getResources().getResourceEntryName(effect.getId()), shown(screen).sameAs(setbitmapFilter.bitmap));
        }

        SeekBar brightness = screen.findViewById(R.id.seekBarBrightness);
        screen.findViewById(R.id.effect_brightness).performClick();
        assertEquals(View.VISIBLE, brightness.getVisibility());
        brightness.setProgress(255);
        // At the top of the brightness bar, every channel of the preview saturates to white.
        assertEquals(Color.WHITE, shown(screen).getPixel(5, 5));

        screen.findViewById(R.id.effect_invert).performClick();
        SeekBar alpha = screen.findViewById(R.id.seekBarAlpha);
        alpha.setProgress(0); // the original shows through whole
        assertEquals(Bitmap.createScaledBitmap(stamp, 20, 20, true).getPixel(5, 5), shown(screen).getPixel(5, 5));
        alpha.setProgress(255);
        screen.findViewById(R.id.effect_invert).performClick(); // the picture inverted, not the blend
        // XOR with 0xffffff flips the three colour channels and leaves alpha alone, which is what
        // invert gives for an opaque pixel.
        assertEquals(setbitmapFilter.bitmap.getPixel(5, 5) ^ 0xffffff, shown(screen).getPixel(5, 5));

        screen.findViewById(R.id.savefilter).performClick();
        // The save work is posted, so the clock must run on before the result is checked.
        ToolTestSupport.idle(1000);
        assertEquals(1004, shadowOf(screen).getResultCode());
        assertEquals(40, EditActivity.BitmapFilter.getWidth());
        // The full stamp, not the preview, is inverted: its width is 40 and each pixel has its
        // colour bits flipped.
        assertEquals(stamp.getPixel(7, 9) ^ 0xffffff, EditActivity.BitmapFilter.getPixel(7, 9));
    }
}
