/*
 * Resizes either the background thumbnail file, when the intent carries "resizebackground", or the
 * stamp bitmap held in the static field, starting from the stamp size stored in EditActivity. Two
 * number dialogs and two seek bars change Width or Height, and each change rescales sourceBitmap,
 * previews it and stores it in finalBitmap. A ratio toggle sets KeepRatio, after which resize()
 * keeps the source aspect and records its output in finalbitmapresize, whose other side is written
 * to the opposite label. Done writes the background back to the same file as a PNG, or hands the
 * stamp to EditActivity.bitmapResized with result 1003.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import evnobex.downloadtheme.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResizeImage extends AppCompatActivity {
    EditActivity editActivity;
    /**
     * Starts unlocked; only the ratio icon's lock branch sets it to true.
     */
    boolean KeepRatio = false;
    /**
     * The current target size starts at the source's size, and each dialog or seek bar updates one
     * side of it.
     */
    int Height;
    int Width;
    TextView textImgWidth;
    TextView textImgHeight;
    /**
     * Written by resize() with the last size it produced.
     */
    int MaxWidth;
    int MaxHeight;
    Bitmap sourceBitmap;
    /**
     * Static stamp source that must be set before this screen starts without "resizebackground".
     * The ratio lock also overwrites it with a resized copy.
     */
    static Bitmap bitmap;
    /**
     * Starts at 0, so the first tap on the ratio icon runs the unlock branch and sets it to 1; the
     * lock branch runs on the next tap, and later taps alternate.
     */
    private int flagbuton = 0;
    /**
     * Stays null until some size change happens; Done then closes the screen without saving
     * anything.
     */
    Bitmap finalBitmap;
    /**
     * Set only by resize() when both bounds are positive; it is read only while KeepRatio is on,
     * to show the side that resize() derived.
     */
    Bitmap finalbitmapresize;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resize_image);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The screen size in pixels is both the seek bars' maximum and the dialogs' upper input
        // limit.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int windowwidth = displayMetrics.widthPixels;
        final int windowheight = displayMetrics.heightPixels;

        final ImageView imageView = (ImageView) findViewById(R.id.imageViewResize);

        Intent intent = getIntent();

        if (intent.getExtras() != null && intent.getExtras().containsKey("resizebackground")) {
            // The thumbnail file must exist; decodeFile returns null for a missing or unreadable
            // file, and getWidth would then throw.
            Bitmap bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro"
                    + "/." + "backgroundthumb");
            Width = bm.getWidth();
            Height = bm.getHeight();
        } else {
            // For a stamp, the starting size is its size in the editor, not the stored bitmap's
            // pixel size.
            Width = EditActivity.StampWidth;
            Height = EditActivity.StampHeight;
        }

        // sourceBitmap is the fixed source that every later resize starts from, so repeated size
        // changes never rescale an already scaled result.
        if (intent.getExtras() != null && intent.getExtras().containsKey("resizebackground")) {
            Bitmap bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro"
                    + "/." + "backgroundthumb");
            sourceBitmap = Bitmap.createScaledBitmap(bm, Width, Height, true);

        } else {
            // The stamp is first scaled to StampWidth x StampHeight, so every later resize starts
            // from the editor-sized copy.
            sourceBitmap = Bitmap.createScaledBitmap(bitmap, Width, Height, true);

        }
        imageView.setImageBitmap(sourceBitmap);

        textImgWidth = (TextView) findViewById(R.id.textImgWidth);
        textImgHeight = (TextView) findViewById(R.id.textImgHeight);

        textImgWidth.setText(String.valueOf(Width));
        textImgHeight.setText(String.valueOf(Height));
        textImgWidth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder alert = new AlertDialog.Builder(
                        ResizeImage.this);

                alert.setMessage(R.string.Width);
                textImgWidth.setText(textImgWidth.getText()
                        .toString());

                final EditText input = new EditText(getApplicationContext());

                input.setInputType(InputType.TYPE_CLASS_NUMBER);

                input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

                // Only create field that can receive numbers and only one line for input
                input.setKeyListener(DigitsKeyListener.getInstance("01234567890"));
                input.setSingleLine();
                // set filter to limit the value to the screen width
                input.setFilters(new InputFilter[]{
                        new InputFilter() {
                            @Override
                            public CharSequence filter(CharSequence source, int start,
                                                       int end, Spanned dest, int dstart, int dend) {
                                try {
                                    // Remove the string out of destination that is to be replaced
                                    String destKeep = dest.toString().substring(0, dstart)
                                            + dest.toString().substring(dend, dest.toString().length());
                                    // Add the new string in
                                    int input = Integer.parseInt(
                                            destKeep.substring(0, dstart)
                                                    + source.toString()
                                                    + destKeep.substring(dstart, destKeep.length()));
                                    if (isInRange(1, windowwidth, input))
                                        return null;
                                } catch (NumberFormatException nfe) {
                                }
                                return "";
                            }
                        }
                });

                alert.setView(input);

                // setText also passes through the filter, so a Width larger than the screen width
                // is refused and the field opens empty.
                input.setText(String.valueOf(Width));

                // This is the dialog's only button; closing the dialog any other way leaves the
                // size unchanged.
                alert.setNegativeButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {
                                hidekeyboard();
                                Bitmap resizedBitmap;
                                int newWidth;


                                // An emptied field falls back to the label's current value so that
                                // parseInt gets a number.
                                if (input.getText().toString().isEmpty()) {
                                    input.setText(textImgWidth.getText()
                                            .toString());
                                } else {
                                    textImgWidth.setText(input.getText().toString());

                                }
                                newWidth = Integer.parseInt(input
                                        .getText().toString());
                                // Deleting digits can leave "0", and createScaledBitmap throws for
                                // a non-positive size, so 0 is raised to 1.
                                if (newWidth == 0) {
                                    newWidth = 1;
                                }
                                // Always scaled from sourceBitmap with the current Height, so only
                                // the width changes unless the ratio is locked.
                                resizedBitmap = Bitmap.createScaledBitmap(
                                        sourceBitmap, newWidth, Height,
                                        true);

                                // With the ratio locked, the plain scaled copy is discarded and
                                // resize() fits the source into newWidth x Height instead.
                                if (KeepRatio) {
                                    resizedBitmap = resize(sourceBitmap,
                                            newWidth, Height);
                                }

                                if (resizedBitmap != null) {
                                    imageView.setImageBitmap(resizedBitmap);
                                }
                                finalBitmap = resizedBitmap;
                                // Width keeps the requested value even when resize() produced a
                                // different width, and Height is not changed here.
                                Width = newWidth;
                                textImgWidth.setText(String.valueOf(newWidth));
                                if (KeepRatio) {
                                    // Shows the height that resize() derived, while the Height
                                    // field keeps its old value.
                                    textImgHeight.setText(String.valueOf(finalbitmapresize.getHeight()));
                                }
                            }
                        });
                 alert.create().show();
            }
        });
        textImgHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder alert = new AlertDialog.Builder(
                        ResizeImage.this);

                alert.setMessage(R.string.Height);

                textImgHeight.setText(textImgHeight.getText()
                        .toString());

                // get Image Height
                final EditText input = new EditText(getApplicationContext());
                // Input Type Is Num Because Need to Numb only
                input.setInputType(InputType.TYPE_CLASS_NUMBER);

                input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

                // Only create field that can receive numbers and only one line for input
                input.setKeyListener(DigitsKeyListener.getInstance("01234567890"));
                input.setSingleLine();
                // set filter to limit the value to the screen height
                input.setFilters(new InputFilter[]{
                        new InputFilter() {
                            @Override
                            public CharSequence filter(CharSequence source, int start,
                                                       int end, Spanned dest, int dstart, int dend) {
                                try {
                                    // Remove the string out of destination that is to be replaced
                                    String destKeep = dest.toString().substring(0, dstart)
                                            + dest.toString().substring(dend, dest.toString().length());
                                    // Add the new string in
                                    int input = Integer.parseInt(
                                            destKeep.substring(0, dstart)
                                                    + source.toString()
                                                    + destKeep.substring(dstart, destKeep.length()));
                                    if (isInRange(1, windowheight, input))
                                        return null;
                                } catch (NumberFormatException nfe) {
                                }
                                return "";
                            }
                        }
                });

                alert.setView(input);
                input.setText(String.valueOf(Height));

                alert.setNegativeButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {
                                // Hide keyboard
                                hidekeyboard();
                                Bitmap resizedBitmap;
                                int newHeight;

                                // Set value height in textView
                                if (input.getText().toString().isEmpty()) {
                                    input.setText(textImgHeight.getText()
                                            .toString());
                                } else {
                                    textImgHeight.setText(input.getText().toString());

                                }
                                newHeight = Integer.parseInt(input
                                        .getText().toString());
                                // The same guard as the width dialog: a "0" left by deleting
                                // digits becomes 1.
                                if (newHeight == 0) {
                                    newHeight = 1;
                                }
                                // Uses the current Width, so only the height changes unless the
                                // ratio is locked.
                                resizedBitmap = Bitmap.createScaledBitmap(
                                        sourceBitmap, Width, newHeight,
                                        true);

                                if (KeepRatio) {
                                    resizedBitmap = resize(sourceBitmap,
                                            Width, newHeight);
                                }

                                if (resizedBitmap != null) {
                                    imageView.setImageBitmap(resizedBitmap);
                                }
                                finalBitmap = resizedBitmap;

                                // Height keeps the requested value; under a lock the width label
                                // shows the fitted width instead.
                                Height = newHeight;
                                textImgHeight.setText(String.valueOf(newHeight));
                                if (KeepRatio) {
                                    textImgWidth.setText(String.valueOf(finalbitmapresize.getWidth()));
                                }

                            }
                        });
                 alert.create().show();
            }
        });
        SeekBar resizeWidth = (SeekBar) findViewById(R.id.seekbarImgWidth);
        final SeekBar resizeHeight = (SeekBar) findViewById(R.id.seekbarImgHeight);
        // The seek bars' current positions are never set from the starting size, so the first drag
        // jumps straight to the thumb's position.
        resizeWidth.setMax(windowwidth);
        resizeHeight.setMax(windowheight);
        final ImageView useRatio = (ImageView) findViewById(R.id.ratio);
        useRatio.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ratiounlock));
        useRatio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acts on finger release only, and returning true consumes every touch event on
                // the icon.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (flagbuton == 1) {
                        KeepRatio = true;
                        // The lock branch previews the current size with the aspect kept, and it
                        // stores the result in the static stamp source.
                        bitmap = resize(sourceBitmap, Width, Height);
                        imageView.setImageBitmap(bitmap);
                        // KeepRatio is already true at this point, so if moving the height bar to
                        // its maximum changes its progress, the height listener runs resize() with
                        // Width x the screen height. The bar is then disabled, which leaves the
                        // width bar to drive the size while the ratio is locked.
                        resizeHeight.setProgress(resizeHeight.getMax());
                        resizeHeight.setEnabled(false);
                        useRatio.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ratiolock));
                        flagbuton = 0;
                    } else {
                        useRatio.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ratiounlock));
                        KeepRatio = false;
                        resizeHeight.setEnabled(true);
                        flagbuton = 1;
                    }
                }
                return true;
            }
        });

        resizeWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress can be 0, and createScaledBitmap needs at least 1 px.
                progress = progress == 0 ? 1 : progress;
                // Runs on every progress step, including changes made from code, and each step
                // rescales the full source once more, or twice while locked.
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(sourceBitmap, progress, Height, true);
                if (KeepRatio) {
                    resizedBitmap = resize(sourceBitmap, progress, Height);
                }
                if (resizedBitmap != null) {
                    imageView.setImageBitmap(resizedBitmap);
                }
                finalBitmap = resizedBitmap;
                Width = progress;
                textImgWidth.setText(String.valueOf(progress));
                if (KeepRatio) {
                    // While locked, the height label shows the fitted height, but Height itself is
                    // not updated.
                    textImgHeight.setText(String.valueOf(finalbitmapresize.getHeight()));

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        resizeHeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The same 0-to-1 guard as the width bar.
                progress = progress == 0 ? 1 : progress;
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(sourceBitmap, Width, progress, true);
                if (KeepRatio) {
                    resizedBitmap = resize(sourceBitmap, Width, progress);
                }
                if (resizedBitmap != null) {
                    imageView.setImageBitmap(resizedBitmap);
                }
                finalBitmap = resizedBitmap;
                Height = progress;
                textImgHeight.setText(String.valueOf(progress));
                if (KeepRatio) {
                    // While locked, the width label shows the fitted width, but Width itself is
                    // not updated.
                    textImgWidth.setText(String.valueOf(finalbitmapresize.getWidth()));
                }

            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ImageView done = (ImageView) findViewById(R.id.saveResize);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = getIntent();
                if (intent.getExtras() != null && intent.getExtras().containsKey("resizebackground")) {
                    if (finalBitmap != null) {
                        // try-with-resources closes the stream before the finally block runs. PNG
                        // is lossless, so the quality argument of 100 has no effect.
                        try (FileOutputStream out = new FileOutputStream(
                                Environment.getExternalStorageDirectory() + "/Photoeditor_Pro"
                                        + "/." + "backgroundthumb")) {
                            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            setResult(EditActivity.SETBACKGROUND_FRAME);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // The screen closes either way; result 113 only follows a written
                            // file.
                            intent.removeExtra("resizebackground");
                            finish();
                        }
                    } else {
                        intent.removeExtra("resizebackground");
                        finish();
                    }
                } else {
                    if (finalBitmap != null) {
                        // The stamp is handed over through a static field rather than the intent,
                        // and 1003 tells the caller to read it.
                        EditActivity.bitmapResized = finalBitmap;
                        setResult(1003);
                        finish();
                    } else {
                        // Nothing was resized, so no result is set and the caller receives
                        // RESULT_CANCELED.
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without a result, so all size changes are dropped.
        super.onBackPressed();
    }

    /**
     * Fits the image into a maxWidth x maxHeight box while keeping the image's own aspect ratio.
     * The side that is kept depends on whether the box is wider than tall. For a 400x200 source
     * (ratio 2.0), a 600x200 box (ratio 3 > 1) keeps the height and gives a width of 200*2 = 400,
     * so 400x200. A 300x600 box (ratio 0.5) keeps the width and gives a height of 300/2 = 150, so
     * 300x150. The results are truncated by the int casts and raised to at least 1. A non-positive
     * bound returns the image unscaled and leaves finalbitmapresize as it was.
     */
    private Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if (ratioMax > 1) {
                finalWidth = (int) ((float) maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float) maxWidth / ratioBitmap);
            }
            if (finalWidth == 0)
                finalWidth = 1;
            if (finalHeight == 0)
                finalHeight = 1;
            MaxWidth = finalWidth;
            MaxHeight = finalHeight;
            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight,
                    true);
            finalbitmapresize = image;
            return image;
        } else {
            return image;
        }
    }

    //HideKeyboard
    public void hidekeyboard() {

        InputMethodManager im = (InputMethodManager) getSystemService
                (Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // Hides the keyboard through the focused EditText's window token. When the focus is not an
        // EditText, it sets the window to always hide the keyboard instead.
        if (view != null && view.getWindowToken() != null && EditText.class.isAssignableFrom(view.getClass())) {
            im.hideSoftInputFromWindow(
                    view
                            .getWindowToken(), 0);
        } else {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Inclusive range check that accepts the two bounds in either order; for example, isInRange(1,
     * 1080, 1080) and isInRange(1080, 1, 1) are both true.
     */
    private boolean isInRange(final int a, final int b, final int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
