/*
 * Lets the user frame a picture with a border, shows a live preview, and hands the result back to
 * the editor that opened the screen. The editor and the source picture arrive through the two
 * static fields, which must be set before the activity starts. createBorder waits 1.5 seconds
 * behind a loading dialog, writes the picture to a file, decodes it back at a reduced sample size
 * and opens a colour picker. Picking that first colour wires every slider and button; each one
 * updates the border parameters and calls the editor's setBitmapBorder again, reading the rendered
 * size back from its bitmapBorder. Saving uses that bitmap in one of three ways, chosen by the
 * launching intent's extras, and a gallery pick comes back through onActivityResult to become a
 * custom pattern.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import evnobex.downloadtheme.NewThemeEditor;
import evnobex.downloadtheme.Photoeditor.colorpicker.NewColorpicker;
import evnobex.downloadtheme.Photoeditor.common.ExifUtils;
import evnobex.downloadtheme.Photoeditor.model.DraggableBitmap;
import evnobex.downloadtheme.R;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * onCreate reads both static fields, so a caller has to assign editActivity and bitmap before
 * starting this activity. When editActivity is null, createBorder does nothing and the screen
 * stays without controls.
 */
public class Border_bitmap extends AppCompatActivity {
    /**
     * The editor that renders the border and owns the pattern bitmaps. onActivityResult goes
     * through this static directly, while the listeners use the createBorder parameter, which
     * holds the same object when launched from onCreate.
     */
    public static EditActivity editActivity;
    /**
     * Source picture; it is written to disk and decoded back smaller rather than drawn directly.
     */
    public static Bitmap bitmap;
    /**
     * Last value of the pattern-size slider. Zero, the starting value, means a newly chosen
     * pattern is rendered without being rescaled first.
     */
    int[] progress_pattern_Imgsize = new int[1];


    /**
     * Border parameters kept in one-element arrays. ColorBorder, Radius, Radius2, borderSize and
     * UseStroke are passed to setBitmapBorder as the arrays themselves; the others are passed as
     * element values. ColorBorder stays 0 until a colour is picked.
     */
    int[] ColorBorder = new int[1];
    /**
     * Follows the first radius slider; starts at 0.
     */
    int[] Radius = new int[1];
    /**
     * Follows the second radius slider; starts at 0.
     */
    int[] Radius2 = new int[1];
    /**
     * Border thickness; starts at 50, and is set to 3 before the automatic colour for a
     * BorderBubble launch.
     */
    int[] borderSize = {50};
    int pattern_borderSize[]={50};
    /**
     * Starting colour of both colour pickers.
     */
    int initialColor = Color.WHITE;
    /**
     * Set by the stroke button and cleared by the fill button.
     */
    boolean[] UseStroke = {false};
    /**
     * True from the moment the pattern button is pressed, even if its dialog is then cancelled;
     * picking a colour clears it. The size slider only rescales patterns while it is true.
     */
    boolean[] usePattern = new boolean[1];
    /**
     * Resource id of the built-in pattern last chosen from the grid.
     */
    int[] patternId = {0};
    /**
     * Both alpha values start at 255 and follow the two alpha sliders.
     */
    int[] Alpha = {255};
    int[] AlphaOut = {255};
    /**
     * Pattern-size slider; disabled until a built-in or gallery pattern has been chosen.
     */
    SeekBar seekBarPatternSize;
    /**
     * Downsampled copy of the source that every setBitmapBorder call renders from; null until the
     * delayed task decodes it.
     */
    Bitmap returnBitmap = null;
    /**
     * Preview target, looked up only inside the first colour callback, so it is null before then.
     */
    ImageView imageView = null;
    /**
     * Covers the delay before the picture is prepared.
     */
    LoadingDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_border_bitmap);
        progressDialog = new LoadingDialog(this);
        createBorder(editActivity, bitmap);
    }

    /**
     * Does nothing when activity is null. Otherwise all the work runs on a Handler made here, so
     * it executes on the thread that calls this method, 1500 ms later.
     */
    public void createBorder(final EditActivity activity, final Bitmap bitmap) {
        if (activity != null) {
            progressDialog.show();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    progressDialog.dismiss();
                    // FileOutputStream throws FileNotFoundException, an IOException, when the
                    // Photoeditor_Pro folder is missing, which sends this path to the catch below.
                    try (FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/Thumbs")) {
                        // The source bitmap goes to a fixed file so it can be decoded again at a
                        // smaller sample size below. PNG is lossless, so the quality 100 has no
                        // effect. If the write fails, the screen closes: the decodes below would
                        // read a missing or stale file.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                    } catch (IOException e) {
                        e.printStackTrace();
                        finish();
                        return;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode fills outWidth and outHeight without allocating the
                    // pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/Thumbs", options);
                    int scale = 1;
                    // Both limits use the window width, so the target is a square of that side.
                    // The loop uses >=, so a side exactly equal to the width is still halved.
                    int w = activity.windowwidth, h = activity.windowwidth;
                    int currWidth = options.outWidth;
                    int currHeight = options.outHeight;
                    // Double the sample size until the image fits inside the window width
                    while (currWidth >= w || currHeight >= h) {
                        currWidth /= 2;
                        currHeight /= 2;
                        scale *= 2;
                    }
                    BitmapFactory.Options options_bitmap = new BitmapFactory.Options();
                    // With inSampleSize 4 the decoder returns about a quarter of each dimension,
                    // so the full-size pixels are never loaded.
                    options_bitmap.inSampleSize = scale;
                    // This local hides the bitmap parameter; from here on, bitmap is the
                    // downsampled decode.
                    final Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/Thumbs", options_bitmap);
                    // The result becomes returnBitmap, the source of every later border render.
                    returnBitmap = ExifUtils.rotateBitmap(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/Thumbs", bitmap);
                    // Every slider and button below gets its listener only inside this callback,
                    // so nothing on the screen responds until a first colour is chosen.
                    NewColorpicker customColorPickerDialog = new NewColorpicker(Border_bitmap.this, initialColor, new NewColorpicker.OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int color) {

                            ColorBorder[0] = color;

                            // Choosing a colour turns off the gallery pattern flag on the editor.
                            activity.useUserPattern = false;
                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.windowwidth, activity.windowheight);

                            TextView textView = new TextView(Border_bitmap.this);
                            textView.setText(getString(R.string.Border));
                            textView.setTextSize(10);
                            // imageView is assigned here, before the first render, because
                            // setBitmapBorder draws into it.
                            imageView = findViewById(R.id.imageView);
                            final TextView textbordersize = findViewById(R.id.sizeValueborder);
                            final TextView textradiussize = findViewById(R.id.sizeValueborderradius);
                            final TextView textradiussize2 = findViewById(R.id.sizeValueborderradius2);
                            final TextView textAlphaIn = findViewById(R.id.sizeValueAlphain);
                            final TextView textAlphaOut = findViewById(R.id.sizeValueAlphaOut);
                            RelativeLayout mainLay = findViewById(R.id.layimg);
                            final TextView textpattern_bordersize=findViewById(R.id.sizeValue_pattern_size);
                            // First render, with the defaults: border 50, both radii 0, both
                            // alphas 255, no stroke and no pattern.
                            activity.setBitmapBorder(returnBitmap, Radius, Radius2, borderSize, ColorBorder, UseStroke, imageView, usePattern[0], patternId[0], Alpha[0], AlphaOut[0]);
                            SeekBar seekBar = findViewById(R.id.SizeSeekBarborder);
                            SeekBar radius = findViewById(R.id.SizeSeekBarborderradius);
                            SeekBar radius2 = findViewById(R.id.SizeSeekBarborderradius2);
                            final SeekBar seekbarAlphaIn = findViewById(R.id.SizeSeekAlphaIn);
                            SeekBar seekbarAlphaOut = findViewById(R.id.SizeSeekAlphaOut);
                             seekBarPatternSize=findViewById(R.id.SeekBar_pattern_size);
                            // The slider stays off until a pattern exists to be scaled.
                            if(seekBarPatternSize!=null){seekBarPatternSize.setEnabled(false);}



                            // Thickness changes re-render and then show the new output size, which
                            // the border itself enlarges.
                            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                        borderSize[0] = progress;
                                        textbordersize.setText(String.valueOf(progress));
                                        activity.setBitmapBorder(returnBitmap, Radius, Radius2, borderSize, ColorBorder, UseStroke, imageView, usePattern[0], patternId[0], Alpha[0], AlphaOut[0]);
                                        TextView sizeorder = findViewById(R.id.borderSize);
                                        // bitmapBorder is read after the render; it is checked
                                        // because the label is only written when a bitmap exists.
                                        if (activity.bitmapBorder != null) {
                                            sizeorder.setText(String.valueOf(activity.bitmapBorder.getWidth() + "x" + activity.bitmapBorder.getHeight()));
                                        }


                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }
                            });


                            // The radius and alpha sliders re-render but do not refresh the size
                            // label.
                            radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    Radius[0] = progress;
                                    textradiussize.setText(String.valueOf(progress));
                                    activity.setBitmapBorder(returnBitmap, Radius, Radius2, borderSize, ColorBorder, UseStroke, imageView, usePattern[0], patternId[0], Alpha[0], AlphaOut[0]);

                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }
                            });
                            radius2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    Radius2[0] = progress;
                                    textradiussize2.setText(String.valueOf(progress));
                                    activity.setBitmapBorder(returnBitmap, Radius, Radius2, borderSize, ColorBorder, UseStroke, imageView, usePattern[0], patternId[0], Alpha[0], AlphaOut[0]);

                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }
                            });

                            // Inner alpha; passed to setBitmapBorder as a value, not an array.
                            seekbarAlphaIn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    Alpha[0] = progress;
                                    textAlphaIn.setText(String.valueOf(progress));
                                    activity.setBitmapBorder(returnBitmap, Radius, Radius2, borderSize, ColorBorder, UseStroke, imageView, usePattern[0], patternId[0], Alpha[0], AlphaOut[0]);
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }
                            });
                            seekbarAlphaOut.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    AlphaOut[0] = progress;
                                    textAlphaOut.setText(String.valueOf(progress));
                                    activity.setBitmapBorder(returnBitmap, Radius, Radius2, borderSize, ColorBorder, UseStroke, imageView, usePattern[0], patternId[0], Alpha[0], AlphaOut[0]);
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }
                            });
                            // Stores the value, then, only in pattern mode, rescales a pattern and
                            // re-renders. Outside pattern mode the value is kept and applied when
                            // a pattern is next chosen.
                            seekBarPatternSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    progress_pattern_Imgsize[0] = progress;
                                    pattern_borderSize[0]=progress;
                                    textpattern_bordersize.setText(String.valueOf(progress));
                                    // The unscaled Old_ bitmaps are kept apart from the Current_
                                    // ones, so every move scales from the original instead of from
                                    // an earlier, already scaled copy.
                                    if(usePattern[0]) {
                                        // A gallery pattern takes priority over a built-in one
                                        // when both are set.
                                        if (activity.OldBitmap_UserPattern != null) {
                                            // 1000 is the limit passed to resize; with a value at
                                            // or below it the width becomes the slider value, as
                                            // worked through on resize.
                                            int Img_Size = 1000;
                                            Bitmap resiedbitmap = resize(activity.OldBitmap_UserPattern, progress, Img_Size);
                                            // With progress 0, resize hands back the original
                                            // bitmap itself, so Current_bitmapUserPattern then
                                            // refers to the unscaled source.
                                            if (resiedbitmap != null) {
                                                activity.Current_bitmapUserPattern = resiedbitmap;
                                                activity.setBitmapBorder(returnBitmap, Radius, Radius2, borderSize, ColorBorder, UseStroke, imageView, usePattern[0], patternId[0], Alpha[0], AlphaOut[0]);
                                                TextView sizeorder = findViewById(R.id.borderSize);
                                                if (activity.bitmapBorder != null) {
                                                    sizeorder.setText(String.valueOf(activity.bitmapBorder.getWidth() + "x" + activity.bitmapBorder.getHeight()));
                                                }
                                            }
                                        } else if (activity.Old_BitmapPattern != null) {
                                            int Img_Size = 1000;
                                            Bitmap resiedbitmap = resize(activity.Old_BitmapPattern, progress, Img_Size);
                                            if (resiedbitmap != null) {
                                                activity.Current_bitmapPattern = resiedbitmap;
                                                activity.setBitmapBorder(returnBitmap, Radius, Radius2, borderSize, ColorBorder, UseStroke, imageView, usePattern[0], patternId[0], Alpha[0], AlphaOut[0]);
                                                TextView sizeorder = findViewById(R.id.borderSize);
                                                if (activity.bitmapBorder != null) {
                                                    sizeorder.setText(String.valueOf(activity.bitmapBorder.getWidth() + "x" + activity.bitmapBorder.getHeight()));
                                                }
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }
                            });

                            ImageView mBtnColor = findViewById(R.id.changecolor);

                            // Each press builds a new picker. Picking a colour leaves pattern
                            // mode, disables the size slider and clears the gallery pattern flag
                            // before re-rendering.
                            mBtnColor.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NewColorpicker customColorPickerDialog = new NewColorpicker(Border_bitmap.this, initialColor, new NewColorpicker.OnColorSelectedListener() {
                                        @Override
                                        public void onColorSelected(int color) {

                                            if(seekBarPatternSize!=null){seekBarPatternSize.setEnabled(false);}
                                            usePattern[0] = false;
                                            activity.useUserPattern = false;
                                            ColorBorder[0] = color;

                                            activity.setBitmapBorder(returnBitmap, Radius, Radius2, borderSize, ColorBorder, UseStroke, imageView, usePattern[0], patternId[0], Alpha[0], AlphaOut[0]);
                                        }
                                    }, true, Border_bitmap.this);
                                    customColorPickerDialog.show();
                                }
                            });

                            ImageView mBtnStroke = findViewById(R.id.setStroke);
                            // Stroke and fill only flip UseStroke and re-render; the other
                            // parameters are kept.
                            mBtnStroke.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    UseStroke[0] = true;
                                    activity.setBitmapBorder(returnBitmap, Radius, Radius2, borderSize, ColorBorder, UseStroke, imageView, usePattern[0], patternId[0], Alpha[0], AlphaOut[0]);

                                }
                            });


                            ImageView mBtnFill = findViewById(R.id.setFill);


                            mBtnFill.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UseStroke[0] = false;
                                    activity.setBitmapBorder(returnBitmap, Radius, Radius2, borderSize, ColorBorder, UseStroke, imageView, usePattern[0], patternId[0], Alpha[0], AlphaOut[0]);
                                }
                            });

                            ImageView mBtnPattern = findViewById(R.id.setPattern);


                            // usePattern is set before the dialog opens, so a later size-slider
                            // move in this state already rescales any pattern left from an earlier
                            // choice.
                            mBtnPattern.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    usePattern[0] = true;
                                    LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                                    View promptsView = li.inflate(R.layout.toolbrush_pattern, (ViewGroup) findViewById(R.id.gridviewPt));

                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Border_bitmap.this).setView(promptsView);

                                    alertDialogBuilder.setTitle("Pattern");


                                    LinearLayout mLinear = promptsView
                                            .findViewById(R.id.gridviewPt);

                                    RelativeLayout toolbrush = promptsView
                                            .findViewById(R.id.laybrush);
                                    // The brush controls in the shared pattern layout are hidden
                                    // here.
                                    toolbrush.setVisibility(View.GONE);
                                    final AlertDialog alert = alertDialogBuilder.create();
                                    alert.setCancelable(true);
                                    alert.show();
                                    // The grid is stored on the editor, so activity.pattern refers
                                    // to this dialog's grid after it opens.
                                    activity.pattern = promptsView
                                            .findViewById(R.id.pattern);
                                    activity.pattern.setAdapter(new EditActivity.PatternAdapter(Border_bitmap.this));

                                    activity.pattern
                                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                // Choosing a built-in pattern drops any gallery
                                                // pattern and its scaled copy, then decodes the
                                                // resource as the new unscaled original.
                                                public void onItemClick(AdapterView<?> parent,
                                                                        View v, int position, long id) {
                                                    if(seekBarPatternSize!=null){seekBarPatternSize.setEnabled(true);}

                                                    activity.OldBitmap_UserPattern=null;
                                                    activity.Current_bitmapUserPattern=null;
                                                    activity.useUserPattern = false;
                                                    activity.Current_bitmapPattern=null;
                                                    // The grid position indexes the editor's static
                                                    // table of pattern resource ids.
                                                    patternId[0] = (int) EditActivity.mImageIdsPattern[position];
                                                    Bitmap loadingBitmap = BitmapFactory.decodeResource(getResources(), patternId[0]);
                                                    // decodeResource returns null when the resource
                                                    // cannot be decoded; then nothing is rendered, but
                                                    // the dialog still closes.
                                                    if(loadingBitmap!=null) {
                                                        activity.Old_BitmapPattern = loadingBitmap;
                                                        // A slider already moved above 0 is applied to the
                                                        // new pattern straight away; otherwise it is
                                                        // rendered with Current_bitmapPattern still null.
                                                        if (progress_pattern_Imgsize[0] > 0) {
                                                            if(usePattern[0]) {
                                                                int Img_Size = 1000;
                                                                Bitmap resiedbitmap = resize(loadingBitmap, progress_pattern_Imgsize[0], Img_Size);
                                                                if (resiedbitmap != null) {
                                                                    activity.Current_bitmapPattern = resiedbitmap;
                                                                    activity.setBitmapBorder(returnBitmap, Radius, Radius2, borderSize, ColorBorder, UseStroke, imageView, usePattern[0], patternId[0], Alpha[0], AlphaOut[0]);
                                                                }
                                                            }
                                                        } else {
                                                            activity.setBitmapBorder(returnBitmap, Radius, Radius2, borderSize, ColorBorder, UseStroke, imageView, usePattern[0], patternId[0], Alpha[0], AlphaOut[0]);
                                                        }
                                                    }

                                                    alert.dismiss();

                                                }
                                            });
                                    ((ImageView) promptsView.findViewById(R.id.addimagepattern)).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            activity.useUserPattern = true;


                                            final Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                                            galleryIntent.setType("image/*");
                                            final Intent chooserIntent = Intent.createChooser(galleryIntent, "choose your pattern");
                                            startActivityForResult(chooserIntent, EditActivity.PICKIMG_FORBORDER);
                                            alert.dismiss();

                                        }
                                    });
                                }
                            });
                            final ImageView mBtnSave = findViewById(R.id.saveborder);


                            // The launching intent decides the target: BorderBitmap replaces the
                            // editor's active overlay, BorderBubble writes the icon file, and
                            // anything else becomes the background thumbnail.
                            mBtnSave.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = getIntent();
                                    if (intent.getExtras() != null && intent.getExtras().containsKey("BorderBitmap")) {
                                        activity.removeoldlist();
                                        // preConcat with a new Matrix, which is the identity,
                                        // leaves p unchanged.
                                        Matrix m = new Matrix();
                                        // The transform is fetched before the active bitmap is
                                        // removed, so it outlives the overlay it came from.
                                        Matrix p = activity.getImageView().getActivebitmap().getCurrentMatrix();

                                        p.preConcat(m);
                                        activity.getImageView().getOldBitemap().remove(activity.getImageView().getActivebitmap());
                                        // The new overlay wraps the rendered border bitmap that
                                        // the last setBitmapBorder call left on the editor.
                                        final DraggableBitmap db = new DraggableBitmap(activity.bitmapBorder);
                                        activity.getImageView().addOverlayBitmap(db, 0.f);

                                        // Gives the new overlay the transform of the one it
                                        // replaced, so it keeps the previous placement.
                                        db.setCurrentMatrix(p);


                                        activity.getImageView().invalidate();
                                        // The editor's lists are refreshed before this screen
                                        // closes so they show the new overlay.
                                        activity.refreshAdapter();
                                        activity.setAdapterStamps();
                                        finish();
                                    }
                                    else if (intent.getExtras() != null && intent.getExtras().containsKey("BorderBubble")) {

                                        // The PNG goes to the theme editor's icon path.
                                        try (FileOutputStream out = new FileOutputStream(NewThemeEditor.iconThemePath)) {
                                            activity.bitmapBorder.compress(Bitmap.CompressFormat.PNG, 100, out);

                                        } catch (IOException e) {
                                            e.printStackTrace();

                                        } finally {
                                            // In finally, so the caller receives 200 whether or
                                            // not the write succeeded.
                                            setResult(200);
                                            finish();
                                        }

                                    }
                                    else {
                                        // The rendered border is written over the hidden
                                        // background thumbnail file.
                                        try (FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb")) {
                                            activity.bitmapBorder.compress(Bitmap.CompressFormat.PNG, 100, out);


                                        } catch (IOException e) {
                                            e.printStackTrace();

                                        } finally {
                                            // Also in finally. The preview reloads from the
                                            // thumbnail path when it holds a picture; when the
                                            // write left none, the editor keeps its background.
                                            Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb");
                                            if (bitmap != null) {
                                                activity.selectedImageUri = (Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb")));
                                                activity.mActivityHelper.displayPreviewImage(activity.selectedImageUri, activity);
                                                // The label shows the size decoded from the file,
                                                // not that of the in-memory bitmap.
                                                activity.backgroundsize.setText(String.valueOf(bitmap.getWidth() + "x" + bitmap.getHeight()));
                                            }
                                            finish();
                                        }
                                    }
                                }
                            });

                        }



                    }, true, Border_bitmap.this);
                    customColorPickerDialog.setTitle(getString(R.string.bordercolor));
                    Intent intent = getIntent();
                    if (intent.getExtras() != null && intent.getExtras().containsKey("BorderBubble")) {
                        borderSize[0] = 3;
                        customColorPickerDialog.AutoCorrectColor("#ffffff");
                    }
                    else {customColorPickerDialog.show();}

                }
            }, 1500);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        if (intent.getExtras() != null && intent.getExtras().containsKey("BorderBubble")) {
            setResult(200);
            finish();
        }
        super.onBackPressed();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageUri) {
        super.onActivityResult(requestCode, resultCode, imageUri);

        try {



           if (requestCode==EditActivity.PICKIMG_FORBORDER ) {
                final Uri selectedImage = imageUri.getData();
                if (selectedImage != null) {

                    // 300 is the size handed to the editor's ResizeBitmapFromUri for the picked
                    // image.
                    int Img_Size = 300;
                    Bitmap loadingBitmap = editActivity.ResizeBitmapFromUri(selectedImage, Img_Size);
                    if (loadingBitmap != null) {

                        // The gallery image becomes the unscaled user pattern; all scaled copies
                        // and the built-in original are cleared, so only this pattern remains.
                        editActivity.OldBitmap_UserPattern = loadingBitmap;
                        editActivity.Current_bitmapUserPattern = null;
                        editActivity.Old_BitmapPattern = null;
                        editActivity.Current_bitmapPattern = null;
                        // The slider is enabled now that there is a pattern to scale.
                        if(seekBarPatternSize!=null){seekBarPatternSize.setEnabled(true);}

                        // Same rule as for built-in patterns: a slider value above 0 is applied at
                        // once, otherwise the pattern is rendered unscaled.
                        if (progress_pattern_Imgsize[0] > 0) {
                            if(usePattern[0]) {
                                int imgSize = 1000;
                                Bitmap resiedbitmap = resize(editActivity.OldBitmap_UserPattern, progress_pattern_Imgsize[0], imgSize);
                                if (resiedbitmap != null) {
                                    editActivity.Current_bitmapUserPattern = resiedbitmap;
                                    // Uses the static editor together with the preview and source
                                    // fields set up in createBorder.
                                    editActivity.setBitmapBorder(returnBitmap, Radius, Radius2, borderSize, ColorBorder, UseStroke, imageView, usePattern[0], patternId[0], Alpha[0], AlphaOut[0]);
                                }
                            }
                        } else {
                            editActivity.setBitmapBorder(returnBitmap, Radius, Radius2, borderSize, ColorBorder, UseStroke, imageView, usePattern[0], patternId[0], Alpha[0], AlphaOut[0]);
                        }
                    }

                }


        }

    }catch(Exception e)
        {
            e.printStackTrace();
        }
}
    /**
     * Returns the input itself when size or maxSize is 0 or less. When size is at or below
     * maxSize, the width becomes size and the height follows the aspect ratio; above it, the
     * height becomes maxSize and the width follows. Example: a 400x200 image with size 300 and
     * maxSize 1000 has aspect 2, and 300/1000 = 0.3, so the result is 300x150.
     */
    private Bitmap resize(Bitmap image, int size, int maxSize) {
        if (maxSize > 0 && size>0) {

            float aspectRatio=(float)image.getWidth()/(float)image.getHeight();

            int width = size;
            int height = maxSize;

            float sizeOverMaxSize=size/(float)maxSize;

            if (sizeOverMaxSize>1) {

                // For size above maxSize, a 400x200 image with size 1500 and maxSize 1000 gets
                // height 1000 and width 2000.
                width = (int)((float)maxSize * aspectRatio);
            } else {
                height = (int)((float)size / aspectRatio);
            }
            // A very wide or tall source can round a side down to 0, for example 1000x1 at size
            // 500 gives height 0; both sides are raised to 1 because createScaledBitmap rejects a
            // 0 width or height.
            if (width==0) {
                width=1;
            }
            if (height==0) {
                height=1;
            }


            // Filtering is on, so the pixels are smoothed when the pattern is scaled.
            image = Bitmap.createScaledBitmap(image, width, height, true);
        }
        return image;
    }

}
