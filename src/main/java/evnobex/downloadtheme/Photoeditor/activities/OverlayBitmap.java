/*
 * Lets the user lay two pattern layers over a photo chosen from the image picker, and hands the
 * blended result to EditActivity through its static BitmapBlender field. onCreate opens the picker
 * at once, then wires up the pattern gallery, two seek bars, the blend-mode spinner and the tile
 * radio button. Each control edits only the layer named by PatternId (1 or 2) and then calls
 * Multiply2. Multiply2 rebuilds the whole composite on every call from the base bitmap3, the
 * per-layer fields and the two paints, shows it in ImageView3 and keeps it in FinalBitmap. Every
 * picked file is downsampled by ResizeBitmapFromUri before use.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import evnobex.downloadtheme.Photoeditor.common.ExifUtils;
import evnobex.downloadtheme.Photoeditor.common.ImageFilePath;
import evnobex.downloadtheme.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppSDK;

public class OverlayBitmap extends AppCompatActivity {


    /**
     * paint draws layer 1 and paint2 draws layer 2. Each keeps its blend mode, alpha and, in tile
     * mode, its repeating shader between calls, so Multiply2 uses whatever was last set for that
     * layer.
     */
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG), paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    ImageView ImageView1, ImageView2, ImageView3, Add1, Add2, Add3;
    LinearLayout BgAdd1, BgAdd2;


    /**
     * PatternId names the layer the controls edit. PatternPosition1/2 index mImageIdsPattern, and
     * their defaults of 5 and 7 match the thumbnails set on Add1 and Add2 in onCreate.
     * PatternSize1/2 is the side in pixels of the square tile a pattern is scaled to, and 0 skips
     * that layer. PatternAlpha1/2 is passed to Paint.setAlpha, which takes 0 to 255.
     */
    int PatternId = 1, PatternPosition1 = 5, PatternPosition2 = 7,
            PatternSize1 = 300, PatternSize2 = 300, PatternAlpha1 = 255, PatternAlpha2 = 255;
    /**
     * When true, Multiply2 draws UserPattern1/2 in place of the built-in entry at
     * PatternPosition1/2.
     */
    boolean USE_USERPATTERN1 = false, USE_USERPATTERN2 = false;
    /**
     * bitmap3 is the base image that every composite starts from, and while it is null Multiply2
     * draws nothing. FinalBitmap holds the last composite, which the save button hands on. bitmap1
     * and bitmap2 are only shown in ImageView1 and ImageView2.
     */
    Bitmap bitmap1, bitmap2, bitmap3, UserPattern1, UserPattern2, FinalBitmap;


/**
 * Built-in patterns, indexed by gallery position and by PatternPosition1/2. The gallery shows one
 * item per entry, so a clicked position is always in range.
 */
private Integer[] mImageIdsPattern = {

        R.drawable.patt0,
        R.drawable.patt01,
        R.drawable.patt1,
        R.drawable.patt2,
        R.drawable.patt3,
        R.drawable.patt4,
        R.drawable.patt5,
        R.drawable.patt6,
        R.drawable.patt7,
        R.drawable.patt8,
        R.drawable.patt9,
        R.drawable.patt10,
        R.drawable.patt11,
        R.drawable.patt12,
        R.drawable.patt14,
        R.drawable.patt15,
        R.drawable.patt16,
        R.drawable.patt17,
        R.drawable.patt18,
        R.drawable.patt19,
        R.drawable.patt20,
        R.drawable.patt21,
        R.drawable.patt22,
        R.drawable.patt23,
        R.drawable.patt24,
        R.drawable.patt25,
        R.drawable.patt26,
        R.drawable.patt27,
        R.drawable.patt28,
        R.drawable.patt29,
        R.drawable.patt30,
        R.drawable.patt31,
        R.drawable.patt32,

};


    /**
     * Request codes for startActivityForResult. onActivityResult switches on them to decide which
     * bitmap a picked image replaces.
     */
    static final int
            PICK1 = 1,
            PICK2 = 2,
            PICK3 = 3,
            USER_PATTERN = 4,
            PICK_MAIN = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlay_bitmap);

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);


        Banner banner = (Banner) findViewById(R.id.startAppBanner);
        banner.showBanner();
        banner.loadAd();
        banner.setVisibility(View.VISIBLE);

        // The base image is requested before any view is set up. Its result arrives in
        // onActivityResult as PICK_MAIN, where a pick with no data closes the activity.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        Intent chooser = Intent.createChooser(intent, "choose image");
        startActivityForResult(chooser, PICK_MAIN);

        // Both layers start in multiply mode until the spinner picks another mode.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));


        ImageView1 = (ImageView) findViewById(R.id.ImageView1);

        ImageView2 = (ImageView) findViewById(R.id.ImageView2);
        ImageView3 = (ImageView) findViewById(R.id.ImageView3);
        Add1 = (ImageView) findViewById(R.id.Add1);
        Add2 = (ImageView) findViewById(R.id.Add2);
        Add3 = (ImageView) findViewById(R.id.Add3);
        Add1.setImageBitmap(BitmapFactory.decodeResource(getResources(), mImageIdsPattern[5]));
        Add2.setImageBitmap(BitmapFactory.decodeResource(getResources(), mImageIdsPattern[7]));
        BgAdd1 = (LinearLayout) findViewById(R.id.bgadd1);
        BgAdd2 = (LinearLayout) findViewById(R.id.bgadd2);


        Gallery gallery = (Gallery) findViewById(R.id.pattern);
        gallery.setAdapter(new PatternAdapter(this));
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the active layer changes. Its pattern index is set, its user pattern gives
                // way to the built-in one, its thumbnail is refreshed and the composite is
                // rebuilt.
                if (PatternId == 1) {
                    USE_USERPATTERN1 = false;
                    PatternPosition1 = position;
                    Add1.setImageBitmap(BitmapFactory.decodeResource(getResources(), mImageIdsPattern[position]));
                    Multiply2();
                } else if (PatternId == 2) {
                    USE_USERPATTERN2 = false;
                    PatternPosition2 = position;
                    Add2.setImageBitmap(BitmapFactory.decodeResource(getResources(), mImageIdsPattern[position]));
                    Multiply2();
                }
            }
        });

        SeekBar seekbar = (SeekBar) findViewById(R.id.SeekBarPatternSize);
        // setProgress runs before the listener is attached, so it fires no callback, and
        // PatternSize1/2 keep their starting 300 until the bar moves. Moving the bar to 0 hides
        // the active layer. One bar serves both layers, so it shows its last position rather than
        // the size of the layer just selected.
        seekbar.setProgress(255);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (PatternId == 1) {
                    PatternSize1 = progress;
                } else if (PatternId == 2) {
                    PatternSize2 = progress;
                }
                Multiply2();
            }
        });

        SeekBar SetAlphaPattern = (SeekBar) findViewById(R.id.SeekBarAlphaPattern);
        // As with the size bar, no callback fires here, so PatternAlpha1/2 stay 255 until this bar
        // moves.
        SetAlphaPattern.setProgress(255);
        SetAlphaPattern.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (PatternId == 1) {
                    PatternAlpha1 = progress;
                } else if (PatternId == 2) {
                    PatternAlpha2 = progress;
                }
                Multiply2();
            }
        });

        // Layer 1 is active at start, so its frame is highlighted to match PatternId = 1.
        BgAdd1.setBackgroundColor(Color.RED);
        Add1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting a layer only changes which fields the other controls write. The
                // composite is not rebuilt.
                PatternId = 1;
                BgAdd1.setBackgroundColor(Color.RED);
                BgAdd2.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        Add2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BgAdd2.setBackgroundColor(Color.RED);
                BgAdd1.setBackgroundColor(Color.TRANSPARENT);
                PatternId = 2;
            }
        });

        Add3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks a new base image. Under PICK3 the result replaces bitmap3, and a cancel
                // keeps the current base.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                Intent chooser = Intent.createChooser(intent, "choose image");
                startActivityForResult(chooser, PICK3);
            }
        });


        ImageView SaveOverlay = (ImageView) findViewById(R.id.SaveOverlay);
        SaveOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.gc();
                // The composite is passed through EditActivity's static field and reported with
                // result code 1009. If no composite was ever built, FinalBitmap is still null
                // here.
                EditActivity.BitmapBlender = FinalBitmap;
                setResult(1009);
                finish();
            }
        });


        Spinner myspinner = (Spinner) findViewById(R.id.spinner);
        myspinner.setAdapter(new dropdownAdapter(this));
        // Position 2 is the Overlay label in dropdown.
        myspinner.setSelection(2);
        myspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Positions follow the dropdown labels. 0 clears the xfermode, so the layer draws
                // with the default source-over; 1 to 5 set multiply, overlay, lighten, screen and
                // darken. Only the active layer's paint changes.
                if (PatternId == 1) {
                    if (position == 0) paint.setXfermode(null);
                    else if (position == 1)
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                    else if (position == 2)
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                    else if (position == 3)
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                    else if (position == 4)
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
                    else if (position == 5)
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                    Multiply2();
                } else if (PatternId == 2) {
                    if (position == 0) paint2.setXfermode(null);
                    else if (position == 1)
                        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                    else if (position == 2)
                        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                    else if (position == 3)
                        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                    else if (position == 4)
                        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
                    else if (position == 5)
                        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                    Multiply2();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ImageView AddImagePattern = (ImageView) findViewById(R.id.addimagepattern);
        AddImagePattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                Intent chooser = Intent.createChooser(intent, "Choose Image");
                startActivityForResult(chooser, USER_PATTERN);
            }
        });

        // The button starts checked to match USE_TILEMODE1 and USE_TILEMODE2, which both start
        // true. No listener is attached yet, so this call changes no flag.
        final RadioButton choosePatternTileMode = (RadioButton) findViewById(R.id.Tilemode);
        choosePatternTileMode.setChecked(true);
        choosePatternTileMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (PatternId == 1) {
                    USE_TILEMODE1 = false;
                    Multiply2();
                } else if (PatternId == 2) {
                    USE_TILEMODE2 = false;
                    Multiply2();
                }

            }
        });

        // Returning true consumes the touch, so the button never toggles itself. Each release
        // flips the checked state and the tile flag of the active layer instead. flagbuton is
        // taken from the active layer's tile flag at each release. The setChecked calls also fire
        // the checked-change listener above, which clears the tile flag before this branch sets it.
        choosePatternTileMode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    // Example: with layer 2 active and USE_TILEMODE2 true, flagbuton becomes 0, so
                    // the else branch unchecks the button and turns tiling off. The next release
                    // finds the flag false, gets 1, checks the button and turns tiling back on.
                    flagbuton = (PatternId == 2 ? USE_TILEMODE2 : USE_TILEMODE1) ? 0 : 1;
                    choosePatternTileMode.setChecked(true);

                    if (flagbuton == 1) {
                        if (PatternId == 1) {
                            USE_TILEMODE1 = true;
                            Multiply2();
                        } else if (PatternId == 2) {
                            USE_TILEMODE2 = true;
                            Multiply2();
                        }
                        flagbuton = 0;
                    } else {
                        choosePatternTileMode.setChecked(false);

                        if (PatternId == 1) {
                            USE_TILEMODE1 = false;
                            Multiply2();
                        } else if (PatternId == 2) {
                            USE_TILEMODE2 = false;
                            Multiply2();
                        }
                        flagbuton = 1;
                    }
                }

                return true;
            }
        });


    }

    /**
     * Holds 1 when the current release should turn tiling on for the active layer, and 0 when it
     * should turn it off.
     */
    int flagbuton = 0;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. Each case acts only on whether data and its Uri are present.
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        switch (requestCode) {
            case PICK_MAIN:
                // With no data from the first pick there is no base to draw on, so the activity
                // closes. The composite is built before Add3 shows the new base.
                if (data != null) {
                    bitmap3 = ResizeBitmapFromUri(data.getData(), 1000);
                    Multiply2();
                    Add3.setImageBitmap(bitmap3);
                } else {
                    finish();
                }
                break;

            // Stores the pick and shows it in ImageView1 and as Add1's thumbnail. Multiply2 does
            // not read bitmap1, so the composite is not rebuilt.
            case PICK1:

                if (data != null) {
                    uri = data.getData();
                    if (uri != null) {
                        bitmap1 = ResizeBitmapFromUri(uri, 1000);
                        ImageView1.setImageBitmap(bitmap1);
                        Add1.setImageBitmap(bitmap1);
                    }
                }
                break;
            case PICK2:

                // Same as PICK1, but for bitmap2, ImageView2 and Add2.
                if (data != null) {
                    uri = data.getData();
                    if (uri != null) {
                        bitmap2 = ResizeBitmapFromUri(uri, 1000);
                        ImageView2.setImageBitmap(bitmap2);
                        Add2.setImageBitmap(bitmap2);
                    }
                }
                break;
            case PICK3:

                // Unlike PICK_MAIN, a pick with no data here keeps the current base and leaves the
                // activity open.
                if (data != null) {
                    bitmap3 = ResizeBitmapFromUri(data.getData(), 1000);
                    Multiply2();
                    Add3.setImageBitmap(bitmap3);
                }
                break;
            case USER_PATTERN:
                if (data != null) {
                    uri = data.getData();

                    // A user pattern replaces the built-in one for the active layer until a
                    // gallery item is clicked, which clears USE_USERPATTERN1/2. A pick that does
                    // not decode leaves the layer on its built-in pattern.
                    if (PatternId == 1) {
                        // User patterns are downsampled to below 800 pixels a side, a smaller
                        // bound than the 1000 used for base images.
                        UserPattern1 = ResizeBitmapFromUri(uri, 800);
                        USE_USERPATTERN1 = UserPattern1 != null;
                        Add1.setImageBitmap(UserPattern1);
                        Multiply2();
                    } else if (PatternId == 2) {
                        UserPattern2 = ResizeBitmapFromUri(uri, 800);
                        USE_USERPATTERN2 = UserPattern2 != null;
                        Add2.setImageBitmap(UserPattern2);
                        Multiply2();
                    }


                }
                break;
        }
    }

    /**
     * True draws the layer's pattern as a PatternSize-pixel tile repeated over the image. False
     * stretches the whole unscaled pattern to the image size.
     */
    boolean USE_TILEMODE1 = true, USE_TILEMODE2 = true;

    //pattern on image
    public Bitmap Multiply2() {

        // A new ARGB_8888 bitmap the size of bitmap3 is built on every call, and the method
        // returns null without touching the views when there is no base yet. Layers draw in this
        // order: layer 2 if stretched, then layer 1 in either mode, then layer 2 if tiled. So with
        // both layers tiled, layer 2 ends on top, and with both stretched, layer 1 does.
        Bitmap blenedBitmap = null;

        if (bitmap3 != null) {

            blenedBitmap = Bitmap.createBitmap(bitmap3.getWidth(), bitmap3.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(blenedBitmap);
            canvas.drawBitmap(bitmap3, 0, 0, null);

            // A size of 0 skips the layer, which also keeps a 0-pixel size away from
            // createScaledBitmap, since it does not accept one.
            if (PatternSize2 > 0) {

                Bitmap PatternBitmap2 = BitmapFactory.decodeResource(getResources(), mImageIdsPattern[PatternPosition2]);
                if (USE_USERPATTERN2) PatternBitmap2 = UserPattern2;

                // The pattern is squeezed into a PatternSize2-pixel square whatever its shape, and
                // the REPEAT shader tiles it from the canvas origin. Example: a size of 300 on a
                // 900 by 600 base gives 3 tiles across and 2 down.
                Bitmap ScaledPattern2 = Bitmap.createScaledBitmap(PatternBitmap2, PatternSize2, PatternSize2, true);
                BitmapShader shader = new BitmapShader(ScaledPattern2, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                // Layer 2's alpha is set in both modes, since paint2 also draws the stretched
                // layer below.
                paint2.setAlpha(PatternAlpha2);
                // In tile mode only the shader is set here. The fill itself happens at the
                // drawRect after layer 1.
                if (USE_TILEMODE2) {
                    paint2.setShader(shader);
                } else {

                    // Stretch mode ignores PatternSize2 and maps the full pattern onto the whole
                    // base with FILL, so the aspect ratio is not kept. For example, a 200 by 100
                    // pattern on a 1000 by 750 base is scaled 5 times across and 7.5 times down,
                    // then blended on through paint2's mode and alpha.
                    Bitmap TILEBITMAP = Bitmap.createBitmap(bitmap3.getWidth(), bitmap3.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas2 = new Canvas(TILEBITMAP);

                    Matrix matrix = new Matrix();
                    matrix.setRectToRect(new RectF(0, 0, PatternBitmap2.getWidth(), PatternBitmap2.getHeight()),
                            new RectF(0, 0, bitmap3.getWidth(), bitmap3.getHeight()), Matrix.ScaleToFit.FILL);
                    canvas2.drawBitmap(PatternBitmap2, matrix, null);

                    canvas.drawBitmap(TILEBITMAP, 0, 0, paint2);

                }
            }

            if (PatternSize1 > 0) {

                Bitmap PatternBitmap1 = BitmapFactory.decodeResource(getResources(), mImageIdsPattern[PatternPosition1]);
                if (USE_USERPATTERN1) PatternBitmap1 = UserPattern1;
                Bitmap ScaledPattern1 = Bitmap.createScaledBitmap(PatternBitmap1, PatternSize1, PatternSize1, true);
                BitmapShader shader = new BitmapShader(ScaledPattern1, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setAlpha(PatternAlpha1);

                // Unlike layer 2, a tiled layer 1 is drawn at once: drawPaint fills the whole
                // canvas with the shader, using paint's blend mode and alpha.
                if (USE_TILEMODE1) {
                    paint.setShader(shader);
                    canvas.drawPaint(paint);
                } else {
                    // Same stretch as layer 2's, but drawn at this point with paint, over any
                    // stretched layer 2.
                    Bitmap TILEBITMAP = Bitmap.createBitmap(bitmap3.getWidth(), bitmap3.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas2 = new Canvas(TILEBITMAP);

                    Matrix matrix = new Matrix();
                    matrix.setRectToRect(new RectF(0, 0, PatternBitmap1.getWidth(), PatternBitmap1.getHeight()),
                            new RectF(0, 0, bitmap3.getWidth(), bitmap3.getHeight()), Matrix.ScaleToFit.FILL);
                    canvas2.drawBitmap(PatternBitmap1, matrix, null);

                    canvas.drawBitmap(TILEBITMAP, 0, 0, paint);
                }
            }

            // The deferred fill of a tiled layer 2, drawn last so that it blends over layer 1.
            if (USE_TILEMODE2 && PatternSize2 > 0) canvas.drawRect(0, 0, bitmap3.getWidth(), bitmap3.getHeight(), paint2);

            ImageView3.setImageBitmap(null);
            ImageView3.setImageBitmap(blenedBitmap);

            // The save button hands on FinalBitmap, so it must follow every rebuild.
            FinalBitmap = blenedBitmap;
        }
        return blenedBitmap;
    }


    /**
     * Resolves the Uri to a file path through ImageFilePath.getPath and decodes the image at a
     * power-of-two sample size, so both sides come out below RequiredSize. It then passes the
     * bitmap and its path to ExifUtils.rotateBitmap and returns that result.
     */
    public Bitmap ResizeBitmapFromUri(Uri SelectedImage, int RequiredSize) {
        String path = ImageFilePath.getPath(this, SelectedImage);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only reads the image's dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width_tmp = options.outWidth;
        int height_tmp = options.outHeight;
        int scale = 1;
        // halve until both sides are below the required size
        while (true) {
            // Example: 4000 by 3000 with RequiredSize 1000 becomes 2000 by 1500, then 1000 by 750,
            // and since 1000 is not below 1000, 500 by 375 with scale 8. If the bounds decode
            // fails, outWidth and outHeight are -1, so the loop stops at once and scale stays 1.
            if (width_tmp < RequiredSize && height_tmp < RequiredSize) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        BitmapFactory.Options option2 = new BitmapFactory.Options();
        option2.inSampleSize = scale;
        // The second decode loads the pixels at that sample size. It yields null if the file
        // cannot be decoded.
        Bitmap finalbitmap = BitmapFactory.decodeFile(path, option2);
        finalbitmap = ExifUtils.rotateBitmap(path, finalbitmap);

        return finalbitmap;
    }


    /**
     * Feeds the pattern gallery with one item per mImageIdsPattern entry, using the position
     * itself as both item and id. The Context argument is not kept; the outer activity's resources
     * are used instead.
     */
    private class PatternAdapter extends BaseAdapter {
        private PatternAdapter(Context c) {
        }

        public int getCount() {
            return mImageIdsPattern.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new ImageView and decodes the full pattern, shown squeezed into
            // 100 by 100 pixels with FIT_XY on a grey background.
            ImageView i = new ImageView(getApplicationContext());

            i.setImageBitmap(BitmapFactory.decodeResource(getResources(), mImageIdsPattern[position]));
            i.setLayoutParams(new Gallery.LayoutParams(100, 100));
            i.setScaleType(ImageView.ScaleType.FIT_XY);
            i.setBackgroundColor(Color.parseColor("#FF888888"));
            return i;
        }

    }


    /**
     * Labels for the blend-mode spinner, in the same order the spinner listener maps positions to
     * modes.
     */
    String dropdown[] = {"normal", "Multiply", "Overlay", "Lighten", "Screen", "Darken"};
    PorterDuff.Mode PorterDuffMode1 = PorterDuff.Mode.MULTIPLY;
    PorterDuff.Mode PorterDuffMode2 = PorterDuff.Mode.MULTIPLY;

    /**
     * Supplies the spinner's rows as grey TextViews holding the dropdown labels. getItem returns
     * null and getItemId returns 0, so a selection is known only by its position, which is what
     * the listener uses.
     */
    public class dropdownAdapter extends BaseAdapter {
        Context context;

        public dropdownAdapter(OverlayBitmap c) {
            context = c;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView dropdownitem = new TextView(this.context);
            dropdownitem.setText(dropdown[position]);
            dropdownitem.setTextSize(14);
            dropdownitem.setBackgroundColor(Color.GRAY);
            dropdownitem.setTextColor(Color.WHITE);
            return dropdownitem;
        }

        @Override
        public int getCount() {
            return dropdown.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }
}
