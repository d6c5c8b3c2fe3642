package evnobex.downloadtheme.Photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import evnobex.downloadtheme.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Files, bitmaps, clock and dialogs for the photo tools' tests, as EditActivity hands them over. */
public final class ToolTestSupport {
    private ToolTestSupport() {
    }

    /** A file in the editor's folder (made, as EditActivity makes it): ".thumb", ".backgroundthumb" or another. */
    public static File file(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), "Photoeditor_Pro");
        folder.mkdirs();
        return new File(folder, name);
    }

    public static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static File write(String name, Bitmap bitmap) throws IOException {
        File file = file(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static Bitmap read(String name) {
        return BitmapFactory.decodeFile(file(name).getPath());
    }

    /** The image a tool saved, checked for its size. */
    public static Bitmap saved(String name, int width, int height) {
        Bitmap bitmap = read(name);
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
        return bitmap;
    }

    /** A finger put down at the first point, moved through the others, lifted at the last. */
    public static void stroke(View view, float... xy) {
        long now = SystemClock.uptimeMillis();
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xy[i], xy[i + 1], 0));
        }
    }

    /** Runs the main looper until done holds, for up to 30 s of background work (decodes, page reads). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets the main looper's clock run on by ms, running what the screens post meanwhile. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Types the colour into the newest colour picker and presses its OK. */
    public static void pickColour(String hex) {
        idle(1);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) picker.findViewById(R.id.edittextcolor)).setText(hex);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
    }

    public static void touchUp(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * The photo editor as the theme editor opens it ("EditImgTheme" on .backgroundthumb), drawn once, with one stamp
     * added through the text button, answered as the text tool answers (.thumb, result 1000).
     */
    public static EditActivity editor(Bitmap background, Bitmap stamp) throws IOException {
        write(".backgroundthumb", background);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class,
                new Intent().putExtra("EditImgTheme", "EditImgTheme")).setup().get();
        View canvas = editor.getImageView();
        canvas.draw(new Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));
        write(".thumb", stamp);
        editor.findViewById(R.id.addtext).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), 1000, new Intent());
        return editor;
    }
}
