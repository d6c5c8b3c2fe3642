/*
 * Runs a photo editor screen. The background picture is stored as .backgroundthumb in the
 * Photoeditor_Pro folder and shown in a DraggableImageView, with movable overlay bitmaps (stamps)
 * above it. Most tools put the active stamp into static fields of another activity and start it
 * for a result. On return they read the edited bitmap from a static field or the .thumb file and
 * add it as a new DraggableBitmap that carries the old matrix. Background choices capture the
 * view, scale it, write .backgroundthumb and reload it through setBgcolor. Two list adapters show
 * visible and hidden stamps, and three banner views take over from one another when one fails.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import evnobex.downloadtheme.Photoeditor.ButtonMultiTouchListener;
import evnobex.downloadtheme.Photoeditor.CropImage.CropBitmap;
import evnobex.downloadtheme.Photoeditor.CropImage.MainCropActivity;
import evnobex.downloadtheme.Photoeditor.Edittext.Create_text;
import evnobex.downloadtheme.Photoeditor.activities.Eraser_Stamps.Eraser_stampView;
import evnobex.downloadtheme.Photoeditor.activities.Frame.SelectedFrameImageActivity;
import evnobex.downloadtheme.Photoeditor.activities.helper.EditActivityHelper;
import evnobex.downloadtheme.Photoeditor.colorpicker.NewColorpicker;
import evnobex.downloadtheme.Photoeditor.common.ExifUtils;
import evnobex.downloadtheme.Photoeditor.common.ImageFilePath;
import evnobex.downloadtheme.Photoeditor.common.ImageScannerAdapter;
import evnobex.downloadtheme.Photoeditor.common.SaveToStorageUtil;
import evnobex.downloadtheme.Photoeditor.custom.DraggableImageView;
import evnobex.downloadtheme.Photoeditor.model.DraggableBitmap;
import evnobex.downloadtheme.R;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Single activity that holds all editing state. It is its own click listener for the toolbar
 * buttons wired in onCreate. onActivityResult is where the results of the tool activities come
 * back, told apart by request code.
 */
public class EditActivity extends Activity implements OnClickListener {

    private static final String TAG = "EditActivity";
    /**
     * Toolbar buttons. All but mButtonBack are routed to onClick below. mButtonBack gets its own
     * listener in onCreate that hides the top bar, which is why its case in onClick is empty.
     */
    ImageButton mButtonAdd, mButtonFlip,mButtonBack, Bgcolor,  addtext , Mixphoto,btn_drawline, btn_Blenderbitmap,btn_cropborder,btn_frame,btn_border, btn_resizeBackground,crop_background ;

    public DraggableImageView mImageView;
    ListView LayerList ,LayerList2;
    RelativeLayout layoutEditImage;
    RelativeLayout LayoutLayers, LayDraggableImageView;
    ImageButton  btn_layers;
    EditActivityHelper mActivityHelper;
    /**
     * Request codes for startActivityForResult. Some tools report success by returning their own
     * request code as resultCode: SETBACKGROUND_FRAME, the three BACKGROUNDdownload codes,
     * BITMAP_SHADOW and ERASER_STAMP. Others use fixed values checked in onActivityResult: 1000
     * for PICKIMG, 1003 resize, 1004 filter, 1005 paint color, 1007 drawing and erasing, 1009
     * blender. PICKIMG also serves the text and crop tools, and DRAWING serves the frame and shape
     * crop tools, so each of those groups shares one handler. Changing a value here means changing
     * the matching check there.
     */
    public static final int PICKIMG = 101, PIC_CROP = 102,PICKIMG_FORBORDER = 104,  DRAWING = 103,  PICKIMG_SETBACKGROUND = 106, PICKIMG_CHANGEBACKGROUND = 107,  PICKIMG_SETBACKGROUNDSYSTHEMSIZE = 108 ,
    ERASER_BITMAP= 109, BITMAP_RESIZE= 110,
            BITMAP_FILTER = 111, BITMAP_BLENDER = 112, SETBACKGROUND_FRAME = 113, CROP_MERGESTAMPS =  114, BITMAP_SHADOW = 115 , ERASER_STAMP = 116, BACKGROUNDdownload_CUSTOMSIZE =117,BACKGROUNDdownload_OLDSIZE =118,
            BACKGROUNDdownload_NEW = 119, PICKIMG_Edittheme_BUBBLECHAT = 200
                                                    ;
    /**
     * Request code of the paint color tool. Its result is read from the static BitmapPaincolor
     * field when resultCode is 1005.
     */
    public static final int BITMAP_PAINTCOLOR = 105;
    AdView adView;
    Banner banner;
    BannerView bannerView;
    /**
     * Reached only through getRawBitmap and setRawBitmap; nothing else in this class reads it.
     */
    private Bitmap mRawBitmap;
    /**
     * Holds the last output of setBitmapBorder, the photo with its border drawn around it, so it
     * can be read statically after a preview update.
     */
    public static Bitmap bitmapBorder;
    /**
     * Static hand-off slots for the tool activities, and this class only reads them. bitmapResized
     * is read on BITMAP_RESIZE, BitmapFilter on BITMAP_FILTER, BitmapBlender on BITMAP_BLENDER and
     * BitmapPaincolor on BITMAP_PAINTCOLOR, each wrapped in a new DraggableBitmap. Each must hold
     * the result bitmap when the matching success code arrives. Otherwise the DraggableBitmap is
     * built from null or from an earlier result.
     */
    static Bitmap bitmapResized;
    static Bitmap BitmapFilter, BitmapBlender,  BitmapPaincolor , BitmapEraser, BitmapFrame, Bitmapdrawing ;
    /**
     * Last stamp taken from the stamp chooser. It is cleared before the chooser opens and set from
     * .thumb when the chooser returns its own code.
     */
    static Bitmap Stampchooser;
    public static int StampWidth, StampHeight;
    /**
     * Target file for saveImage2 when the activity was opened with the EditImgTheme extra. Nothing
     * here assigns it, so it must be set before that save runs.
     */
    public static String pathImageTheme;
    private String savedImagePath;
    Uri selectedImageUri;
    Intent intentgetAC;
    ImageView selectedbitmap,selectedbitmap2;
    LinearLayout  toolBottom,colormode;
    RelativeLayout AdsEmptyLayout , laystickselected2;
    TextView   stampsize , stampsize2, backgroundsize;
    Gallery pattern;
    ImageView hidetop_bar;
    RelativeLayout linearLayout, menutop_bar;
    EditActivity editActivity;
    String PreviousActivity;
    LoadingDialog progressDialog;
    LayerAdapter layerAdapter;
    LayerAdapter2 layerAdapter2;
    /**
     * Working folder on external storage that holds the hand-off files. .thumb carries single
     * stamps and tool results, .backgroundthumb the background, and Thumbpickphoto the PIC_CROP
     * result.
     */
    File Folderthumb = new File(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro");
    /**
     * Absolute path of the .thumb file, set once in onCreate. Several tools write the active stamp
     * here before opening their activity.
     */
    String filethumb;
    /**
     * Screen size in pixels, filled in onCreate. It sizes the bold dialog and caps the decoded
     * background for the border tool.
     */
    int windowwidth, windowheight;
    /**
     * Layers panel toggle. It starts at 0 while the panel is visible, so the first tap on
     * btn_layers hides the panel and sets the flag to 1.
     */
    int flagbutton = 0;
    /**
     * This flag arms the delete button. The first tap sets it and shows a touch-again label for
     * 1000 ms, and only a second tap inside that window deletes.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Size used when the PICKIMG_SETBACKGROUND result arrives. It comes from the custom size
     * fields, or from the view size when a field is empty or zero.
     */
    int EditImageWidth, EditImageHeight;
    /**
     * Size chosen in the custom size dialog for a downloaded background. setBgcolor2 stretches the
     * file to it on success, and setBgTransparent fills it otherwise.
     */
    int BgcustomsizeWidth, BgcustomsizeHeight;
    /**
     * Overwritten on every LayerAdapter.getView call with the id of the row being bound. It
     * therefore holds whichever row was drawn last, not the active stamp.
     */
    int CurrentStampID;
    Matrix CurrentStampMatrix;
    int hidedID;
    /**
     * Border pattern state for setBitmapBorder. A non-null Current_bitmapPattern takes priority
     * over the resource pattern, and Old_BitmapPattern keeps the last decoded resource.
     */
    Bitmap Current_bitmapPattern, Old_BitmapPattern;
    /**
     * User-picked border pattern. PICKIMG_FORBORDER stores the pick in OldBitmap_UserPattern and
     * clears Current_bitmapUserPattern, so setBitmapBorder falls back to the pick until a current
     * one is set.
     */
    Bitmap Current_bitmapUserPattern, OldBitmap_UserPattern;
    /**
     * When true, setBitmapBorder uses the user pattern. Its shader is set last, so it replaces any
     * resource pattern.
     */
    boolean useUserPattern = false;
    /**
     * Parallel lists that describe hidden stamps: entry i of stampMatrix, bitmaphide and
     * RotateStamps belongs to the same stamp. The hide handler in LayerAdapter appends to all
     * three, and the restore handlers in LayerAdapter2 remove the same index from all three.
     * Adding to or removing from only one list would misalign the others.
     */
    ArrayList<Matrix> stampMatrix = new ArrayList<>();
    ArrayList<Integer> selectedstampsID = new ArrayList<>();
    ArrayList<Bitmap> bitmaphide = new ArrayList<>();
    ArrayList<Float> RotateStamps = new ArrayList<>();
    ViewGroup EraseImageView;
    Button butcomeback, butcropsaveimg;
    private String location = "default";


    /**
     * Sets up the window, banners, work folder, menus and toolbar, then picks a start mode from
     * the intent extras. It then wires the layer lists, the stamp tools and the views that
     * DraggableImageView updates on selection. The layer and stamp setup runs after the start mode
     * branch, whichever branch was taken.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);

        //----------Fullscreen, keep screen on ----------------------
        setContentView(R.layout.activity_edit);
        // Fullscreen hides the status bar, and keep-screen-on stops the display from sleeping
        // while this window is in front.
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        progressDialog = new LoadingDialog(EditActivity.this);
        intentgetAC = getIntent();
        // Asks for storage, location and phone state. The request is asynchronous, so the rest of
        // onCreate, including the folder setup and file reads, runs before the user answers.
        checkpermission(EditActivity.this);
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);

        // Banner fallback chain. adView loads first. If it fails, banner is shown and loaded; if
        // banner fails, bannerView takes its place; if bannerView reports an error, banner is
        // loaded again. Only adView starts visible.
        banner = (Banner) findViewById(R.id.startAppBanner);
        banner.hideBanner(); // Hide the Banner
        banner.setVisibility(View.GONE);
        adView = (AdView) findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        bannerView = findViewById(R.id.AppnextBannerView);
        bannerView.setPlacementId("YOUR_APPNEXT_PLACEMENT_ID");
        bannerView.setBannerSize(BannerSize.BANNER);
        bannerView.setVisibility(View.GONE);


        // A successful adView load hides the other two banners, so one banner fills the slot at a
        // time.
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);

                banner.showBanner(); // Show Start.io Banner
                banner.loadAd();
                banner.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdLoaded() {

                adView.setVisibility(View.VISIBLE);
                banner.setVisibility(View.GONE);
                bannerView.setVisibility(View.GONE);
            }

        });

        bannerView.setBannerListener(new BannerListener() {
            @Override
            public void onError(AppnextError error) {
                super.onError(error);

                banner.showBanner(); // Show Start.io Banner
                banner.loadAd();
                banner.setVisibility(View.VISIBLE);

            }
        });

        // Only the failure callback of banner does any work: it hides banner and starts a request
        // on bannerView.
        banner.setBannerListener(new com.startapp.sdk.ads.banner.BannerListener() {
            @Override
            public void onReceiveAd(View banner) {
            }

            @Override
            public void onFailedToReceiveAd(View banner) {

                EditActivity.this.banner.setVisibility(View.GONE);
                bannerView.setVisibility(View.VISIBLE);
                BannerAdRequest bannerAdRequest = new BannerAdRequest();
                //Load banner
                bannerView.loadAd(bannerAdRequest);

            }

            @Override
            public void onImpression(View banner) {
            }

            @Override
            public void onClick(View banner) {
            }

        });

        // Label that shows the background size as width x height. Each background change path
        // updates it.
        backgroundsize = (TextView) findViewById(R.id.backgroundSize);

        // mkdir creates only this one folder level under the external storage root, and its return
        // value is not checked here.
        if(!Folderthumb.exists())  Folderthumb.mkdir();
        filethumb =  Folderthumb.getAbsolutePath() + "/.thumb";


        LayDraggableImageView = (RelativeLayout) findViewById(R.id.LayDraggableImageView);


        ImageView Arrowleft = (ImageView) findViewById(R.id.ArrowLeft) ;
        Arrowleft.setVisibility(View.GONE);

        final ImageView Arrowright = (ImageView) findViewById(R.id.ArrowRight) ;
        Arrowright.setVisibility(View.VISIBLE);

        final HorizontalScrollView scrollbarMenu = (HorizontalScrollView) findViewById(R.id.scrollbarMenu);
        // Arrow hints for the first tool menu. canScrollHorizontally(-1) is false at the left edge
        // and canScrollHorizontally(1) is false at the right edge. So the right arrow shows only
        // at the left edge, the left arrow only at the right edge, and both are invisible in
        // between.
        scrollbarMenu.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                if (!scrollbarMenu.canScrollHorizontally(-1)) {

                    Arrowright.setVisibility(View.VISIBLE);
                } else {
                    Arrowright.setVisibility(View.INVISIBLE);
                }
                if (!scrollbarMenu.canScrollHorizontally(1)) {

                    Arrowleft.setVisibility(View.VISIBLE);

                } else {

                    Arrowleft.setVisibility(View.INVISIBLE);
                }
            }
        });

        Arrowright.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // setScrollX jumps to an absolute offset taken from getMaxScrollAmount, the
                // platform's step for one arrow key press. Repeated taps land on the same offset.
                scrollbarMenu.setScrollX(scrollbarMenu.getMaxScrollAmount());
            }});


        ImageView Arrowleft2 = (ImageView) findViewById(R.id.ArrowLeft2) ;
        Arrowleft2.setVisibility(View.GONE);

        final ImageView Arrowright2 = (ImageView) findViewById(R.id.ArrowRight2) ;
        Arrowright2.setVisibility(View.VISIBLE);

        final HorizontalScrollView scrollbarMenu2 = (HorizontalScrollView) findViewById(R.id.scrollbarMenu2);
        // Same arrow rule for the second menu. The callback is added to a tree observer, which
        // reports scrolls anywhere in the view tree, and each call reads scrollbarMenu2's own
        // position.
        scrollbarMenu.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                if (!scrollbarMenu2.canScrollHorizontally(-1)) {

                    Arrowright2.setVisibility(View.VISIBLE);
                } else {
                    Arrowright2.setVisibility(View.INVISIBLE);
                }
                if (!scrollbarMenu2.canScrollHorizontally(1)) {

                    Arrowleft2.setVisibility(View.VISIBLE);

                } else {

                    Arrowleft2.setVisibility(View.INVISIBLE);
                }
            }
        });

        Arrowright2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                scrollbarMenu2.setScrollX(scrollbarMenu2.getMaxScrollAmount());
            }});



        menutop_bar = (RelativeLayout) findViewById(R.id.top_bar);
        hidetop_bar = (ImageView) findViewById(R.id.butHidetopmenu);
        linearLayout = (RelativeLayout) findViewById(R.id.Layimageview);



        mActivityHelper = new EditActivityHelper(this);
        mImageView = (DraggableImageView) findViewById(R.id.edit_imageview);
        mButtonAdd = (ImageButton) findViewById(R.id.btn_add);
        mButtonFlip = (ImageButton) findViewById(R.id.btn_flip);
        mButtonBack = (ImageButton) findViewById(R.id.btn_back);
        Bgcolor = (ImageButton) findViewById(R.id.bgcolor);
        addtext = (ImageButton) findViewById(R.id.addtext);
        Mixphoto = (ImageButton) findViewById(R.id.Mixphoto);
        btn_drawline= (ImageButton) findViewById(R.id.btn_draw);
        btn_Blenderbitmap= (ImageButton) findViewById(R.id.btn_Blender);
        btn_cropborder= (ImageButton) findViewById(R.id.btn_cropborder);
        btn_frame= (ImageButton) findViewById(R.id.btn_frame);
        btn_border= (ImageButton) findViewById(R.id.btn_border);
        btn_resizeBackground= (ImageButton) findViewById(R.id.resizeBackground);
        crop_background= (ImageButton) findViewById(R.id.crop_background);

        btn_layers = (ImageButton) findViewById(R.id.btn_layers);

        mButtonAdd.setOnClickListener(this);
        mButtonFlip.setOnClickListener(this);
        Bgcolor.setOnClickListener(this);
        addtext.setOnClickListener(this);
        Mixphoto.setOnClickListener(this);
        btn_drawline.setOnClickListener(this);
        btn_Blenderbitmap.setOnClickListener(this);
        btn_cropborder.setOnClickListener(this);
        btn_frame.setOnClickListener(this);
        btn_border.setOnClickListener(this);
        btn_resizeBackground.setOnClickListener(this);
        crop_background.setOnClickListener(this);

        btn_layers.setOnClickListener(this);

        hidetop_bar.setVisibility(View.GONE);

        // Hides the whole top bar and shows the small hidetop_bar button in its place. Tapping
        // that button reverses it.
        mButtonBack.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                menutop_bar.setVisibility(View.GONE);
                hidetop_bar.setVisibility(View.VISIBLE);
            }
        });

        hidetop_bar.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                menutop_bar.setVisibility(View.VISIBLE);
                hidetop_bar.setVisibility(View.GONE);
            }
        });




        // The restore button, shown only while the top bar is hidden, gets
        // ButtonMultiTouchListener for its touch events.
        ButtonMultiTouchListener multiTouchListener =  new ButtonMultiTouchListener(EditActivity.this);
        hidetop_bar.setOnTouchListener(multiTouchListener);




        Intent intent = getIntent();
        // Start modes by intent extra, checked in this order. SendEdit and EditImgTheme open the
        // background already written to .backgroundthumb. BorderBubble goes straight to the border
        // tool. With no known extra, the first background chooser appears. The first two modes
        // expect the file to exist, because its decoded size feeds the size label.
        if (intent.getExtras() != null && intent.getExtras().containsKey("SendEdit")) {

            mActivityHelper.displayPreviewImage(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb")),EditActivity.this);


            Bitmap bitmap = BitmapFactory.decodeFile((Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb"));
            backgroundsize.setText(String.valueOf(bitmap.getWidth()+ "x" +bitmap.getHeight()));

        } else  if (intent.getExtras() != null && intent.getExtras().containsKey("EditImgTheme")) {


            // In theme edit mode sharing is hidden. The save button then writes to pathImageTheme
            // and returns result 4 to the caller.
            ImageButton shareImage = (ImageButton) findViewById(R.id.ShareImage);
            shareImage.setVisibility(View.GONE);



            mActivityHelper.displayPreviewImage(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb")),EditActivity.this);


            Bitmap bitmap = BitmapFactory.decodeFile((Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb"));
            backgroundsize.setText(String.valueOf(bitmap.getWidth()+ "x" +bitmap.getHeight()));

        }  else  if (intent.getExtras() != null && intent.getExtras().containsKey("BorderBubble")) {

            // Border_bitmap gets a reference to this activity through a static field before
            // launch. When it returns resultCode 200, onActivityResult passes result 3 up and
            // finishes this screen.
            Border_bitmap.editActivity = EditActivity.this;
            Intent IntentborderImage = new Intent(EditActivity.this,Border_bitmap.class);
            IntentborderImage.putExtra("BorderBubble", "");
            startActivityForResult(IntentborderImage, PICKIMG_Edittheme_BUBBLECHAT);



        }else {


        // First-run chooser. It is not cancelable, so the user must pick a background before
        // editing. The choices are a color, a download, a pattern, a transparent fill, or a custom
        // size that leads to a second chooser.
        LayoutInflater layoutInflater
                = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.choose_background, (ViewGroup)findViewById(R.id.chooseBackground));
        final AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this).setView(popupView);
        builder.setTitle(getString(R.string.background));
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();

        Button butColor = (Button) popupView.findViewById(R.id.butColor);
        Button butBackground = (Button) popupView.findViewById(R.id.butBackground);
        Button butPattern= (Button) popupView.findViewById(R.id.butPattern);
        Button butTransparent = (Button) popupView.findViewById(R.id.butTransparent);
        Button butCustomsize = (Button) popupView.findViewById(R.id.butCustomsize);

        butColor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                System.gc();
                NewColorpicker picker = new NewColorpicker(EditActivity.this, Color.WHITE, new NewColorpicker.OnColorSelectedListener() {
                    @Override public void onColorSelected(int color) {
                        // Fresh backgrounds from this chooser use a fixed 1440x2560 canvas.
                        // drawbgcolor captures the view in the color and scales that capture to
                        // the size.
                        drawbgcolor(1440, 2560,  color );
                        backgroundsize.setText(String.valueOf("1440"+ "x" + "2560"));
                        alertDialog.dismiss();
                    }
                }, true, EditActivity.this);

                picker.show();
            }
        });

        butBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                System.gc();
                // Opens the downloader with request BACKGROUNDdownload_NEW. A result equal to that
                // code reloads the downloaded .backgroundthumb. Any other result, back included,
                // writes a transparent 1440x2560 background instead.
                Intent intentDownload = new Intent(EditActivity.this, Download_background.class);
                intentDownload.putExtra("BACKGROUNDdownload_NEW", "");
                startActivityForResult(intentDownload, BACKGROUNDdownload_NEW);
                alertDialog.dismiss();

            }
        });

        butPattern.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                System.gc();
                LayoutInflater layoutInflaterBrush = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupViewBrush = layoutInflaterBrush.inflate(R.layout.toolbrush_pattern, (ViewGroup) findViewById(R.id.toolpattern));
                android.app.AlertDialog.Builder builderbrush = new android.app.AlertDialog.Builder(EditActivity.this).setView(popupViewBrush);
                builderbrush.setTitle("Pattern");
                final LinearLayout lay_gridviewPt = (LinearLayout) popupViewBrush.findViewById(R.id.gridviewPt);
                final RelativeLayout laybrush = (RelativeLayout) popupViewBrush.findViewById(R.id.laybrush);
                laybrush.setVisibility(View.GONE);

                final android.app.AlertDialog alertDialog_e = builderbrush.create();
                alertDialog_e.setCancelable(false);
                alertDialog_e.show();

                pattern = (Gallery) popupViewBrush.findViewById(R.id.pattern);
                pattern.setAdapter(new PatternAdapter(EditActivity.this  ));
                pattern.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // position indexes mImageIdsPattern, the same array PatternAdapter shows,
                        // so gallery order and resources stay matched. The pattern is tiled across
                        // the view and scaled to 1440x2560.
                        Bitmap patternx = BitmapFactory.decodeResource(getResources(), mImageIdsPattern[position]);
                        drawbgImage(1440, 2560,patternx);
                        backgroundsize.setText(String.valueOf("1440"+ "x" + "2560"));
                        alertDialog_e.dismiss();

                    }
                });


                ImageView addpattern = (ImageView) popupViewBrush.findViewById(R.id.addimagepattern);
                addpattern.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            Intent pickIntent = new Intent(Intent.ACTION_PICK);
                            pickIntent.setType("image/*");
                            Intent chooser = Intent.createChooser(pickIntent, "choose image");
                            // The picked image returns under PICKIMG_SETBACKGROUNDSYSTHEMSIZE. It
                            // is decoded so both sides are under 400 px, then tiled as a 1440x2560
                            // background.
                            startActivityForResult(chooser, PICKIMG_SETBACKGROUNDSYSTHEMSIZE);
                            alertDialog_e.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                // The first chooser closes as soon as the pattern dialog opens. The pattern dialog
                // is not cancelable, so a pattern or an image pick must still be made.
                alertDialog.dismiss();

            }
        });


        butTransparent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                System.gc();
                // Transparent uses the transparent_color drawable as a tile. The result is a
                // 1440x2560 image of that tile, not a bitmap created empty.
                Bitmap patternx = BitmapFactory.decodeResource(getResources(), R.drawable.transparent_color);
                drawbgImage(1440, 2560,patternx);
                backgroundsize.setText(String.valueOf("1440"+ "x" + "2560"));
                alertDialog.dismiss();

            }});




        butCustomsize.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                System.gc();
                final LayoutInflater layoutInflaterBinline = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupViewinline = layoutInflaterBinline.inflate(R.layout.customsize, (ViewGroup) findViewById(R.id.Customsize));
                final android.app.AlertDialog.Builder builderC = new android.app.AlertDialog.Builder(EditActivity.this).setView(popupViewinline);
                builderC.setTitle(getString(R.string.customnewsize));
                final android.app.AlertDialog alertDialog_e = builderC.create();
                alertDialog_e.setCancelable(false);
                alertDialog_e.show();


                final EditText editsizeWidth = (EditText) popupViewinline.findViewById(R.id.editsizeWidth) ;
                final EditText editsizeHeight = (EditText) popupViewinline.findViewById(R.id.editsizeHeight) ;

                // Both fields start at the view's current size in pixels. EditImageWidth and
                // EditImageHeight start from the same values and are set again when an image
                // pattern is picked.
                editsizeWidth.setText(String.valueOf(mImageView.getWidth()));
                editsizeHeight.setText(String.valueOf(mImageView.getHeight()));
                EditImageWidth = Integer.parseInt(editsizeWidth.getText().toString());
                EditImageHeight = Integer.parseInt(editsizeHeight.getText().toString());

                editsizeWidth.setFilters(new InputFilter[] { new InputFilter(){
                    @Override
                    public CharSequence filter(CharSequence source, int start,
                                               int end, Spanned dest, int dstart, int dend) {
                        try{

                            // The would-be text is built by cutting the replaced range
                            // dstart..dend out of dest and inserting source at dstart. It is then
                            // parsed and kept only if it lies from 1 to 2500. With 250 in the
                            // field, typing 0 at the end gives 2500 and is allowed; one more 0
                            // gives 25000 and is refused. Text that does not parse, such as a
                            // paste with letters, is refused too.
                            String result = dest.toString().substring(0, dstart) +
                                    dest.toString(). substring(dend, dest.toString().length());
                            int input=Integer.parseInt(result.substring(0, dstart) + source.toString() + result.substring(dstart, result.length()));
                            if(isInRange(1,2500,input))
                                return null;
                        }catch(NumberFormatException nfe){}
                        // Returning "" drops only the inserted characters. That refuses typing,
                        // but a deletion has an empty source and always goes through, whatever the
                        // candidate is. So the field can end up empty or at 0, which is why the
                        // handlers below refill an empty or zero field from the view size.
                        return "";
                    }
                }
                });

                // Same rule for height: what the text would become must parse and lie from 1 to
                // 2500, deletions aside.
                editsizeHeight.setFilters(new InputFilter[] { new InputFilter(){
                    @Override
                    public CharSequence filter(CharSequence source, int start,
                                               int end, Spanned dest, int dstart, int dend) {
                        try{

                            String result = dest.toString().substring(0, dstart) +
                                    dest.toString(). substring(dend, dest.toString().length());
                            int input=Integer.parseInt(result.substring(0, dstart) + source.toString() + result.substring(dstart, result.length()));
                            if(isInRange(1,2500,input))
                                return null;
                        }catch(NumberFormatException nfe){}
                        return "";
                    }
                }
                });


                Button Butsetsize = (Button) popupViewinline.findViewById(R.id.Butsetsize) ;

                // Set size closes the size dialog and opens a second chooser without the custom
                // size button. Each choice reads the two fields when it is clicked, after
                // refilling an empty or zero field from the view size.
                Butsetsize.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog_e.dismiss();
                        LayoutInflater layoutInflater
                                = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                        View popupView = layoutInflater.inflate(R.layout.choose_background,  (ViewGroup)findViewById(R.id.chooseBackground));
                        final AlertDialog.Builder builder1 = new AlertDialog.Builder(EditActivity.this).setView(popupView);
                        builder1.setTitle(getString(R.string.background));
                        builder1.setCancelable(false);
                        final AlertDialog alertDialog2 = builder1.create();

                        Button butColor = (Button) popupView.findViewById(R.id.butColor);
                        Button butBackground = (Button) popupView.findViewById(R.id.butBackground);
                        Button butPattern= (Button) popupView.findViewById(R.id.butPattern);
                        Button butTransparent = (Button) popupView.findViewById(R.id.butTransparent);
                        Button butCustomsize = (Button) popupView.findViewById(R.id.butCustomsize);
                        butCustomsize.setVisibility(View.GONE);

                        butColor.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                NewColorpicker picker = new NewColorpicker(EditActivity.this, Color.WHITE, new NewColorpicker.OnColorSelectedListener() {
                                    @Override public void onColorSelected(int color) {

                                        String editw = editsizeWidth.getText().toString(); String edith = editsizeHeight.getText().toString();
                                        // An emptied or zero field is refilled with the view size,
                                        // because deletions bypass the range filter.
                                        if (editw.isEmpty() || Integer.parseInt(editw) == 0) { editsizeWidth.setText(String.valueOf(mImageView.getWidth()));  }
                                        if (edith.isEmpty() || Integer.parseInt(edith) == 0) {editsizeHeight.setText(String.valueOf(mImageView.getHeight())); }

                                        // Parsing happens after the refill, so w and h match what
                                        // the fields now show.
                                        int w = Integer.parseInt(editsizeWidth.getText().toString()), h = Integer.parseInt(editsizeHeight.getText().toString());
                                        drawbgcolor(w, h,  color );
                                        backgroundsize.setText(String.valueOf(w  + "x" + h));

                                        alertDialog2.dismiss();
                                    }
                                }, true, EditActivity.this);

                                picker.show();
                            }
                        });

                        butBackground.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                String editw = editsizeWidth.getText().toString(); String edith = editsizeHeight.getText().toString();
                                if (editw.isEmpty() || Integer.parseInt(editw) == 0) { editsizeWidth.setText(String.valueOf(mImageView.getWidth()));  }
                                if (edith.isEmpty() || Integer.parseInt(edith) == 0) {editsizeHeight.setText(String.valueOf(mImageView.getHeight())); }

                                // Stores the size for the download result. On success setBgcolor2
                                // stretches the downloaded file to it; on any other result
                                // setBgTransparent fills it.
                                BgcustomsizeWidth= Integer.parseInt(editsizeWidth.getText().toString()) ; BgcustomsizeHeight= Integer.parseInt(editsizeHeight.getText().toString()) ;
                                Intent intentDownload = new Intent(EditActivity.this, Download_background.class);
                                intentDownload.putExtra("BACKGROUNDdownload_CUSTOMSIZE", "");
                                startActivityForResult(intentDownload, BACKGROUNDdownload_CUSTOMSIZE);
                                alertDialog2.dismiss();

                            }
                        });

                        butPattern.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                LayoutInflater layoutInflaterBrush = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                View popupViewBrush = layoutInflaterBrush.inflate(R.layout.toolbrush_pattern, (ViewGroup) findViewById(R.id.toolpattern));
                                android.app.AlertDialog.Builder builderbrush = new android.app.AlertDialog.Builder(EditActivity.this).setView(popupViewBrush);
                                builderbrush.setTitle("Pattern");
                                final LinearLayout lay_gridviewPt = (LinearLayout) popupViewBrush.findViewById(R.id.gridviewPt);
                                final RelativeLayout laybrush = (RelativeLayout) popupViewBrush.findViewById(R.id.laybrush);
                                laybrush.setVisibility(View.GONE);

                                final android.app.AlertDialog alertDialog_e = builderbrush.create();
                                alertDialog_e.setCancelable(false);
                                alertDialog_e.show();

                                pattern = (Gallery) popupViewBrush.findViewById(R.id.pattern);
                                pattern.setAdapter(new PatternAdapter(EditActivity.this  ));
                                pattern.setOnItemClickListener(new OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        String editw = editsizeWidth.getText().toString(); String edith = editsizeHeight.getText().toString();
                                        if (editw.isEmpty() || Integer.parseInt(editw) == 0) { editsizeWidth.setText(String.valueOf(mImageView.getWidth()));  }
                                        if (edith.isEmpty() || Integer.parseInt(edith) == 0) {editsizeHeight.setText(String.valueOf(mImageView.getHeight())); }

                                        Bitmap patternx = BitmapFactory.decodeResource(getResources(), mImageIdsPattern[position]);
                                        int w = Integer.parseInt(editsizeWidth.getText().toString()), h = Integer.parseInt(editsizeHeight.getText().toString());

                                        drawbgImage(w, h,patternx);
                                        backgroundsize.setText(String.valueOf(w  + "x" + h));
                                        alertDialog_e.dismiss();
                                        alertDialog2.dismiss();

                                    }
                                });


                                ImageView addpattern = (ImageView) popupViewBrush.findViewById(R.id.addimagepattern);
                                addpattern.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String editw = editsizeWidth.getText().toString(); String edith =editsizeHeight.getText().toString();
                                        // Image patterns return later under PICKIMG_SETBACKGROUND,
                                        // so the size is kept in EditImageWidth and
                                        // EditImageHeight now. The view size is used for an empty
                                        // or zero field, and the fields themselves are left
                                        // unchanged.
                                        if (editw.isEmpty() || Integer.parseInt(editw) == 0) {  EditImageWidth = Integer.parseInt(String.valueOf(mImageView.getWidth())); } else EditImageWidth = Integer.parseInt(editw);
                                        if (edith.isEmpty() || Integer.parseInt(edith) == 0) {  EditImageHeight = Integer.parseInt(String.valueOf(mImageView.getHeight())); } else EditImageHeight = Integer.parseInt(edith);

                          /* -----------------------------------Choose Image to set background------------------------------------------ */
                                        try {

                                            Intent pickIntent = new Intent(Intent.ACTION_PICK);
                                            pickIntent.setType("image/*");
                                            Intent chooser = Intent.createChooser(pickIntent, "choose image");
                                            startActivityForResult(chooser, PICKIMG_SETBACKGROUND);
                                            alertDialog_e.dismiss();
                                            alertDialog2.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                            }
                        });


                        butTransparent.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                String editw = editsizeWidth.getText().toString(); String edith =editsizeHeight.getText().toString();
                                if (editw.isEmpty() || Integer.parseInt(editw) == 0) { editsizeWidth.setText(String.valueOf(mImageView.getWidth()));  }
                                if (edith.isEmpty() || Integer.parseInt(edith) == 0) {editsizeHeight.setText(String.valueOf(mImageView.getHeight())); }

                                Bitmap patternx = BitmapFactory.decodeResource(getResources(), R.drawable.transparent_color);

                                int w = Integer.parseInt(editsizeWidth.getText().toString()), h = Integer.parseInt(editsizeHeight.getText().toString());

                                drawbgImage(w, h,patternx);
                                backgroundsize.setText(String.valueOf(w  + "x" + h));
                                alertDialog2.dismiss();
                            }});
                        alertDialog2.show();

                    }
                });


                alertDialog.dismiss();
            }
        });

        // Shown last, after all its buttons are wired.
        alertDialog.show();

}

        /*-------------------------------------------Layers---------------------------------------------------*/

        layerAdapter = new LayerAdapter(this);
        // layerAdapter is the instance that refreshAdapter notifies. setAdapterStamps later
        // installs fresh LayerAdapter objects on LayerList.
        layerAdapter2 = new LayerAdapter2(this);
        LayerList  = (ListView) findViewById(R.id.LayerList);
        LayerList2  = (ListView) findViewById(R.id.LayerList2);
        // Row clicks do nothing here. The stamp image and the eye icon of each row carry their own
        // listeners in LayerAdapter.getView.
        LayerList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int index, long id) {


            }

        });

        // A row click in the hidden list only refreshes it. Restoring goes through the icon
        // listeners in LayerAdapter2.
        LayerList2.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int index, long id) {

                layerAdapter2.notifyDataSetChanged();

            }

        });

        // The hidden stamps list stays out of sight until a stamp is hidden.
        LayerList2.setVisibility(View.GONE);

        LayoutLayers  = (RelativeLayout) findViewById(R.id.LayoutLayers);
        ImageView HideLayer  = (ImageView) findViewById(R.id.HideLayer);
        LayoutLayers.setVisibility(View.VISIBLE);

        HideLayer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                LayoutLayers.setVisibility(View.GONE);
            }
        });

        // Toggles the layers panel on finger up only. Returning true consumes every touch, so the
        // click listener set earlier for btn_layers does not run.
        btn_layers.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    {

                        if (flagbutton == 1) {
                            LayoutLayers.setVisibility(View.VISIBLE);
                            flagbutton = 0;
                        } else {

                            LayoutLayers.setVisibility(View.GONE);
                            flagbutton = 1;
                        }
                        break;

                    }
                }

                return true;
            }
        });

        ImageButton capturescreen = (ImageButton) findViewById(R.id.capturescreen);
        capturescreen.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Saves the composite after a 2000 ms delay, either to the Pictures folder or, in
                // theme mode, to pathImageTheme.
                saveImage2();
            }
        });



        final ImageButton shareImage = (ImageButton) findViewById(R.id.ShareImage);
        shareImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Writes the composite to a new timestamped PNG and hands it to
                // SaveToStorageUtil.Share.
                saveAndShareImage();
            }
        });


        ImageButton pickphoto = (ImageButton) findViewById(R.id.pickphoto);

        pickphoto.setOnClickListener(new OnClickListener() {
                  public void onClick(View v) {


                      System.gc();
                      // MainCropActivity returns under PICKIMG. On resultCode 1000 the cropped
                      // .thumb is decoded under 2000 px a side and added as a new stamp.
                      Intent intent = new Intent(
                              getApplicationContext(),
                              MainCropActivity.class);
                      startActivityForResult(intent, PICKIMG);




                      }});

        AdsEmptyLayout = (RelativeLayout) this.findViewById(R.id.AdsEmptyLayout)  ;
  // Two previews of the selected stamp with matching size labels. SelectedStamp fills both and
  // unSelectStamp clears both.
  selectedbitmap = (ImageView) findViewById(R.id.stickselected)   ;
  selectedbitmap2 = (ImageView) findViewById(R.id.stickselected2)   ;

        stampsize = (TextView) findViewById(R.id.stampsize) ;
        stampsize2 = (TextView) findViewById(R.id.stampsize2) ;
        toolBottom = (LinearLayout) findViewById(R.id.btn_add_layout) ;

        laystickselected2 = (RelativeLayout) findViewById(R.id.laystickselected2) ;
        // Hidden at start. DraggableImageView receives it below, and the delete and merge paths
        // hide it again.
        laystickselected2.setVisibility(View.GONE);

        colormode = (LinearLayout) findViewById(R.id.colormode) ;
        colormode.setVisibility(View.GONE);


        // Swaps the color tools back for the normal bottom toolbar without deselecting the stamp.
        ImageView hide_colormode  = (ImageView) findViewById(R.id.hide_colormode);

        hide_colormode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                colormode.setVisibility(View.GONE);
                toolBottom.setVisibility(View.VISIBLE);
            }
        });

        /* -----------------------Eraser-----------------------------
        *
        * ----------------------------------------------------------------------------*/
        ImageView btn_Eraser= (ImageView) findViewById(R.id.btn_Eraser);
        btn_Eraser.setOnClickListener(new View.OnClickListener() {
                  public void onClick(View v) {

                    System.gc();

              // Eraser flow. The active stamp and its matrix are kept in Eraser_Stamp statics so
              // they can be put back if erasing is left, and they are also passed to
              // Eraser_stampView. The stamp is then taken off the overlay list before the view is
              // captured, so .thumb holds the scene without that stamp.
              Eraser_Stamp.stampbitmap=    getImageView().getBitmap();
              Eraser_Stamp.StampMatrix = getImageView().getActivebitmap().getCurrentMatrix(); //keep the stamp matrix to restore it afterwards
              Eraser_stampView.Matrixdrawonbitmap =getImageView().getActivebitmap().getCurrentMatrix();
              Eraser_stampView.drawonbitmap= getImageView().getBitmap();

              getImageView().getOldBitemap().remove(getImageView().getActivebitmap()); //remove old bitmap

              getImageView().invalidate();
              // The drawing cache is switched on only for this capture and off again after the PNG
              // is written, so the next capture renders the view again.
              getImageView().setDrawingCacheEnabled(true);
              Bitmap newbitmap = getImageView().getDrawingCache();

                      try {

                          newbitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.thumb"));

                      } catch (FileNotFoundException e) {
                          e.printStackTrace();
                      }
                      getImageView().setDrawingCacheEnabled(false);

                      Intent eraseStampActivity = new Intent(EditActivity.this, Eraser_Stamp.class);
                      // Result ERASER_STAMP brings back the edited .thumb as a new stamp. Any
                      // other result restores the saved stamp with its saved matrix.
                      startActivityForResult(eraseStampActivity, ERASER_STAMP);

                                }
                  });


        /* ----------------Delete----------------------------------------*/
        final ImageView btn_delete = (ImageView) findViewById(R.id.btn_delete) ;
        btn_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                System.gc();

                // Two-tap delete. The first tap changes the label and arms the button for 1000 ms.
                // A second tap within that time deletes the active stamp and restores the normal
                // toolbar, and the layer list refresh is posted 50 ms later.
                if (doubleBackToExitPressedOnce) {

                    getImageView().deleteActiveBitmap();
                    getImageView().invalidate();
                    colormode.setVisibility(View.GONE);
                    toolBottom.setVisibility(View.VISIBLE);
                    laystickselected2.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            refreshAdapter();
                        }
                    }, 50);

             } else {

                    TextView textdelete = (TextView) findViewById(R.id.textdelete);
                    textdelete.setText(R.string.touchagain);
                    doubleBackToExitPressedOnce = true;
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            // When the window ends without a second tap, the label goes back and
                            // the next tap arms the button again.
                            doubleBackToExitPressedOnce = false;
                            textdelete.setText(R.string.Delete);
                        }
                    }, 1000);
                }}
        });


        //--------------------Window width and height-------
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics on the default display gives the usable size in pixels. windowwidth also caps
        // the background decode in the border tool.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        windowwidth = displayMetrics.widthPixels;
        windowheight = displayMetrics.heightPixels;


  //====================================Bitmap Paint Color==================================================================
        ImageButton color2= (ImageButton) findViewById(R.id.color2);
        color2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                System.gc();
                // Runs only when a stamp is active. The tool gets the bitmap through
                // BitmapPaintcolor.originalbitmap. A 1005 result replaces the stamp with
                // BitmapPaincolor and keeps the matrix.
                Bitmap bitmaptemp = getImageView().getBitmap();
                if (bitmaptemp != null) {
                    BitmapPaintcolor.originalbitmap = bitmaptemp;
                    Intent paincolorActivity = new Intent(EditActivity.this, BitmapPaintcolor.class);
                    startActivityForResult(paincolorActivity, BITMAP_PAINTCOLOR);
                }
            }
        });


        //====================================Bitmap Resize==================================================================
        ImageButton resizeBitmap= (ImageButton) findViewById(R.id.resizeBitmap);
        resizeBitmap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                System.gc();
                // ResizeImage receives the stamp statically. A 1003 result swaps in bitmapResized
                // without the old matrix, so the resized stamp starts at DraggableBitmap's default
                // placement.
                ResizeImage.bitmap = getImageView().getBitmap();
                Intent resizeActivity = new Intent(EditActivity.this, ResizeImage.class);
                startActivityForResult(resizeActivity, BITMAP_RESIZE);
            }
        });

        //====================================Bitmap Filter==================================================================
        ImageView Bitmapfilters= (ImageView) findViewById(R.id.Bitmapfilters);
        Bitmapfilters.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                System.gc();
                // The work is posted rather than run inline, so this click returns first and the
                // loading dialog can appear. The work still runs on the main thread.
                progressDialog.show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                Bitmap fullbitmap =  getImageView().getBitmap();
                if(fullbitmap!=null){

                    try {
                        // The full stamp goes to .thumb so ResizeBitmapFromUri can decode a
                        // preview under 400 px a side. A 1000x600 stamp halves to 500x300, then
                        // 250x150, so the sample size is 4. The finally block decodes even when
                        // the write failed, reading whatever .thumb holds.
                        fullbitmap.compress( Bitmap.CompressFormat.PNG, 100, new FileOutputStream(filethumb));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {

                        Bitmap  bitmap = ResizeBitmapFromUri(Uri.fromFile(new File(filethumb)),400);
                        if (bitmap != null) {

                            // The filter tool gets both the full stamp and the small preview. Its
                            // 1004 result replaces the stamp with BitmapFilter and keeps the
                            // matrix.
                            setbitmapFilter.fullbitmap = fullbitmap;
                            setbitmapFilter.bitmap = bitmap ;
                            Intent filterbitmapActivity = new Intent(EditActivity.this, setbitmapFilter.class);
                            startActivityForResult(filterbitmapActivity, BITMAP_FILTER);

                        }}

                }
                // Dismissed on every path, also when there is no stamp or no preview to filter.
                progressDialog.dismiss();
                }
                },1);  }});

        //====================================Bold Bitmap==================================================================
        ImageView BitmapBold= (ImageView) findViewById(R.id.BitmapBold);
        BitmapBold.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                System.gc();
                // Bold tool: shows the embossed stamp in a full-screen dialog with three sliders.
                // Each slider rebuilds the effect and stores it in finalBitmap. SaveBold swaps
                // that bitmap in for the active stamp.
                Bitmap stamp = getImageView().getBitmap();
                if (stamp != null) {

                    final Bitmap[] finalBitmap = new Bitmap[1];

                    LayoutInflater layoutInflaterball = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    if(layoutInflaterball != null ) {

                        View popupViewball = layoutInflaterball.inflate(R.layout.boldbitmap, (ViewGroup) findViewById(R.id.Boldbitmap));
                        popupViewball.setLayoutParams(new LinearLayout.LayoutParams(windowwidth,windowheight));

                        final AlertDialog.Builder builder2 = new AlertDialog.Builder(EditActivity.this).setView(popupViewball);
                        builder2.setTitle(getString(R.string.Bold));
                        final AlertDialog  alert = builder2.create();
                        // MATCH_PARENT on the dialog window makes the bold dialog fill the screen,
                        // matching the popup layout sized to windowwidth x windowheight.
                        alert.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                        alert.show();

                        final TextView TextBoldvalue = (TextView) popupViewball.findViewById(R.id.TextBoldvalue);
                        final ImageView Imageviewbold = (ImageView) popupViewball.findViewById(R.id.Imageviewbold);

                        final SeekBar AmbientLight = (SeekBar) popupViewball.findViewById(R.id.AmbientLight);
                        AmbientLight.setMax(100);
                        final SeekBar SpecularLight = (SeekBar) popupViewball.findViewById(R.id.SpecularLight);
                        SpecularLight.setMax(100);
                        final SeekBar BlurRadius = (SeekBar) popupViewball.findViewById(R.id.BlurRadius);
                        BlurRadius.setMax(1000);

                        // One-element arrays serve as mutable holders, because the listeners are
                        // anonymous classes that can capture only final locals. LightSource is the
                        // light direction passed to EmbossMaskFilter. The other three are the
                        // starting values: 3.2 ambient, 6 specular and 3.5 blur.
                        final float[] LightSource = new float[] { 2, 5, 5 };
                        final float[] AmbientLight_value = new float[] { 3.2f };
                        final float[] SpecularLight_value = new float[] { 6f };
                        final float[] BlurRadius_value = new float[] { 3.5f };


                        // The preview starts with the default values, and finalBitmap holds it. So
                        // saving without moving a slider still applies this starting effect.
                        Bitmap bold = BoldBitmap(stamp, LightSource,AmbientLight_value[0], SpecularLight_value[0] , BlurRadius_value[0]);
                        Imageviewbold.setImageBitmap(bold);
                        finalBitmap[0] = bold;

                        AmbientLight.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                // Progress 0 is raised to 1, so the lowest value is 0.1. Progress
                                // 32 gives 3.2 here, which BoldBitmap scales to 0.32 for the
                                // filter.
                                if (progress == 0) progress = 1;
                                AmbientLight_value[0] = 0.1f * progress;
                                TextBoldvalue.setText(String.valueOf(0.1f * progress));
                                // Each change starts again from stamp as captured when the dialog
                                // opened, so the effects never stack.
                                Bitmap bold= BoldBitmap(stamp, LightSource,AmbientLight_value[0], SpecularLight_value[0] , BlurRadius_value[0]);
                                finalBitmap[0] = bold;
                                Imageviewbold.setImageBitmap(bold);
                            }
                        });

                        SpecularLight.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                // Specular takes progress divided by ten directly: 60 gives 6.0,
                                // the starting value, and the range runs from 0.1 to 10.
                                if (progress == 0)progress = 1;
                                SpecularLight_value[0] = 0.1f * progress;
                                TextBoldvalue.setText(String.valueOf(0.1f * progress));
                                Bitmap bold= BoldBitmap(stamp, LightSource,AmbientLight_value[0], SpecularLight_value[0] , BlurRadius_value[0]);
                                finalBitmap[0] = bold;
                                Imageviewbold.setImageBitmap(bold);
                            }
                        });


                        BlurRadius.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                // Blur max is 1000, so the radius runs from 0.1 to 100.0, and
                                // progress 35 gives the starting 3.5. The shared text label shows
                                // whichever slider moved last.
                                if (progress == 0) progress = 1;
                                BlurRadius_value[0] = 0.1f * progress;
                                TextBoldvalue.setText(String.valueOf(0.1f * progress));
                                Bitmap bold= BoldBitmap(stamp, LightSource,AmbientLight_value[0], SpecularLight_value[0] , BlurRadius_value[0]);
                                finalBitmap[0] = bold;
                                Imageviewbold.setImageBitmap(bold);
                                }
                        });


                        ImageView SaveBold  = (ImageView) popupViewball.findViewById(R.id.SaveBold);
                        SaveBold.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The bold result takes the active stamp's current matrix, so
                                // position, rotation and scale carry over. The old stamp leaves
                                // the overlay list before the new one is added.
                                Matrix matrix = new Matrix();
                                Matrix currentMatrix = getImageView().getActivebitmap().getCurrentMatrix();
                                currentMatrix.preConcat(matrix);
                                getImageView().getOldBitemap().remove(getImageView().getActivebitmap());//remove old bitmap
                                DraggableBitmap draggableBitmap = new DraggableBitmap( finalBitmap[0]);
                                getImageView().addOverlayBitmap(draggableBitmap, 0.0f);
                                draggableBitmap.setCurrentMatrix(currentMatrix);    // apply matrix to maintain rotation / scaling / translation
                                getImageView().invalidate();
                                alert.dismiss();

                                // The layer list is rebuilt after the swap so its rows match the
                                // changed overlay list.
                                refreshAdapter();
                                removeoldlist();
                                setAdapterStamps();

                            }

                        });



            }}}


        });


        //====================================Copy Stamp==================================================================
        ImageButton stickcopy= (ImageButton) findViewById(R.id.stickcopy);
        stickcopy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                System.gc();
                Bitmap stamp = getImageView().getBitmap();
                if (stamp != null) {
                    // Copy is posted 300 ms later. copyActiveBitmap works on whichever stamp is
                    // active at that moment.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            getImageView().copyActiveBitmap();
                            getImageView().invalidate();

                        }
                    }, 300);  }}
        });

        //====================================Bitmap Shadow==================================================================
        ImageButton grow_bitmap= (ImageButton) findViewById(R.id.grow_bitmap);
        grow_bitmap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                System.gc();
      Bitmap stamp = getImageView().getBitmap();
      if (stamp != null) {
          System.gc();
          Intent actshadow = new Intent(EditActivity.this, Bitmap_shadow.class);
          // Bitmap_shadow reads sourceBitmap. On result BITMAP_SHADOW the shadowed .thumb replaces
          // the active stamp and keeps its matrix.
          Bitmap_shadow.sourceBitmap = getImageView().getBitmap();
          startActivityForResult(actshadow, BITMAP_SHADOW);}
            }
        });

        //============================== Alpha Bitmap=======================================================
        ImageView alpha_bitmap= (ImageView) findViewById(R.id.alpha_bitmap);
        alpha_bitmap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                System.gc();
                Bitmap bitmap = getImageView().getBitmap();
                if (bitmap != null) {
                    final Bitmap[] bitforsave = new Bitmap[1];

                    LayoutInflater layoutInflaterball = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    if (layoutInflaterball != null) {
                        View popupViewbubble = layoutInflaterball.inflate(R.layout.setbitmap_alphadialog, (ViewGroup) findViewById(R.id.layalpha));
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(EditActivity.this).setView(popupViewbubble);
                        builder2.setTitle("Alpha(อัลฟา)");
                        final AlertDialog alert = builder2.create();
                        alert.show();
                        alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                        // A mutable copy is made once. Each slider move draws that copy with the
                        // new alpha into a fresh ARGB_8888 bitmap, so changes do not compound.
                        // progress goes straight to setAlpha, whose scale is 0 to 255.
                        final Bitmap bitmapCopy = bitmap.copy(bitmap.getConfig(), true);
                        final ImageView imageView = (ImageView) popupViewbubble.findViewById(R.id.imageView);
                        Button saveAlpha  = (Button) popupViewbubble.findViewById(R.id.saveAlpha);
                        final TextView alphavalue = (TextView) popupViewbubble.findViewById(R.id.textvalue);
                        SeekBar seekbar = (SeekBar) popupViewbubble.findViewById(R.id.seekbaralpha);


                        imageView.setImageBitmap(bitmap);

                        seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {}

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                Drawable drawable = new BitmapDrawable(getResources(), bitmapCopy);
                                drawable.setAlpha(progress);
                                alphavalue.setText(String.valueOf(progress));

                                final Bitmap bitmapAlpha = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                final Canvas canvas = new Canvas(bitmapAlpha);
                                drawable.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
                                drawable.draw(canvas);
                                imageView.setImageBitmap(bitmapAlpha);
                                bitforsave[0] =bitmapAlpha;



                            }

                        });


                        saveAlpha.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // If the slider was never moved, no bitmap was built, so saving
                                // just closes the dialog and the stamp stays as it was.
                                if(bitforsave[0] != null) {

                                    // Same swap as the other tools: the old stamp leaves the list
                                    // and the alpha version takes over its matrix.
                                    removeoldlist();
                                    Matrix matrix = new Matrix();
                                    Matrix currentMatrix = getImageView().getActivebitmap().getCurrentMatrix();
                                    currentMatrix.preConcat(matrix);
                                    getImageView().getOldBitemap().remove(getImageView().getActivebitmap());//remove old bitmap
                                    DraggableBitmap  draggableBitmap = new DraggableBitmap(bitforsave[0]);
                                    getImageView().addOverlayBitmap(draggableBitmap, 0.0f);
                                    draggableBitmap.setCurrentMatrix(currentMatrix);
                                    alert.dismiss();
                                    getImageView().invalidate();
                                    refreshAdapter();
                                    setAdapterStamps();
                                }else{alert.dismiss(); }}});


                    }
                }
            }
        });



        //====================================Border For Bitmap ==================================================================
        ImageButton border_bitmap= (ImageButton) findViewById(R.id.border_bitmap);
        border_bitmap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                System.gc();
        Bitmap stamp = getImageView().getBitmap();
        if (stamp != null) {
            // Border_bitmap gets the stamp and this activity through statics and is started 1000
            // ms later without a result. onActivityResult has no case for this launch.
            Border_bitmap.bitmap = stamp;
            Border_bitmap.editActivity = EditActivity.this;

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent IntentborderImage = new Intent(EditActivity.this, Border_bitmap.class);
                    IntentborderImage.putExtra("BorderBitmap", "");
                    startActivity(IntentborderImage); }
            }, 1000);}}

        });

//====================================Draw on Bitmap ==================================================================
        ImageButton draw_bitmap= (ImageButton) findViewById(R.id.draw_bitmap);
        draw_bitmap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                System.gc();
                try {
                    Bitmap stamp = getImageView().getBitmap();
                    if (stamp != null) {
                        // Drawing gets the stamp and its matrix. A 1007 result adds .thumb as a
                        // new stamp at default placement, and the active stamp stays in the list.
                        Drawing.drawonbitmap = stamp;
                        Drawing.Matrixdrawonbitmap =getImageView().getActivebitmap().getCurrentMatrix();
                        Intent drawingIntent = new Intent(EditActivity.this, Drawing.class);
                        drawingIntent.putExtra("Drawonbitmap", "Drawonbitmap");
                        startActivityForResult(drawingIntent, DRAWING);}}

                catch (Exception e) { e.printStackTrace(); }}

        });

        //====================================Sticker with frame==================================================================
        ImageView Stamp_frame= (ImageView) findViewById(R.id.Stamp_frame);
        Stamp_frame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                System.gc();
                // StampFrame and Cropimage_inShape both return under DRAWING, so a 1007 result
                // from either adds .thumb as a new stamp.
                StampFrame.Stamp = getImageView().getBitmap();
                Intent stampFrameIntent = new Intent(EditActivity.this, StampFrame.class);
                startActivityForResult(stampFrameIntent, DRAWING);
            }
        });

        //====================================Sticker crop Shape==================================================================
        ImageView Stamp_cropShape= (ImageView) findViewById(R.id.Stamp_cropShape);
        Stamp_cropShape.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                System.gc();
                Cropimage_inShape.Stamp = getImageView().getBitmap();
                Intent cropShapeIntent = new Intent(EditActivity.this, Cropimage_inShape.class);
                startActivityForResult(cropShapeIntent, DRAWING);
            }
        });

        //====================================Erase Bitmap==================================================================
        ImageButton cropBitmap= (ImageButton) findViewById(R.id.erase_bitmap);
        cropBitmap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                System.gc();
                try {
                    Bitmap stamp = getImageView().getBitmap();
                    if (stamp != null) {

                        // FreeCrop_Bitmap returns under ERASER_BITMAP. On 1007 the erased .thumb
                        // is added as an extra stamp.
                        FreeCrop_Bitmap.bitmap = stamp;

                        Intent erasebitmapactivity = new Intent(EditActivity.this, FreeCrop_Bitmap.class);
                        startActivityForResult(erasebitmapactivity, ERASER_BITMAP);

                    }}catch (Exception e){e.printStackTrace();}}

        });

        //====================================Crop Bitmap==================================================================
        ImageButton cropBitmap2= (ImageButton) findViewById(R.id.crop_bitmap);
        cropBitmap2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                System.gc();
        Bitmap stamp = getImageView().getBitmap();
        if (stamp != null) {
            try {
                // The stamp goes to .thumb, then CropBitmap starts under PICKIMG. Its 1000 result
                // is read back like a picked photo, under 2000 px a side. The finally block starts
                // the crop even if writing failed.
                stamp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(filethumb)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                Intent IntentC = new Intent(EditActivity.this, CropBitmap.class);
                startActivityForResult(IntentC, PICKIMG);
            }

        }}
        });

        //====================================Merge Bitmap==================================================================
        ImageButton mergeBitmap= (ImageButton) findViewById(R.id.merge_bitmap);
        mergeBitmap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Free crop of the whole picture. The composite is saved to .thumb with
                // AdsEmptyLayout hidden during the capture, then opened in FreeCrop_Bitmap. The
                // result comes back as an added stamp.
                AdsEmptyLayout.setVisibility(View.GONE);
                try {System.gc();

                    SaveToStorageUtil.save(mActivityHelper.saveCurrentBitmap(),EditActivity.this,filethumb);
                    AdsEmptyLayout.setVisibility(View.VISIBLE);
                    if (filethumb != null) {

                        FreeCrop_Bitmap.bitmap = BitmapFactory.decodeFile((filethumb));

                        startActivityForResult(new Intent(EditActivity.this, FreeCrop_Bitmap.class), ERASER_BITMAP);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }}});

        //====================================Draw on Background ==================================================================
        ImageView draw_background= (ImageView) findViewById(R.id.draw_background);
        draw_background.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                System.gc();
                // Drawing on the background returns under SETBACKGROUND_FRAME, which reloads
                // .backgroundthumb on success.
                Intent drawingIntent = new Intent(EditActivity.this, Drawing.class);
                drawingIntent.putExtra("DrawOnBackground", "DrawOnBackground");
                startActivityForResult(drawingIntent, SETBACKGROUND_FRAME);

            }});



        // Hands these views to DraggableImageView so it can update size labels, previews, toolbars
        // and the layer list itself when a stamp is touched.
        getImageView().setStampsize(stampsize);
        getImageView().setStampsize2(stampsize2);
        getImageView().ImageviewshowSelectedbitmap(selectedbitmap);
        getImageView().ImageviewshowSelectedbitmap2(selectedbitmap2);
        getImageView().setToolcolormode(colormode);
        getImageView().setToolbottom(toolBottom );
        getImageView().listViewstamp(LayerList);

        getImageView().setListView(LayerList);

        getImageView().setLaystickselected2(laystickselected2);

        layoutEditImage = (RelativeLayout) findViewById(R.id.LayoutEditImage);

    }



    public RelativeLayout getLayDraggableImageView() {
        return LayDraggableImageView;}



    /**
     * Renders a bordered copy of bitmap, shows it in imageView and keeps it in bitmapBorder; the
     * arrays are read only at index 0. The photo is clipped to a rounded rectangle with corner
     * radius02[0] and opacity alpha. It is then placed on a canvas grown by borderSize[0] on every
     * side, over a rounded rectangle of radius[0] painted in borderR[0] at opacity alphbrush. A
     * 300x200 bitmap with border 20 gives 340x240, with the photo at (20,20).
     */
    public void setBitmapBorder(Bitmap bitmap,int[] radius, int[] radius02, int[] borderSize, int[] borderR, boolean[] strokesub, ImageView imageView,
                                boolean isPattern,int idpattern,int alpha,int alphbrush) {
        Bitmap raw_photo = bitmap;

        final int width = raw_photo.getWidth(), height = raw_photo.getHeight();
        final Bitmap outputImage = Bitmap.createBitmap(width, height, raw_photo.getConfig());
        final Canvas canvas = new Canvas(outputImage);


        // draw bitmap
        final Paint paint = new Paint();
        // Alpha on the photo paint applies to the shader output, so alpha 128 draws the photo
        // about half transparent.
        paint.setAlpha(alpha);
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(raw_photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The rectangle covers the bitmap exactly, so CLAMP never stretches edge pixels; only the
        // rounded corners turn transparent.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius02[0], radius02[0], paint);


        // apply border
        Bitmap output = Bitmap.createBitmap((outputImage.getWidth() + (borderSize[0] * 2)),
                (outputImage.getHeight() + (borderSize[0] * 2)), Bitmap.Config.ARGB_8888);


        Canvas canvas2 = new Canvas(output);
        canvas2.drawColor(Color.TRANSPARENT);


        // Step 1
        RectF rectF = new RectF(0, 0, output.getWidth(), output.getHeight());

        // Step 2
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setFilterBitmap(true);
        paint2.setStrokeWidth(borderSize[0]);
        paint2.setColor(borderR[0]);
        paint2.setStyle(Paint.Style.FILL);
        // setAlpha comes after setColor, so alphbrush replaces whatever alpha borderR[0] carried.
        paint2.setAlpha(alphbrush);
        // In stroke mode a stroke of width borderSize[0] is centered on the canvas edge, so only
        // its inner half is visible. Border 20 gives a 10 px ring and a 10 px transparent band
        // before the photo, which starts at 20.
        if (strokesub[0] == true) {
            paint2.setStyle(Paint.Style.STROKE);
        } else {
            paint2.setStyle(Paint.Style.FILL);
        }

        // Pattern borders tile a shader over the border area. Current_bitmapPattern wins when set;
        // otherwise the drawable idpattern is decoded and tiled.
        if (isPattern==true) {

            Bitmap patternx = BitmapFactory.decodeResource(getResources(),idpattern);
            if (patternx != null) {

                Old_BitmapPattern = patternx;
                if (Current_bitmapPattern != null) {
                    paint2.setShader(new BitmapShader(Current_bitmapPattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

                } else {
                    paint2.setShader(new BitmapShader(patternx, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                }
            }
        }

        // Checked after the resource pattern, so with both on, the user pattern replaces it. A
        // shader replaces the paint color, while the alphbrush alpha still applies.
        if (useUserPattern == true) {
            if (Current_bitmapUserPattern != null) {

                paint2.setShader(new BitmapShader(Current_bitmapUserPattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            } else {
                paint2.setShader(new BitmapShader(OldBitmap_UserPattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }
        }

        canvas2.drawRoundRect(rectF, radius[0], radius[0], paint2);
        // The photo is drawn last, over the border, at an offset of borderSize[0] in both
        // directions.
        canvas2.drawBitmap(outputImage, borderSize[0], borderSize[0], null);


        imageView.setImageBitmap(output);
        bitmapBorder=output;
    }

    /*------------------------------------------------ Pattern ---------------------------------------------*/

    public static Integer[] mImageIdsPattern = {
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
            R.drawable.patt32};

    /**
     * Gallery adapter over mImageIdsPattern. getView builds a new 200x200 px ImageView and decodes
     * the full resource on each call, without reusing convertView. The grey backdrop shows through
     * transparent pattern pixels.
     */
    public static class PatternAdapter extends BaseAdapter {
        Context context;
        public PatternAdapter(Context context) {
            this.context = context;
        }

        @Override public int getCount() {
            return mImageIdsPattern.length;
        }

        /**
         * Items are the positions themselves, and the click handlers index mImageIdsPattern with
         * them.
         */
        @Override public Object getItem(int position) {
            return position;
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), mImageIdsPattern[position]));
            imageView.setLayoutParams(new Gallery.LayoutParams(200,200 ));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundColor(Color.parseColor(("#FF888888")));
            return imageView;
        }

    }


    /**
     * Opens the color picker. Each selection tints the active stamp with the chosen color and the
     * given blend mode, then redraws.
     */
    public void drawcolor(final PorterDuff.Mode mode) {

        NewColorpicker picker = new NewColorpicker(this, Color.WHITE, new NewColorpicker.OnColorSelectedListener() {
            @Override public void onColorSelected(int color) {
                getImageView().drawcolorActiveBitmap( color,mode );
                getImageView().invalidate();
            }
        }, true, EditActivity.this);

        picker.show();}


    /**
     * Makes a solid background. It clears the image, paints the view in color, captures the
     * drawing cache at view size, scales it to width x height and writes it as PNG to
     * .backgroundthumb. The finally block turns the cache off, clears the image and calls
     * setBgcolor, which resets the color and loads the file, even when writing failed. A 1080x1920
     * view scales by about 1.333 to reach 1440x2560.
     */
    public void drawbgcolor(int width , int height , int color  ) {

       mImageView.setImageBitmap(null);
        mImageView.setBackgroundColor(color);
        mImageView.setDrawingCacheEnabled(true);
        final Bitmap scaledbitmap = Bitmap.createScaledBitmap(mImageView.getDrawingCache(), width, height, true);
        try {
            FileOutputStream fileOutputStream =  (new FileOutputStream(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb"));
            scaledbitmap.compress(Bitmap.CompressFormat.PNG, 100,fileOutputStream );


        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            mImageView.setDrawingCacheEnabled(false);
            mImageView.setImageBitmap(null);
            setBgcolor();
        }}

    /**
     * Works like drawbgcolor, but with the pattern tiled as the view background. The tiled capture
     * is scaled afterwards, so the tiles grow too: a 400 px tile on a 1080 px wide view is about
     * 533 px wide in a 1440 px result.
     */
    public void drawbgImage(int width , int height , Bitmap pattern ) {
        mImageView.setImageBitmap(null);
        BitmapDrawable drawable = new BitmapDrawable(pattern);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        mImageView.setBackground(drawable);

        mImageView.setDrawingCacheEnabled(true);
        final Bitmap scaledbitmap = Bitmap.createScaledBitmap(mImageView.getDrawingCache(), width, height, true);
        if(scaledbitmap!=null) {
            try {
                FileOutputStream fileOutputStream =  (new FileOutputStream(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb"));
                scaledbitmap.compress(Bitmap.CompressFormat.PNG, 100,fileOutputStream );
            } catch (IOException e) {
                e.printStackTrace();
            } finally{

                mImageView.setDrawingCacheEnabled(false);
                mImageView.setImageBitmap(null);
                setBgcolor();

            }}}



    /**
     * Resets the view background to transparent so only the loaded image shows, then shows
     * .backgroundthumb through the helper and updates the size label. decodeFile returns null for
     * an unreadable file. The resulting NullPointerException is caught and the label stays as it
     * was.
     */
    public void setBgcolor() {

        try {
            mImageView.setBackgroundColor(0);

        }
        finally {
            try{
                // selectedImageUri keeps the last background file that was shown.
                selectedImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb"));
                mActivityHelper.displayPreviewImage(selectedImageUri,EditActivity.this);

                Bitmap bitmap = BitmapFactory.decodeFile((Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb"));
                backgroundsize.setText(String.valueOf(bitmap.getWidth()+ "x" +bitmap.getHeight()));
            }

            catch(NullPointerException e ) {
                e.printStackTrace();
            }
        }}

    /**
     * Stretches the downloaded .backgroundthumb to BgcustomsizeWidth x BgcustomsizeHeight with
     * ScaleToFit.FILL, so the aspect ratio is not kept. For example, 1440x2560 into 1000x1000
     * scales x by about 0.69 and y by about 0.39. The result overwrites the same file and is
     * shown; if the file is missing, nothing is drawn or shown.
     */
    public void setBgcolor2() {

        try {
            mImageView.setBackgroundColor(0);
        }
        finally {
            File background = new File(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb");
            Bitmap bitmap = BitmapFactory.decodeFile(background.getAbsolutePath());

            if (background.exists()) {
                final Bitmap finalcustomediting = Bitmap.createBitmap(BgcustomsizeWidth, BgcustomsizeHeight, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(finalcustomediting);

                Matrix m = new Matrix();
                m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, finalcustomediting.getWidth(), finalcustomediting.getHeight()), Matrix.ScaleToFit.FILL);

                final Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);

                canvas.drawBitmap(bitmap, m, paint);

                if (finalcustomediting!= null) {
                    try {
                        finalcustomediting.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(background));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        selectedImageUri = Uri.fromFile(background);
                        mActivityHelper.displayPreviewImage(selectedImageUri, EditActivity.this);
                        backgroundsize.setText(String.valueOf(finalcustomediting.getWidth()+ "x" +finalcustomediting.getHeight()));
                    }}}
        }}

    /**
     * Writes a fully transparent width x height PNG as the background; a new ARGB_8888 bitmap
     * starts with every pixel transparent. The finally block still shows the file and sets the
     * label if writing failed.
     */
    public void setBgTransparent(final int width, final int height) {

        File background = new File(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb");
        final Bitmap transparentbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(transparentbitmap);
        canvas.drawBitmap(transparentbitmap, 0, 0, null);

        try {
            transparentbitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(background));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {

            selectedImageUri = Uri.fromFile(background);
            mActivityHelper.displayPreviewImage(selectedImageUri, EditActivity.this);
            backgroundsize.setText(String.valueOf(transparentbitmap.getWidth() + "x" + transparentbitmap.getHeight()));

        }}



    /**
     * Dispatches toolbar clicks by view id. The actions are add stamp, flip, background chooser,
     * merge, drawing, text, blender, frames, border, and resize and crop of the background.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();


        switch (id) {

            case R.id.btn_add:

                System.gc();
                // Stampchooser is cleared here and set again from .thumb only when the chooser
                // returns StampChooseActivity.DOWNLOAD_STAMPS as its result.
                Stampchooser =null;
                Intent stampsIntent = new Intent(EditActivity.this, Download_Stamps.class);
                startActivityForResult(stampsIntent, StampChooseActivity.DOWNLOAD_STAMPS);

                break;

            /** flip layer */
            case R.id.btn_flip:
                System.gc();
                // Mirrors the active stamp horizontally. scale(-1,1) maps x to -x and the
                // translate adds the width, so x becomes width - x; in a 100 px wide stamp, x=10
                // lands at 90. The mirrored bitmap replaces the stamp and takes over its matrix,
                // so its place on screen is unchanged.
                Bitmap bmp = getImageView().getBitmap();
                Bitmap flip = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
                Matrix metrix = new Matrix();
                metrix.setScale(-1, 1);
                metrix.postTranslate(flip.getWidth(), 0);
                Canvas canvas2 = new Canvas(flip);
                canvas2.drawBitmap(bmp,metrix, new Paint());
                getImageView().getOldBitemap().remove(getImageView().getActivebitmap()); //remove old bitmap

                Matrix matrix = new Matrix();
                Matrix currentMatrix = getImageView().getActivebitmap().getCurrentMatrix();
                currentMatrix.preConcat(matrix);
                DraggableBitmap draggableBitmap = new DraggableBitmap(flip);
                getImageView().addOverlayBitmap(draggableBitmap, 1.0f);
                draggableBitmap.setCurrentMatrix(currentMatrix);    // apply matrix to maintain rotation / scaling / translation
                getImageView().invalidate();

                refreshAdapter();
                setAdapterStamps();

                break;


            case R.id.btn_back: // do nothing

                break;

            //======================================================================================


            case R.id.bgcolor: {


                // Background chooser for an image already being edited: cancelable and without
                // custom size. Its choices use mActivityHelper.saveCurrentBitmap only for width
                // and height, so the new background matches the current composite's size.
                System.gc();
                LayoutInflater layoutInflater
                        = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.choose_background, (ViewGroup) findViewById(R.id.chooseBackground));
                final AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this).setView(popupView);
                builder.setTitle(getString(R.string.background));
                builder.setCancelable(true);
                final AlertDialog alertDialog = builder.create();

                Button butColor = (Button) popupView.findViewById(R.id.butColor);
                Button butBackground = (Button) popupView.findViewById(R.id.butBackground);
                Button butPattern = (Button) popupView.findViewById(R.id.butPattern);
                Button butTransparent = (Button) popupView.findViewById(R.id.butTransparent);
                Button butCustomsize = (Button) popupView.findViewById(R.id.butCustomsize);
                butCustomsize.setVisibility(View.GONE);

                butColor.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // AdsEmptyLayout is hidden while the picker is open and shown again before
                        // the composite is captured for its size.
                        AdsEmptyLayout.setVisibility(View.GONE);
                        NewColorpicker picker = new NewColorpicker(EditActivity.this, Color.WHITE, new NewColorpicker.OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int color) {
                                AdsEmptyLayout.setVisibility(View.VISIBLE);

                                Bitmap bitmapx = mActivityHelper.saveCurrentBitmap();
                                if (bitmapx != null) {
                                    drawbgcolor(bitmapx.getWidth(), bitmapx.getHeight(), color);
                                }}
                        }, true, EditActivity.this);

                        picker.show();
                        alertDialog.dismiss();
                    }
                });

                butBackground.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        Intent intentDownload = new Intent(EditActivity.this, Download_background.class);
                        intentDownload.putExtra("BACKGROUNDdownload_OLDSIZE", "");
                        // BACKGROUNDdownload_OLDSIZE: on success the downloaded .backgroundthumb
                        // is reloaded as it is, and a cancel leaves the old background.
                        startActivityForResult(intentDownload, BACKGROUNDdownload_OLDSIZE);
                        alertDialog.dismiss();
                    }
                });

                butPattern.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        LayoutInflater layoutInflaterBrush = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View popupViewBrush = layoutInflaterBrush.inflate(R.layout.toolbrush_pattern, (ViewGroup) findViewById(R.id.toolpattern));
                        android.app.AlertDialog.Builder builderbrush = new android.app.AlertDialog.Builder(EditActivity.this).setView(popupViewBrush);
                        builderbrush.setTitle("Pattern");
                        final LinearLayout lay_gridviewPt = (LinearLayout) popupViewBrush.findViewById(R.id.gridviewPt);
                        final RelativeLayout laybrush = (RelativeLayout) popupViewBrush.findViewById(R.id.laybrush);
                        laybrush.setVisibility(View.GONE);

                        final android.app.AlertDialog alertDialog_e = builderbrush.create();
                        alertDialog_e.setCancelable(true);
                        alertDialog_e.show();

                        pattern = (Gallery) popupViewBrush.findViewById(R.id.pattern);
                        pattern.setAdapter(new PatternAdapter(EditActivity.this));
                        pattern.setOnItemClickListener(new OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                AdsEmptyLayout.setVisibility(View.GONE);

                                // Pattern backgrounds are built at the composite's current size,
                                // the same as the color choice.
                                Bitmap patternx = BitmapFactory.decodeResource(getResources(),mImageIdsPattern[position]);
                                Bitmap bitmapx = mActivityHelper.saveCurrentBitmap();
                                drawbgImage(bitmapx.getWidth(), bitmapx.getHeight(), patternx);
                                AdsEmptyLayout.setVisibility(View.VISIBLE);
                                alertDialog_e.dismiss();

                            }
                        });


                        ImageView addpattern = (ImageView) popupViewBrush.findViewById(R.id.addimagepattern);
                        addpattern.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    Intent pickIntent = new Intent(Intent.ACTION_PICK);
                                    pickIntent.setType("image/*");
                                    Intent chooser = Intent.createChooser(pickIntent, "choose image");
                                    // The picked image returns under PICKIMG_CHANGEBACKGROUND and
                                    // is tiled at the composite size.
                                    startActivityForResult(chooser, PICKIMG_CHANGEBACKGROUND);
                                    alertDialog_e.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                        alertDialog.dismiss();
                    }
                });


                butTransparent.
                        setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {



                                AdsEmptyLayout.setVisibility(View.GONE);
                                Bitmap patternx = BitmapFactory.decodeResource(getResources(), R.drawable.transparent_color);
                                Bitmap bitmapx = mActivityHelper.saveCurrentBitmap();
                                drawbgImage(bitmapx.getWidth(), bitmapx.getHeight(), patternx);

                                AdsEmptyLayout.setVisibility(View.VISIBLE);

                                alertDialog.dismiss();

                            }
                        });

                alertDialog.show();
                break;



            }
            case R.id.Mixphoto: {

                System.gc();

                // Merge menu. The negative button merges only the stamps into one stamp. The
                // positive button asks for confirmation, then flattens stamps and background into
                // a new background.
                final    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle(R.string.Merge)
                        .setCancelable(true)
                        .setNegativeButton(R.string.merge_sticker, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                System.gc();

                                mergeAllStamps();
                            }
                        })
                        .setPositiveButton(R.string.Merge_all, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                System.gc();
                                android.app.AlertDialog.Builder builders = new android.app.AlertDialog.Builder(EditActivity.this);

                                builders.setMessage(R.string.mergeimages)
                                        .setCancelable(true)
                                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Flatten. The composite is written over
                                                // .backgroundthumb, the overlay list is cleared and
                                                // the view background reset, then the file is shown
                                                // as the new background. The nested finally blocks
                                                // run each later step even if an earlier one throws.
                                                AdsEmptyLayout.setVisibility(View.GONE);
                                                try {
                                                    SaveToStorageUtil.save(mActivityHelper.saveCurrentBitmap(), EditActivity.this, (Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb"));//save bitmap

                                                    AdsEmptyLayout.setVisibility(View.VISIBLE);
                                                } finally {
                                                    try {  getImageView().getOverlayList().clear();
                                                        mImageView.setBackgroundColor(0);
                                                    } finally {
                                                        // filethumb is set unconditionally in onCreate, so
                                                        // this branch runs; it clears the layer list and the
                                                        // selection strip before loading the file.
                                                        if (filethumb != null) {
                                                            refreshAdapter();
                                                            laystickselected2.setVisibility(View.GONE);
                                                            mImageView.setImageBitmap( BitmapFactory.decodeFile((Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb")));


                                                            selectedImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb"));
                                                            mActivityHelper.displayPreviewImage(selectedImageUri,EditActivity.this);
                                                        }}

                                                }}})
                                        .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                android.app.AlertDialog builderdialog = builders.create();
                                builderdialog.show();

                            }
                        });
                final android.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();



                break;

            }
            case R.id.btn_draw:

                System.gc();
                // Drawing opened without an extra; its 1007 result adds .thumb as a new stamp.
                Intent drawingIntent = new Intent(EditActivity.this, Drawing.class);
                startActivityForResult(drawingIntent, DRAWING);

                        break;

            case R.id.addtext:

                System.gc();
                // Text comes back under PICKIMG. A 1000 result decodes the rendered .thumb under
                // 2000 px a side and adds it as a stamp.
                Intent addTextActivity = new Intent(EditActivity.this, Create_text.class);
                startActivityForResult(addTextActivity, PICKIMG);

                break;


            case R.id.btn_Blender:

                System.gc();
                // OverlayBitmap returns under BITMAP_BLENDER. On 1009, BitmapBlender is added as a
                // new stamp.
                Intent blenderActivity = new Intent(EditActivity.this, OverlayBitmap.class);
                startActivityForResult(blenderActivity, BITMAP_BLENDER);


                break;



            // Both buttons open the same frame activity under SETBACKGROUND_FRAME, which reloads
            // .backgroundthumb on success.
            case R.id.btn_cropborder:
                System.gc();
                Intent frameActivity = new Intent(EditActivity.this, SelectedFrameImageActivity.class);
                startActivityForResult(frameActivity, SETBACKGROUND_FRAME);

                break;

            case R.id.btn_frame:
                System.gc();
                Intent setbackgroundFrameActivity = new Intent(EditActivity.this, SelectedFrameImageActivity.class);
                startActivityForResult(setbackgroundFrameActivity, SETBACKGROUND_FRAME);

                break;


            case R.id.btn_border:

                System.gc();
                Bitmap bitmap = null;

                // Decodes the background small enough for the border editor. A bounds-only pass
                // reads the size, then it is halved until both sides are below the screen width;
                // the height is also compared with the width. A 1080 px screen and a 1440x2560
                // background give 720x1280, then 360x640, so the sample size is 4.
                BitmapFactory.Options outDim = new BitmapFactory.Options();
                outDim.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb", outDim);
                int scale = 1;
                int screenWidth = windowwidth;
                int imgwidth = outDim.outWidth;
                int imgheight =  outDim.outHeight;

                while( imgwidth >= screenWidth || imgheight  >= screenWidth  ) { imgwidth /= 2; imgheight /= 2; scale *= 2; }
                BitmapFactory.Options opts = new BitmapFactory.Options();

                // A sample size of 4 makes the decoder return about a quarter of each side.
                opts.inSampleSize = scale;
                bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb", opts);

                System.gc();
                if (bitmap != null ) {
                    Border_bitmap.bitmap =  bitmap;
                    Border_bitmap.editActivity = EditActivity.this;
                    // Border_bitmap starts 1000 ms later, without a result, with the bitmap and
                    // this activity in its statics.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent borderImage = new Intent(EditActivity.this, Border_bitmap.class);
                            startActivity(borderImage);

                        }}, 1000);
                }

                break;

            case R.id.resizeBackground:

                System.gc();
                // Opened with the resizebackground extra under SETBACKGROUND_FRAME, so success
                // reloads .backgroundthumb.
                Intent resizeActivity = new Intent(EditActivity.this, ResizeImage.class);
                resizeActivity.putExtra("resizebackground", "resizebackground");
                startActivityForResult(resizeActivity, SETBACKGROUND_FRAME);

                break;

            case R.id.crop_background:

                System.gc();
                // Opened with the crop_background extra under SETBACKGROUND_FRAME, so success
                // reloads .backgroundthumb.
                Intent CropAct = new Intent(EditActivity.this, CropBitmap.class);
                CropAct.putExtra("crop_background", "crop_background");
                startActivityForResult(CropAct, SETBACKGROUND_FRAME);

                break;

            default:
                break;
        }

    }


    /**
     * Takes over every key press: each ACTION_DOWN returns true, so no key reaches the default
     * handler on the way down. Back opens an exit dialog. OK closes the task with finishAffinity
     * when the fromeOutside extra is present; otherwise it finishes and ends the process with
     * System.exit(0).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.Exit)+"?")
                        .setCancelable(true)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent Myintent = getIntent();
                                if (Myintent.getExtras() != null && Myintent.getExtras().containsKey("fromeOutside")) {
                                    // finishAffinity exists from API 16, so on older versions OK
                                    // does nothing in this branch.
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) finishAffinity();
                                } else {
                                    System.gc();
                                    finish();
                                    System.exit(0);
                                }}

                        })
                        .setNegativeButton(R.string.Stay,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }});
                android.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();


            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Bubble chat border flow started from onCreate. Result 200 is passed up as 3 and this
        // screen closes; other results leave it open.
        if (requestCode == PICKIMG_Edittheme_BUBBLECHAT) {
            if (resultCode == 200) {
         setResult(3);
          finish();

            }
        }
        else  if (requestCode == StampChooseActivity.DOWNLOAD_STAMPS) { //Select Stamps

            System.gc();
            // On success the chosen stamp is read from .thumb. Only the width is tested. A thumb
            // wider than 850 px is decoded at a reduced sample: 1700x1000 halves to 850x500, then
            // 425x250, sample size 4. An 800x3000 thumb is decoded in full.
            if(resultCode==StampChooseActivity.DOWNLOAD_STAMPS) {

                String Filepath = Environment.getExternalStorageDirectory().getAbsolutePath()+  "/Photoeditor_Pro/.thumb";
                Bitmap elImagen = BitmapFactory.decodeFile(Filepath);

                if (elImagen.getWidth()>850 ){

                    File thumb = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+  "/Photoeditor_Pro/.thumb");
                    Stampchooser = ResizeBitmapFromUri(Uri.fromFile(thumb),850);
                    if (Stampchooser != null) {
                        DraggableBitmap draggableBitmap = new DraggableBitmap(Stampchooser);
                        getImageView().addOverlayBitmap(draggableBitmap, 1.0f);
                        getImageView().invalidate();
                        refreshAdapter();
                        setAdapterStamps();
                    }
                }
                else {
                    String pathofBmp = Environment.getExternalStorageDirectory().getAbsolutePath()+  "/Photoeditor_Pro/.thumb";
                    Stampchooser = BitmapFactory.decodeFile(pathofBmp);
                    if (Stampchooser != null) {
                        DraggableBitmap draggableBitmap = new DraggableBitmap(Stampchooser);
                        getImageView().addOverlayBitmap(draggableBitmap, 1.0f);
                        getImageView().invalidate();
                        refreshAdapter();
                        setAdapterStamps();
                    }}
            }

        }



        else{

        // Remaining request codes. Each success check compares resultCode with the value that tool
        // returns. Other results change nothing, except for the two download codes, which fill a
        // transparent background.
        switch (requestCode) {
            // No action beyond the gc hint.
            case CROP_MERGESTAMPS:
          System.gc();

                break;

            case SETBACKGROUND_FRAME:
                System.gc();

                if (resultCode == SETBACKGROUND_FRAME) {

                    mImageView.setImageBitmap(null);
                    setBgcolor();
                }

                break;

            case BACKGROUNDdownload_CUSTOMSIZE:
                System.gc();
                // Custom size download. Success stretches the file to the custom size; any other
                // result, back included, writes a transparent background of that size.
                if (resultCode == BACKGROUNDdownload_CUSTOMSIZE) {

                    mImageView.setImageBitmap(null);
                    setBgcolor2();
                } else {

                    mImageView.setImageBitmap(null);
                    setBgTransparent(BgcustomsizeWidth, BgcustomsizeHeight);
                }

                break;

            case BACKGROUNDdownload_OLDSIZE:
                System.gc();
                if (resultCode == BACKGROUNDdownload_OLDSIZE) {

                    mImageView.setImageBitmap(null);
                    setBgcolor();
                }

                break;

            case BACKGROUNDdownload_NEW:
                System.gc();
                // New background download. Success reloads the file; anything else writes a
                // transparent 1440x2560 background, so the first-run flow ends with some
                // background.
                if (resultCode == BACKGROUNDdownload_NEW) {

                    mImageView.setImageBitmap(null);
                    setBgcolor();
                } else {

                    mImageView.setImageBitmap(null);
                    setBgTransparent(1440, 2560);
                }

                break;

            case BITMAP_SHADOW:
                System.gc();
                // Shadow result: .thumb replaces the active stamp and takes over its matrix.
                if (resultCode == BITMAP_SHADOW) {

                    Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.thumb");
                    Matrix matrix = new Matrix();
                    Matrix currentMatrix = getImageView().getActivebitmap().getCurrentMatrix();
                    currentMatrix.preConcat(matrix);
                    getImageView().getOldBitemap().remove(getImageView().getActivebitmap());//remove old bitmap
                    DraggableBitmap draggableBitmap = new DraggableBitmap(bmp);
                    getImageView().addOverlayBitmap(draggableBitmap,1.0f);
                    draggableBitmap.setCurrentMatrix(currentMatrix);    // apply matrix to maintain rotation / scaling / translation
                    getImageView().invalidate();

                    refreshAdapter();
                    setAdapterStamps();


                }
                break;

            case ERASER_BITMAP:
                System.gc();
                // Free crop result is added as an extra stamp at default placement, and the active
                // stamp stays.
                if (resultCode == 1007) {

                    Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.thumb");
                    DraggableBitmap draggableBitmap = new DraggableBitmap(bmp);
                    getImageView().addOverlayBitmap(draggableBitmap,1.0f);
                    getImageView().invalidate();
                    refreshAdapter();
                    setAdapterStamps();

                }
                break;

            case ERASER_STAMP:
                System.gc();
                // Eraser return. The eraser click already took the stamp off the list, so the
                // removes here act on whatever stamp is active now. Success adds the erased .thumb
                // at default placement. Any other result puts back the saved bitmap with the saved
                // matrix.
                if (resultCode == ERASER_STAMP) {

                    Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.thumb");
                    getImageView().getOldBitemap().remove(getImageView().getActivebitmap());//remove old bitmap

                    DraggableBitmap draggableBitmap = new DraggableBitmap(bmp);
                    getImageView().addOverlayBitmap(draggableBitmap,1.0f);
                    getImageView().invalidate();
                    refreshAdapter();
                    setAdapterStamps();
                    } else {

                    getImageView().getOldBitemap().remove(getImageView().getActivebitmap());//remove old bitmap
                    DraggableBitmap draggableBitmap3 = new DraggableBitmap(Eraser_Stamp.stampbitmap);
                    getImageView().addOverlayBitmap(draggableBitmap3,1.0f);
                    draggableBitmap3.setCurrentMatrix(Eraser_Stamp.StampMatrix);
                    getImageView().invalidate();
                    refreshAdapter();
                    setAdapterStamps();
                }

                break;
            case BITMAP_PAINTCOLOR:
                System.gc();
                // Paint color result: removeoldlist runs in the view first, then BitmapPaincolor
                // replaces the active stamp and keeps the matrix.
                if (resultCode == 1005) {

                     removeoldlist();
                    Matrix matrix = new Matrix();
                    Matrix currentMatrix = getImageView().getActivebitmap().getCurrentMatrix();
                    currentMatrix.preConcat(matrix);
                    getImageView().getOldBitemap().remove(getImageView().getActivebitmap());//remove old bitmap
                    DraggableBitmap draggableBitmap = new DraggableBitmap(BitmapPaincolor);
                    getImageView().addOverlayBitmap(draggableBitmap, 0.0f);
                    draggableBitmap.setCurrentMatrix(currentMatrix);
                    getImageView().invalidate();
                    refreshAdapter();
                    setAdapterStamps();
                }
                break;

            case BITMAP_BLENDER:
                System.gc();
                // Blender result: BitmapBlender is added as a new stamp at default placement, and
                // the active stamp stays.
                if (resultCode == 1009) {

                    DraggableBitmap draggableBitmap = new DraggableBitmap(BitmapBlender);
                    getImageView().addOverlayBitmap(draggableBitmap, 1.0f);
                    getImageView().invalidate();
                    refreshAdapter();
                    setAdapterStamps();
                }
                break;
            case BITMAP_RESIZE:
                System.gc();
                // Resize result: bitmapResized replaces the active stamp but gets no matrix, so it
                // starts at DraggableBitmap's default placement.
                if (resultCode == 1003) {

                    removeoldlist();
                    getImageView().getOldBitemap().remove(getImageView().getActivebitmap());//remove old bitmap

                    DraggableBitmap draggableBitmap = new DraggableBitmap(bitmapResized);
                    getImageView().addOverlayBitmap(draggableBitmap, 0.0f);

                    getImageView().invalidate();
                    refreshAdapter();
                    setAdapterStamps();
                }
                break;
            case BITMAP_FILTER:
                System.gc();
                // Filter result: BitmapFilter replaces the active stamp and takes over its matrix.
                if (resultCode == 1004) {

                    removeoldlist();
                    Matrix matrix = new Matrix();
                    Matrix currentMatrix = getImageView().getActivebitmap().getCurrentMatrix();
                    currentMatrix.preConcat(matrix);
                    getImageView().getOldBitemap().remove(getImageView().getActivebitmap());//remove old bitmap

                    DraggableBitmap draggableBitmap = new DraggableBitmap(BitmapFilter);
                    getImageView().addOverlayBitmap(draggableBitmap, 0.0f);
                    draggableBitmap.setCurrentMatrix(currentMatrix);    // apply matrix to maintain rotation / scaling / translation
                    getImageView().invalidate();

                    refreshAdapter();
                    setAdapterStamps();
                }
                break;

            case DRAWING:
                System.gc();
                // Drawing, frame and shape crop results arrive here, and .thumb is added as an
                // extra stamp.
                if (resultCode == 1007) {

                    Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.thumb");
                    DraggableBitmap draggableBitmap = new DraggableBitmap(bmp);
                    getImageView().addOverlayBitmap(draggableBitmap, 1.0f);
                    getImageView().invalidate();
                    refreshAdapter();
                    setAdapterStamps();


                }
                break;

            case PICKIMG:
        // Picked, cropped or text stamps: .thumb is decoded under 2000 px a side. A 4000x3000 file
        // halves to 2000x1500, then 1000x750, so the sample size is 4. Failures are logged and
        // nothing is added.
        if (resultCode == 1000) {
            try {
                System.gc();

                Bitmap resizenew = ResizeBitmapFromUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.thumb")),2000);

                DraggableBitmap draggableBitmap = new DraggableBitmap(resizenew);
                getImageView().addOverlayBitmap(draggableBitmap, 1.0f);
                getImageView().invalidate();
                refreshAdapter();
                setAdapterStamps();


            } catch (Exception e) {
                Log.v(TAG, "get extras error");
                e.printStackTrace();
            }

        }
                break;


            case PIC_CROP: {
                System.gc();
                // There is no resultCode check here: Thumbpickphoto is read and added on any
                // return under PIC_CROP.
                String absolutePath = new File(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/Thumbpickphoto").getAbsolutePath();
                DraggableBitmap draggableBitmap = new DraggableBitmap(BitmapFactory.decodeFile(absolutePath));
                getImageView().addOverlayBitmap(draggableBitmap, 1.0f);
                getImageView().invalidate();
                refreshAdapter();
                setAdapterStamps();

                break;
            }


            case PICKIMG_SETBACKGROUND:
                System.gc();
                try {

                    // Image background at the custom size. The pick is decoded under 400 px a side
                    // and tiled over EditImageWidth x EditImageHeight. When the pick is cancelled,
                    // data is null, the exception lands in the catch, and the background is
                    // unchanged.
                    Bitmap bitmap = ResizeBitmapFromUri(data.getData(),400);
                    drawbgImage(EditImageWidth , EditImageHeight ,bitmap);
                    backgroundsize.setText(String.valueOf(EditImageWidth+ "x" + EditImageHeight));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case PICKIMG_SETBACKGROUNDSYSTHEMSIZE:
                System.gc();
                try {

                    // Image background at 1440x2560 from the first chooser's pattern dialog, with
                    // the same decode and tiling.
                    drawbgImage(1440, 2560, ResizeBitmapFromUri(data.getData(),400));
                    backgroundsize.setText("1440x2560");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;


            case PICKIMG_CHANGEBACKGROUND:
                // Image background at the composite's size, with the picked image tiled as in the
                // other pattern paths.
                AdsEmptyLayout.setVisibility(View.GONE);
                System.gc();
                try {

                    Bitmap bitmap = ResizeBitmapFromUri(data.getData(),400);
                    Bitmap currentBitmap = mActivityHelper.saveCurrentBitmap();
                    drawbgImage(currentBitmap.getWidth() , currentBitmap.getHeight() ,bitmap);
                    AdsEmptyLayout.setVisibility(View.VISIBLE);


                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;


            case PICKIMG_FORBORDER:
                System.gc();
                try {
                    // Border pattern pick. It is decoded under 300 px a side and stored as
                    // OldBitmap_UserPattern with Current_bitmapUserPattern cleared.
                    // setBitmapBorder tiles it the next time it runs with useUserPattern set.
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        Bitmap bitmap = ResizeBitmapFromUri(imageUri,300);
                        if (bitmap != null ){
                            OldBitmap_UserPattern= bitmap ; Current_bitmapUserPattern =null ;
                            Toast.makeText(getApplicationContext(), "Please change progress", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;




            default:
                break;
        }}

    }


    /**
     * Decodes an image from a Uri at a reduced size. ImageFilePath resolves the Uri to a path, a
     * bounds-only decode reads the size, and the sample size doubles until both halved sides fall
     * below size. With size 400, a 3000x2000 image goes 1500x1000, 750x500, 375x250, so the sample
     * is 8. A side equal to size still counts as too big, so a 400x100 image gets sample 2. If the
     * bounds cannot be read, both sizes are -1 and no scaling is asked for.
     */
    public Bitmap ResizeBitmapFromUri( Uri selectedFile , int size  ) {

        Bitmap selectedImageBitmap = null ;

        String filemanagerstring = ImageFilePath.getPath(EditActivity.this, selectedFile);

        BitmapFactory.Options outDim = new BitmapFactory.Options();
        outDim.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filemanagerstring, outDim);
        int scale = 1;
        int imgwidth = outDim.outWidth;
        int imgheight =  outDim.outHeight;

        // halve the sample size until both sides are below the requested size
        while( imgwidth >= size || imgheight  >= size  ) { imgwidth /= 2; imgheight /= 2; scale *= 2; }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = scale;
        selectedImageBitmap = BitmapFactory.decodeFile(filemanagerstring, opts);

        // ExifUtils.rotateBitmap receives the file path along with the decoded bitmap, and its
        // result is what this method returns.
        selectedImageBitmap = ExifUtils.rotateBitmap(filemanagerstring, selectedImageBitmap);

        return selectedImageBitmap;}






    public DraggableImageView getImageView() {return mImageView;}

    public Bitmap getRawBitmap() { return mRawBitmap; }

    public void setRawBitmap(Bitmap bitmap) { mRawBitmap = bitmap; }

    /**
     * Text color kept for other classes to get and set; nothing in this class reads it.
     */
    private int mCurrentTextColor;

    public int getCurrentTextColor() { return mCurrentTextColor; }

    public void setCurrentTextColor(int rgb) { mCurrentTextColor = rgb; }




    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Save button. It hides AdsEmptyLayout, then 2000 ms later captures the composite. In theme
     * mode it writes the PNG to pathImageTheme, returns result 4 and finishes; the finally block
     * does this even if the write failed. Otherwise it saves a timestamped PNG in Pictures through
     * SaveToStorageUtil and asks the media scanner to index it 3000 ms later.
     */
    private void saveImage2() {
        AdsEmptyLayout.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                System.gc();
                Intent Myintent = getIntent();
                if (Myintent.getExtras() != null && Myintent.getExtras().containsKey("EditImgTheme")) {


                    Bitmap bitmapx = mActivityHelper.saveCurrentBitmap();

                    try {
                        bitmapx.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(pathImageTheme));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        AdsEmptyLayout.setVisibility(View.VISIBLE);
                        setResult(4);
                        finish();

                    }

                } else {

                    // kk is the hour from 1 to 24, and the name has one-second resolution, so two
                    // saves in the same second get the same path.
                    String mDate = String.valueOf(DateFormat.format("ddMMyyyy_kkmmss", new Date()));
                    File folder = new File(Environment.getExternalStorageDirectory() + "/Pictures");
                    if (!folder.exists()) folder.mkdir();
                    final String filepathnew = folder + "/" + mDate + ".png";
                    SaveToStorageUtil.save(mActivityHelper.saveCurrentBitmap(), EditActivity.this, filepathnew);

                    Toast.makeText(getApplicationContext(), "Saved as /Sdcard/Pictures", Toast.LENGTH_LONG).show();

                    AdsEmptyLayout.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ImageScannerAdapter ScanImage = new ImageScannerAdapter(getApplicationContext());
                            ScanImage.scanImage(filepathnew); }},3000);
                    File imagex = new File(filepathnew);
                    boolean isImageexit=imagex.exists();}}
        },2000);}






    /**
     * Share button. It builds the same timestamped path as saveImage2 but saves and shares at once
     * through SaveToStorageUtil.Share, with no delay and no media scan here.
     */
    private void saveAndShareImage() {



        AdsEmptyLayout.setVisibility(View.GONE);

        System.gc();
        String mDate = String.valueOf(DateFormat.format("ddMMyyyy_kkmmss", new Date()));
        File folder = new File(Environment.getExternalStorageDirectory() + "/Pictures");
        if (!folder.exists()) folder.mkdir();
        final String filepathnew = folder + "/" + mDate + ".png";
        SaveToStorageUtil.Share(mActivityHelper.saveCurrentBitmap(), EditActivity.this, filepathnew);
        File imagex = new File(filepathnew);
        boolean isImageexit = imagex.exists();
        AdsEmptyLayout.setVisibility(View.VISIBLE);

    }

    /**
     * String.matches requires the whole string to fit the pattern: "12", "-3" and "1.5" pass,
     * while "", ".5" and "-" do not.
     */
    public static boolean isnumber(String s)
    {
        return s.matches("-?\\d+(.\\d+)?");
    }



    //========================================Bold Bitmap=======================================================================

    public   Bitmap BoldBitmap(Bitmap bitmap, float[] LightSource,float AmbientLight_value, float SpecularLight_value, float BlurRadius_value) {

        // Returns a new ARGB_8888 copy of bitmap, embossed along its alpha edges. The mask is drawn
        // in white with MULTIPLY, so fully lit areas keep their colors and only shaded parts
        // darken. AmbientLight_value is scaled by 0.1 here, so the dialog's 3.2 reaches
        // EmbossMaskFilter as 0.32.
        Bitmap finalBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(finalBitmap);

        Paint paint = new Paint();
        // The untouched bitmap is drawn first, and the embossed mask then only darkens it.
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // Extract the alpha from the original bitmap and draw it embossed over the result.
        Bitmap alpha = bitmap.extractAlpha();
        // EmbossMaskFilter takes the light direction, ambient level, specular coefficient and blur
        // radius, in that order.
        paint.setMaskFilter(new EmbossMaskFilter(LightSource, AmbientLight_value * 0.1f , SpecularLight_value, BlurRadius_value));
        paint.setColor(Color. WHITE);
        // With MULTIPLY each channel becomes source times destination, so mask pixels at 50% grey
        // halve the color channels beneath them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff. Mode.MULTIPLY));
        canvas.drawBitmap(alpha, 0, 0, paint);


        return  finalBitmap;

    }


    //====show StartApp ad==================================================================
    public void ShowAd() {
        StartAppAd.showAd(this);
    }



    /**
     * Posted through runOnUiThread so both delayed Handler callbacks and direct calls land on the
     * main thread. It notifies the layerAdapter from onCreate. invalidateViews then rebuilds the
     * visible rows from whichever adapter LayerList holds, which after setAdapterStamps is a newer
     * LayerAdapter.
     */
    public void refreshAdapter() {
        runOnUiThread(new Runnable() {
            public void run() {

                layerAdapter.notifyDataSetChanged();
                LayerList.invalidateViews();
                LayerList.refreshDrawableState();
            }
        });
    }

    /**
     * Installs a new LayerAdapter, so the list rebinds from scratch against the current overlay
     * list. It follows each change in the number of stamps.
     */
    public void setAdapterStamps() {

        LayerAdapter stampAdapter = new LayerAdapter(this);
        LayerList.setAdapter(stampAdapter);
    }

    /**
     * Delegates to DraggableImageView.removeoldbitmapfromlist; several replace paths call it
     * before swapping the stamp.
     */
    public void removeoldlist() {
        getImageView().removeoldbitmapfromlist();
    }




    /**
     * Scales src to fit a box, keeping its aspect ratio and choosing by the box's shape. A box
     * wider than tall keeps maxHeight and derives the width; any other box keeps maxWidth and
     * derives the height. A 1000x500 source in a 400x400 box keeps width 400 and gets height 200.
     * A zero result is raised to 1, and a non-positive bound returns src unchanged.
     */
    private Bitmap resized(Bitmap src, int maxWidth, int maxHeight) {

        if (maxHeight > 0 && maxWidth > 0) {
            float ratio = (float) src.getWidth() / src.getHeight();
            if ((float) maxWidth / maxHeight > 1) {
                maxWidth = (int) (maxHeight * ratio);
            } else {
                maxHeight = (int) (maxWidth / ratio); }
            src = Bitmap.createScaledBitmap(src, (maxWidth == 0) ? 1 : maxWidth, (maxHeight == 0) ? 1 : maxHeight, true);}
        return src; }



    /**
     * Row views cached in each row's tag, so a recycled row skips findViewById.
     */
    public class ViewHolder {
        ImageView icon, icon2, hideview;
        TextView hideID;
    }

    /**
     * Rows for the visible stamps, one per entry of DraggableImageView's overlay list, in that
     * list's order. Tapping the stamp image selects it, and the eye icon hides it into LayerList2.
     */
    public class LayerAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        public LayerAdapter(EditActivity activity) {
            this.context= activity;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count is read from the overlay list on each call, so notifying or replacing the
            // adapter picks up added or removed stamps; rows read that list by position.
            return getImageView().getOldBitemap().toArray().length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        Context context;

        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder vh;

            // A new row is inflated and sized only when none is recycled. A recycled row already
            // has its ViewHolder in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layers_stampview, parent, false);
                vh = new ViewHolder();
                vh.icon = (ImageView) convertView.findViewById(R.id.Stamps);
                vh.icon2 = (ImageView) convertView.findViewById(R.id.Viewhide);
                vh.hideID = (TextView) convertView.findViewById(R.id.hideID);
                vh.hideview = (ImageView) convertView.findViewById(R.id.Viewhide2);
                vh.hideview.setVisibility(View.GONE);
                final float imgSize = getResources().getDimension(R.dimen.layers_height);
                final float imgSize02 = getResources().getDimension(R.dimen.layereye_size);
                vh.icon.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, Math.round(imgSize)));
                vh.icon.setPadding(5, 5, 5, 5);
                vh.icon2.setLayoutParams(new LinearLayout.LayoutParams(
                        Math.round(imgSize02), Math.round(imgSize02)));
                vh.icon2.setPadding(2, 2, 2, 2);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Listeners are set on each bind so they use this row's position, not the position the
            // recycled row had before.
            vh.icon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    System.gc();

                    // Makes this row's stamp active, reorders the overlay list around it and shows
                    // its preview and size. The rows refresh 100 ms later so the white highlight
                    // moves.
                    getImageView().setActivebitmap(position);
                    getImageView().rearrangeOverlayList(position);
                    SelectedStamp();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            refreshAdapter();
                        }
                    }, 100);


                }
            });


            float angle ;
            Bitmap bitmapactive = getImageView().getOldBitemap().get(position).mBitmap;
            final float[] values = new float[9];
            getImageView().getOldBitemap().get(position).getCurrentMatrix().getValues(values);
            // Row thumbnail rotation from the stamp's matrix. For a rotation by θ the matrix holds
            // MSCALE_X = cos θ and MSKEW_X = -sin θ, so atan2 gives -θ in degrees and the sign
            // flip restores θ. At 30°, atan2(-0.5, 0.866) gives -30 and the row turns by 30.
            angle = Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180 / Math.PI));
            angle = -angle;

            vh.icon.setRotation(angle);
            vh.icon.setImageBitmap(bitmapactive);
            vh.icon.invalidate();
            vh.icon2.setImageResource(R.drawable.ic_view);
            vh.hideID.setText(String.valueOf(getImageView().getOldBitemap().get(position).getmId()));

            CurrentStampID = getImageView().getOldBitemap().get(position).getmId();

            try {
                // The active stamp's row gets a white id label and the others get none. If the
                // lookup throws, the label keeps its previous background.
                if (Integer.parseInt(vh.hideID.getText().toString()) == getImageView().getActivebitmap().getmId()) {
                    vh.hideID.setBackgroundColor(Color.WHITE);
                } else { vh.hideID.setBackgroundColor(0); }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Hide. It makes the row's stamp active and appends its bitmap, matrix and row
            // rotation to the three parallel lists. It then deletes the stamp from the view and
            // shows LayerList2 with a new adapter. Deselection is posted 1 ms later, after the
            // refresh.
            vh.icon2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    System.gc();

                    getImageView().setActivebitmap(position);
                    bitmaphide.add(getImageView().getBitmap());
                    stampMatrix.add(getImageView().getActivebitmap().getCurrentMatrix());
                    RotateStamps.add(vh.icon.getRotation());

                    LayerList2.setVisibility(View.VISIBLE); getImageView().deleteActiveBitmap();
                    getImageView().invalidate();

                    LayerList2.setAdapter(new LayerAdapter2(EditActivity.this));

                    refreshAdapter();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            unSelectStamp();}}, 1
                            );

                }
            });

            return convertView;
        }

    }

    /**
     * Rows for hidden stamps, read from bitmaphide with rotation from RotateStamps. Tapping the
     * image or the extra icon restores that stamp.
     */
    public class LayerAdapter2 extends BaseAdapter {


        private LayoutInflater inflater;

        public LayerAdapter2(EditActivity activity) {
            this.context = activity;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return bitmaphide.toArray().length;
        }

        @Override
        public Object getItem(int position) {
            return bitmaphide.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        Context context;

        public View getView(final int position, View convertView, ViewGroup parent) {
            final EditActivity.ViewHolder vh;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layers_stampview, parent, false);
                vh = new EditActivity.ViewHolder();
                vh.icon = (ImageView) convertView.findViewById(R.id.Stamps);
                vh.icon2 = (ImageView) convertView.findViewById(R.id.Viewhide);
                vh.hideID = (TextView) convertView.findViewById(R.id.hideID);
                vh.hideview = (ImageView) convertView.findViewById(R.id.Viewhide2);
                final float imgSize = getResources().getDimension(R.dimen.layerhide_size);
                vh.icon.setLayoutParams(new LinearLayout.LayoutParams(
                        Math.round(imgSize), Math.round(imgSize)));
                vh.icon.setPadding(2, 2, 2, 2);
                vh.icon2.setVisibility(View.GONE);

                convertView.setTag(vh);
            } else {
                vh = (EditActivity.ViewHolder) convertView.getTag();
            }

            // Restore. It re-adds the hidden bitmap as a stamp with its saved matrix and removes
            // index position from all three lists. LayerList2 is hidden 300 ms later if nothing is
            // left. A stale position throws IndexOutOfBoundsException, which is caught and only
            // refreshes the list.
            vh.icon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Matrix matrix = new Matrix();
                    // With no saved matrices there is nothing to restore, so the tap is ignored.
                    if (stampMatrix.size() > 0) {

                        try {
                            Matrix	currentMatrix = stampMatrix.get(position);
                            currentMatrix.preConcat(matrix);

                            DraggableBitmap draggableBitmap = new DraggableBitmap(bitmaphide.get(position));
                            getImageView().addOverlayBitmap(draggableBitmap, 0.0f);
                            draggableBitmap.setCurrentMatrix(currentMatrix);    // apply matrix to maintain rotation / scaling / translation
                            getImageView().invalidate();
                            setAdapterStamps();

                            stampMatrix.remove(position);
                            bitmaphide.remove(position);
                            RotateStamps.remove(position);
                            layerAdapter2.notifyDataSetChanged();
                            LayerList2.invalidateViews();
                            LayerList2.refreshDrawableState();
                            new Handler().postDelayed(new Runnable() { public void run() {
                                if (bitmaphide.isEmpty()) { LayerList2.setVisibility(View.GONE); }
                            }}, 300);


                        } catch (IndexOutOfBoundsException e) {
                            layerAdapter2.notifyDataSetChanged();
                            LayerList2.invalidateViews();
                            LayerList2.refreshDrawableState();
                            e.printStackTrace();
                        }

                    }
                }
            });

            // The second icon restores the stamp in the same way as tapping its image.
            vh.hideview.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Matrix matrix = new Matrix();
                    if (stampMatrix.size() > 0) {

                        try {

                            Matrix	currentMatrix = stampMatrix.get(position);
                            currentMatrix.preConcat(matrix);

                            DraggableBitmap draggableBitmap = new DraggableBitmap(bitmaphide.get(position));
                            getImageView().addOverlayBitmap(draggableBitmap, 0.0f);
                            draggableBitmap.setCurrentMatrix(currentMatrix);    // apply matrix to maintain rotation / scaling / translation
                            getImageView().invalidate();
                            setAdapterStamps();


                            stampMatrix.remove(position);
                            bitmaphide.remove(position);
                            RotateStamps.remove(position);
                            layerAdapter2.notifyDataSetChanged();
                            LayerList2.invalidateViews();
                            LayerList2.refreshDrawableState();
                            new Handler().postDelayed(new Runnable() { public void run() {
                                if (bitmaphide.isEmpty()) { LayerList2.setVisibility(View.GONE); }
                            }}, 300);

                        } catch (IndexOutOfBoundsException e) {
                            layerAdapter2.notifyDataSetChanged();
                            LayerList2.invalidateViews();
                            LayerList2.refreshDrawableState();
                            e.printStackTrace();
                        }
                    }
                }
            });

            Bitmap bitmapactive = bitmaphide.get(position);
            // Rotation stored at hide time, so the thumbnail keeps the angle the stamp had on
            // screen.
            float angleView =RotateStamps.get(position);
            vh.icon.setRotation(angleView);
            vh.icon2.setImageResource(R.drawable.ic_view);
            vh.icon2.setVisibility(View.GONE);
            vh.icon.setImageBitmap(bitmapactive);

            final float imgSize02 = getResources().getDimension(R.dimen.layereye_size);
            vh.hideview.setLayoutParams(new LinearLayout.LayoutParams(
                    Math.round(imgSize02), Math.round(imgSize02)));
            vh.hideview.setPadding(2, 2, 2, 2);
            vh.hideview.setImageResource(R.drawable.ic_hideview);


            return convertView;
        }
    }

    //====================================SelectedStamp==================================================================
    public void SelectedStamp() {


        // Shows the active stamp and its on-screen size, and swaps the bottom toolbar for the
        // color tools. The size is bitmap size times the scale of each mapped axis, so a turned
        // or flipped stamp reports its real size: 200 px wide at scale 1 and 60° shows 200.
        final float[] values = new float[9];
        getImageView().getActivebitmap().getCurrentMatrix().getValues(values);
        float originalImageWidth = getImageView().getBitmap().getWidth();
        float originalImageHeight = getImageView().getBitmap().getHeight();
        // Without rotation this is just the scale: a 100x50 stamp at scale 2 shows 200x100.
        float actualImageWidth = originalImageWidth * (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        float actualImageHeight = originalImageHeight * (float) Math.hypot(values[Matrix.MSKEW_X], values[Matrix.MSCALE_Y]);
        int currentImageWidth = Math.round(actualImageWidth);
        int currentImageHeight = Math.round(actualImageHeight);
        float angle = Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180 / Math.PI));

        selectedbitmap.setImageBitmap(getImageView().getBitmap());
        selectedbitmap2.setImageBitmap(getImageView().getBitmap());
        stampsize.setText(currentImageWidth + "x" + currentImageHeight);
        stampsize2.setText(currentImageWidth + "x" + currentImageHeight);

        colormode.setVisibility(View.VISIBLE);
        toolBottom.setVisibility(View.GONE);
    }

    /**
     * Reverses SelectedStamp: clears the previews and sizes and brings back the normal bottom
     * toolbar, while the stamp stays in the list.
     */
    public void unSelectStamp() {

        selectedbitmap.setImageBitmap(null);
        selectedbitmap2.setImageBitmap(null);
        stampsize.setText("");
        stampsize2.setText("");

        colormode.setVisibility(View.GONE);
        toolBottom.setVisibility(View.VISIBLE);

    }

    //---------------------------------------------Merge Stamps-----------------------------------------
    public void mergeAllStamps() {

        // Merges the stamps only. The drawing cache supplies the view size, and each stamp is
        // drawn with its matrix onto a blank bitmap of that size, so the background is left out.
        // CropTransparencyBitmap.Cropped receives that bitmap, the overlay list is cleared, and
        // the result returns as one stamp at default placement.
        mImageView.setDrawingCacheEnabled(true);

        final Bitmap originalbitmap = mImageView.getDrawingCache();
        final Bitmap finalcropped = Bitmap.createBitmap(originalbitmap.getWidth(), originalbitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(finalcropped);

        // Drawn in list order, so later entries cover earlier ones.
        for (int p = 0; p < getImageView().getOldBitemap().toArray().length; p++) {
            canvas.drawBitmap(getImageView().getOldBitemap().get(p).mBitmap, getImageView().getOldBitemap().get(p).getCurrentMatrix(), null);}

        if (finalcropped != null) {

            Bitmap cropped = CropTransparencyBitmap.Cropped(finalcropped);

            getImageView().getOverlayList().clear();
            refreshAdapter();

            DraggableBitmap draggableBitmap = new DraggableBitmap(cropped);
            getImageView().addOverlayBitmap(draggableBitmap, 1.0f);
            getImageView().invalidate();

            refreshAdapter();
            setAdapterStamps();
            laystickselected2.setVisibility(View.GONE);}
        // The cache is switched off again whichever branch ran.
        mImageView.setDrawingCacheEnabled(false);}


    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /** Handle the back button */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }
    /* -----------------Get Permission------------------------- */
    final int REQUEST_PERMISSION_SETTINGS = 1;
    /**
     * If any of the three permissions is missing, shows a toast. From Android 6 it also asks for
     * all three at once with MY_PERMISSIONS_REQUEST; on older versions permissions are granted at
     * install, so only the toast shows.
     */
    public void checkpermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(EditActivity.this, R.string.PLease_Allow_permission, Toast.LENGTH_SHORT).show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE,},
                        MY_PERMISSIONS_REQUEST);
            }
        }}
    /**
     * 102 also equals PIC_CROP, but this code arrives only in onRequestPermissionsResult, never in
     * onActivityResult.
     */
    static final int MY_PERMISSIONS_REQUEST = 102;

    /**
     * Handles each denied permission in turn. If shouldShowRequestPermissionRationale is false, as
     * after the user chose not to be asked again, the app details settings open. Otherwise that
     * one permission is requested again, so several denials can start several requests in one
     * pass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                for (int i = 0, len = permissions.length; i < len; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!shouldShowRequestPermissionRationale(permission)) {
                                permission();
                            } else if (android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {

                                ActivityCompat.requestPermissions(EditActivity.this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST);
                            } else if (android.Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {

                                ActivityCompat.requestPermissions(EditActivity.this,
                                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST);
                            } else if (android.Manifest.permission.READ_PHONE_STATE.equals(permission)) {

                                ActivityCompat.requestPermissions(EditActivity.this,
                                        new String[]{android.Manifest.permission.READ_PHONE_STATE},
                                        MY_PERMISSIONS_REQUEST);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens this app's system settings page so permissions can be granted by hand. Its request
     * code 1 matches no case in onActivityResult, so returning from it changes nothing there.
     */
    public void permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new   Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", this.getPackageName(), null));
            startActivityForResult(intent, REQUEST_PERMISSION_SETTINGS);
            Toast.makeText(EditActivity.this, R.string.PLease_Allow_permission, Toast.LENGTH_SHORT).show();
        }}


    /**
     * Inclusive range test that accepts the bounds in either order. isInRange(1, 2500, 2500) and
     * isInRange(2500, 1, 1) are true, while inputs of 0 and 2501 are false.
     */
    private boolean isInRange(int min, int max, int inputInt){

        if(max > min)
            return inputInt >= min && inputInt <= max;
        else
            return inputInt >= max && inputInt <= min;
    }
}
