/*
 * Edits a stamp image with an Eraser_stampView placed over the current ".thumb" picture, then
 * saves the edited result back to ".thumb". onCreate copies the static
 * Eraser_stampView.drawonbitmap into the view through Eraser_stampView.Matrixdrawonbitmap, so both
 * must be set before this activity starts. The brush controls write straight into the static
 * Eraser_stampView.mPaint and DEFAULT_BRUSH_SIZE, then invalidate the view. On save, the view is
 * rendered into a bitmap the size of its container and passed through
 * CropTransparencyBitmap.Cropped. The result is written as a PNG over ".thumb", and the activity
 * returns EditActivity.ERASER_STAMP.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import evnobex.downloadtheme.Photoeditor.activities.Eraser_Stamps.Eraser_stampView;
import evnobex.downloadtheme.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.FileOutputStream;
import java.io.IOException;

public class Eraser_Stamp extends AppCompatActivity {
    Eraser_stampView scratchView;
    /**
     * Public static screen size and display, refreshed on every onCreate before the stamp view is
     * built.
     */
    public static Point size;
    public static Display display;
    RelativeLayout layWScratchView;
    public static Bitmap stampbitmap;
    int height;
    int width;
    MaskFilter maskFilter;
    /**
     * 1 while the tool panel is visible, 0 while hidden. The show_tool touch handler flips it.
     */
    int flagbuton=1;
    public static Matrix StampMatrix;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser__stamp);

        display =getWindowManager().getDefaultDisplay();
        size =new Point();
        display.getSize(size);
        scratchView=new Eraser_stampView(this);



        Paint bitmappaint=new Paint();
        bitmappaint.setAntiAlias(true);
        bitmappaint.setFilterBitmap(true);
        // Paints the shared source bitmap into the view's own canvas once, with antialiasing and
        // bitmap filtering. Later edits happen on that copy.
        scratchView.getCanvas().drawBitmap(Eraser_stampView.drawonbitmap,Eraser_stampView.Matrixdrawonbitmap,bitmappaint);

        layWScratchView = (RelativeLayout) findViewById(R.id.layWScratchView);
        FrameLayout scratchViewContainer = (FrameLayout) findViewById(R.id.rootscratchView);

        //The scratch view contains image as well as the paths that the user draws.
        scratchViewContainer.addView(scratchView);
        // Default blur of radius 10. The Blur button uses it until the blur seek bar replaces it.
        maskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
        Drawable thumbBackground = new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {
                try {
                    // Any exception while decoding or drawing the file is caught and logged, which
                    // leaves the background empty instead of ending the draw with an error.
                    canvas.drawBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.thumb"), 0, 0, null);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                return PixelFormat.UNKNOWN;
            }
        };

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
        {
            layWScratchView.setBackground(thumbBackground);
        }
        // Resets the shared brush size to 30 each time this screen opens, whatever an earlier
        // session left.
        Eraser_stampView.DEFAULT_BRUSH_SIZE=30;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int widthPixels = displaymetrics.widthPixels;
        int heightPixels = displaymetrics.heightPixels;
        final RelativeLayout laytool=findViewById(R.id.laytool);
        ImageView imgView_Show=findViewById(R.id.show_tool);
        imgView_Show.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel toggles only on finger-up, so one tap switches it once. Returning true
                // consumes every event on the icon.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if(flagbuton==1)
                    {
                        laytool.setVisibility(View.GONE);
                        flagbuton=0;
                    }else{
                        laytool.setVisibility(View.VISIBLE);
                        flagbuton=1;
                    }
                }
                return true;
            }
        });
        SeekBar seekbar_Brushsize=findViewById(R.id.seekbar_Brushsize);
        // Brush size ranges from 0 to 200. Each move sets both the shared default size and the
        // stroke width of the shared paint.
        seekbar_Brushsize.setMax(200);
        seekbar_Brushsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Eraser_stampView.DEFAULT_BRUSH_SIZE=progress;
                Eraser_stampView.mPaint.setStrokeWidth(progress);
                scratchView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ImageView setNormal=findViewById(R.id.setNormal);
        setNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the blur from the paint but keeps maskFilter, so the Blur button later
                // reapplies the last chosen radius.
                Eraser_stampView.mPaint.setMaskFilter(null);
                scratchView.invalidate();
            }
        });
        ImageView setBlur=findViewById(R.id.setBlur);
        setBlur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Eraser_stampView.mPaint.setMaskFilter(maskFilter);
                scratchView.invalidate();
            }
        });
        SeekBar seekbar_Blursize=findViewById(R.id.seekbar_Blursize);
        seekbar_Blursize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // BlurMaskFilter rejects a radius of 0 or less, so progress 0 is raised to 1.
                // Moving this seek bar also turns blur back on, even after Normal.
                if(progress==0){progress=1;}
                maskFilter = new BlurMaskFilter(progress, BlurMaskFilter.Blur.NORMAL);

                Eraser_stampView.mPaint.setMaskFilter(maskFilter);

                scratchView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
  }

    /**
     * Handles the undo, redo, cancel and save buttons by comparing the clicked view's id.
     */
    public void Eraser_Stamps_Button(View view) {
        switch (view.getId())
        {
            case  R.id.cancel_Eraser:
                finish();
                break;

            case R.id.redo_Eraser:
                scratchView.redo();
                scratchView.invalidate();
                break;

            case R.id.savedone_Eraser:
                // Called before the view is drawn into the capture bitmap, so whatever it hides is
                // left out of the saved image.
                scratchView.hideBrush();
                scratchView.invalidate();
                System.gc();
                // The capture covers the whole container and starts transparent, so areas the view
                // leaves empty stay transparent in the PNG.
                final Bitmap transparentBitmap = Bitmap.createBitmap(layWScratchView.getWidth(),
                        layWScratchView.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas c = new Canvas(transparentBitmap);
                scratchView.draw(c);

                // Only a non-null result from Cropped is saved. On null, nothing is written, no
                // result is set and the activity stays open.
                Bitmap mBitmap = CropTransparencyBitmap.Cropped(transparentBitmap);
                if (mBitmap != null) {
                    // Overwrites the same ".thumb" file that the background drawable reads.
                    // try-with-resources closes the stream whether the write succeeds or fails.
                    try (FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.thumb")) {
                        // PNG keeps the alpha channel; the quality value has no effect on PNG
                        // compression.
                        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        setResult(EditActivity.ERASER_STAMP);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even if the file could not be written; the caller then gets no 116
                        // and puts the stamp back as it was.
                        finish();
                    }
                }
                break;

            case R.id.undo_Eraser:
                scratchView.undo();
                scratchView.invalidate();
                break;
            default:
                break;
        }
    }
}
