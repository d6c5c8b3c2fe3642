/*
 * Builds a mutable bitmap for the chosen mode in onCreate, wraps it in a DrawingView and wires the
 * buttons around it; the save button writes that bitmap out and closes the screen. State is shared
 * through static fields: mPaint is read by every stroke and changed by the colour dialog and the
 * size bar, while drawCircle and DrawCircle_radius arm a circle for the next touch. drawonbitmap
 * and Matrixdrawonbitmap must be set before the screen starts with "Drawonbitmap".
 */
package evnobex.downloadtheme.Photoeditor.activities;

import evnobex.downloadtheme.Photoeditor.colorpicker.NewColorpicker;
import evnobex.downloadtheme.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Finger drawing with the shared mPaint. No extra: a new drawing, trimmed, to ".thumb" with result
 * 1007. "Drawonbitmap": the same over drawonbitmap placed by Matrixdrawonbitmap. "DrawOnBackground":
 * draws over ".backgroundthumb" and rewrites it, result 113. The circle tool is Drawing_draw_circle.
 */
public class Drawing extends AppCompatActivity {
    /**
     * Static, so the colour and width chosen here stay set for later sessions. Each stroke copies
     * it when the finger goes down, so a change during a stroke applies from the next one.
     */
    public static Paint mPaint = new Paint();
    public static boolean drawCircle = false;
    /**
     * In view pixels: the circle is added at touch coordinates and burned through the inverse fit,
     * so over a background shown at half size a radius of 100 covers 200 bitmap pixels.
     */
    public static int DrawCircle_radius = 100;
    /**
     * Read only in onCreate with the "Drawonbitmap" extra, together with Matrixdrawonbitmap, which
     * places it on the screen-sized drawing bitmap.
     */
    public static Bitmap drawonbitmap;
    public static Matrix Matrixdrawonbitmap;

    static {
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(30);
    }

    DrawingView drawingView;
    boolean onBackground;
    String filethumb = Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.thumb";
    String filebackground = Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);
        // The flag is static: a circle chosen in an earlier session is not drawn here.
        drawCircle = false;
        // With "DrawOnBackground" the "Drawonbitmap" extra is ignored, since that branch is never
        // reached.
        onBackground = getIntent().hasExtra("DrawOnBackground");

        Bitmap bitmap;
        if (onBackground) {
            // Copied into a mutable ARGB_8888 bitmap because DrawingView draws into it through a
            // Canvas. It keeps the background's own size, so saving rewrites the file at that
            // size.
            bitmap = BitmapFactory.decodeFile(filebackground).copy(Bitmap.Config.ARGB_8888, true);
        } else {
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            // A fully transparent bitmap the size of the display, so the untouched areas can be
            // trimmed away on save.
            bitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
            if (getIntent().hasExtra("Drawonbitmap")) {
                Paint bitmappaint = new Paint();
                bitmappaint.setAntiAlias(true);
                bitmappaint.setFilterBitmap(true);
                // The placed bitmap becomes the starting pixels, so what is drawn over it is saved
                // together with it.
                new Canvas(bitmap).drawBitmap(drawonbitmap, Matrixdrawonbitmap, bitmappaint);
            }
        }
        drawingView = new DrawingView(this, bitmap, onBackground);
        FrameLayout drawingViewContainer = findViewById(R.id.rootDrawingView);
        drawingViewContainer.addView(drawingView);

        Button colorDrawing = findViewById(R.id.colorDrawing);
        colorDrawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewColorpicker dialog = new NewColorpicker(Drawing.this, mPaint.getColor(), new NewColorpicker.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        // The new colour applies from the next stroke, since a stroke copies
                        // mPaint when it starts.
                        mPaint.setColor(color);
                    }
                }, true, Drawing.this);
                dialog.show();
            }
        });

        SeekBar seekbar_Drawsize = findViewById(R.id.seekbar_Drawsize);
        seekbar_Drawsize.setMax(200);
        // Starts at the current width, which mPaint keeps from earlier sessions; the bar's range
        // caps it at 200.
        seekbar_Drawsize.setProgress((int) mPaint.getStrokeWidth());
        seekbar_Drawsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPaint.setStrokeWidth(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        Button circleDrawing = findViewById(R.id.circleDrawing);
        circleDrawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The circle screen shows ".thumb" behind its preview: this screen as it is now.
                CaptureScreen.capture(Drawing.this);
                startActivity(new Intent(Drawing.this, Drawing_draw_circle.class));
            }
        });

        Button cancelDrawing = findViewById(R.id.cancelDrawing);
        cancelDrawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without setting a result, so the caller gets RESULT_CANCELED and no file
                // is touched.
                finish();
            }
        });

        Button saveDrawing = findViewById(R.id.saveDrawing);
        saveDrawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.gc();
                if (onBackground) {
                    try {
                        // Writes the whole bitmap at full quality over the background file it was
                        // read from.
                        drawingView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(filebackground));
                        setResult(EditActivity.SETBACKGROUND_FRAME);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Only the drawn-on area of the screen-sized bitmap is kept. When Cropped
                    // returns null, nothing is written and no result is set.
                    Bitmap mBitmap = CropTransparencyBitmap.Cropped(drawingView.getBitmap());
                    if (mBitmap != null) {
                        try {
                            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(filethumb));
                            setResult(1007);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Closes on every path, including when writing failed, which leaves the result
                // unset.
                finish();
            }
        });
    }

    /**
     * Shows the drawing bitmap (fitted to the view over the background, at 0,0 otherwise) and
     * burns each finished stroke, or the pending circle, into it through the inverse of that fit.
     */
    static class DrawingView extends View {
        /**
         * Moves shorter than 4 px on both axes are skipped, so finger jitter adds no tiny curve
         * segments.
         */
        private static final float TOUCH_TOLERANCE = 4;
        Bitmap mBitmap;
        Canvas mCanvas;
        /**
         * True only over the background. Otherwise matrix and inverse stay identity, so the bitmap
         * sits at 0,0 and touches map to its pixels unchanged.
         */
        boolean fit;
        Matrix matrix = new Matrix();
        Matrix inverse = new Matrix();
        Path path = new Path();
        Paint linePaint;
        float lastX, lastY;
        Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

        DrawingView(Context context, Bitmap bitmap, boolean fit) {
            super(context);
            mBitmap = bitmap;
            mCanvas = new Canvas(mBitmap);
            this.fit = fit;
        }

        Bitmap getBitmap() {
            return mBitmap;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (fit) {
                // CENTER scales evenly and centres. A 2000x1000 background in a 1000x1000 view
                // gets scale 0.5 and a 250 px vertical offset, so a touch at (500, 500) maps back
                // through inverse to bitmap pixel (1000, 500).
                matrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                        new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
                matrix.invert(inverse);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The live path is drawn in view coordinates above the fitted bitmap, so it shows
            // under the finger until it is burned.
            canvas.drawBitmap(mBitmap, matrix, mBitmapPaint);
            if (linePaint != null) {
                canvas.drawPath(path, linePaint);
            }
        }

        private void burn(Path p, Paint paint) {
            // save and restore keep the inverse from piling up on mCanvas over successive burns.
            // The inverse also scales the stroke width, so a width of 30 becomes 60 bitmap pixels
            // at a fit of 0.5.
            mCanvas.save();
            mCanvas.concat(inverse);
            mCanvas.drawPath(p, paint);
            mCanvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (drawCircle) {
                        // One circle, with mPaint as Drawing_draw_circle left it, where the
                        // finger lands.
                        Path circle = new Path();
                        circle.addCircle(x, y, DrawCircle_radius, Path.Direction.CW);
                        burn(circle, mPaint);
                        // Cleared so only this touch makes a circle. linePaint stays null, so the
                        // rest of this gesture draws nothing.
                        drawCircle = false;
                        break;
                    }
                    // Lines are always strokes, whatever style the circle tool set.
                    linePaint = new Paint(mPaint);
                    linePaint.setStyle(Paint.Style.STROKE);
                    path.reset();
                    path.moveTo(x, y);
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A null linePaint means no stroke is in progress, as after a circle tap.
                    if (linePaint != null && (Math.abs(x - lastX) >= TOUCH_TOLERANCE || Math.abs(y - lastY) >= TOUCH_TOLERANCE)) {
                        // Each point becomes the control point of a curve ending midway to the
                        // next, which smooths the line: from (0,0), a move to (10,0) curves to
                        // (5,0).
                        path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                        lastX = x;
                        lastY = y;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (linePaint != null) {
                        // Extends the path to the final touch, since the smoothed path stops
                        // midway before it; a cancelled gesture is burned like a finished one.
                        path.lineTo(x, y);
                        burn(path, linePaint);
                        path.reset();
                        // Ends the stroke, so later move events are ignored until the next touch
                        // down.
                        linePaint = null;
                    }
                    break;
            }
            invalidate();
            // Returning true for every event, the down included, keeps the following move and up
            // events coming to this view.
            return true;
        }
    }
}
