/*
 * Shows a dialog for choosing an ARGB color, built from a picker view, a 30-swatch palette, a hex
 * text field, an alpha seek bar and a preview view, with an optional button that opens another
 * activity. The views are held in static fields and kept in step through their listeners. Touching
 * the picker, tapping a swatch or moving the seek bar writes a hex string into the text field, and
 * the field's text watcher parses it back into the picker, the seek bar's gradient and the
 * preview. OK parses whatever the field holds and passes the result to the listener given to the
 * constructor. Because the view fields are static, the static iStartActivityResult acts on the
 * dialog constructed most recently.
 */
package evnobex.downloadtheme.Photoeditor.colorpicker;

import evnobex.downloadtheme.Photoeditor.activities.CaptureScreen;
import evnobex.downloadtheme.Photoeditor.activities.Pickcolor_fromBitmap;
import evnobex.downloadtheme.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;

public class NewColorpicker extends AlertDialog {

    public Context mContext;

    private final OnColorSelectedListener onColorSelectedListener;

    /**
     * Palette swatches, laid out eight per table row by createBrushPanelContent; each swatch's
     * index in this array is stored as its button tag. The last two entries are six-digit strings,
     * which parseColor reads as fully opaque.
     */
    private static int[] COLORS = new int[]{
            Color.parseColor("#FF000000"),
            Color.parseColor("#FF808080"),
            Color.parseColor("#FFC0C0C0"),
            Color.parseColor("#FFFFFFFF"),
            Color.parseColor("#FF800000"),
            Color.parseColor("#FFFF0000"),
            Color.parseColor("#FF404040"),
            Color.parseColor("#FFFF8080"),
            Color.parseColor("#FF008000"),
            Color.parseColor("#FF00FF00"),
            Color.parseColor("#FF80FF80"),
            Color.parseColor("#FF000080"),
            Color.parseColor("#FF0000FF"),
            Color.parseColor("#FF8080FF"),
            Color.parseColor("#FF808000"),
            Color.parseColor("#FFFFFF00"),
            Color.parseColor("#FFFFFF80"),
            Color.parseColor("#FF804000"),
            Color.parseColor("#FFFF8000"),
            Color.parseColor("#FFFFCC80"),
            Color.parseColor("#FF800040"),
            Color.parseColor("#FFFF0080"),
            Color.parseColor("#FFFF80CC"),
            Color.parseColor("#FF400080"),
            Color.parseColor("#FF8000FF"),
            Color.parseColor("#FFCC80FF"),
            Color.parseColor("#FF402000"),
            Color.parseColor("#FFCCAA80"),
            Color.parseColor("#2dc3d1"),
            Color.parseColor("#fc6d68"),};
    private int Transparent = 0;

    /**
     * Shared by OK and Cancel. OK reads the text field rather than the picker, so a value typed by
     * hand is what gets reported, and text that does not parse is reported as black instead.
     * Cancel dismisses without calling the listener.
     */
    private final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_POSITIVE:
                    try {
                        onColorSelectedListener.onColorSelected(Color.parseColor(editTextcolor.getText().toString()));
                    } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                        onColorSelectedListener.onColorSelected(Color.BLACK);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private ViewGroup mBrushColors;
    /**
     * Static so that iStartActivityResult, which has no dialog instance, can reach these views;
     * constructing another dialog replaces all of them.
     */
    private static ColorPicker colorPickerView;
    private static ImageView bgcolorview;
    private static ImageView GrabColor;
    private static EditText editTextcolor;
    private static SeekBar seekbar;
    private String newColor;
    private int selectedcolor;
    /**
     * Holds the seek bar's last progress, starting at 100; the picker's touch listener passes it
     * to setColorAlpha as the percentage for the new alpha byte.
     */
    private int alpha = 100;


    /**
     * Palette tap handler. setText must come first: it fires the text watcher, and the gradient
     * and preview below parse that same text. Integer.toHexString of an opaque swatch gives eight
     * digits, e.g. 0xFFFF0000 becomes "#ffff0000". When setProgress(255) changes the progress, it
     * fires the seek bar listener, which rewrites the text with a new alpha.
     */
    private View.OnClickListener mButtonClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            colorPickerView.setColor(COLORS[(Integer) view.getTag()]);
            editTextcolor.setText(String.valueOf("#" + Integer.toHexString(colorPickerView.getColor())));
            colorPickerView.invalidate();

            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{0, Color.parseColor(editTextcolor.getText().toString())});
            seekbar.setBackground(gd);

            bgcolorview.setBackgroundColor(Color.parseColor(editTextcolor.getText().toString()));
            seekbar.setProgress(255);
        }
    };

    /**
     * Builds and wires the whole dialog. initialColor seeds the picker, preview and text.
     * isGrabColor decides whether the grab button is shown and, if it is, makes activity the owner
     * and captures its screen.
     */
    public NewColorpicker(Context context, int initialColor, OnColorSelectedListener colorSelectedListener, boolean isGrabColor, Activity activity) {
        super(context);
        mContext = context;
        onColorSelectedListener = colorSelectedListener;
        // Keeps the keyboard hidden when the dialog opens; the focus listener below changes the
        // mode once the text field is focused.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        UsegrabColor();
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View viewmain = mLayoutInflater.inflate(R.layout.activity_color_picker, null);

        colorPickerView = viewmain.findViewById(R.id.ColorPicker);
        colorPickerView.setColor(initialColor);

        bgcolorview = viewmain.findViewById(R.id.colorview);
        bgcolorview.setBackgroundColor(initialColor);

        mBrushColors = viewmain.findViewById(R.id.brush_colors);
        // mBrushColors must be assigned first, because createBrushPanelContent adds its table rows
        // to it.
        createBrushPanelContent();

        GrabColor = viewmain.findViewById(R.id.GrabColor);

        editTextcolor = viewmain.findViewById(R.id.edittextcolor);
        // This runs before the text watcher is attached, so it does not overwrite the picker's
        // initialColor. All eight digits, so OK unchanged reports initialColor with its alpha.
        editTextcolor.setText(String.format("#%08x", initialColor));

        seekbar = viewmain.findViewById(R.id.seekbar);
        // The gradient runs left to right from transparent to the current color, showing the range
        // the alpha bar covers; every handler that changes the color rebuilds it the same way.
        int startColor = Color.TRANSPARENT;
        int midColor = colorPickerView.getColor();

        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, midColor});
        seekbar.setBackground(gd);
        seekbar.setProgress(255);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Takes the bar's progress as the new alpha. Removing "#ff" from the picker's hex
                // leaves only the RGB digits, and setColorAlpha then prefixes the new alpha. For
                // example, picker 0xFF2dc3d1 at progress 50 gives "2dc3d1", then "#7f2dc3d1".
                alpha = progress;
                String oldcolor = String.valueOf("#" + Integer.toHexString(colorPickerView.getColor())).replace("#ff", "").trim();
                newColor = setColorAlpha(progress, "#" + oldcolor);
                editTextcolor.setText(newColor);
                bgcolorview.setBackgroundColor(Color.parseColor(editTextcolor.getText().toString()));

                int startColor = Color.TRANSPARENT;
                int midColor = colorPickerView.getColor();

                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{startColor, midColor});
                seekbar.setBackground(gd);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Re-applies the saved alpha to the picker's color, so a new hue keeps the chosen
        // transparency. Returning false leaves the event unconsumed, so the picker's own touch
        // handling still runs.
        colorPickerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                int startColor = Color.TRANSPARENT;
                int midColor = colorPickerView.getColor();
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{startColor, midColor});

                seekbar.setBackground(gd);
                seekbar.setProgress(seekbar.getProgress());
                selectedcolor = colorPickerView.getColor();
                String oldcolor = String.valueOf("#" + Integer.toHexString(colorPickerView.getColor())).replace("#ff", "").trim();
                newColor = setColorAlpha(alpha, "#" + oldcolor);
                editTextcolor.setText(newColor);
                bgcolorview.setBackgroundColor(Color.parseColor(newColor));
                return false;
            }
        });

        // Fires on every text change, including the setText calls from the other handlers, so this
        // is where text flows back into the picker, gradient and preview. A partly typed value
        // such as "#12" fails to parse; the exception is printed and the views keep their last
        // color.
        editTextcolor.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    colorPickerView.setColor(Color.parseColor(editTextcolor.getText().toString()));
                    colorPickerView.invalidate();

                    int startColor = Color.TRANSPARENT;
                    int midColor = colorPickerView.getColor();
                    GradientDrawable gd = new GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            new int[]{startColor, midColor});
                    seekbar.setBackground(gd);
                    bgcolorview.setBackgroundColor(Color.parseColor(editTextcolor.getText().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Each setSoftInputMode call replaces the window's whole soft input mode, so once the
        // field gains focus the mode ends as ADJUST_PAN.
        editTextcolor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            }
        });

        // Stores the current color in Pickcolor_fromBitmap's static Oldcolor before starting that
        // activity from the dialog's context.
        GrabColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pickcolor_fromBitmap.Oldcolor = colorPickerView.getColor();
                Intent intent = new Intent(getContext(), Pickcolor_fromBitmap.class);
                getContext().startActivity(intent);
            }
        });

        if (isGrabColor) {
            // The owner activity has to be set first, because the capture call reads it back
            // through getOwnerActivity.
            setOwnerActivity(activity);
            CaptureScreen.capture(getOwnerActivity());
        } else {
            GrabColor.setVisibility(View.GONE);
        }

        // Both buttons share onClickListener, which tells them apart by its which argument.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), onClickListener);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), onClickListener);
        setView(viewmain);

    }


    // Prefixes the hex color with an alpha byte derived from a 0-100 percentage.
    public String setColorAlpha(int alpha, String baseColor) {
        double alphaPer = ((double) alpha);
        String color = baseColor.replace("#", "");
        StringBuilder stringBuilder = new StringBuilder(color);

        // Scales the percentage to a byte: alpha 50 gives 127.5, truncated to 127, which is "7f".
        // A single hex digit gets a leading zero so the prefix stays two digits; alpha 2 gives 5,
        // so the result is "#05" followed by the color.
        int aInt = (int) ((alphaPer / 100) * 255);

        if (Integer.toHexString(aInt).length() == 1) {
            stringBuilder.insert(0, "#0" + Integer.toHexString(aInt));
        } else {
            stringBuilder.insert(0, "#" + Integer.toHexString(aInt));
        }

        // Also stored in the newColor field; the callers then assign the same returned string to
        // it again.
        newColor = stringBuilder.toString();
        return stringBuilder.toString();
    }

    /**
     * The 30 colors fill rows of 8, 8, 8 and 6. rowColor is never null at addView, because index 0
     * always starts the first row.
     */
    private void createBrushPanelContent() {
        TableRow rowColor = null;
        for (int i = 0; i < COLORS.length; i++) {
            if (i % 8 == 0) {
                rowColor = new TableRow(getContext());
                mBrushColors.addView(rowColor, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
            ImageButton button = createToolButton(rowColor, R.drawable.ic_paint_splot, i);
            rowColor.addView(button);
        }
    }

    private boolean isLandscape() {
        return getContext().getResources().getBoolean(R.bool.is_landscape);
    }

    /**
     * Inflates against parent without attaching, and the caller adds the button. An index of -1
     * leaves the button untagged and untinted; otherwise the tag holds the Integer index that
     * mButtonClick reads back, and the color filter tints the drawable with that swatch.
     */
    private ImageButton createToolButton(ViewGroup parent, int drawableId, int colorIndex) {
        ImageButton button = (ImageButton) getLayoutInflater().inflate(R.layout.button_paint_spot, parent, false);
        button.setImageResource(drawableId);
        button.setOnClickListener(mButtonClick);

        if (colorIndex != -1) {
            button.setTag(colorIndex);
            button.setColorFilter(COLORS[colorIndex]);
        }
        return button;
    }

    /**
     * Reports the parsed text to the listener the same way OK does, falling back to black, but it
     * catches only IllegalArgumentException.
     */
    public void AutoCorrectColor(String colorText) {
        try {
            onColorSelectedListener.onColorSelected(Color.parseColor(colorText));
        } catch (IllegalArgumentException e) {
            onColorSelectedListener.onColorSelected(Color.BLACK);
        }
    }

    public void UsegrabColor() {

    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    /**
     * Turns hide into a full close: dismiss removes the dialog, and cancel also sends the cancel
     * callback.
     */
    @Override
    public void hide() {
        dismiss();
        cancel();
    }


    /**
     * Applies a color passed as the string extra "GrabColor" to the picker, gradient, preview and
     * text field. The text is set last, and that fires the watcher, which parses the same string
     * again. An intent without extras or without this key leaves the dialog unchanged.
     */
    public static void iStartActivityResult(Intent dataintent) {

        if (dataintent.getExtras() != null && dataintent.getExtras().containsKey("GrabColor")) {
            String pickedColor = dataintent.getStringExtra("GrabColor");
            colorPickerView.setColor(Color.parseColor(pickedColor));
            colorPickerView.invalidate();

            int startColor = Color.TRANSPARENT;
            int midColor = colorPickerView.getColor();
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{startColor, midColor});

            // View.setBackground exists only from API 16, so on older versions the seek bar keeps
            // its previous gradient.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                seekbar.setBackground(gd);
            }

            bgcolorview.setBackgroundColor(Color.parseColor(pickedColor));
            editTextcolor.setText(pickedColor);
        }
    }
}
