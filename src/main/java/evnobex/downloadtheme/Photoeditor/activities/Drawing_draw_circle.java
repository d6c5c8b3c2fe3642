/*
 * Lets the user pick a circle radius and a fill or stroke style, previewing the circle as the
 * background of a draggable square button laid over the saved ".thumb" image. The preview is
 * redrawn from scratch after each seek bar move or style tap, always with the static
 * Drawing.mPaint, so the colour and style come from Drawing's shared paint. The chosen radius
 * stays in circleRadius until OK copies it into Drawing.DrawCircle_radius, sets Drawing.drawCircle
 * and closes the screen. The fill and stroke taps change Drawing.mPaint at once, so that style
 * change stays in the shared paint even if OK is never pressed.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import evnobex.downloadtheme.Photoeditor.ButtonMultiTouchListener;
import evnobex.downloadtheme.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class Drawing_draw_circle extends AppCompatActivity {
    /**
     * Radius waiting to be committed, in pixels. It starts as Drawing.DrawCircle_radius, the seek
     * bar overwrites it, and the fill and stroke previews read it.
     */
    int circleRadius;
    int getWidth=200;
    int getHeight=200;
    private float mPrevX;
    private float mPrevY;
    /**
     * Screen size in pixels from the display metrics. The width is used for both sides of the
     * square preview button and of the first preview bitmap.
     */
    int width;
    int height;
    RelativeLayout layout;
    private float dx;
    private float dy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing_draw_circle);
        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final Button butDrawcircle = findViewById(R.id.butDrawcircle);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;


        // Attached to the preview button near the end of onCreate, so the circle preview can be
        // moved by touch.
        ButtonMultiTouchListener dragListener = new ButtonMultiTouchListener(Drawing_draw_circle.this);


        // The first preview is a bitmap of the button's width x width size with the circle centred
        // at the radius already stored in Drawing.
        Bitmap bitmap  = Bitmap.createBitmap(width,width  , Bitmap.Config.ARGB_8888);
        Canvas canvasobject = new Canvas(bitmap);
        // The circle is centred in the square bitmap. For example, on a 1080-pixel-wide screen the
        // centre is (540, 540), and any radius above 540 is cut off at the bitmap edges.
        canvasobject.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2, Drawing.DrawCircle_radius, Drawing.mPaint);


        Drawable circlePreview = new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {
                Matrix matrixScale  = new Matrix();
                // Source and target rectangles are both width x width, so this matrix scales by
                // 1. For example, 1080x1080 maps onto 1080x1080 with no offset.
                matrixScale.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, width, width), Matrix.ScaleToFit.CENTER);
                canvas.drawBitmap(bitmap, matrixScale, Drawing.mPaint);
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

        // Seeds the pending radius, so pressing OK before touching the seek bar writes the same
        // radius back.
        circleRadius=Drawing.DrawCircle_radius;

        // View.setBackground(Drawable) exists only from API 16 (Jelly Bean). Below that the button
        // keeps its layout background.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
        {
            butDrawcircle.setBackground(circlePreview);
        }

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(width, height);

        layout =  findViewById(R.id.layoutdrawcircle);


        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
        {
            Drawable drawableImage = new Drawable() {
                @Override
                public void draw(Canvas canvas) {
                    // Shows the image saved in the ".thumb" file, drawn at the origin without
                    // scaling, behind the preview button; a missing or unreadable file leaves the
                    // background empty.
                    Bitmap thumb = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.thumb");
                    if (thumb != null) {
                        canvas.drawBitmap(thumb, 0, 0, null);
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
            layout.setBackground(drawableImage);
        }
     final  TextView txtSizeValue=findViewById(R.id.sizeValueTextView);
       SeekBar seekBar=findViewById(R.id.brushSizeSeekBar);
        // Progress is used directly as the radius in pixels, giving 0 to 700. At 0 the circle has
        // no radius, so the preview shows nothing.
        seekBar.setMax(700);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This bitmap is sized to the button's current size, which is width x width once
                // the layout params set below take effect. The circle therefore stays centred on
                // the button, unlike the first preview, whose size was fixed from the screen.
                Bitmap bitmap  = Bitmap.createBitmap(butDrawcircle.getWidth(), butDrawcircle.getHeight(), Bitmap.Config.ARGB_8888);
                txtSizeValue.setText(String.valueOf(progress));
                Canvas canvasobject = new Canvas(bitmap);
                // Only the local value changes here; Drawing.DrawCircle_radius is untouched until
                // OK.
                circleRadius=progress;
                canvasobject.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2, progress, Drawing.mPaint);


                Drawable circlePreview = new Drawable() {
                    @Override
                    public void draw(@NonNull Canvas canvas) {
                        // Drawn at the origin with no matrix, because the bitmap was created at
                        // the button's own size.
                        canvas.drawBitmap(bitmap, 0, 0, Drawing.mPaint);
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
                    butDrawcircle.setBackground(circlePreview);
                }


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        Button OK=findViewById(R.id.OK);
        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the pending radius and raises Drawing.drawCircle before the screen
                // closes. Leaving any other way keeps Drawing's earlier radius and flag.
                Drawing.DrawCircle_radius=circleRadius;
                Drawing.drawCircle = true;
                finish();
            }
        });
        // Makes the button a width x width square, matching the first preview bitmap. The seek bar
        // and style previews use the button's size at the time they run.
        butDrawcircle.setLayoutParams(new RelativeLayout.LayoutParams(width, width));

        butDrawcircle.setOnTouchListener(dragListener);
        ImageView setfill=findViewById(R.id.setfill);
        setfill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The style is set on the shared paint before the redraw, so both the preview and
                // Drawing's later drawing use FILL.
                Drawing.mPaint.setStyle(Paint.Style.FILL);
                Bitmap bitmap  = Bitmap.createBitmap(butDrawcircle.getWidth(), butDrawcircle.getHeight(), Bitmap.Config.ARGB_8888);
                // Shows the pending radius again, which may differ from the seek bar if it was
                // never moved since the screen opened.
                txtSizeValue.setText(String.valueOf(circleRadius));
                Canvas canvasobject = new Canvas(bitmap);
                canvasobject.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2, circleRadius, Drawing.mPaint);


                Drawable circlePreview = new Drawable() {
                    @Override
                    public void draw(@NonNull Canvas canvas) {
                        canvas.drawBitmap(bitmap, 0, 0, Drawing.mPaint);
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
                        butDrawcircle.setBackground(circlePreview);
                    }
            }
        });

        ImageView setStroke=findViewById(R.id.setStroke);
        setStroke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same redraw as the fill tap, but it switches the shared paint to STROKE, so only
                // the outline of width mPaint's stroke width appears.
                Drawing.mPaint.setStyle(Paint.Style.STROKE);
                Bitmap bitmap  = Bitmap.createBitmap(butDrawcircle.getWidth(), butDrawcircle.getHeight(), Bitmap.Config.ARGB_8888);
                txtSizeValue.setText(String.valueOf(circleRadius));
                Canvas canvasobject = new Canvas(bitmap);
                canvasobject.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2, circleRadius, Drawing.mPaint);


                Drawable circlePreview = new Drawable() {
                    @Override
                    public void draw(@NonNull Canvas canvas) {
                        canvas.drawBitmap(bitmap, 0, 0, Drawing.mPaint);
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
                    butDrawcircle.setBackground(circlePreview);
                }
            }
        });

    }

}
