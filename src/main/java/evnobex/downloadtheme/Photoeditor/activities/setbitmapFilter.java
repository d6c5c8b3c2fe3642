/*
 * Lets the user preview one photo filter at a time on a working bitmap, blend it against the
 * unfiltered picture with an opacity slider, and then reapply the chosen filter to the full-size
 * bitmap when saving. The two static bitmaps must be assigned before the activity starts: bitmap
 * becomes the preview source, and fullbitmap is both the backdrop of the blend and the input of
 * the final render. buttonClicked runs one ImageFilters call on the preview and records a numeric
 * filtersId, plus the slider values in brightnessvalue and Alphafilter. getEffectsave later maps
 * that id back to the same call and arguments on fullbitmap, composites the static bitmapEffect
 * over a copy of fullbitmap, and hands the result to EditActivity before finishing.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import evnobex.downloadtheme.Photoeditor.activities.Photofilters.ImageFilters;
import evnobex.downloadtheme.R;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

public class setbitmapFilter extends Activity {


    ImageFilters imgFilter;
    ImageView imgOriginal;
    ImageView imgMain;
    ImageView effect_black;
    /**
     * Read in onCreate and never assigned in this class, so it must be set before the activity
     * starts or the preview view gets null.
     */
    static  Bitmap bitmap;
    /**
     * Full-size picture, used three ways: shown in imgOriginal, scaled as the backdrop of the
     * opacity blend, and passed to every filter call in getEffectsave.
     */
    static  Bitmap fullbitmap;
    ImageView btn_save;
    LoadingDialog loadingDialog;

    /**
     * Every preview filter is run on this same bitmap, so filters replace each other instead of
     * stacking.
     */
    private Bitmap src;

    SeekBar seekBarBrightness,seekBarAlphafilters;
    /**
     * Starts at 80, the value the brightness button passes, so saving right after that button
     * without moving the slider renders at the same level.
     */
    int brightnessvalue=80;

    /**
     * Starts at 255 (fully opaque) and matches seekBarAlpha's maximum, so saving without touching
     * the opacity slider draws the effect with no blending.
     */
    int Alphafilter=255;


    /**
     * Holds the bitmap returned by the last filter button; the opacity slider only works while
     * this is non-null.
     */
    Bitmap thumbbitmapfileter;

    /**
     * Stays 0 until a filter button is pressed, and 0 matches no branch in getEffectsave, so
     * saving then runs no filter. Ids 13 and 25 are never assigned.
     */
    int filtersId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagefilters);
        loadingDialog=new LoadingDialog(this);
        imgFilter = new ImageFilters();

        imgMain=(ImageView)findViewById(R.id.ImageView);
        imgOriginal=(ImageView)findViewById(R.id.ImageViewOriginal);


        // The preview starts unfiltered; later filter calls all read from src.
        src=bitmap;
        imgMain.setImageBitmap(src);

        imgOriginal.setImageBitmap(fullbitmap);




        btn_save=findViewById(R.id.savefilter);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the runtime for a collection (only a hint) before getEffectsave copies the
                // full-size bitmaps.
                System.gc();
                getEffectsave();
            }
        });


        seekBarBrightness = (SeekBar)findViewById(R.id.seekBarBrightness);
        // Hidden until the brightness button makes it visible, so its listener only fires after
        // that filter is picked.
        seekBarBrightness.setVisibility(View.GONE);

        seekBarAlphafilters = (SeekBar)findViewById(R.id.seekBarAlpha);
        // A range of 0 to 255 lets the progress be passed straight to Paint.setAlpha.
        seekBarAlphafilters.setMax(255);

        seekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sliding sets brightness as the filter to save, even if another filter was picked
                // after the brightness button.
                filtersId=5;
                brightnessvalue = progress;
                // The returned bitmap is not stored, so thumbbitmapfileter keeps the result the
                // brightness button produced at 80, and a later opacity change blends that one.
                imgFilter.applyBrightnessEffect(src,progress,imgMain);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBarAlphafilters.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar,int alpha,boolean fromUser) {
                // Before any filter button is pressed there is nothing to blend, and moving the
                // slider does nothing.
                if (thumbbitmapfileter!=null) {
                    // Copies the filtered preview into a mutable ARGB_8888 bitmap so its size and
                    // pixels are independent of the bitmap ImageFilters returned.
                    Bitmap tempBitmap = Bitmap.createBitmap(thumbbitmapfileter,0,0, thumbbitmapfileter.getWidth(), thumbbitmapfileter.getHeight()).copy(Bitmap.Config.ARGB_8888, true);
                    Bitmap resultBitmap = Bitmap.createBitmap(tempBitmap.getWidth(), tempBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    // The full picture is scaled to the preview's size so both layers line up
                    // pixel for pixel from the origin.
                    Bitmap scale = Bitmap.createScaledBitmap(fullbitmap,tempBitmap.getWidth(),tempBitmap.getHeight(),true);
                    Canvas c = new Canvas(resultBitmap);
                    // The unfiltered picture is drawn first with no paint, so it shows through
                    // wherever the filtered layer is transparent.
                    c.drawBitmap(scale, 0, 0, null);
                    Paint paint = new Paint();
                    Alphafilter=alpha;
                    paint.setAlpha(alpha);
                    // At alpha 255 only the filtered layer shows; at 0 only the scaled original
                    // shows; at 128 each opaque pixel is about half of each.
                    c.drawBitmap(tempBitmap, 0, 0, paint);
                      imgMain.setImageBitmap(resultBitmap);
                       // src stays the untouched bitmap, so the next filter or brightness change
                       // starts from it, as getEffectsave starts from fullbitmap.
                }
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
     * Compares the clicked view's id with each effect id; ids that match none leave the preview
     * and filtersId as they were. Each branch's filter arguments must stay identical to the branch
     * with the same filtersId in getEffectsave, or the saved image will differ from the preview.
     */
    public void buttonClicked(View v) {


        if (v.getId()==R.id.effect_black) {
            System.gc();
            // Dropping the old result first lets it be collected while the filter call allocates
            // the new one.
            thumbbitmapfileter=null;
            thumbbitmapfileter=imgFilter.applyBlackFilter(src,imgMain);
            filtersId=1;
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);

        } else if (v.getId()==R.id.effect_boost_1) {
            System.gc();
            thumbbitmapfileter=null;
            thumbbitmapfileter=imgFilter.applyBoostEffect(src,1,40,imgMain);
            filtersId=2;
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.effect_boost_2) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=3;
            thumbbitmapfileter=imgFilter.applyBoostEffect(src,2,30,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.effect_boost_3) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=4;
            thumbbitmapfileter=imgFilter.applyBoostEffect(src,3,(float)67.0,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.effect_brightness) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=5;
            // Resets the preview to level 80 and shows the brightness slider, whose progress then
            // overrides this value in brightnessvalue.
            thumbbitmapfileter=imgFilter.applyBrightnessEffect(src,80,imgMain);
            seekBarBrightness.setVisibility(View.VISIBLE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.effect_color_red) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=6;
            thumbbitmapfileter=imgFilter.applyColorFilterEffect(src,255,0,0,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.effect_color_green) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=7;
            thumbbitmapfileter= imgFilter.applyColorFilterEffect(src,0,255,0,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.effect_color_blue) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=8;
            thumbbitmapfileter= imgFilter.applyColorFilterEffect(src,0,0,255,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.effect_color_depth_64) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=9;
            thumbbitmapfileter= imgFilter.applyDecreaseColorDepthEffect(src,64,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.effect_color_depth_32) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=10;
            thumbbitmapfileter= imgFilter.applyDecreaseColorDepthEffect(src,32,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.effect_contrast) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=11;
            thumbbitmapfileter= imgFilter.applyContrastEffect(src,70,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.effect_flea) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=12;
            thumbbitmapfileter= imgFilter.applyFleaEffect(src,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.effect_gamma) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=14;
            thumbbitmapfileter= imgFilter.applyGammaEffect(src,1.8,1.8,1.8,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.effect_grayscale) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=15;
            thumbbitmapfileter=imgFilter.applyGreyscaleEffect(src,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.effect_hue) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=16;
            thumbbitmapfileter=imgFilter.applyHueFilter(src,2,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.effect_invert) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=17;
            thumbbitmapfileter=imgFilter.applyInvertEffect(src,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.effect_mean_remove) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=18;
            thumbbitmapfileter= imgFilter.applyMeanRemovalEffect(src,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.effect_reflaction) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=19;
            // Reflection hides the opacity slider and the original view, so no blend can be set
            // for it, though Alphafilter keeps any earlier value.
            thumbbitmapfileter= imgFilter.applyReflection(src,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.GONE);
            imgOriginal.setVisibility(View.GONE);
        } else if (v.getId()==R.id.effect_round_corner) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=20;
            thumbbitmapfileter= imgFilter.applyRoundCornerEffect(src,(float)45.0,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.effect_saturation) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=21;
            thumbbitmapfileter= imgFilter.applySaturationFilter(src,1,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.effect_sepia) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=22;
            thumbbitmapfileter= imgFilter.applySepiaToningEffect(src,10,1.5,0.6,0.12,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);

        } else if (v.getId()==R.id.effect_sepia_green) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=23;
            thumbbitmapfileter= imgFilter.applySepiaToningEffect(src,10,0.88,2.45,1.43,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);

        } else if (v.getId()==R.id.effect_sepia_blue) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=24;
            thumbbitmapfileter= imgFilter.applySepiaToningEffect(src,10,1.2,0.87,2.1,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.effect_sheding_cyan) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=26;
            // 0xFF00FFFF is an ARGB colour: opaque, no red, full green and blue.
            thumbbitmapfileter=imgFilter.applyShadingFilter(src,0xFF00FFFF,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.effect_sheding_yellow) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=27;
            thumbbitmapfileter=imgFilter.applyShadingFilter(src,0xFFFFFF00,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.effect_sheding_green) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=28;
            thumbbitmapfileter=imgFilter.applyShadingFilter(src,0xFF00FF00,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.effect_tint) {
            System.gc();
            thumbbitmapfileter=null;
            filtersId=29;
            thumbbitmapfileter= imgFilter.applyTintEffect(src,100,imgMain);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarAlphafilters.setVisibility(View.VISIBLE);
            imgOriginal.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Read by getEffectsave after the filter call; this class only ever clears it, and the save
     * yields a result only when it holds a bitmap at that point.
     */
    public static Bitmap bitmapEffect;

/**
 * Renders the final image after a 1000 ms delay with the loading dialog shown, then finishes the
 * activity either way.
 */
public void getEffectsave()
{


    loadingDialog.show();
    // The Handler is created on the calling thread (the UI thread when called from the save
    // button), so the runnable runs there after 1000 ms.
    new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {


            // Same dispatch as buttonClicked but on fullbitmap; the return values are discarded,
            // and only bitmapEffect is read afterwards. filtersId 5 uses the stored slider value
            // instead of the fixed 80.
            if (filtersId==1){
                imgFilter.applyBlackFilter(fullbitmap,imgMain);
            }else if (filtersId==2){
                imgFilter.applyBoostEffect(fullbitmap,1,40,imgMain);
            }else if (filtersId==3){
                imgFilter.applyBoostEffect(fullbitmap,2,30,imgMain);
            }else if (filtersId==4){
                imgFilter.applyBoostEffect(fullbitmap,3,(float)67.0,imgMain);
            }else if (filtersId==5){
                imgFilter.applyBrightnessEffect(fullbitmap,brightnessvalue,imgMain);
            }else if (filtersId==6){
                imgFilter.applyColorFilterEffect(fullbitmap,255,0,0,imgMain);
            }else if (filtersId==7){
                imgFilter.applyColorFilterEffect(fullbitmap,0,255,0,imgMain);
            }else if (filtersId==8){
                imgFilter.applyColorFilterEffect(fullbitmap,0,0,255,imgMain);
            }else if (filtersId==9){
                imgFilter.applyDecreaseColorDepthEffect(fullbitmap,64,imgMain);
            }else if (filtersId==10){
                imgFilter.applyDecreaseColorDepthEffect(fullbitmap,32,imgMain);
            }else if (filtersId==11){
                imgFilter.applyContrastEffect(fullbitmap,70,imgMain);
            }else if (filtersId==12){
                imgFilter.applyFleaEffect(fullbitmap,imgMain);
            }else if (filtersId==14){
                imgFilter.applyGammaEffect(fullbitmap,1.8,1.8,1.8,imgMain);
            }else if (filtersId==15){
                imgFilter.applyGreyscaleEffect(fullbitmap,imgMain);
            }else if (filtersId==16){
                imgFilter.applyHueFilter(fullbitmap,2,imgMain);
            }else if (filtersId==17){
                imgFilter.applyInvertEffect(fullbitmap,imgMain);
            }else if (filtersId==18){
                imgFilter.applyMeanRemovalEffect(fullbitmap,imgMain);
            }else if (filtersId==19){
                imgFilter.applyReflection(fullbitmap,imgMain);
            }else if (filtersId==20){
                imgFilter.applyRoundCornerEffect(fullbitmap,(float) 45.0,imgMain);
            }else if (filtersId==21){
                imgFilter.applySaturationFilter(fullbitmap,1,imgMain);
            }else if (filtersId==22){
                imgFilter.applySepiaToningEffect(fullbitmap,10,1.5,0.6,0.12,imgMain);
            }else if (filtersId==23){
                imgFilter.applySepiaToningEffect(fullbitmap,10,0.88,2.45,1.43,imgMain);
            }else if (filtersId==24){
                imgFilter.applySepiaToningEffect(fullbitmap,10,1.2,0.87,2.1,imgMain);
            }else if (filtersId==26){
                imgFilter.applyShadingFilter(fullbitmap,0xFF00FFFF,imgMain);
            }else if (filtersId==27){
                imgFilter.applyShadingFilter(fullbitmap,0xFFFFFF00,imgMain);
            }else if (filtersId==28){
                imgFilter.applyShadingFilter(fullbitmap,0xFF00FF00,imgMain);
            }else if (filtersId==29){
                imgFilter.applyTintEffect(fullbitmap,100,imgMain);
            }
            // When bitmapEffect is null the activity just finishes without calling setResult, so
            // EditActivity.BitmapFilter is left unchanged.
            if (bitmapEffect!=null)
            {
                // Copies with copy(ARGB_8888, true) give mutable bitmaps, which a Canvas needs for
                // drawing into.
                Bitmap tempBitmap = Bitmap.createBitmap(bitmapEffect,0,0, bitmapEffect.getWidth(), bitmapEffect.getHeight()).copy(Bitmap.Config.ARGB_8888, true);
                Bitmap tempBitmapFull = Bitmap.createBitmap(fullbitmap,0,0, fullbitmap.getWidth(), fullbitmap.getHeight()).copy(Bitmap.Config.ARGB_8888, true);
                // For reflection the base becomes a copy of the effect itself, so the output takes
                // the effect's dimensions and the effect is drawn onto itself.
                if (filtersId==19) {
                    tempBitmapFull = Bitmap.createBitmap(tempBitmap);
                }
                Canvas c = new Canvas(tempBitmapFull);
                Paint paint = new Paint();
                paint.setAlpha(Alphafilter);
                // The effect is drawn at the origin without scaling, blended with the same alpha
                // the preview slider set; if its size differs from fullbitmap, it covers only the
                // top-left part.
                c.drawBitmap(tempBitmap, 0, 0, paint);
                // The composite is passed through a static field, and result code 1004 tells the
                // caller to read it.
                EditActivity.BitmapFilter = tempBitmapFull;
                setResult(1004);
                finish();
                // Cleared after the handoff so a later save in a new session does not reuse this
                // effect.
                bitmapEffect = null;
            }else {
                finish();
            }
        }
    },1000);

}



private String savesucceed;
    /**
     * Decodes the image at uri selectedImage downsampled by a power of two, so that each side
     * stays at least 400 pixels where the source allows.
     */
    private Bitmap decodeUri(Uri selectedImage) {
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions into o.outWidth and o.outHeight without
            // allocating pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(
                    getContentResolver().openInputStream(selectedImage), null, o);


            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Halves both sides while each half would still be at least 400. For 3000x2000:
            // 1500x1000 gives scale 2, 750x500 gives scale 4, then 375 is under 400 and the loop
            // stops. A side under 800 gives scale 1.
            while (true) {
                if (width_tmp / 2 < 400
                        || height_tmp / 2 < 400) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }


            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // A second stream is opened because the first was consumed by the bounds pass; with
            // inSampleSize 4 the 3000x2000 example decodes to about 750x500.
            o2.inSampleSize = scale;
            return BitmapFactory.decodeStream(
                    getContentResolver().openInputStream(selectedImage), null, o2);
        } catch (Exception e) {
            // Any failure, such as a stream that cannot be opened, is printed and reported as null
            // rather than thrown.
            e.printStackTrace();
            return null;
        }
    }


}
