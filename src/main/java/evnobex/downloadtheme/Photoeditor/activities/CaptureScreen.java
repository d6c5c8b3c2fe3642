/*
 * Saves the activity's content area as a PNG in the shared .thumb file under Photoeditor_Pro,
 * using the view's drawing cache.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.io.IOException;

public class CaptureScreen {

 public static void capture(Activity activity) {

        ViewGroup view = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // getDrawingCache needs the cache enabled; the finally block disables it again even if the
        // write fails.
        view.setDrawingCacheEnabled(true);
        Bitmap screen = view.getDrawingCache();
        if (screen != null) {

            try (FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.thumb")) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                view.setDrawingCacheEnabled(false);

            }
        }

    }

}
