package evnobex.downloadtheme.Photoeditor.activities;

import evnobex.downloadtheme.Photoeditor.colorpicker.NewColorpicker;
import evnobex.downloadtheme.R;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Paints a chosen colour over the opaque pixels of originalbitmap, keeping its shape. Save hands
 * the result back in EditActivity.BitmapPaincolor with result 1005.
 */
public class BitmapPaintcolor extends AppCompatActivity {
    public static Bitmap originalbitmap;
    Bitmap paintedbitmap;
    ImageView imageViewPaint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bitmap_paintcolor);
        imageViewPaint = findViewById(R.id.imageViewPaint);
        imageViewPaint.setImageBitmap(originalbitmap);

        Button choosecolor = findViewById(R.id.choosecolor);
        choosecolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewColorpicker dialog = new NewColorpicker(BitmapPaintcolor.this, Color.WHITE, new NewColorpicker.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        paintedbitmap = originalbitmap.copy(Bitmap.Config.ARGB_8888, true);
                        // SRC_ATOP lays the colour only where the stamp has pixels, at their alpha.
                        new Canvas(paintedbitmap).drawColor(color, PorterDuff.Mode.SRC_ATOP);
                        imageViewPaint.setImageBitmap(paintedbitmap);
                    }
                }, true, BitmapPaintcolor.this);
                dialog.show();
            }
        });

        Button savepaint = findViewById(R.id.savepaint);
        savepaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a colour chosen nothing changed, so nothing is handed back.
                if (paintedbitmap != null) {
                    EditActivity.BitmapPaincolor = paintedbitmap;
                    setResult(1005);
                }
                finish();
            }
        });
    }
}
