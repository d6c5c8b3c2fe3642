package evnobex.downloadtheme.Photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import evnobex.downloadtheme.R;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** What the photo tool tests share: the files the editor and its tools hand over, a finger stroke, a colour pick. */
final class Tools {
    /** The app's folder, which Menu makes. */
    static File folder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Photoeditor_Pro");
        folder.mkdirs();
        return folder;
    }

    static File file(String name) {
        return new File(folder(), name);
    }

    static Bitmap filled(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    static void write(Bitmap bitmap, String name) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The image a tool saved, checked for its size to a pixel (Cropped leaves out the last column and row). */
    static Bitmap saved(String name, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(file(name).getPath());
        assertEquals(width, bitmap.getWidth(), 1);
        assertEquals(height, bitmap.getHeight(), 1);
        return bitmap;
    }

    /** A finger put down at the first point, moved through the others, lifted at the last. */
    static void stroke(View view, float... xy) {
        long now = SystemClock.uptimeMillis();
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xy[i], xy[i + 1], 0));
        }
    }

    /** Types the colour into the open colour picker and presses OK. */
    static void pickColour(String hex) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) picker.findViewById(R.id.edittextcolor)).setText(hex);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
