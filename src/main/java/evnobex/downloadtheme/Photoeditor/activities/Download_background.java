package evnobex.downloadtheme.Photoeditor.activities;

import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Download_Stamps for EditActivity's background: writes the chosen image as PNG to
 * .backgroundthumb and answers the request's own code, BACKGROUNDdownload_NEW,
 * BACKGROUNDdownload_CUSTOMSIZE (EditActivity stretches it to the custom size) or
 * BACKGROUNDdownload_OLDSIZE (the canvas keeps its size, so the image is scaled to the present
 * background's).
 */
public class Download_background extends Download_Stamps {

    @Override
    protected String link() {
        return "http://editor.example/backgrounds.html";
    }

    @Override
    protected File target() {
        return new File(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb");
    }

    @Override
    protected int result() {
        if (getIntent().hasExtra("BACKGROUNDdownload_CUSTOMSIZE")) {
            return EditActivity.BACKGROUNDdownload_CUSTOMSIZE;
        }
        if (getIntent().hasExtra("BACKGROUNDdownload_OLDSIZE")) {
            return EditActivity.BACKGROUNDdownload_OLDSIZE;
        }
        return EditActivity.BACKGROUNDdownload_NEW;
    }

    @Override
    protected void save(byte[] image, File target) throws IOException {
        BitmapFactory.Options present = new BitmapFactory.Options();
        if (getIntent().hasExtra("BACKGROUNDdownload_OLDSIZE")) {
            present.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(target.getAbsolutePath(), present);
        }
        savePng(image, target, present.outWidth, present.outHeight);
    }
}
