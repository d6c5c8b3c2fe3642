/*
 * Places the bitmap held in the static Stamp field inside a decorative frame, lets the user drag,
 * pinch-zoom and twist it by touch, tint the colour view, and save the result as a PNG. Picking a
 * frame from the gallery strip, or getting one back from Download_Frames, runs one chain: the
 * frame is scaled to 500 pixels wide when wider, shown in main_img, and after two timed delays
 * main_img and main_bgColor are resized to the cropped frame and Stamp is redrawn to fit. onTouch
 * edits one shared Matrix that is applied to mIv_1 on every event. Saving captures the ll2 layout,
 * scales it down when wider than 800 pixels, writes it to a hidden file on external storage and
 * closes the activity; onActivityResult reads that same path back as a downloaded frame.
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
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * The activity is its own touch listener, but it is registered on mIv_1 only inside the delayed
 * tasks that draw the stamp, so dragging works only after one of those frame chains has finished.
 */
public class StampFrame extends AppCompatActivity implements View.OnTouchListener{

    /**
     * Request code for Download_Frames; onActivityResult also requires the result code to be 100,
     * the same number, before it reads the frame file.
     */
    public static final int DOWNLOAD_FRAMES = 100;
    private String savesucceed;
    /**
     * Stamp must be non-null before this activity starts: onCreate shows it at once, and every
     * frame chain calls Stamp.getWidth() and Stamp.getHeight() to fit it.
     */
    static Bitmap Stamp,Framp_Stamp;
    ImageView save;
    File file;
    String mImagename;
    ImageView main_img, main_bgColor, setBgColorFrame;
    int lastselectedFrame;
    Gallery frame;
    LinearLayout ll2;
    /**
     * Frame bitmap now shown, already scaled to 500 pixels wide when the source was wider;
     * captureImage does nothing while it is null, and the narrower save branch sets it back to
     * null.
     */
    Bitmap finalLargeFrame = null;
    ImageView mIv_1;
    private Bitmap m_bitmap1;

    private float mNewRotation = 0f;

    private float mOldRotation = 0f;

    /**
     * Stays null during a one-finger gesture; it is filled when a second finger goes down and
     * cleared on ACTION_DOWN, so rotation is applied only within a two-finger gesture.
     */
    private float[] mLastEvent;
    private static final String TAG = "Touch";
    // These matrices will be used to move and zoom image
    Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix at the start of a gesture; each ACTION_MOVE resets matrix to it and
     * applies the total change since then, so moves do not compound per event. A drag from (50,50)
     * to (80,70) adds one translate of (30,20), however many move events arrive in between.
     */
    Matrix savedMatrix = new Matrix();

    Matrix savedMatrix1 = new Matrix();
    Matrix CurrentMatrix;
    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Set by ACTION_DOWN (DRAG) or ACTION_POINTER_DOWN (ZOOM), cleared by any finger lifting, and
     * read only in ACTION_MOVE to choose between translate and scale-plus-rotate.
     */
    int mode = NONE;
    float dx;
    float dy;
    // Remember some things for zooming
    PointF start = new PointF();
    PointF mid = new PointF();
    float newX;
    float newY;
    /**
     * Finger spacing when the second finger went down, used as the denominator of the zoom scale;
     * ZOOM is entered only when it is positive.
     */
    float oldDist = 1f;
    boolean isSelected_one = true;

    /**
     * Parallel with Thumb_GalleryFrame by index: the adapter shows the thumbnail at a position and
     * selection decodes the full frame at the same position. getCount uses this array's length, so
     * the thumbnail array needs at least as many entries.
     */
    private Integer[] GalleryFrame = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3,
            R.drawable.frame4, R.drawable.frame5, R.drawable.frame6,R.drawable.frame7,
            R.drawable.frame8, R.drawable.frame9, R.drawable.frame10
    };

    private Integer[] Thumb_GalleryFrame  = {
            R.drawable.thumb_frame1,R.drawable.thumb_frame2,R.drawable.thumb_frame3,
            R.drawable.thumb_frame4,R.drawable.thumb_frame5,R.drawable.thumb_frame6,
            R.drawable.thumb_frame7,R.drawable.thumb_frame8,R.drawable.thumb_frame9,
            R.drawable.thumb_frame10
    };
    int imgid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stamp_frame);
        System.gc();
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        Banner startAppBanner = (Banner) findViewById(R.id.startAppBanner);
        startAppBanner.showBanner();
        startAppBanner.loadAd();
        startAppBanner.setVisibility(View.VISIBLE);
        ImageView load=(ImageView)findViewById(R.id.DownloadFrames);
        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The downloaded frame comes back through onActivityResult, which reads it from a
                // file and not from the returned Intent.
                Intent intent= new Intent(StampFrame.this, Download_Frames.class);
                startActivityForResult(intent,DOWNLOAD_FRAMES);
            }
        });
        mIv_1 = (ImageView) findViewById(R.id.iv_1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        save = (ImageView) findViewById(R.id.iv_btn_save);
        main_img = (ImageView) findViewById(R.id.main_img);
        main_bgColor = (ImageView) findViewById(R.id.main_bgColor);
        setBgColorFrame= (ImageView) findViewById(R.id.setBgColorFrame);

        setBgColorFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts at black; the chosen colour is painted on main_bgColor, which
                // every frame chain sizes together with main_img so the colour covers the same
                // area as the cropped frame.
                new NewColorpicker(StampFrame.this, Color.BLACK,
                        new NewColorpicker.OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int color) {
                                main_bgColor.setBackgroundColor(color);
                            }
                        }, true, StampFrame.this).show();
            }
        });

        // Shows Stamp at its own size straight away; a frame chain later replaces it with a copy
        // scaled to fit the frame.
        mIv_1.setImageBitmap(Stamp);
        save.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // captureImage saves and then finishes the activity, so this button also leaves
                // the screen.
                captureImage();

            }
        });

        frame = (Gallery) findViewById(R.id.FrameID);
        // The adapter only supplies thumbnails; the full frame is decoded in onItemSelected each
        // time the selected item changes.
        frame.setAdapter(new FrameAdapter(this));
        frame.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, final int position, long id) {
                System.gc();
                lastselectedFrame = position;
                // Decodes the full-size frame drawable matching the thumbnail at the same
                // position.
                Bitmap b = BitmapFactory.decodeResource(getResources(), GalleryFrame[position]);
                // Only width is tested. An 800x1200 frame goes through resize(500,500): ratioMax
                // is 1, so height = 500 / (800/1200) = 750, giving 500x750. A 400x900 frame is
                // kept as it is.
                if (b.getWidth() > 500) {
                    finalLargeFrame = resize(b, 500, 500);

                    if (finalLargeFrame != null) {

                        Bitmap canvasBitmap = Bitmap.createBitmap(finalLargeFrame.getWidth(), finalLargeFrame.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas mcanvas = new Canvas(canvasBitmap);
                        Paint mpaint = new Paint();
                        mpaint.setAntiAlias(true);
                        mcanvas.drawBitmap(finalLargeFrame, 0, 0, mpaint);

                        main_img.setImageBitmap(null);

                        // Both views are first stretched to the parent so the new frame draws at
                        // full size before the delayed capture crops it.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                        main_img.setLayoutParams(params);
                        main_bgColor.setLayoutParams(params);

                        main_img.setImageBitmap(finalLargeFrame);

                        // The 500 ms delay gives main_img time to lay out and draw with the new
                        // frame and params before its drawing cache is read; reading it at once
                        // would still show the previous frame and size.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (main_img != null)
                                {
                                    // The cache is turned on here and off again at the end of the
                                    // inner task, so the next chain rebuilds it from the frame
                                    // then showing.
                                    main_img.setDrawingCacheEnabled(true);
                                    Bitmap bitmap = main_img.getDrawingCache();
                                    // The cropped bitmap's width and height become the exact size
                                    // of both main_img and main_bgColor, keeping the colour view
                                    // matched to the frame.
                                    bitmap = CropTransparencyBitmap.Cropped(bitmap);
                                    Bitmap b = Bitmap.createBitmap(bitmap);
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(b.getWidth(), b.getHeight());

                                    main_img.setLayoutParams(params);
                                    main_bgColor.setLayoutParams(params);

                                    // A second, 200 ms delay lets the new layout params take
                                    // effect, so main_img.getWidth() and getHeight() give the
                                    // cropped size when dest is allocated.
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                    final Bitmap dest = Bitmap.createBitmap(main_img.getWidth(), main_img.getHeight(), Bitmap.Config.ARGB_8888);
                                                Canvas cs = new Canvas(dest);

                                                    Matrix m = new Matrix();

                                                    // CENTER keeps Stamp's aspect ratio: a 1000x500
                                                    // stamp into a 400x400 dest scales by min(0.4, 0.8)
                                                    // = 0.4 to 400x200, offset 100 pixels down to centre
                                                    // it.
                                                    m.setRectToRect(new RectF(0, 0, Stamp.getWidth(), Stamp.getHeight())
                                                            , new RectF(0, 0, dest.getWidth(), dest.getHeight()), Matrix.ScaleToFit.CENTER);

                                                    Paint mpaint = new Paint();
                                                    mpaint.setAntiAlias(true);
                                                    mpaint.setFilterBitmap(true);

                                                cs.drawBitmap(Stamp, m, mpaint);
                                                mIv_1.setImageBitmap(dest);
                                                // Touch editing of the stamp is enabled only now
                                                // that mIv_1 holds the fitted image.
                                                mIv_1.setOnTouchListener(StampFrame.this);

                                                main_img.setDrawingCacheEnabled(false);

                                                        }
                                                    }, 200);
                                                }
                            }
                        }, 500);
                    }
                } else {
                    // Frames 500 pixels wide or narrower are used at their decoded size, and this
                    // bitmap is what captureImage later redraws.
                    finalLargeFrame = b;

                    Bitmap canvasBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas mcanvas = new Canvas(canvasBitmap);
                    Paint mpaint = new Paint();
                    mpaint.setAntiAlias(true);
                    mcanvas.drawBitmap(b, 0, 0, mpaint);

                    main_img.setImageBitmap(null);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                    main_img.setLayoutParams(params);
                    main_bgColor.setLayoutParams(params);

                    main_img.setImageBitmap(b);

                    // Same two-step delayed sequence as the wide-frame branch: capture and crop
                    // after 500 ms, then redraw Stamp into the new size after another 200 ms.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (main_img != null)
                            {
                                main_img.setDrawingCacheEnabled(true);
                                Bitmap bitmap = main_img.getDrawingCache();
                                bitmap = CropTransparencyBitmap.Cropped(bitmap);
                                Bitmap b = Bitmap.createBitmap(bitmap);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(b.getWidth(), b.getHeight());

                                main_img.setLayoutParams(params);
                                main_bgColor.setLayoutParams(params);

                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        final Bitmap dest = Bitmap.createBitmap(main_img.getWidth(), main_img.getHeight(), Bitmap.Config.ARGB_8888);
                                        Canvas cs = new Canvas(dest);


                                        Matrix mats = new Matrix();

                                        mats.setRectToRect(new RectF(0, 0, Stamp.getWidth(), Stamp.getHeight())
                                                , new RectF(0, 0, dest.getWidth(), dest.getHeight()), Matrix.ScaleToFit.CENTER);

                                        Paint mpaint = new Paint();
                                        mpaint.setAntiAlias(true);
                                        mpaint.setFilterBitmap(true);

                                        cs.drawBitmap(Stamp, mats, mpaint);
                                        mIv_1.setImageBitmap(dest);
                                        mIv_1.setOnTouchListener(StampFrame.this);

                                        main_img.setDrawingCacheEnabled(false);

                                    }
                                }, 200);
                            }
                        }
                    }, 500);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the request code and the result code must be 100; any other result leaves the
        // current frame unchanged.
        if (requestCode == DOWNLOAD_FRAMES && resultCode == 100) {
            // This is the same path captureImage writes under Photoeditor_Pro, so the newest file
            // there, whether downloaded or saved, is what gets loaded.
            File imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    +"/Photoeditor_Pro/.thumb");
            // decodeFile returns null for a missing or unreadable file, and b is dereferenced on
            // the next line, so the file must exist when this result arrives.
            Bitmap b = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

            // From here the result is handled exactly like a gallery selection: scale when wider
            // than 500, show, then run the delayed crop and stamp-redraw steps.
            if (b.getWidth() > 500) {
                finalLargeFrame = resize(b, 500, 500);

                if (finalLargeFrame != null) {

                    Bitmap bitmap = Bitmap.createBitmap(finalLargeFrame.getWidth(), finalLargeFrame.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas mcanvas = new Canvas(bitmap);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    mcanvas.drawBitmap(finalLargeFrame, 0, 0, paint);

                    main_img.setImageBitmap(null);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                    main_img.setLayoutParams(params);
                    main_bgColor.setLayoutParams(params);

                    main_img.setImageBitmap(finalLargeFrame);

                    // Delay before capturing main_img's drawing cache, as in onItemSelected.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (main_img != null)
                            {
                                main_img.setDrawingCacheEnabled(true);
                                Bitmap bitmap = main_img.getDrawingCache();
                                bitmap = CropTransparencyBitmap.Cropped(bitmap);
                                Bitmap b = Bitmap.createBitmap(bitmap);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(b.getWidth(), b.getHeight());

                                main_img.setLayoutParams(params);
                                main_bgColor.setLayoutParams(params);

                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        final Bitmap dest = Bitmap.createBitmap(main_img.getWidth(), main_img.getHeight(), Bitmap.Config.ARGB_8888);
                                        Canvas canvas = new Canvas(dest);

                                        Matrix mats = new Matrix();

                                        mats.setRectToRect(new RectF(0, 0, Stamp.getWidth(), Stamp.getHeight())
                                                , new RectF(0, 0, dest.getWidth(), dest.getHeight()), Matrix.ScaleToFit.CENTER);

                                        Paint paints = new Paint();
                                        paints.setAntiAlias(true);
                                        paints.setFilterBitmap(true);

                                        canvas.drawBitmap(Stamp, mats, paints);
                                        mIv_1.setImageBitmap(dest);
                                        mIv_1.setOnTouchListener(StampFrame.this);

                                        main_img.setDrawingCacheEnabled(false);

                                    }
                                }, 200);
                            }
                        }
                    }, 500);
                }
            } else {
                // A downloaded frame 500 pixels wide or narrower is kept unscaled.
                finalLargeFrame = b;

                Bitmap bitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas mcanvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                mcanvas.drawBitmap(b, 0, 0, paint);

                main_img.setImageBitmap(null);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                main_img.setLayoutParams(params);
                main_bgColor.setLayoutParams(params);

                main_img.setImageBitmap(b);

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (main_img != null)
                        {
                            main_img.setDrawingCacheEnabled(true);
                            Bitmap bitmap = main_img.getDrawingCache();
                            bitmap = CropTransparencyBitmap.Cropped(bitmap);
                            Bitmap b = Bitmap.createBitmap(bitmap);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(b.getWidth(), b.getHeight());

                            main_img.setLayoutParams(params);
                            main_bgColor.setLayoutParams(params);

                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    final Bitmap dest = Bitmap.createBitmap(main_img.getWidth(), main_img.getHeight(), Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(dest);

                                    Matrix mats = new Matrix();

                                    mats.setRectToRect(new RectF(0, 0, Stamp.getWidth(), Stamp.getHeight())
                                            , new RectF(0, 0, dest.getWidth(), dest.getHeight()), Matrix.ScaleToFit.CENTER);

                                    Paint paints = new Paint();
                                    paints.setAntiAlias(true);
                                    paints.setFilterBitmap(true);

                                    canvas.drawBitmap(Stamp, mats, paints);
                                    mIv_1.setImageBitmap(dest);
                                    mIv_1.setOnTouchListener(StampFrame.this);

                                    main_img.setDrawingCacheEnabled(false);

                                }
                            }, 200);
                        }
                    }
                }, 500);
            }
        }

    }




    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast requires the listener to be attached to an ImageView, as mIv_1 is.
        ImageView view = (ImageView) v;
        isSelected_one = true;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        main_img.getWidth();
        main_img.getHeight();
        // ACTION_MASK strips the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match these cases for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                dx = event.getRawX() - v.getX();
                dy = event.getRawY() - v.getY();
                // Snapshot taken so each later ACTION_MOVE can rebuild the drag from this state.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                Log.d(TAG, "mode=DRAG");
                mode = DRAG;
                mLastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // For fingers at (100,100) and (200,200) this is sqrt(100² + 100²) ≈ 141.4; moving
                // them to (50,50) and (250,250) gives 282.8, a zoom scale of 2.
                oldDist = spacing(event);
                Log.d(TAG, "oldDist=" + oldDist);
                // Two fingers on the same point give a spacing of 0, which would make the scale
                // divide by zero, so ZOOM is entered only for a positive distance.
                if (oldDist > 0) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                    Log.d(TAG, "mode=ZOOM");
                }

                // Only whether this array is non-null is checked in ACTION_MOVE, where it gates
                // rotation.
                mLastEvent = new float[4];

                mLastEvent[0] = event.getX(0);
                mLastEvent[1] = event.getX(1);
                mLastEvent[2] = event.getY(0);
                mLastEvent[3] = event.getY(1);

                // Baseline angle; each ACTION_MOVE rotates by the difference between the current
                // angle and this one.
                mOldRotation = rotation(event);
                break;
            // ACTION_UP has no break and falls into ACTION_POINTER_UP, so lifting any finger ends
            // the gesture; a finger left down does nothing until a new ACTION_DOWN.
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                Log.d(TAG, "mode=NONE");
                break;
            case MotionEvent.ACTION_MOVE:

                if (mode == DRAG) {
                    // Rebuilt from the snapshot each move, so the translation is the total finger
                    // travel since ACTION_DOWN.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY()
                            - start.y); // create the
                    // transformation in
                    // the matrix
                    // of points
                    CurrentMatrix = matrix;
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    Log.d(TAG, "newDist=" + newDist);

                    if (newDist > 0) {
                        matrix.set(savedMatrix);
                        // The ratio is taken against the spacing at ACTION_POINTER_DOWN, so it is
                        // the total zoom for this gesture, scaled about the two fingers' starting
                        // midpoint.
                        float scale = newDist / oldDist;

                        matrix.postScale(scale, scale, mid.x, mid.y); // setting
                        // the scaling of the
                        // matrix...if scale >
                        // 1 means zoom in if
                        // scale < 1 means zoom out

                        CurrentMatrix = matrix;

                    }
                    if (mLastEvent != null) {

                        mNewRotation = rotation(event);

                        // With fingers from (200,200) to (100,100) the first angle is
                        // atan2(-100,-100) = -135°; if they turn so the line points straight down,
                        // atan2(-100,0) = -90°, giving r = 45.
                        float r = mNewRotation - mOldRotation;

                        // The view bounds are mapped through the scaled matrix, so rotation pivots
                        // around the stamp's current on-screen centre, not the view's own origin.
                        RectF rectF = new RectF(0, 0, view.getWidth(), view.getHeight());
                        matrix.mapRect(rectF);

                        float cenX = rectF.left + rectF.width() / 2;
                        float cenY = rectF.top + rectF.height() / 2;

                        matrix.postRotate(r, cenX, cenY); // setting
                        // the
                        // rotation

                        CurrentMatrix = matrix;

                    }
                }
                break;
        }
        // Applies the matrix on every event, including down and up, and returning true keeps the
        // following move and up events coming to this listener.
        view.setImageMatrix(CurrentMatrix = matrix); // display the transformation
        // on screen

        return true; // indicate event was handled
    }

    /**
     * Angle of the line from the second pointer to the first, in degrees between -180 and 180 as
     * returned by atan2; it needs two pointers on the event.
     */
    private float rotation(MotionEvent event) {

        double delta_x = (event.getX(0) - event.getX(1));

        double delta_y = (event.getY(0) - event.getY(1));

        double radians = Math.atan2(delta_y, delta_x);

        return (float) Math.toDegrees(radians);

    }

    /**
     * Straight-line distance between the first two pointers, used as both the start and the
     * current distance for zoom.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Midpoint of (100,100) and (200,200) is (150,150); the sums are halved after adding.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Reshows the frame, captures the ll2 layout, and writes it to a hidden PNG file before
     * finishing. All of this is inside the finalLargeFrame check, so with no frame chosen the save
     * button does nothing.
     */
    private void captureImage() {
        System.gc();

        if(finalLargeFrame!=null)
        {
            Bitmap canvasBitmap =Bitmap.createBitmap(finalLargeFrame.getWidth(), finalLargeFrame.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mc=new Canvas(canvasBitmap);
            Paint mpaint = new Paint();
            mpaint.setAntiAlias(true);
            mc.drawBitmap(finalLargeFrame,0, 0, mpaint);

            main_img.setImageBitmap(null);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            main_img.setLayoutParams(params);
            main_bgColor.setLayoutParams(params);

            main_img.setImageBitmap(finalLargeFrame);

            // Re-posts the same crop and stamp-redraw steps used when a frame is picked, with the
            // same 500 ms and 200 ms delays.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (main_img != null) {
                        main_img.setDrawingCacheEnabled(true);
                        final Bitmap imgBitmap = main_img.getDrawingCache();
                        Bitmap b = Bitmap.createBitmap(CropTransparencyBitmap.Cropped(imgBitmap));
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(b.getWidth(), b.getHeight());

                        main_img.setLayoutParams(params);
                        main_bgColor.setLayoutParams(params);

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                final Bitmap dest = Bitmap.createBitmap(main_img.getWidth(), main_img.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas cs = new Canvas(dest);

                                Matrix m = new Matrix();

                                m.setRectToRect(new RectF(0, 0, Stamp.getWidth(), Stamp.getHeight())
                                        , new RectF(0, 0, dest.getWidth(), dest.getHeight()), Matrix.ScaleToFit.CENTER);

                                Paint mpaint = new Paint();
                                mpaint.setAntiAlias(true);
                                mpaint.setFilterBitmap(true);

								cs.drawBitmap(Stamp, m, mpaint);
								mIv_1.setImageBitmap(dest);
								mIv_1.setOnTouchListener(StampFrame.this);

                                main_img.setDrawingCacheEnabled(false);

                            }
                        }, 200);
                    }
                }
            }, 500);

        Calendar.getInstance();
        // ll2 is captured in this same call, before either posted task has run, so the file holds
        // the layout as it is drawn when the button is pressed.
        ll2.setDrawingCacheEnabled(true);
        Bitmap forResized = CropTransparencyBitmap.Cropped(ll2.getDrawingCache());

        // A null from Cropped skips writing, and the activity then stays open because finish() is
        // reached only inside the branches below.
        if (forResized != null) {
            // Only width triggers scaling: a 1600x1000 capture goes through resize(800,800) with
            // ratioMax 1, so height = 800 / 1.6 = 500, giving 800x500.
            if (forResized.getWidth() > 800) {
                Bitmap smallBitmap = resize(forResized, 800, 800);

                String extr = Environment.getExternalStorageDirectory().toString();
                // The folder is created on first save, because FileOutputStream fails if the
                // parent folder is missing.
                File mFolder = new File(extr + "/Photoeditor_Pro/");
                if (!mFolder.exists()) {
                    mFolder.mkdirs();
                }

                // A fixed name means each save overwrites the previous one; it is also the file
                // onActivityResult loads as a downloaded frame.
                mImagename = ".thumb";
                file = new File(mFolder, mImagename);

                try (FileOutputStream fo = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    smallBitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
                    fo.flush();
                    fo.close();
                    // The caller of this activity receives 1007 as the result code after a
                    // successful write.
                    setResult(1007);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    // Because this is in finally, the activity closes even when writing the file
                    // throws; the result code is sent only after a write that went through.
                    finish();
                }

            } else {
                String extr = Environment.getExternalStorageDirectory().toString();
                File mFolder = new File(extr + "/Photoeditor_Pro/");
                if (!mFolder.exists()) {
                    mFolder.mkdirs();
                }

                mImagename = ".thumb";
                file = new File(mFolder, mImagename);

                try (FileOutputStream fo = new FileOutputStream(file)) {
                    forResized.compress(Bitmap.CompressFormat.PNG, 100, fo);
                    fo.flush();
                    fo.close();
                    setResult(1007);
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                } finally {

                    // Only this narrower branch clears the frame before closing; the wider branch
                    // leaves it set.
                    finalLargeFrame = null;
                    finish();
                }
            }
        }
    }

    }

    /**
     * Scales image to maxWidth when maxWidth and maxHeight are equal or maxWidth is smaller,
     * deriving the height from the aspect ratio; when maxWidth is larger it fixes the height and
     * derives the width. With a non-positive bound the input is returned unchanged. The zero
     * checks keep a side from reaching 0: a 2000x1 image resized to 500 gets a height of 500/2000
     * = 0.25, which truncates to 0 and becomes 1.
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
            image = Bitmap.createScaledBitmap(image, finalWidth == 0 ? 1 : finalWidth, finalHeight == 0 ? 1 : finalHeight, true);



        }
        return image;
    }


    /**
     * Supplies one thumbnail view per frame to the Gallery; selection is driven by position alone,
     * so getItem and getItemId return placeholders.
     */
    public class FrameAdapter extends BaseAdapter {

        Context ctx;

        public FrameAdapter(StampFrame context) {
            ctx = context;
        }

        @Override
        public int getCount() {
            // The count follows GalleryFrame, so every position selectable here also has a full
            // frame to decode.
            return GalleryFrame.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new ImageView on each call rather than reusing convertView.
            ImageView imageview = new ImageView(ctx);
            imageview.setLayoutParams(new Gallery.LayoutParams(200,200));
            // A 200x200 cell with 50 pixels of padding on every side leaves a 100x100 area for the
            // thumbnail.
            imageview.setPadding(50, 50, 50, 50);
            imageview.setImageResource(Thumb_GalleryFrame[position]);
            return imageview;
        }


    }
}
