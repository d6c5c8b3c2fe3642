package evnobex.downloadtheme.Photoeditor.helpcropper;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import evnobex.downloadtheme.Photoeditor.activities.ToolTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageViewTest {

    private CropImageView view;
    private CropImageView.CropResult result;

    /** A 200 x 100 image whose pixels carry their x as red and y as green, fitted in a 400 x 400 view:
     * shown twice its size, from (0, 100) to (400, 300). */
    @Before
    public void setUp() {
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                image.setPixel(x, y, Color.rgb(x, y, 0));
            }
        }
        view = new CropImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(image);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setOnCropImageCompleteListener((v, r) -> result = r);
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        ToolTestSupport.stroke(view, fromX, fromY, toX, toY, toX, toY);
    }

    private Bitmap crop() throws InterruptedException {
        result = null;
        view.getCroppedImageAsync();
        ToolTestSupport.waitFor(() -> result != null);
        return result.getBitmap();
    }

    @Test
    public void aFixedRatioIsKeptWhileTheWindowIsResized() throws Exception {
        view.setAspectRatio(1, 1);
        // the largest centred square: x 50..150 of the image, (100, 100) to (300, 300) on the view;
        // its bottom right corner is pulled 75 image pixels left and 40 up
        drag(300, 300, 250, 220);
        Bitmap crop = crop();
        assertEquals(75, crop.getWidth());
        assertEquals(75, crop.getHeight());
        assertEquals(Color.rgb(50, 0, 0), crop.getPixel(0, 0));
    }

    @Test
    public void theWindowStaysInsideTheImage() throws Exception {
        // the window starts as the whole image; its top left corner goes to the image's (100, 50)
        drag(0, 100, 200, 200);
        // moved far up and left, it stops at the image's corner
        drag(300, 250, -1000, -1000);
        Bitmap crop = crop();
        assertEquals(100, crop.getWidth());
        assertEquals(50, crop.getHeight());
        assertEquals(Color.rgb(0, 0, 0), crop.getPixel(0, 0));
        assertEquals(Color.rgb(99, 49, 0), crop.getPixel(99, 49));
        // its bottom right corner pulled far out stops at the image's
        drag(200, 200, 5000, 5000);
        crop = crop();
        assertEquals(200, crop.getWidth());
        assertEquals(100, crop.getHeight());
    }
}
