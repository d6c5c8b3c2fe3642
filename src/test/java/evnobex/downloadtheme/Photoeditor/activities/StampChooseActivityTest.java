/*
 * Exercises the stamp chooser through its tab row and the first stamp of the open group. A stamp
 * or a downloaded picture comes back through the static EditActivity.Stampchooser with result -3.
 * A colour comes back as a "color" extra with result -2. In every case the chooser finishes. The
 * download path is simulated by writing .thumb before feeding back the result.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import evnobex.downloadtheme.Photoeditor.custom.ImageViewNameMap;
import evnobex.downloadtheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StampChooseActivityTest {

    /**
     * Builds the chooser and runs the looper once, so the posted opening of the first group has
     * happened before any lookup.
     */
    static StampChooseActivity open() {
        StampChooseActivity chooser = Robolectric.buildActivity(StampChooseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // the first group opens
        return chooser;
    }

    /**
     * The first child of the stamp list is the first row, and stamp_view_row1 is its first stamp.
     */
    static ImageViewNameMap firstStamp(StampChooseActivity chooser) {
        return ((ViewGroup) ((ViewGroup) chooser.findViewById(R.id.stamp_list_layout)).getChildAt(0)).findViewById(R.id.stamp_view_row1);
    }

    @Test
    public void aStampOfAGroupIsHandedBackInTheEditor() {
        StampChooseActivity chooser = open();
        ViewGroup tabs = chooser.findViewById(R.id.stamp_tab_layout);
        assertEquals(3, tabs.getChildCount()); // arrows, shapes, colours
        // The second tab holds shapes, so the stamp names it lists start with that asset folder.
        tabs.getChildAt(1).performClick();
        ImageViewNameMap stamp = firstStamp(chooser);
        assertTrue(stamp.getName().startsWith("stamps/shapes/"));
        stamp.performClick();
        assertEquals(-3, shadowOf(chooser).getResultCode());
        assertTrue(chooser.isFinishing());
        // A positive width shows a real bitmap was put into the static field.
        assertTrue(EditActivity.Stampchooser.getWidth() > 0);
    }

    @Test
    public void aColourIsHandedBackAndTheChooserCloses() {
        StampChooseActivity chooser = open();
        ViewGroup tabs = chooser.findViewById(R.id.stamp_tab_layout);
        // The last tab is the colours group.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        firstStamp(chooser).performClick();
        assertEquals(-2, shadowOf(chooser).getResultCode());
        // The first colour in that group is expected to be black.
        assertEquals(Color.BLACK, shadowOf(chooser).getResultIntent().getIntExtra("color", 0));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void aDownloadedStampIsHandedBackInTheEditor() throws Exception {
        StampChooseActivity chooser = open();
        chooser.findViewById(R.id.btn_Downloadstamps).performClick();
        // The download button starts Download_Stamps for a result, and the test takes that request
        // to answer it.
        ShadowActivity.IntentForResult download = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Download_Stamps.class.getName(), download.intent.getComponent().getClassName());
        ToolTestSupport.write(".thumb", ToolTestSupport.solid(30, 20, Color.BLUE)); // what Download_Stamps writes
        // Result 2002 makes the chooser read .thumb. A width of 30 proves it took the written
        // picture.
        shadowOf(chooser).receiveResult(download.intent, 2002, null);
        assertEquals(-3, shadowOf(chooser).getResultCode());
        assertEquals(30, EditActivity.Stampchooser.getWidth());
    }
}
