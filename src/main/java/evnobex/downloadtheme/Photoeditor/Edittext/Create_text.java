/*
 * Runs a full-screen text-styling screen. The user types text, styles a copy of it in a
 * StrokedTextView with fonts, fill colour, tiled patterns, gradients, stroke, bold, shadow and a
 * 3D slant, and saves the result as a PNG. onCreate wires every control, and most listeners push
 * one setting into the StrokedTextView and then request a redraw. The activity itself keeps only
 * what it needs to rebuild shaders (the pattern id, tile size and picked image Uri) and the toggle
 * flags shared by the buttons. Images picked from the device come back through onActivityResult
 * and are downsampled by ResizeBitmapFromUri before they are tiled. Saving captures the preview's
 * container, writes it to a hidden file under the app folder and finishes the activity.
 */
package evnobex.downloadtheme.Photoeditor.Edittext;

import evnobex.downloadtheme.Photoeditor.activities.CropTransparencyBitmap;
import evnobex.downloadtheme.Photoeditor.colorpicker.NewColorpicker;
import evnobex.downloadtheme.Photoeditor.common.ExifUtils;
import evnobex.downloadtheme.Photoeditor.common.ImageFilePath;
import evnobex.downloadtheme.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Single activity that owns all the styling controls. Every listener is an anonymous class created
 * inside onCreate. The two inner adapters read this class's pattern and font arrays by position,
 * so those arrays and the galleries must stay in step.
 */
public class Create_text extends AppCompatActivity {
    /**
     * Preview that receives every style setting. strokedView refers to the same object, held as a
     * plain View, so the pairs of invalidate calls below are two redraw requests for one view.
     */
    StrokedTextView strokedTextView;
    int width;
    int height;
    /**
     * One per bold radio button (textbold for "all", textboldonly for "text only"). Each ACTION_UP
     * flips that button's flag between 0 and 1, and the value before the flip decides whether the
     * tap turns its bold effect on or off. They start at 1, so the first tap turns bold on.
     */
    int textbold = 1, textboldonly = 1;
    /**
     * Chooses which stroke mode the stroke-width bar turns on and off. It is set true when a plain
     * stroke colour is chosen and false when the stroke gradient button is tapped. It starts
     * false, so until a stroke colour is picked the width bar toggles the gradient stroke.
     */
    boolean USESTROKE = false;
    View strokedView;
    /**
     * Holds the typed text. Its content reaches the preview only when buttonsetText is tapped, not
     * while the user types.
     */
    EditText editText;
    /**
     * layedittext and laysetStyle are swapped as a pair: the typing panel after a long press on
     * the preview, the styling panel after the text is set. laysetStyle starts hidden.
     */
    RelativeLayout layedittext;
    RelativeLayout laysetStyle;
    Gallery font_style_ga;
    /**
     * One open/closed flag shared by all the tool buttons in the menu. Each ACTION_UP on a tool
     * button flips it, so the value left by one button decides what the next tap on any other
     * button does. The font and pattern-gallery buttons open their panel when it is 0. The stroke,
     * shadow, picker-pattern, slant, bold and gradient buttons open theirs when it is 1.
     */
    int flagbuton = 0;
    /**
     * Side length in pixels of one tile of a built-in pattern. The gallery tap and the tile-size
     * bar both scale the drawable to PTsize by PTsize, and the bar keeps the value at 1 or more.
     */
    int PTsize = 100;
    /**
     * Target size passed to ResizeBitmapFromUri for an image picked from the device. It is not a
     * pixel size of the tile. The size bar replaces 0 with 50.
     */
    int patternsize = 100;
    /**
     * Request code for the pattern image pick. The pick button and onActivityResult both use
     * this value.
     */
    static final int PICKIMG_TEXTPATTERN = 100;
    /**
     * Last image picked for a pattern. It is kept so the pattern-size bar can decode the image
     * again at a new size. It is null until a pick returns RESULT_OK, and while it is null the bar
     * only records the size.
     */
    Uri Uripattern;
    /**
     * Asset path of the last font chosen in the font gallery. It starts at one of the entries of
     * fontstyle_drawable.
     */
    String FONT = "Font/40";

    boolean USESTROKEGRA;
    /**
     * Drawable id of the last built-in pattern tapped. The tile-size bar reads it to decode the
     * same drawable again. It holds 0 until a pattern is tapped.
     */
    int PatternId;
    /**
     * Full path of the hidden .thumb file inside Folderthumb. It is built in onCreate and is the
     * same for every save, so each save replaces the previous file.
     */
    String filethumb;
    /**
     * App folder at the root of external storage. onCreate creates it with mkdir, which makes only
     * this last directory level.
     */
    File Folderthumb = new File(
            Environment.getExternalStorageDirectory() + "/Photoeditor_Pro");

    /**
     * Built-in pattern drawables. An index here is both the position of the matching thumbnail in
     * the pattern gallery and the position its click listener receives.
     */
    private Integer[] mImageIdsPattern = {
            R.drawable.patt0, R.drawable.patt01, R.drawable.patt1, R.drawable.patt2, R.drawable.patt3,
            R.drawable.patt4, R.drawable.patt5, R.drawable.patt6, R.drawable.patt7, R.drawable.patt8,
            R.drawable.patt9, R.drawable.patt10, R.drawable.patt11, R.drawable.patt12, R.drawable.patt14,
            R.drawable.patt15, R.drawable.patt16, R.drawable.patt17, R.drawable.patt18, R.drawable.patt19,
            R.drawable.patt20, R.drawable.patt21, R.drawable.patt22, R.drawable.patt23, R.drawable.patt24,
            R.drawable.patt25, R.drawable.patt26, R.drawable.patt27, R.drawable.patt28, R.drawable.patt29,
            R.drawable.patt30, R.drawable.patt31, R.drawable.patt32
    };

    /**
     * Font files inside the app's assets, loaded with Typeface.createFromAsset. An index here is
     * the position in the font gallery, so reordering the array changes both which font a tile
     * previews and which font a tap on it applies.
     */
    String[] fontstyle_drawable = {
            "Font/0heart", "Font/1", "Font/3", "Font/4", "Font/5", "Font/6", "Font/7", "Font/8",
            "Font/9", "Font/10", "Font/11", "Font/12", "Font/13", "Font/14", "Font/15", "Font/16",
            "Font/17", "Font/18", "Font/19", "Font/20", "Font/21", "Font/22", "Font/24", "Font/25",
            "Font/27", "Font/28", "Font/29", "Font/30", "Font/31", "Font/32", "Font/33", "Font/34",
            "Font/35", "Font/36", "Font/37", "Font/38", "Font/39", "Font/40", "Font/41", "Font/42",
            "Font/43", "Font/44", "Font/45", "Font/46", "Font/47", "Font/48", "Font/49", "Font/50",
            "Font/52", "Font/53", "Font/54", "Font/55", "Font/56", "Font/57", "Font/58", "Font/59",
            "Font/60", "Font/61", "Font/62", "Font/63", "Font/64", "Font/65", "Font/66", "Font/67",
            "Font/68", "Font/69", "Font/70", "Font/71", "Font/72", "Font/73", "Font/74", "Font/75",
            "Font/76", "Font/77", "Font/78", "Font/79", "Font/80", "Font/81", "Font/82", "Font/83",
            "Font/84", "Font/85", "Font/86", "Font/87", "Font/89", "Font/90", "Font/91", "Font/92",
            "Font/93", "Font/94", "Font/95", "Font/96", "Font/97", "Font/98", "Font/99", "Font/100",
            "Font/101", "Font/102", "Font/103", "Font/104", "Font/105", "Font/106", "Font/107", "Font/108",
            "Font/109", "Font/110", "Font/111", "Font/112", "Font/113", "Font/114", "Font/115", "Font/116",
            "Font/117", "Font/118", "Font/119", "Font/120", "Font/121", "Font/122", "Font/123", "Font/124",
            "Font/125", "Font/126", "Font/127", "Font/128", "Font/129", "Font/130",
            "Font/131", "Font/132", "Font/133", "Font/134", "Font/135"};

    /**
     * Builds the screen and attaches every listener; no other method registers them. The panel
     * layouts, seek bars and swatches are final locals, so they must be declared before the
     * anonymous classes that capture them. displayMetrics is read once and also captured by
     * several listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_text);
        // The ad SDK is initialised before the banner from the layout is shown, loaded and made
        // visible.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        final Banner banner = findViewById(R.id.startAppBanner);
        banner.showBanner();//StartappBannerShow
        banner.loadAd();
        banner.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (!Folderthumb.exists()) {
            Folderthumb.mkdir();
        }
        // The thumb path is fixed, so the folder check above must run first for the save to have a
        // directory to write into.
        filethumb = Folderthumb.getAbsolutePath()+"/.thumb";

        // Screen metrics are read once here. widthPixels later serves as the starting gradient
        // width and as the maximum of both gradient-width bars.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Arrowleft starts hidden and Arrowright shown, matching a menu that opens scrolled to its
        // start.
        final ImageView Arrowleft = (ImageView)findViewById(R.id.ArrowLeft);
        Arrowleft.setVisibility(View.GONE);
        final ImageView Arrowright = (ImageView)findViewById(R.id.ArrowRight);
        Arrowright.setVisibility(View.VISIBLE);
        final HorizontalScrollView scrollbarMenu =(HorizontalScrollView)findViewById(R.id.scrollbarMenu);

        // canScrollHorizontally(-1) is false at the left edge and canScrollHorizontally(1) is
        // false at the right edge. So Arrowright shows only at the start of the menu and Arrowleft
        // only at its end. In between both are INVISIBLE, which keeps their space in the layout so
        // the menu does not shift.
        scrollbarMenu.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if(!scrollbarMenu.canScrollHorizontally(-1)){
                    Arrowright.setVisibility(View.VISIBLE);}else {
                    Arrowright.setVisibility(View.INVISIBLE);
                }
                if(!scrollbarMenu.canScrollHorizontally(1)){
                    Arrowleft.setVisibility(View.VISIBLE);} else {
                    Arrowleft.setVisibility(View.INVISIBLE);
                }
            }
        });
        //*** scrollbarMenu ***//
        Arrowright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // scrollTo clamps to the menu's end, where the left arrow shows.
                scrollbarMenu.setScrollX(scrollbarMenu.getChildAt(0).getWidth());

            }
        });

        strokedTextView = (StrokedTextView) findViewById(R.id.stroketextview);
        strokedTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Starting colours are a black fill, a white stroke and a white shadow. The colour pickers
        // below overwrite each of them separately.
        strokedTextView.setTextcolor(Color.BLACK);
        strokedTextView.setStrokecolor(Color.WHITE);
        strokedTextView.setShadowColor(Color.WHITE);

        strokedView = strokedTextView;

        editText = (EditText) findViewById(R.id.edittext);
        final Button buttonsetText = (Button) findViewById(R.id.butsetText);
        layedittext = (RelativeLayout) findViewById(R.id.layedittext);
        laysetStyle= (RelativeLayout) findViewById(R.id.laysetStyle);
        laysetStyle.setVisibility(View.GONE);

        //*** buttonsetText***//
        buttonsetText.setOnClickListener(new View.OnClickListener() {
            // Hides the keyboard, copies the typed text into the preview and switches from the
            // typing panel to the styling panel. hideSoftInputFromWindow needs the window token of
            // the focused view, so it is used only when the focused view is an EditText with a
            // token. Otherwise the window's soft input mode is set to always hidden.
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)   getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getCurrentFocus();
                if (view != null && view.getWindowToken() != null && EditText.class.isAssignableFrom(view.getClass())) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
                // Empty input puts the word Text into the preview, so there is always something to
                // style and save. Both branches then swap the same two panels.
                if(editText.getText().length()<=0){
                    strokedTextView.setText("Text");
                    layedittext.setVisibility(View.GONE);
                    laysetStyle.setVisibility(View.VISIBLE);
                }else {
                    String strText = editText.getText().toString();
                    strokedTextView.setText(strText);
                    layedittext.setVisibility(View.GONE);
                    laysetStyle.setVisibility(View.VISIBLE);
                }
            }
        });

        //*** seekbarsize ***//
        SeekBar seekbarsize = (SeekBar) findViewById(R.id.seekBarsize);
        // Bar progress is passed straight to the preview's setTextSize with no lower bound, so a
        // value of 0 reaches the view unchanged.
        seekbarsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int proSize, boolean fromUser) {
                strokedTextView.setTextSize(proSize);
                strokedView.invalidate();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The label is rewritten with fixed text each time a drag ends, not with the size
                // value.
                TextView textSize = (TextView) findViewById(R.id.textSize);
                textSize.setText("Text\nsize");
            }
        });

        // A long press on the preview reopens the typing panel so the text can be changed.
        // editText still holds the last typed text. Returning false leaves the long press
        // unconsumed.
        strokedTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                layedittext.setVisibility(View.VISIBLE);
                laysetStyle.setVisibility(View.GONE);
                return false;
            }
        });
        //***PICK AND SET FONT***//
        font_style_ga = (Gallery) findViewById(R.id.font_style_ga);
        // FontStyleAdapter builds one sample tile per entry of fontstyle_drawable.
        font_style_ga.setAdapter(new FontStyleAdapter(this));
        // A tap stores the asset path in FONT and applies a typeface loaded from that same path.
        // The redraw is posted with a 1 ms delay, so it runs on a later pass of the main looper,
        // after the click has been handled.
        font_style_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                FONT = fontstyle_drawable[position];
                strokedTextView.settypeface(Typeface.createFromAsset(getAssets(),fontstyle_drawable[position]));
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        strokedTextView.invalidate();
                    }
                }, 1);
            }
        });


        //*** gridviewPt ***//
        final LinearLayout gridviewPt=(LinearLayout)findViewById(R.id.gridviewPt);
        // Every option panel except layfont is hidden here. layfont keeps its layout visibility
        // until a tool button hides it.
        gridviewPt.setVisibility(View.GONE);
        //*** layseekstroke ***//
        final LinearLayout layseekstroke = (LinearLayout) findViewById(R.id.layseekstroke);
        layseekstroke.setVisibility(View.GONE);
        //*** font_style_ga ***//
        final LinearLayout layfont=(LinearLayout)findViewById(R.id.layfont);
        //*** laytextShadow ***//
        final LinearLayout layShadow = (LinearLayout)findViewById(R.id.layShadow);
        layShadow.setVisibility(View.GONE);
        //*** laytextPattern ***//
        final LinearLayout layseekpickpattern = (LinearLayout)findViewById(R.id.layseekpickpattern);
        layseekpickpattern.setVisibility(View.GONE);
        //*** Text Bold ***//
        final LinearLayout laysettextBold = (LinearLayout)findViewById(R.id.laysettextBold);
        laysettextBold.setVisibility(View.GONE);
        //*** Text Gradient***//
        final RelativeLayout layTextGradient = (RelativeLayout)findViewById(R.id.layTextGradient);
        layTextGradient.setVisibility(View.GONE);
        //*** Stroke Gradient***//
        final RelativeLayout layStrokeGradient = (RelativeLayout)findViewById(R.id.layStrokeGradient);
        layStrokeGradient.setVisibility(View.GONE);
        final RelativeLayout layTextSlant = (RelativeLayout)findViewById(R.id.layTextSlant);//*** Text Slant***//
        layTextSlant.setVisibility(View.GONE);

        //*** Set Text Font Style ***//
        final ImageView setTextFont = (ImageView) findViewById(R.id.setTextFont);
        // Acts on ACTION_UP only. With flagbuton at 1, every panel is hidden and the flag goes to
        // 0. At 0, only the font panel is shown and the flag goes to 1. So, starting from 0, two
        // taps on this button open and then close the fonts.
        setTextFont.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (flagbuton == 1) {
                        layfont.setVisibility(View.GONE);
                        layShadow.setVisibility(View.GONE);
                        layseekstroke.setVisibility(View.GONE);
                        gridviewPt.setVisibility(View.GONE);
                        layseekpickpattern.setVisibility(View.GONE);
                        laysettextBold.setVisibility(View.GONE);
                        layTextGradient.setVisibility(View.GONE);
                        layStrokeGradient.setVisibility(View.GONE);
                        layTextSlant.setVisibility(View.GONE);
                        flagbuton = 0;
                    } else {
                        layfont.setVisibility(View.VISIBLE);
                        layShadow.setVisibility(View.GONE);
                        layseekstroke.setVisibility(View.GONE);
                        gridviewPt.setVisibility(View.GONE);
                        layseekpickpattern.setVisibility(View.GONE);
                        laysettextBold.setVisibility(View.GONE);
                        layTextGradient.setVisibility(View.GONE);
                        layStrokeGradient.setVisibility(View.GONE);
                        layTextSlant.setVisibility(View.GONE);
                        flagbuton = 1;
                    }
                }

                return true;
            }
        });
        //*** ShowHidenFont Click to show list ***//
        setTextFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                font_style_ga.setVisibility(View.VISIBLE);
                font_style_ga.setVisibility(View.GONE);
            }
        });
        //***********************pick pattern************************************//
        Gallery pattern = (Gallery) findViewById(R.id.pattern);
        pattern.setAdapter(new PatternAdapter(this));
        // PatternAdapter supplies one thumbnail per entry of mImageIdsPattern, in the same order
        // this listener indexes.
        pattern.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Selecting a built-in pattern switches the fill to pattern mode and turns the
            // gradient off. It then tiles the drawable, scaled to PTsize square, with a REPEAT
            // shader in both directions. Example: with PTsize 100, a 400 x 400 drawable becomes
            // 100 x 100 tiles repeated across the text. PatternId is stored so the size bar can
            // rebuild the shader from the same drawable.
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                strokedTextView.booUsepattern();
                strokedTextView.UnUseGradient();
                PatternId = mImageIdsPattern[position];
                Bitmap decodedPattern = BitmapFactory.decodeResource(getResources(), mImageIdsPattern[position]);
                // The last argument enables bilinear filtering, which smooths the tile when it is
                // scaled down or up.
                Bitmap bitmapPattern = Bitmap.createScaledBitmap(decodedPattern, PTsize, PTsize, true);
                BitmapShader localBitmapShader = new BitmapShader(bitmapPattern,Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
                strokedTextView.setBitmapShader(localBitmapShader);
                strokedTextView.invalidate();
                v.invalidate();

            }

        });
        //*** set PT Pattern size form seekbar ***//
        SeekBar seekbarPtsize = (SeekBar)findViewById(R.id.seekbarPtsize);
        // Rebuilds the shader for the last built-in pattern at the new tile size. Progress 0 is
        // raised to 1 because createScaledBitmap rejects a zero width or height.
        seekbarPtsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Bitmap decodedPattern = BitmapFactory.decodeResource(Create_text.this.getResources(), PatternId);
                if(progress<=0) {
                    progress=1;}
                PTsize =progress;
                // PTsize is stored before this check. So even when decodeResource returns null and
                // the shader is left as it was, the next pattern tap still uses the new size.
                if (decodedPattern != null) {
                    Bitmap bitmap = Bitmap.createScaledBitmap(decodedPattern,PTsize,PTsize, true);
                        BitmapShader localBitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        strokedTextView.setBitmapShader(localBitmapShader);
                        strokedTextView.invalidate();
                        strokedView.invalidate();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        //*** ShowHidenPickPattern button ***//
        final ImageView setTextPattern = (ImageView) findViewById(R.id.setTextPattern);
        // Same toggle as the font button, for the pattern gallery panel gridviewPt. It opens when
        // flagbuton is 0, and at 1 it closes every panel.
        setTextPattern.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (flagbuton == 1) {
                        gridviewPt.setVisibility(View.GONE);
                        layShadow.setVisibility(View.GONE);
                        layfont.setVisibility(View.GONE);
                        layseekstroke.setVisibility(View.GONE);
                        layseekpickpattern.setVisibility(View.GONE);
                        laysettextBold.setVisibility(View.GONE);
                        layTextGradient.setVisibility(View.GONE);
                        layStrokeGradient.setVisibility(View.GONE);
                        layTextSlant.setVisibility(View.GONE);
                        flagbuton = 0;
                    } else {
                        gridviewPt.setVisibility(View.VISIBLE);
                        layShadow.setVisibility(View.GONE);
                        layfont.setVisibility(View.GONE);
                        layseekstroke.setVisibility(View.GONE);
                        layseekpickpattern.setVisibility(View.GONE);
                        laysettextBold.setVisibility(View.GONE);
                        layTextGradient.setVisibility(View.GONE);
                        layStrokeGradient.setVisibility(View.GONE);
                        layTextSlant.setVisibility(View.GONE);
                        flagbuton = 1;
                    }
                }


                return true;
            }
        });
        //*** Set Text Color ***//
        ImageView setTextColor = (ImageView) findViewById(R.id.setTextColor);
        // The picker starts at opaque white, 0xFFFFFFFF. A chosen colour first turns pattern and
        // gradient fill off, so the plain colour is what gets drawn. The redraw is posted to run
        // after the picker callback returns.
        setTextColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final NewColorpicker dialog = new NewColorpicker(Create_text.this, 0xFFFFFFFF, new NewColorpicker.OnColorSelectedListener() {

                    @Override
                    public void onColorSelected(int color) {
                        strokedTextView.UnUsepattern();
                        strokedTextView.UnUseGradient();
                        strokedTextView.setTextcolor(color);

                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                strokedTextView.invalidate();
                                strokedView.invalidate();
                            }
                        }, 1);

                    }
                }, true, Create_text.this);
                dialog.show();
            }
        });
        //*** Set Text Stroke***//
        final ImageView setStroke = (ImageView) findViewById(R.id.setStroke);
        final ImageView setTextShadow = (ImageView) findViewById(R.id.setTextShadow);
        //*** seekBarStroke ***//
        SeekBar seekbarStroke = (SeekBar) findViewById(R.id.seekbarStroke);
        // The width goes to the view on every change, and USESTROKE then picks the mode to toggle.
        // At 0, the plain stroke (USESTROKE true) or the gradient stroke (false) is turned off and
        // a redraw is posted. Above 0, that same mode is turned on. Example: after a stroke colour
        // was chosen, dragging to 5 calls booUseStroke, and dragging back to 0 calls UnUseStroke.
        seekbarStroke.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener()
        {

            @Override
            public void onProgressChanged(SeekBar seekBar, int proSize,boolean fromUser)
            {
                strokedTextView.setStrokeWidth(proSize);
                strokedTextView.invalidate();
                strokedView.invalidate();
                if (USESTROKE) {
                    if (proSize <= 0) {
                        strokedTextView.UnUseStroke();
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                strokedTextView.invalidate();
                            }
                        }, 1);
                    } else {
                        strokedTextView.booUseStroke();
                    }
                }else{
                    if (proSize <= 0) {
                        strokedTextView.UnUseStrokeGradient();
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                strokedTextView.invalidate();
                            }
                        }, 1);
                    } else {
                        strokedTextView.booUseStrokeGradient();
                    }
                }

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // One more redraw is posted when the drag ends, so a final draw follows the last
                // width change.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        strokedTextView.invalidate();
                    }
                }, 1);
            }
        });         //*** MiniUseStroke AND UnUseStroke ***//

        final ImageView strokecolor =(ImageView)findViewById(R.id.strokecolor);
        // Choosing a stroke colour switches from gradient stroke to plain stroke and shows the
        // colour on the swatch. It also sets USESTROKE, so from then on the width bar toggles the
        // plain stroke.
        strokecolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewColorpicker dialog = new NewColorpicker(Create_text.this, 0xFFFFFFFF, new NewColorpicker.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        strokedTextView.UnUseStrokeGradient();
                        strokedTextView.setStrokeColor(color);
                        strokedTextView.booUseStroke();
                        strokedTextView.invalidate();
                        strokedView.invalidate();
                        strokecolor.setBackgroundColor(color);
                        USESTROKE = true;
                    }
                }, true, Create_text.this);
                dialog.show();
            }
        });
        //***SetStrokeGradient ***//

        final ImageView setStrokeGradient = (ImageView) findViewById(R.id.setstrokegradient);
        // Switches to gradient stroke with USESTROKE false and sets the gradient width to the full
        // screen width as a starting value. It then swaps the stroke-width panel for the stroke
        // gradient panel; imghideStrokeGra swaps them back.
        setStrokeGradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strokedTextView.booUseStrokeGradient();
                USESTROKE = false;
                strokedTextView.setStrokegrawidth(displayMetrics.widthPixels);
                layStrokeGradient.setVisibility(View.VISIBLE);
                layseekstroke.setVisibility(View.GONE);
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        strokedTextView.invalidate();
                    }
                }, 1);

            }
        });

        //*** Show Hiden SeekbarStroke show seekbar when button Visible ***//
        setStroke.setOnTouchListener(new View.OnTouchListener() {
            // Requests a redraw on every touch event, then on ACTION_UP toggles the stroke panel.
            // Unlike the font and pattern buttons, this one shows its panel when flagbuton is 1
            // and hides every panel when it is 0. Starting from 0, the first tap here only hides
            // panels and the second shows the stroke panel.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                strokedTextView.invalidate();
                strokedView.invalidate();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (flagbuton == 1) {
                        layseekstroke.setVisibility(View.VISIBLE);
                        layShadow.setVisibility(View.GONE);
                        gridviewPt.setVisibility(View.GONE);
                        layfont.setVisibility(View.GONE);
                        layseekpickpattern.setVisibility(View.GONE);
                        laysettextBold.setVisibility(View.GONE);
                        layTextGradient.setVisibility(View.GONE);
                        layStrokeGradient.setVisibility(View.GONE);
                        layTextSlant.setVisibility(View.GONE);
                        flagbuton = 0;
                    } else {
                        layseekstroke.setVisibility(View.GONE);
                        layShadow.setVisibility(View.GONE);
                        gridviewPt.setVisibility(View.GONE);
                        layfont.setVisibility(View.GONE);
                        layseekpickpattern.setVisibility(View.GONE);
                        laysettextBold.setVisibility(View.GONE);
                        layTextGradient.setVisibility(View.GONE);
                        layStrokeGradient.setVisibility(View.GONE);
                        layTextSlant.setVisibility(View.GONE);
                        flagbuton = 1;
                    }
                }


                return true;
            }
        });
        //*** set Stroke Shadow ***//
        setTextShadow.setOnTouchListener(new View.OnTouchListener() {
            // Same flagbuton order as the stroke button. Opening the shadow panel also turns the
            // shadow on. Closing it leaves the shadow as it is; only the radius bar at 0 turns the
            // shadow off.
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (flagbuton == 1) {
                        strokedTextView.booUseShadow();
                        layShadow.setVisibility(View.VISIBLE);
                        layseekstroke.setVisibility(View.GONE);
                        gridviewPt.setVisibility(View.GONE);
                        layfont.setVisibility(View.GONE);
                        layseekpickpattern.setVisibility(View.GONE);
                        laysettextBold.setVisibility(View.GONE);
                        layTextGradient.setVisibility(View.GONE);
                        layStrokeGradient.setVisibility(View.GONE);
                        layTextSlant.setVisibility(View.GONE);
                        flagbuton = 0;
                    } else {
                        layShadow.setVisibility(View.GONE);
                        layseekstroke.setVisibility(View.GONE);
                        gridviewPt.setVisibility(View.GONE);
                        layfont.setVisibility(View.GONE);
                        layseekpickpattern.setVisibility(View.GONE);
                        laysettextBold.setVisibility(View.GONE);
                        layTextGradient.setVisibility(View.GONE);
                        layStrokeGradient.setVisibility(View.GONE);
                        layTextSlant.setVisibility(View.GONE);
                        flagbuton = 1;
                    }

                }
                return true;
            }
        });
        //*** ShowHidenlaytextPattern ***//
        final ImageView setPickPattern = (ImageView) findViewById(R.id.setPickPattern);
        setPickPattern.setOnTouchListener(new View.OnTouchListener() {
            // Toggles layseekpickpattern in the same flagbuton order as the stroke button: it
            // shows at 1 and hides everything at 0.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (flagbuton == 1) {
                        layseekpickpattern.setVisibility(View.VISIBLE);
                        layShadow.setVisibility(View.GONE);
                        layseekstroke.setVisibility(View.GONE);
                        gridviewPt.setVisibility(View.GONE);
                        layfont.setVisibility(View.GONE);
                        laysettextBold.setVisibility(View.GONE);
                        layTextGradient.setVisibility(View.GONE);
                        layStrokeGradient.setVisibility(View.GONE);
                        layTextSlant.setVisibility(View.GONE);
                        flagbuton = 0;
                    } else {
                        layseekpickpattern.setVisibility(View.GONE);
                        layShadow.setVisibility(View.GONE);
                        layseekstroke.setVisibility(View.GONE);
                        gridviewPt.setVisibility(View.GONE);
                        layfont.setVisibility(View.GONE);
                        laysettextBold.setVisibility(View.GONE);
                        layTextGradient.setVisibility(View.GONE);
                        layStrokeGradient.setVisibility(View.GONE);
                        layTextSlant.setVisibility(View.GONE);
                        flagbuton = 1;
                    }
                }


                return true;
            }
        });
        //*** Show slant ***//
        final ImageView setTextSlant = (ImageView) findViewById(R.id.setTextSlant);
        setTextSlant.setOnTouchListener(new View.OnTouchListener() {
            // Toggles layTextSlant in the same flagbuton order as the stroke button. Tapping
            // rotationslantedtext also closes this panel, but that does not change flagbuton.
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (flagbuton == 1) {
                        layTextSlant.setVisibility(View.VISIBLE);
                        layseekpickpattern.setVisibility(View.GONE);
                        layShadow.setVisibility(View.GONE);
                        layseekstroke.setVisibility(View.GONE);
                        gridviewPt.setVisibility(View.GONE);
                        layfont.setVisibility(View.GONE);
                        laysettextBold.setVisibility(View.GONE);
                        layTextGradient.setVisibility(View.GONE);
                        layStrokeGradient.setVisibility(View.GONE);
                        flagbuton = 0;
                    } else {
                        layTextSlant.setVisibility(View.GONE);
                        layseekpickpattern.setVisibility(View.GONE);
                        layShadow.setVisibility(View.GONE);
                        layseekstroke.setVisibility(View.GONE);
                        gridviewPt.setVisibility(View.GONE);
                        layfont.setVisibility(View.GONE);
                        laysettextBold.setVisibility(View.GONE);
                        layTextGradient.setVisibility(View.GONE);
                        layStrokeGradient.setVisibility(View.GONE);
                        flagbuton = 1;
                    }
                }

                return true;
            }
        });
        //****pick phone sdcard****//
        final ImageView pickpattern = (ImageView) findViewById(R.id.pickpattern);
        pickpattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strokedTextView.UnUseGradient();
                strokedTextView.booUsepattern();

                Intent gallIntent = new Intent(Intent.ACTION_PICK);
                gallIntent.setType("image/*");
                Intent pickIntent = Intent.createChooser(gallIntent, "choose image");
                Create_text.this.startActivityForResult(pickIntent, PICKIMG_TEXTPATTERN);
            }
        });
        //*** seekbarpatternsize ***//
        final SeekBar seekbarpatternsize = (SeekBar) findViewById(R.id.seekbarpatternsize);
        seekbarpatternsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Re-decodes the picked image for the new target and replaces the shader. The value is
            // a target for the halving loop, not a tile size. Example: with 150, a 600 x 400 image
            // goes through 300 x 200, 150 x 100 and 75 x 50, giving a sample size of 8 and tiles
            // of about 75 x 50.
            @Override
            public void onProgressChanged(final SeekBar seekBar, int prosize, boolean fromUser) {
                patternsize=prosize;
                // a size of 0 would never end the downsampling loop in ResizeBitmapFromUri
                if(prosize<=0){
                    patternsize=50;
                }

                // Without a picked Uri, only patternsize changes, and the next pick is decoded
                // with it.
                if(Uripattern!=null){
                    Bitmap bitmapPattern = ResizeBitmapFromUri(Uripattern,patternsize);
                    BitmapShader localBitmapShader = new BitmapShader(bitmapPattern,
                            Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    strokedTextView.setBitmapShader(localBitmapShader);
                    strokedTextView.invalidate();
                    strokedView.invalidate();
                }

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        //*** Set Text Bold ***//
        final ImageView setTextBold = (ImageView) findViewById(R.id.setTextBold);
        // Toggles laysettextBold in the same flagbuton order as the stroke button.
        setTextBold.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (flagbuton == 1) {
                        laysettextBold.setVisibility(View.VISIBLE);
                        layseekstroke.setVisibility(View.GONE);
                        layShadow.setVisibility(View.GONE);
                        gridviewPt.setVisibility(View.GONE);
                        layfont.setVisibility(View.GONE);
                        layseekpickpattern.setVisibility(View.GONE);
                        layTextGradient.setVisibility(View.GONE);
                        layStrokeGradient.setVisibility(View.GONE);
                        layTextSlant.setVisibility(View.GONE);
                        flagbuton = 0;
                    } else {
                        laysettextBold.setVisibility(View.GONE);
                        layseekstroke.setVisibility(View.GONE);
                        layShadow.setVisibility(View.GONE);
                        gridviewPt.setVisibility(View.GONE);
                        layfont.setVisibility(View.GONE);
                        layseekpickpattern.setVisibility(View.GONE);
                        layTextGradient.setVisibility(View.GONE);
                        layStrokeGradient.setVisibility(View.GONE);
                        layTextSlant.setVisibility(View.GONE);
                        flagbuton = 1;
                    }
                }

                return true;
            }
        });
        //*** SetTextGradient ***//
        final ImageView setTextGradient = (ImageView) findViewById(R.id.setTextGradient);
        setTextGradient.setOnTouchListener(new View.OnTouchListener() {
            // Opening the text gradient panel turns pattern fill off right away. Gradient fill is
            // switched on only when a colour slot or one of the gradient bars is used. Closing the
            // panel changes no styling.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (flagbuton == 1) {
                        strokedTextView.UnUsepattern();
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                strokedTextView.invalidate();
                            }
                        }, 1);

                        strokedView.invalidate();
                        layTextGradient.setVisibility(View.VISIBLE);
                        laysettextBold.setVisibility(View.GONE);
                        layseekstroke.setVisibility(View.GONE);
                        layShadow.setVisibility(View.GONE);
                        gridviewPt.setVisibility(View.GONE);
                        layfont.setVisibility(View.GONE);
                        layseekpickpattern.setVisibility(View.GONE);
                        layStrokeGradient.setVisibility(View.GONE);
                        layTextSlant.setVisibility(View.GONE);
                        flagbuton = 0;
                    } else {
                        layTextGradient.setVisibility(View.GONE);
                        laysettextBold.setVisibility(View.GONE);
                        layseekstroke.setVisibility(View.GONE);
                        layShadow.setVisibility(View.GONE);
                        gridviewPt.setVisibility(View.GONE);
                        layfont.setVisibility(View.GONE);
                        layseekpickpattern.setVisibility(View.GONE);
                        layStrokeGradient.setVisibility(View.GONE);
                        layTextSlant.setVisibility(View.GONE);
                        flagbuton = 1;
                    }
                }
                return true;
            }
        });
        //*** RadioGroup ***//
        final RadioButton radioboldall = (RadioButton) findViewById(R.id.radioboldall);
        final RadioButton radioboldtextonly = (RadioButton) findViewById(R.id.radioboldtextonly);
        //*** UseBoldText***//
        radioboldall.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes every touch, so the RadioButton never toggles itself. Its
            // check mark is set only here, in step with textbold.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // textbold at 1 turns bold on for the whole text and sets it to 0; at 0 the
                    // tap turns bold off and sets it to 1. The text-only button has its own flag.
                    if (textbold == 1) {
                        radioboldall.setChecked(true);
                        strokedTextView.booUseBold();
                        strokedTextView.invalidate();
                        strokedView.invalidate();
                        textbold = 0;
                    } else {
                        radioboldall.setChecked(false);
                        strokedTextView.UnUseBold();
                        strokedTextView.invalidate();
                        strokedView.invalidate();
                        textbold = 1;
                    }
                }


                return true;
            }
        });
        //*** UseBoldTextOnly ***//
        radioboldtextonly.setOnTouchListener(new View.OnTouchListener() {
            // Touches are consumed here too, so this check mark follows textboldonly and not the
            // button's own click handling. The two flags are independent, so changing one bold
            // effect leaves the other as it was.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (textboldonly == 1) {
                        radioboldtextonly.setChecked(true);
                        // This is the same toggle as the button above, using the text-only bold
                        // calls and the textboldonly flag.
                        strokedTextView.UseStrokeBold();
                        strokedTextView.invalidate();
                        strokedView.invalidate();
                        textboldonly = 0;
                    } else {
                        radioboldtextonly.setChecked(false);
                        strokedTextView.UnUseStrokeBold();
                        strokedTextView.invalidate();
                        strokedView.invalidate();
                        textboldonly = 1;
                    }
                }

                return true;
            }
        });

        //Text Shadow
        ImageView shadowcolor =(ImageView)findViewById(R.id.shadowcolor);
        // Sets only the shadow colour and its swatch. Whether a shadow is drawn is decided by the
        // shadow button and the radius bar.
        shadowcolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewColorpicker dialog = new NewColorpicker(Create_text.this, 0xFFFFFFFF, new NewColorpicker.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        strokedTextView.setShadowColor(color);
                        strokedTextView.invalidate();
                        strokedView.invalidate();
                        shadowcolor.setBackgroundColor(color);
                    }
                }, true, Create_text.this);
                dialog.show();
            }
        });
        // The shadow offsets live in one-element arrays so the anonymous touch listeners can
        // change them. The left and right arrows share shawdowX, and the up and down arrows share
        // shawdowY.
        final int[] shawdowX = {0};
        final int[] shawdowY = {0};

        ImageView arrowLeftButton = (ImageView)findViewById(R.id.arrowleft);
        ImageView arrowRightButton = (ImageView)findViewById(R.id.arrowright);
        ImageView arrowDownButton = (ImageView)findViewById(R.id.arrowdown);
        ImageView arrowUpButton = (ImageView)findViewById(R.id.arrowup);

        // Shadow arrows: a move steps the offset twice, a button press once; other events are ignored
        arrowRightButton.setOnTouchListener(new View.OnTouchListener() {
            // The offset is passed before the post-increment, so the view gets the old value and
            // the stored value moves one step ahead. The check keeps the stored value at 101 at
            // most. At 101, the view gets 101, the array reaches 102 and is set back to 101, so
            // every later step repeats 101.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        strokedTextView.setShadowX(shawdowX[0]++);
                        strokedTextView.invalidate();

                        if (shawdowX[0] > 101) {
                            shawdowX[0]--;
                        }

                        strokedTextView.invalidate();
                    case MotionEvent.ACTION_BUTTON_PRESS:
                        strokedTextView.setShadowX(shawdowX[0]++);
                        if (shawdowX[0] > 101) {
                            shawdowX[0]--;
                        }
                        strokedTextView.invalidate();

                        break;
                }
                return true;
            }
        });

        arrowDownButton.setOnTouchListener(new View.OnTouchListener() {
            // Same stepping as the right arrow, on shawdowY, so downward offsets stop at 101.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        strokedTextView.setShadowY(shawdowY[0]++);
                        if (shawdowY[0] > 101) {
                            shawdowY[0]--;
                        }
                        strokedTextView.invalidate();
                    case MotionEvent.ACTION_BUTTON_PRESS:
                        strokedTextView.setShadowY(shawdowY[0]++);
                        if (shawdowY[0] > 101) {
                            shawdowY[0]--;
                        }
                        strokedTextView.invalidate();

                        break;
                }
                return true;
            }
        });

        arrowUpButton.setOnTouchListener(new View.OnTouchListener() {
            // Steps shawdowY down with a post-decrement, and the check keeps the stored value at
            // -100 or above. Example: from 0, one ACTION_MOVE passes 0 and then -1 to the view and
            // leaves -2 stored.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            strokedTextView.setShadowY(shawdowY[0]--);
                            if (shawdowY[0] < -100) {
                                shawdowY[0]++;
                            }
                            strokedTextView.invalidate();
                        case MotionEvent.ACTION_BUTTON_PRESS:
                            strokedTextView.setShadowY(shawdowY[0]--);
                            if (shawdowY[0] < -100) {
                                shawdowY[0]++;
                            }
                            strokedTextView.invalidate();

                            break;
                    }
                    return true;
                }
            });
        arrowLeftButton.setOnTouchListener(new View.OnTouchListener() {
            // Mirror of the up arrow on shawdowX. Together with the right arrow, the horizontal
            // offset sent to the view stays between -100 and 101.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        strokedTextView.setShadowX(shawdowX[0]--);
                        if (shawdowX[0] < -100) {
                            shawdowX[0]++;
                        }
                        strokedTextView.invalidate();
                    case MotionEvent.ACTION_BUTTON_PRESS:
                        strokedTextView.setShadowX(shawdowX[0]--);
                        if (shawdowX[0] < -100) {
                            shawdowX[0]++;
                        }
                        strokedTextView.invalidate();

                        break;
                }
                return true;
            }
        });

        SeekBar seekbarShadow = (SeekBar)findViewById(R.id.seekbarShadow);
        // Progress is the shadow radius. 0 turns the shadow off and any positive value turns it
        // on, so this bar can show a shadow even if the shadow button was never opened.
        seekbarShadow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(progress<=0)
                {strokedTextView.UnUseShadow();} else {
                    strokedTextView.booUseShadow();}
                strokedTextView.setShadowRadius(progress);
                strokedTextView.invalidate();
                strokedView.invalidate();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        //****TEXTGRADIENT****//
        final ImageView Gra1 = (ImageView) findViewById(R.id.Gra1);
        // The colour slots Gra1 to Gra7 each show the colour on their swatch, store it with the
        // matching setGra call and turn gradient fill on. Each also sets the plain text colour to
        // the same value. Only this first slot also resets the gradient width to the screen width.
        Gra1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewColorpicker dialog = new NewColorpicker(Create_text.this, 0xFFFFFFFF, new NewColorpicker.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int colorgra1) {
                        strokedTextView.setTextwidth(displayMetrics.widthPixels);
                        strokedTextView.booUseGradient();
                        Gra1.setBackgroundColor(colorgra1);
                        strokedTextView.setGra1(colorgra1);
                        strokedTextView.setTextcolor(colorgra1);

                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                strokedTextView.invalidate();
                            }
                        }, 1);

                        strokedView.invalidate();


                    }
                }, true, Create_text.this);
                dialog.show();
            }
        });
        final ImageView Gra2 = (ImageView) findViewById(R.id.Gra2);
        // Unlike Gra1, this slot leaves the gradient width as it is, so it keeps whatever the
        // width bar or Gra1 last set.
        Gra2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewColorpicker dialog = new NewColorpicker(Create_text.this, 0xFFFFFFFF, new NewColorpicker.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int colorgra2) {
                        Gra2.setBackgroundColor(colorgra2);
                        strokedTextView.booUseGradient();
                        strokedTextView.setGra2(colorgra2);
                        strokedTextView.setTextcolor(colorgra2);

                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                strokedTextView.invalidate();
                            }
                        }, 1);

                        strokedView.invalidate();


                    }
                }, true, Create_text.this);
                dialog.show();
            }
        });
        final ImageView Gra3 = (ImageView) findViewById(R.id.Gra3);
        Gra3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewColorpicker dialog = new NewColorpicker(Create_text.this, 0xFFFFFFFF, new NewColorpicker.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int colorgra3) {
                        strokedTextView.booUseGradient();
                        Gra3.setBackgroundColor(colorgra3);
                        strokedTextView.setGra3(colorgra3);
                        strokedTextView.setTextcolor(colorgra3);

                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                strokedTextView.invalidate();
                            }
                        }, 1);

                        strokedView.invalidate();


                    }
                }, true, Create_text.this);
                dialog.show();
            }
        });
        final ImageView Gra4 = (ImageView) findViewById(R.id.Gra4);
        Gra4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewColorpicker dialog = new NewColorpicker(Create_text.this, 0xFFFFFFFF, new NewColorpicker.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int colorgra4) {
                        strokedTextView.booUseGradient();
                        Gra4.setBackgroundColor(colorgra4);
                        strokedTextView.setGra4(colorgra4);
                        strokedTextView.setTextcolor(colorgra4);
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                strokedTextView.invalidate();
                            }
                        }, 1);

                        strokedView.invalidate();
                    }
                }, true, Create_text.this);
                dialog.show();
            }
        });
        final ImageView Gra5 = (ImageView) findViewById(R.id.Gra5);
        Gra5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewColorpicker dialog = new NewColorpicker(Create_text.this, 0xFFFFFFFF, new NewColorpicker.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int colorgra5) {
                        strokedTextView.booUseGradient();
                        Gra5.setBackgroundColor(colorgra5);
                        strokedTextView.setGra5(colorgra5);
                        strokedTextView.setTextcolor(colorgra5);
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                strokedTextView.invalidate();
                            }
                        }, 1);
                        strokedView.invalidate();
                    }
                }, true, Create_text.this);
                dialog.show();
            }
        });
        final ImageView Gra6 = (ImageView) findViewById(R.id.Gra6);
        Gra6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewColorpicker dialog = new NewColorpicker(Create_text.this, 0xFFFFFFFF, new NewColorpicker.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int colorgra6) {
                        strokedTextView.booUseGradient();
                        Gra6.setBackgroundColor(colorgra6);
                        strokedTextView.setGra6(colorgra6);
                        strokedTextView.setTextcolor(colorgra6);
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                strokedTextView.invalidate();
                            }
                        }, 1);
                        strokedView.invalidate();
                    }
                }, true, Create_text.this);
                dialog.show();
            }
        });
        final ImageView Gra7 = (ImageView) findViewById(R.id.Gra7);
        Gra7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewColorpicker dialog = new NewColorpicker(Create_text.this, 0xFFFFFFFF, new NewColorpicker.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int colorgra7) {
                        strokedTextView.booUseGradient();
                        Gra7.setBackgroundColor(colorgra7);
                        strokedTextView.setGra7(colorgra7);
                        strokedTextView.setTextcolor(colorgra7);
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                strokedTextView.invalidate();
                            }
                        }, 1);

                        strokedView.invalidate();
                    }
                }, true, Create_text.this);
                dialog.show();
            }
        });

        //*** IMG Back ***//
        final ImageView imghideStrokeGra = (ImageView) findViewById(R.id.hideStrokeGra);
        // Returns from the stroke gradient panel to the stroke width panel without changing the
        // stroke mode. USESTROKE stays false until a plain stroke colour is chosen.
        imghideStrokeGra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layStrokeGradient.setVisibility(View.GONE);
                layseekstroke.setVisibility(View.VISIBLE);

            }
        });
        //******STROKEGRADIENT******//
        final ImageView StrokeGra1 = (ImageView) findViewById(R.id.StrokeGra1);
        // The stroke gradient slots StrokeGra1 to StrokeGra7 each turn gradient stroke on and
        // store one colour with the matching setStrokeGra call. Unlike the text slots, they leave
        // USESTROKE and the plain stroke colour unchanged.
        StrokeGra1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewColorpicker dialog = new NewColorpicker(Create_text.this, 0xFFFFFFFF, new NewColorpicker.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int Ncolor) {
                        strokedTextView.booUseStrokeGradient();
                        StrokeGra1.setBackgroundColor(Ncolor);
                        strokedTextView.setStrokeGra1(Ncolor);

                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                strokedTextView.invalidate();
                            }
                        }, 1);

                        strokedView.invalidate();


                    }
                }, true,  Create_text.this);
                dialog.show();
            }
        });

        final ImageView StrokeGra2 = (ImageView) findViewById(R.id.StrokeGra2);
        StrokeGra2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewColorpicker dialog = new NewColorpicker(Create_text.this, 0xFFFFFFFF, new NewColorpicker.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int Ncolor) {
                        strokedTextView.booUseStrokeGradient();
                        StrokeGra2.setBackgroundColor(Ncolor);
                        strokedTextView.setStrokeGra2(Ncolor);

                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                strokedTextView.invalidate();
                            }
                        }, 1);

                        strokedView.invalidate();


                    }
                }, true,  Create_text.this);
                dialog.show();
            }
        });

        final ImageView StrokeGra3 = (ImageView) findViewById(R.id.StrokeGra3);
        StrokeGra3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewColorpicker dialog = new NewColorpicker(Create_text.this, 0xFFFFFFFF, new NewColorpicker.OnColorSelectedListener() {

                    @Override
                    public void onColorSelected(int Ncolor) {
                        strokedTextView.booUseStrokeGradient();
                        StrokeGra3.setBackgroundColor(Ncolor);
                        strokedTextView.setStrokeGra3(Ncolor);

                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                strokedTextView.invalidate();
                            }
                        }, 1);

                        strokedView.invalidate();


                    }
                },true, Create_text.this);
                dialog.show();
            }
        });
        final ImageView StrokeGra4 = (ImageView) findViewById(R.id.StrokeGra4);
        StrokeGra4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewColorpicker dialog = new NewColorpicker(Create_text.this, 0xFFFFFFFF, new NewColorpicker.OnColorSelectedListener() {

                    @Override
                    public void onColorSelected(int Ncolor) {
                        strokedTextView.booUseStrokeGradient();
                        StrokeGra4.setBackgroundColor(Ncolor);
                        strokedTextView.setStrokeGra4(Ncolor);
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                strokedTextView.invalidate();
                            }
                        }, 1);

                        strokedView.invalidate();


                    }
                },true, Create_text.this);
                dialog.show();
            }
        });
        final ImageView StrokeGra5 = (ImageView) findViewById(R.id.StrokeGra5);
        StrokeGra5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewColorpicker dialog = new NewColorpicker(Create_text.this, 0xFFFFFFFF, new NewColorpicker.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int Ncolor) {
                        strokedTextView.booUseStrokeGradient();
                        StrokeGra5.setBackgroundColor(Ncolor);
                        strokedTextView.setStrokeGra5(Ncolor);
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                strokedTextView.invalidate();
                            }
                        }, 1);

                        strokedView.invalidate();


                    }
                },true, Create_text.this);
                dialog.show();
            }
        });
        final ImageView StrokeGra6 = (ImageView) findViewById(R.id.StrokeGra6);
        StrokeGra6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewColorpicker dialog = new NewColorpicker(Create_text.this, 0xFFFFFFFF, new NewColorpicker.OnColorSelectedListener() {

                    @Override
                    public void onColorSelected(int Ncolor) {
                        strokedTextView.booUseStrokeGradient();
                        StrokeGra6.setBackgroundColor(Ncolor);
                        strokedTextView.setStrokeGra6(Ncolor);

                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                strokedTextView.invalidate();
                            }
                        }, 1);

                        strokedView.invalidate();
                    }
                },true, Create_text.this);
                dialog.show();
            }
        });
        final ImageView StrokeGra7 = (ImageView) findViewById(R.id.StrokeGra7);
        StrokeGra7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewColorpicker dialog = new NewColorpicker(Create_text.this, 0xFFFFFFFF, new NewColorpicker.OnColorSelectedListener() {

                    @Override
                    public void onColorSelected(int Ncolor) {
                        strokedTextView.booUseStrokeGradient();
                        StrokeGra7.setBackgroundColor(Ncolor);
                        strokedTextView.setStrokeGra7(Ncolor);
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                strokedTextView.invalidate();
                            }
                        }, 1);

                        strokedView.invalidate();


                    }
                },true,  Create_text.this);
                dialog.show();
            }
        });

        //****textgradientwidth***//
        SeekBar seekbargradient = (SeekBar) findViewById(R.id.seekbargradient);
        // The width bar runs from 0 to the screen width in pixels. booUseGradient is called first
        // and undone at 0, so 0 always ends with the gradient off and any other value with it on.
        // Example: on a 1080-pixel-wide screen, the midpoint sets a gradient width of 540 and the
        // label shows 540.
        seekbargradient.setMax(displayMetrics.widthPixels);
        seekbargradient.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                strokedTextView.booUseGradient();
                if (progress <= 0) {
                    strokedTextView.UnUseGradient();
                }
                strokedTextView.setTextwidth(progress);
                strokedTextView.invalidate();
                strokedView.invalidate();
                TextView valuteextgrasize = (TextView) findViewById(R.id.valuetextgrasize);
                valuteextgrasize.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        //****textgradientrotaion****//
        SeekBar seekbargrarotate = (SeekBar)findViewById(R.id.seekbargrarotate);
        seekbargrarotate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // A progress of 0 is replaced by 90 before it is applied and shown, so the bar's
            // lowest position gives the same angle as position 90. Every other value passes
            // through unchanged; for example, 45 gives 45. Any change also turns gradient fill on.
            @Override
            public void onProgressChanged(SeekBar seekBar, int prorota, boolean fromUser) {
                int rota = prorota;
                if(rota==0){
                    rota=90;
                }

                strokedTextView.booUseGradient();
                strokedTextView.setrotate(rota);
                TextView valuetextgrarotate = (TextView) findViewById(R.id.valuetextgrarotate);
                valuetextgrarotate.setText(String.valueOf(rota));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        //****textStrokegradientwidth*****//
        SeekBar seekbarStrokegradient = (SeekBar)findViewById(R.id.seekbarStrokegradient);
        seekbarStrokegradient.setMax(displayMetrics.widthPixels);
        // Same range and on/off rule as the text width bar, applied to the stroke gradient. The
        // width is passed to the view in both cases, 0 included.
        seekbarStrokegradient.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressStroke, boolean fromUser) {
                strokedTextView.booUseStrokeGradient();
                if (progressStroke <= 0) {
                    strokedTextView.UnUseStrokeGradient();
                }else {
                    strokedTextView.booUseStrokeGradient();
                }

                strokedTextView.setStrokegrawidth(progressStroke);
                strokedTextView.invalidate();
                strokedView.invalidate();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        //****StrokeGardren*****//

        SeekBar seekbarRotateStrokegra = (SeekBar)findViewById(R.id.seekbarRotateStrokegra);
        // Any change turns gradient stroke on and passes the progress as the stroke gradient
        // angle, 0 included, with no substitution.
        seekbarRotateStrokegra.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresRotaStroke, boolean fromUser) {
                strokedTextView.booUseStrokeGradient();
                strokedTextView.setrotateStrokegra(progresRotaStroke);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //****seekbarTextSlant****//
        final TextView rotationslantedtext =(TextView)findViewById(R.id.rotationslantedtext);
        // Tapping the angle label closes the slant panel. The lookup by id returns the same view
        // as the layTextSlant local captured above.
        rotationslantedtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RelativeLayout layTextSlant = (RelativeLayout)findViewById(R.id.layTextSlant);
                layTextSlant.setVisibility(View.GONE);
            }
        });
        final  SeekBar rotationXleft = (SeekBar)findViewById(R.id.rotationXleft);
        final  SeekBar rotationXright = (SeekBar)findViewById(R.id.rotationXright);
        final  SeekBar rotationYleft = (SeekBar)findViewById(R.id.rotationYleft);
        final  SeekBar rotationYright = (SeekBar)findViewById(R.id.rotationYright);

        // Four bars tilt the preview around its X and Y axes through View.setRotationX and
        // setRotationY, in degrees. The left bars pass the progress as it is, and the right bars
        // pass it negated. The shared label shows the value without its sign.
        rotationXleft.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresslantX, boolean fromUser) {

                strokedTextView.setRotationX(progresslantX);
                rotationslantedtext.setText(String.valueOf(progresslantX));

                rotationXright.setProgress(0);
                rotationYleft.setProgress(0);
                rotationYright.setProgress(0);

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        rotationXright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresslantX, boolean fromUser) {

                // The sign is added by string concatenation and parsing. Progress 30 gives "-30",
                // which parses to -30.0 degrees; progress 0 gives -0.0, which draws the same as 0.
                strokedTextView.setRotationX(Float.parseFloat("-"+progresslantX));
                rotationslantedtext.setText(String.valueOf(progresslantX));

                rotationXleft.setProgress(0);
                rotationYleft.setProgress(0);
                rotationYright.setProgress(0);

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        rotationYleft.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresslantY, boolean fromUser) {

                strokedTextView.setRotationY(progresslantY);
                rotationslantedtext.setText(String.valueOf(progresslantY));

                rotationXright.setProgress(0);
                rotationXleft.setProgress(0);
                rotationYright.setProgress(0);

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        rotationYright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresslantY, boolean fromUser) {

                strokedTextView.setRotationY(Float.parseFloat("-"+progresslantY));
                rotationslantedtext.setText(String.valueOf(progresslantY));

                rotationXright.setProgress(0);
                rotationXleft.setProgress(0);
                rotationYleft.setProgress(0);

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //*** saveText ***//
        final ImageView saveText =(ImageView)findViewById(R.id.saveText);
        saveText.setOnClickListener(new View.OnClickListener() {
            // Enables the drawing cache of the preview's container and takes its bitmap, capturing
            // everything inside that layout at its current size. The bitmap goes through
            // CropTransparencyBitmap.Cropped before it is written. PNG ignores the quality
            // argument of 100 and keeps the alpha channel, so any transparent pixels stay
            // transparent in the file.
            @Override
            public void onClick(View v) {

                RelativeLayout layoutStrokedTextView = (RelativeLayout)findViewById(R.id.layoutStrokedTextView);
                layoutStrokedTextView.setDrawingCacheEnabled(true);
                Bitmap cache = layoutStrokedTextView.getDrawingCache();
                Bitmap output = CropTransparencyBitmap.Cropped(cache);
                // try-with-resources closes the stream before the catch and finally blocks run, so
                // the file is complete by the time finish is called.
                try (FileOutputStream out = new FileOutputStream(filethumb)) {

                    output.compress(Bitmap.CompressFormat.PNG, 100, out);
                    // Result code 1000 only once the PNG is written.
                    Intent data = new Intent();
                    setResult(1000,data);
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    // This finally block runs even when the file cannot be written; the activity
                    // then finishes with no result, so EditActivity adds no stamp.
                    finish();
                }

            }
        });

    }

    /**
     * Handles only the pattern pick; other request codes and cancelled picks change nothing. The
     * Uri is stored in Uripattern before decoding so the size bar can decode it again later. The
     * first decode uses the current patternsize, which is 100 unless the bar was moved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICKIMG_TEXTPATTERN)
        {   if (resultCode == RESULT_OK) {
            Uripattern = data.getData();
            if(Uripattern!=null){
                Bitmap bitmapPattern = ResizeBitmapFromUri(Uripattern,patternsize);
                BitmapShader localBitmapShader = new BitmapShader(bitmapPattern,
                        Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                strokedTextView.setBitmapShader(localBitmapShader);
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        strokedTextView.invalidate();
                        strokedView.invalidate();
                    }
                }, 1);

            }
        }


        }
    }
    /**
     * Decodes the image behind the Uri at a reduced size, then applies its EXIF rotation.
     * targetSize is the size both sides must end up below, and it must be positive for the halving
     * loop to end.
     */
    public Bitmap ResizeBitmapFromUri(Uri selectedFileUri, int targetSize) {

        // The Uri is first resolved to a file path, because both decodes and the EXIF read below
        // work on a path.
        String filePath = ImageFilePath.getPath(this, selectedFileUri);
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight and allocates no pixels, so the
        // full-size image is never held in memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        // inSampleSize doubles until both sides drop below the target; a side exactly equal to it
        // is still halved. Example: 1000 x 800 with targetSize 100 goes through 500 x 400, 250 x
        // 200, 125 x 100 and 62 x 50, so inSampleSize ends at 16 and the bitmap is about 62 x 50.
        while (width >= targetSize || height >= targetSize) {
            width /= 2;
            height /= 2;
            inSampleSize *= 2;
        }
        // A fresh Options object leaves inJustDecodeBounds false, so this pass returns pixels. The
        // loop only produces powers of two, which is the form BitmapFactory uses for inSampleSize,
        // so the value applies as computed.
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = inSampleSize;
        bitmap = BitmapFactory.decodeFile(filePath, options2);

        // The orientation is read from the same file path. The bitmap returned here is what the
        // pattern shader tiles.
        return ExifUtils.rotateBitmap(filePath, bitmap);
    }

    /**
     * Gallery adapter over mImageIdsPattern. The Context argument is ignored; resources and the
     * application context come from the outer activity.
     */
    private class PatternAdapter extends BaseAdapter {
        private PatternAdapter(Context context) {
        }

        public int getCount() {
            return mImageIdsPattern.length;
        }

        /**
         * getItem and getItemId both return the position. The pattern click listener indexes
         * mImageIdsPattern with the position directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Each call builds a new ImageView and decodes the drawable. The image is stretched with
         * FIT_XY into a fixed 100 x 100 cell on an opaque grey background, so thumbnails of any
         * shape fill the same square.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setImageBitmap(BitmapFactory.decodeResource(
                    getResources(), mImageIdsPattern[position]));
            imageView.setLayoutParams(new Gallery.LayoutParams(100, 100));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundColor(Color.parseColor("#FF888888"));
            return imageView;
        }
    }

    /**
     * Gallery adapter that shows one fixed sample string per font path, rendered in that font at
     * 25sp in white with 10 pixels of padding on each side.
     */
    public class FontStyleAdapter extends BaseAdapter {

        Context ctx;
        public FontStyleAdapter(Create_text context) {
            this.ctx=context;
        }

        @Override
        public int getCount()
        {
            return fontstyle_drawable.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView view=new TextView(ctx);
            view.setText("Abกข");
            view.setTextSize(25);
            view.setPadding(10, 10, 10, 10);
            view.setTextColor(Color.WHITE);
            // The font asset is loaded each time a tile is built, and the gallery's click listener
            // loads the same path again when the tile is tapped.
            view.setTypeface(Typeface.createFromAsset(ctx.getAssets(),fontstyle_drawable[position]));
            return view;
        }

        /**
         * getItem returns null and getItemId returns 0 for every position. The font gallery's
         * click handler uses only the position, so this class never reads these values.
         */
        @Override
        public Object getItem(int position) {

            return null;
        }
        @Override
        public long getItemId(int position)
        {
            return 0;
        }

    }

}
