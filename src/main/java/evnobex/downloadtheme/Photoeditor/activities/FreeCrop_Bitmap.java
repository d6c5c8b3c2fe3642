/*
 * Lets the user erase parts of the static source bitmap in an EraserView sized to the screen, then
 * saves the kept area over ".thumb". The caller must set FreeCrop_Bitmap.bitmap before starting
 * this activity, because onCreate hands it straight to the view. On save, the view's cropped
 * bitmap goes through CropTransparencyBitmap.Cropped. The result is written as a PNG, reloaded
 * into the static EditActivity.BitmapEraser, and returned with result code 1007. The back button
 * closes the screen without writing anything.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import evnobex.downloadtheme.Photoeditor.EraseImage.EraserView;
import evnobex.downloadtheme.R;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FreeCrop_Bitmap extends AppCompatActivity {

    static final int CROP_ERASER=10;
    EraserView eraserView;
    /**
     * Source image shared through a static field. It is read only in onCreate.
     */
    static Bitmap bitmap;
    File Folderthumb = new File(Environment.getExternalStorageDirectory()+"/Photoeditor_Pro");
    String filethumb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freecrop_bitmap);
        eraserView= (EraserView)findViewById(R.id.eraserView);
        filethumb = Folderthumb.getAbsolutePath()+"/.thumb";


        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenwidth = displaymetrics.widthPixels;
        int screenheight = displaymetrics.heightPixels;

        // Passes the screen pixel size along with the source bitmap, before any erase input can
        // arrive.
        eraserView.setScaleImage(bitmap,screenwidth,screenheight);
        Button EraseSave=findViewById(R.id.EraseSave);
        EraseSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.gc();
                try {
                    // Any exception from cropping, writing or decoding lands in the outer catch
                    // and is only logged, and the activity then stays open.
                    Bitmap mBitmap = CropTransparencyBitmap.Cropped(eraserView.getCroppedBitmap());
                    if (mBitmap != null) {
                        try (FileOutputStream out = new FileOutputStream(new File(filethumb))) {
                            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            // 1007 is set only after compress returns without an IOException,
                            // before the finally block runs.
                            setResult(1007);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Reloads from the file rather than using mBitmap. If the write
                            // failed, this picks up whatever ".thumb" already held, or null, and
                            // no result is set.
                            EditActivity.BitmapEraser = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.thumb");
                            finish();
                        }
                    }
                    else
                    {
                        // An empty crop result closes the screen without writing the file, setting
                        // a result or touching EditActivity.BitmapEraser.
                        finish();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        final Button back_hideEraseimage=findViewById(R.id.back_hideEraseimage);
        back_hideEraseimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
