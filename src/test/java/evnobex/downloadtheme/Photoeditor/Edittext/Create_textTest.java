/*
 * Exercises Create_text: typed text goes into the stroked preview, a font and a colour can be
 * chosen, and saving writes a .thumb trimmed to the drawn text with result code 1000. A fixed
 * w360dp-h640dp-xxhdpi screen gives the layout a definite size to compare the thumb against. inked
 * looks for any non-transparent pixel in one row or column. shows draws the view into a fresh
 * bitmap and scans it for an exact colour.
 */
package evnobex.downloadtheme.Photoeditor.Edittext;

import static evnobex.downloadtheme.Photoeditor.activities.ToolTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;

import evnobex.downloadtheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Create_textTest {
    /** True when some pixel of the row (or column) at index is not fully transparent. */
    private static boolean inked(Bitmap bitmap, int index, boolean row) {
        // The loop runs over the width when scanning a row and over the height for a column, so
        // index must be a valid row or column number.
        for (int i = 0; i < (row ? bitmap.getWidth() : bitmap.getHeight()); i++) {
            if (Color.alpha(row ? bitmap.getPixel(i, index) : bitmap.getPixel(index, i)) != 0) return true;
        }
        return false;
    }

    @Test
    public void typedStyledTextIsSavedTrimmedInThumb() {
        Create_text screen = Robolectric.buildActivity(Create_text.class).setup().get();
        StrokedTextView text = screen.findViewById(R.id.stroketextview);
        // Before anything is typed, setting the text gives the preview "Text".
        screen.findViewById(R.id.butsetText).performClick();
        assertEquals("Text", text.getText().toString());
        ((EditText) screen.findViewById(R.id.edittext)).setText("Hi");
        screen.findViewById(R.id.butsetText).performClick();
        assertEquals("Hi", text.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.laysetStyle).getVisibility());

        ((Gallery) screen.findViewById(R.id.font_style_ga)).performItemClick(null, 3, 0);
        assertEquals("Font/4", screen.FONT);
        screen.findViewById(R.id.setTextColor).performClick();
        // #ff0000ff is opaque blue, the colour later looked for in the thumb.
        pickColour("#ff0000ff");

        screen.findViewById(R.id.saveText).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1000, shadowOf(screen).getResultCode());
        Bitmap thumb = read(".thumb");
        View layout = screen.findViewById(R.id.layoutStrokedTextView);
        // Trimmed: the thumb is smaller than the layout in both directions, and the edge checks
        // below show that no blank row or column is left on any side.
        assertTrue(thumb.getWidth() < layout.getWidth() && thumb.getHeight() < layout.getHeight());
        assertTrue(inked(thumb, 0, true) && inked(thumb, thumb.getHeight() - 1, true));
        assertTrue(inked(thumb, 0, false) && inked(thumb, thumb.getWidth() - 1, false));
        boolean blue = false;
        for (int x = 0; x < thumb.getWidth(); x++) {
            // Scanning the middle row for exact blue shows that the chosen colour reached the
            // saved pixels.
            blue |= thumb.getPixel(x, thumb.getHeight() / 2) == Color.BLUE;
        }
        assertTrue(blue);
    }

    /** The view as drawn now, and whether any of its pixels is the colour. */
    private static boolean shows(StrokedTextView text, int colour) {
        // The view is drawn at its laid-out size, so it must already have been measured with a
        // non-zero width and height.
        Bitmap bitmap = Bitmap.createBitmap(text.getWidth(), text.getHeight(), Bitmap.Config.ARGB_8888);
        text.draw(new Canvas(bitmap));
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == colour) return true;
            }
        }
        return false;
    }

    @Test
    public void aPlainColourAfterAPatternDrawsThePlainColour() {
        Create_text screen = Robolectric.buildActivity(Create_text.class).setup().get();
        StrokedTextView text = screen.findViewById(R.id.stroketextview);
        Gallery patterns = screen.findViewById(R.id.pattern);
        patterns.performItemClick(new View(screen), 0, 0);
        // The pattern is sampled at its centre after scaling to 100x100. This is the colour the
        // test expects the text to show while the pattern fills it.
        int pattern = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(screen.getResources(), R.drawable.patt0), 100, 100, true).getPixel(50, 50);
        assertTrue(shows(text, pattern));

        screen.findViewById(R.id.setTextColor).performClick();
        pickColour("#ff0000ff");
        assertTrue(shows(text, Color.BLUE));
        // The pattern's colour must no longer appear anywhere, so the plain colour replaced the
        // pattern rather than being added to it.
        assertFalse(shows(text, pattern));
    }
}
