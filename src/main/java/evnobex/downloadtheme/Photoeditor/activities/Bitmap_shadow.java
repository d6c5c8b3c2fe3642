/*
 * Lets the user add a drop shadow to a picture passed in through the static sourceBitmap, then
 * writes the result back to the shared .thumb file. onCreate writes that picture to .thumb,
 * decodes a downscaled copy back, and wires seven sliders and a colour picker. Each slider handler
 * and the colour callback updates one shadow setting, held in a single-element array or in the
 * width and height fields, then redraws the whole preview from scratch with all current settings.
 * Every redraw stores its result in finalImg. The save button crops that image's transparent
 * border, overwrites .thumb, reports EditActivity.BITMAP_SHADOW and closes.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import evnobex.downloadtheme.Photoeditor.colorpicker.NewColorpicker;
import evnobex.downloadtheme.Photoeditor.common.ExifUtils;
import evnobex.downloadtheme.Photoeditor.common.ImageFilePath;
import evnobex.downloadtheme.R;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Bitmap_shadow extends AppCompatActivity {

    /**
     * Request code checked in onActivityResult; a child started with it that also returns this
     * value as its result code makes this screen report BITMAP_SHADOW and close.
     */
    public static final int CROP_SHADOW = 1;
/**
 * Static so another activity can set it before starting this one; it is read once in onCreate and
 * written to .thumb.
 */
static Bitmap sourceBitmap ;
/**
 * Copy of the source decoded from .thumb with both sides sampled below 800; every preview draws
 * from it.
 */
Bitmap bitmapResized ;
/**
 * Side lengths of the preview canvas, shared by all redraw handlers; after onCreate only the size
 * slider changes them.
 */
int width,height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bitmap_shadow);

        // Shadow settings live in one-element arrays because the anonymous listeners can only
        // capture effectively final locals, yet they must update and share these values. Radius
        // and offsets start at 0, the colour at black and alpha at fully opaque.
        final int[] shadowRadius = {0};
        final int[] x = {0};
        final int[] y = {0};
        final int[] color = {Color.BLACK};
        final int[] shadowAlpha = {255};

        // Last rendered preview; it stays null until a slider moves or a colour is picked, and the
        // save button does nothing while it is null.
        final Bitmap[] finalImg = new Bitmap[1];


        SeekBar seekBar=(SeekBar)findViewById(R.id.progress);
        SeekBar seekBar2=(SeekBar)findViewById(R.id.progress2);
        SeekBar seekBar3=(SeekBar)findViewById(R.id.progress3);
        SeekBar seekBar4=(SeekBar)findViewById(R.id.progress4);
        SeekBar seekBar5=(SeekBar)findViewById(R.id.progress5);
        SeekBar seekBarSize=(SeekBar)findViewById(R.id.progressSize);
        SeekBar seekBarAlpha=(SeekBar)findViewById(R.id.progressAlpha);
        ImageView Save=(ImageView)findViewById(R.id.SaveShadow);



        // Radius and each offset direction range over 0..1000 px and alpha over 0..255, as
        // Paint.setAlpha expects; size ranges over 0..2000, which becomes a canvas side of
        // 10..2010 px.
        seekBar.setMax(1000);
        seekBar2.setMax(1000);
        seekBar3.setMax(1000);
        seekBar4.setMax(1000);
        seekBar5.setMax(1000);
        seekBarAlpha.setMax(255);
        seekBarSize.setMax(2000);

        final ImageView imageView = (ImageView) findViewById(R.id.imageview);

        // The source bitmap is handed over by another activity through the static field
        if (sourceBitmap !=null) {
       // The round trip through .thumb lets ResizeBitmapFromUri decode a downsampled copy for the
       // preview; a write failure is only printed.
       try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.thumb"))) {

           sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

       } catch (IOException e) {
           e.printStackTrace();
       }

            final String thumbPath = Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.thumb";

           // Example: a 3000x2000 source is sampled by 4, giving about 750x500.
           bitmapResized = ResizeBitmapFromUri(Uri.fromFile(new File(thumbPath)), 800);

        }
        // Without a handed-over picture (a screen recreated after its process died) there is
        // nothing to shadow, so the screen closes.
        if (bitmapResized == null) { finish(); return; }

imageView.setImageBitmap(bitmapResized);
        // Effectively final alias so the listeners can reach the picture.
        final Bitmap src = bitmapResized;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Both canvas sides start at the picture's width plus 300, so an 800-wide picture gets an
        // 1100x1100 canvas until the size slider moves.
        width = this.bitmapResized.getWidth() + 300;
        height = this.bitmapResized.getWidth() + 300;

        seekBarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adding 10 keeps the side positive at progress 0, since createBitmap rejects a
                // zero size.
                width = progress + 10;
                height = progress + 10 ;

                // extractAlpha gives an alpha-only mask of the picture; drawn with ptBlur, it is
                // filled with the paint colour and casts the shadow layer.
                Bitmap original = src.extractAlpha();


                // A new bitmap is allocated on every change, so each preview is rebuilt with all
                // current settings rather than edited in place.
                Bitmap bmOut = Bitmap.createBitmap(width , height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmOut);
                Paint ptBlur = new Paint();
                ptBlur.setAlpha(shadowAlpha[0]);
                // Size changes keep the current radius, offsets, colour and alpha. A radius of 0
                // removes the shadow layer, so no shadow appears until the radius slider moves.
                ptBlur.setShadowLayer(shadowRadius[0], x[0], y[0], color[0]);
                Matrix matrix = new Matrix();
                // Centres the picture: a 600x400 picture on a 1000x1000 canvas is shifted by 200
                // and 300. A canvas smaller than the picture gives negative shifts and clips its
                // edges.
                matrix.postTranslate((width - src.getWidth()) / 2f, (height - src.getHeight()) / 2f);
                Matrix matrixBlur = new Matrix();
                matrixBlur.postConcat(matrix);
                // The mask and its shadow are drawn first. The picture then goes on top at the
                // same position and covers the mask wherever it is opaque, which leaves the offset
                // shadow visible around it.
                canvas.drawBitmap(original, matrixBlur, ptBlur);

                canvas.drawBitmap(src, matrixBlur, null);

                imageView.setImageBitmap(bmOut);

                // Kept for the save button.
                finalImg[0] = bmOut;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Stored so that redraws from the other sliders keep this radius.
                shadowRadius[0] = progress;
                Bitmap original = src.extractAlpha();


                Bitmap bmOut = Bitmap.createBitmap(width , height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmOut);
                Paint ptBlur = new Paint();
                ptBlur.setAlpha(shadowAlpha[0]);
                ptBlur.setShadowLayer(progress, x[0], y[0], color[0]);
                Matrix matrix = new Matrix();
                matrix.postTranslate((width - src.getWidth()) / 2f, (height - src.getHeight()) / 2f);
                Matrix matrixBlur = new Matrix();
                matrixBlur.postConcat(matrix);
                canvas.drawBitmap(original, matrixBlur, ptBlur);

                canvas.drawBitmap(src, matrixBlur, null);

                imageView.setImageBitmap(bmOut);

                finalImg[0] = bmOut;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                Bitmap original = src.extractAlpha();


                Bitmap bmOut = Bitmap.createBitmap(width , height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmOut);
                Paint ptBlur = new Paint();
                ptBlur.setAlpha(shadowAlpha[0]);
                // seekBar2 and seekBar3 both write x[0] with opposite signs, so the one moved last
                // sets the horizontal offset: this bar shifts the shadow right.
                ptBlur.setShadowLayer(shadowRadius[0], progress, y[0], color[0]);
                x[0] = progress;
                Matrix matrix = new Matrix();
                matrix.postTranslate((width - src.getWidth()) / 2f, (height - src.getHeight()) / 2f);
                Matrix matrixBlur = new Matrix();
                matrixBlur.postConcat(matrix);
                canvas.drawBitmap(original, matrixBlur, ptBlur);

                canvas.drawBitmap(src, matrixBlur, null);

                imageView.setImageBitmap(bmOut);

                finalImg[0] = bmOut;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                Bitmap original = src.extractAlpha();


                Bitmap bmOut = Bitmap.createBitmap(width , height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmOut);
                Paint ptBlur = new Paint();
                ptBlur.setAlpha(shadowAlpha[0]);
                // Negated so this bar shifts the shadow left.
                ptBlur.setShadowLayer(shadowRadius[0], -progress, y[0], color[0]);
                x[0] = -progress;
                Matrix matrix = new Matrix();
                matrix.postTranslate((width - src.getWidth()) / 2f, (height - src.getHeight()) / 2f);
                Matrix matrixBlur = new Matrix();
                matrixBlur.postConcat(matrix);
                canvas.drawBitmap(original, matrixBlur, ptBlur);

                canvas.drawBitmap(src, matrixBlur, null);

                imageView.setImageBitmap(bmOut);

                finalImg[0] = bmOut;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                Bitmap original = src.extractAlpha();


                Bitmap bmOut = Bitmap.createBitmap(width , height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmOut);
                Paint ptBlur = new Paint();
                ptBlur.setAlpha(shadowAlpha[0]);
                // seekBar4 moves the shadow down (positive y) and seekBar5 moves it up; both write
                // y[0], so the last one moved wins.
                ptBlur.setShadowLayer(shadowRadius[0], x[0], progress, color[0]);
                y[0] = progress;
                Matrix matrix = new Matrix();
                matrix.postTranslate((width - src.getWidth()) / 2f, (height - src.getHeight()) / 2f);
                Matrix matrixBlur = new Matrix();
                matrixBlur.postConcat(matrix);
                canvas.drawBitmap(original, matrixBlur, ptBlur);

                canvas.drawBitmap(src, matrixBlur, null);

                imageView.setImageBitmap(bmOut);

                finalImg[0] = bmOut;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                Bitmap original = src.extractAlpha();


                Bitmap bmOut = Bitmap.createBitmap(width , height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmOut);
                Paint ptBlur = new Paint();
                ptBlur.setAlpha(shadowAlpha[0]);
                // Negated so the shadow moves up.
                ptBlur.setShadowLayer(shadowRadius[0], x[0], -progress, color[0]);
                y[0] = -progress;
                Matrix matrix = new Matrix();
                matrix.postTranslate((width - src.getWidth()) / 2f, (height - src.getHeight()) / 2f);
                Matrix matrixBlur = new Matrix();
                matrixBlur.postConcat(matrix);
                canvas.drawBitmap(original, matrixBlur, ptBlur);

                canvas.drawBitmap(src, matrixBlur, null);

                imageView.setImageBitmap(bmOut);

                finalImg[0] = bmOut;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                System.gc();

                // Saved so the other redraws keep this alpha; the new value is also applied
                // directly below.
                shadowAlpha[0] = progress;

                Bitmap original = src.extractAlpha();


                Bitmap bmOut = Bitmap.createBitmap(width , height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmOut);
                Paint ptBlur = new Paint();
                // The paint alpha scales the mask and shadow drawn with this paint; the picture
                // itself is drawn with a null paint, so it is not affected.
                ptBlur.setAlpha(progress);
                ptBlur.setShadowLayer(shadowRadius[0], x[0], y[0], color[0]);
                Matrix matrix = new Matrix();
                matrix.postTranslate((width - src.getWidth()) / 2f, (height - src.getHeight()) / 2f);
                Matrix matrixBlur = new Matrix();
                matrixBlur.postConcat(matrix);
                canvas.drawBitmap(original, matrixBlur, ptBlur);

                canvas.drawBitmap(src, matrixBlur, null);

                imageView.setImageBitmap(bmOut);

                finalImg[0] = bmOut;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
System.gc();


                // Nothing is saved and the screen stays open until some preview has been rendered.
                if (finalImg[0] != null) {
// Trims the transparent margin around the shadow and the picture, so the saved image is only as
// large as its visible content.
Bitmap cropImage= CropTransparencyBitmap.Cropped(finalImg[0]);
                    // Overwrites the same .thumb file that the source was written to in onCreate.
                    try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.thumb"))) {

                        cropImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                        setResult(EditActivity.BITMAP_SHADOW);

                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {


                        // In finally, so the activity closes even when the file cannot be opened;
                        // the result is set only after the write.
                        finish();
                    }

                }
            }
        });


ImageView colorshadow=(ImageView)findViewById(R.id.colorshadow);
colorshadow.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        openColorPicker();
    }

    private void openColorPicker() {
        // The picker is given black as its starting colour each time; the chosen colour is stored
        // in color[0] and used by every later redraw.
        NewColorpicker newColorpicker = new NewColorpicker(Bitmap_shadow.this, Color.BLACK, new NewColorpicker.OnColorSelectedListener() {

            @Override
            public void onColorSelected(int rgb) {


                color[0] = rgb;
                Bitmap original = src.extractAlpha();


                Bitmap bmOut = Bitmap.createBitmap(width , height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmOut);
                Paint ptBlur = new Paint();
                ptBlur.setAlpha(shadowAlpha[0]);
                ptBlur.setShadowLayer(shadowRadius[0], x[0], y[0], rgb);
                Matrix matrix = new Matrix();
                matrix.postTranslate((width - src.getWidth()) / 2f, (height - src.getHeight()) / 2f);
                Matrix matrixBlur = new Matrix();
                matrixBlur.postConcat(matrix);
                canvas.drawBitmap(original, matrixBlur, ptBlur);

                canvas.drawBitmap(src, matrixBlur, null);

                imageView.setImageBitmap(bmOut);

                finalImg[0] = bmOut;

            }

        }, true, Bitmap_shadow.this );
        newColorpicker.show();
    }

});

    }



    /**
     * Decodes the image at uri, downsampled by a power of two. The first decode, with
     * inJustDecodeBounds set, only reads the dimensions. The loop halves them and doubles
     * inSampleSize until both sides are below maxSize, and the second decode uses that factor.
     * Example: for 1000x600 with maxSize 800, the loop stops after one halving at 500x300, so
     * inSampleSize is 2. ExifUtils.rotateBitmap then receives the path and the decoded bitmap.
     */
    public Bitmap ResizeBitmapFromUri(Uri uri, int maxSize) {

        String imgPath=ImageFilePath.getPath(this, uri);
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, bitmapOptions);
        int outWidth = bitmapOptions.outWidth;
        int outHeight = bitmapOptions.outHeight;
        int inSampleSize;
        // Uses >=, so a side exactly equal to maxSize is still halved.
        for (inSampleSize = 1; outWidth >= maxSize || outHeight >= maxSize; inSampleSize *= 2) {
            outWidth /= 2;
            outHeight /= 2;
        }
        // New options so inJustDecodeBounds is off and the second decode returns pixels.
        bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = inSampleSize;
        return ExifUtils.rotateBitmap(imgPath, BitmapFactory.decodeFile(imgPath, bitmapOptions));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case CROP_SHADOW:

                // CROP_SHADOW (1) is also compared as the result code; any other result leaves
                // this screen open.
                if (resultCode == CROP_SHADOW) {

                    setResult(EditActivity.BITMAP_SHADOW);
                    finish();
                }



                break;
        }
    }
}
