/*
 * Lets the user place a photo inside a chosen outline shape and saves the result. The photo in the
 * static Stamp is shown in mIv_1, and the shape is shown in main_img at half opacity. A gallery
 * picks the shape, two seek bars stretch it, and touch gestures move, pinch-scale and rotate
 * whichever view is touched through one shared matrix. Saving draws the shape's drawing cache,
 * composites the photo's cache onto it with SRC_IN, passes the result through
 * CropTransparencyBitmap.Cropped and writes it as a PNG to "Photoeditor_Pro/.thumb" on external
 * storage before finishing. When a result with code DOWNLOAD_FRAMES comes back, that same file is
 * loaded as the new shape, and the photo is redrawn to fit it after two timed delays.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import evnobex.downloadtheme.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatDrawableManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Cropimage_inShape extends AppCompatActivity implements View.OnTouchListener{
    /**
     * Used both as the request code and as the result code that onActivityResult must see before
     * it reloads the shape from storage.
     */
    public static final int DOWNLOAD_FRAMES = 100;
    File file;
    private ImageView mIv_1;
    static Bitmap Framp_Stamp;
    private Bitmap m_bitmap1;
    String mImagename;
    private String savesucceed;
    float dx;
    float dy;

    float newX;
    float newY;
    LinearLayout ll2;
    /**
     * The drawable last picked in the gallery; both seek bars re-render from it and ignore input
     * while it is null.
     */
    Drawable currentShape;
    ImageView main_img;
    ImageView save;
    Gallery frame;
    int imgid;
    /**
     * Every assignment in this class sets it to the same object as matrix, so it aliases the live
     * transform rather than holding a copy.
     */
    Matrix CurrentMatrix;
    /**
     * The transform applied to the touched view; both touch-enabled views share it, so a gesture
     * on one starts from where the last gesture on the other left off.
     */
    Matrix matrix = new Matrix();
    /**
     * Snapshot taken when a gesture starts or a second finger lands; each move rebuilds matrix
     * from it, so offsets and scales are measured from that moment rather than compounded per
     * event.
     */
    Matrix savedMatrix = new Matrix();
    Matrix savedMatrix1 = new Matrix();

    /**
     * Set only once a second finger has gone down, and cleared on each new first touch; rotation
     * is applied only while it is non-null.
     */
    private float[] mLastEvent;
    /**
     * mOldRotation is the angle of the two-finger line when the second finger landed; the current
     * angle minus this gives the rotation.
     */
    private float mNewRotation = 0, mOldRotation = 0;

    // touch events
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;
    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Finger distance when the second pointer landed; the zoom scale is the current distance
     * divided by this.
     */
    float oldDist = 1f;
    private static final String TAG = "Touch";

    /**
     * Shape drawables offered in the gallery; a gallery position indexes straight into this array,
     * and index 0 is the shape shown on start.
     */
    private Integer[] GalleryFrame = {
            R.drawable.vec_1,
            R.drawable.vec_2,
            R.drawable.vec_3,
            R.drawable.vec_4,
            R.drawable.vec_5,
            R.drawable.vec_6,
            R.drawable.vec_7,
            R.drawable.vec_8,
            R.drawable.vec_9,
            R.drawable.vec_10,
            R.drawable.vec_11,
            R.drawable.vec_12,
            R.drawable.vec_13,
            R.drawable.vec_14,
            R.drawable.vec_15,
            R.drawable.vec_16,
            R.drawable.vec_17,
            R.drawable.vec_18,
            R.drawable.vec_19,
            R.drawable.vec_20,
            R.drawable.vec_21,
            R.drawable.vec_22,
            R.drawable.vec_23,
            R.drawable.vec_24,
            R.drawable.vec_26,
            R.drawable.vec_27,
            R.drawable.vec_28,
            R.drawable.vec_29,
            R.drawable.vec_30

    };
    boolean isSelected_one = true;

    /**
     * Photo shown in mIv_1 and masked on save; it must be set before onActivityResult's delayed
     * redraw reads its size.
     */
    static Bitmap Stamp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropimage_in_shape);

         mIv_1=(ImageView)findViewById(R.id.iv_1);
         ll2=(LinearLayout)findViewById(R.id.ll2);
        save = (ImageView) findViewById(R.id.iv_btn_save);
        main_img = (ImageView) findViewById(R.id.main_img);

        final Bitmap frameToDraw = BitmapFactory.decodeResource(getResources(),R.drawable.b0);
        Bitmap result = Bitmap.createBitmap(frameToDraw.getWidth(),
                frameToDraw.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        tempCanvas.drawBitmap(frameToDraw,0,0,paint);


        // Renders the first shape with its shorter side scaled to 1000 px; half opacity lets the
        // photo show through so it can be lined up with the outline.
        main_img.setImageBitmap(getBitmapFromDrawable(AppCompatDrawableManager.get().getDrawable(this,GalleryFrame[0]),1000));
        main_img.setAlpha(0.5f);
        Handler mHand = new Handler();

        mHand.postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        mIv_1.getWidth(), mIv_1.getHeight());
            }
        }, 100);


        // mIv_1 fills its FrameLayout parent.
        mIv_1.setImageBitmap(Stamp);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mIv_1.setLayoutParams(layoutParams);


        // At first only the shape view reacts to touch; mIv_1 gets the same listener after a shape
        // is loaded in onActivityResult.
        main_img.setOnTouchListener(this);


        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                captureImage();
            }
        });

       frame = (Gallery) findViewById(R.id.FrameID);
       frame.setAdapter(new FrameAdapter(this));
        frame.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Drawable drawable = AppCompatDrawableManager.get().getDrawable(Cropimage_inShape.this, GalleryFrame[position]);
                currentShape = drawable;

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // For a vector drawable this makes the shorter side equal the screen width, e.g. a
                // 24x48 vector on a 1080 px wide screen gives scale 45 and a 1080x2160 bitmap.
                Bitmap m = getBitmapFromDrawable(drawable, metrics.widthPixels);

                final Bitmap frameToDraw = BitmapFactory.decodeResource(getResources(), GalleryFrame[position]);
                Bitmap result = Bitmap.createBitmap(m.getWidth(),
                        m.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas tempCanvas = new Canvas(result);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                tempCanvas.drawBitmap(m, 0, 0, paint);

                main_img.setImageBitmap(null);


                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                main_img.setImageBitmap(m);


                Handler mHand = new Handler();

                // After 500 ms, once mIv_1 has been laid out, the shape view is resized to the
                // pixel size of mIv_1's drawing cache so the two views match.
                mHand.postDelayed(new Runnable() {
                    @Override
                    public void run() {


                       if(main_img!=null){

                           mIv_1.setDrawingCacheEnabled(true);
                           Bitmap cached = Bitmap.createBitmap(mIv_1.getDrawingCache());

                           RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                   cached.getWidth(), cached.getHeight());
                           main_img.setLayoutParams(layoutParams);


                           Handler mHand2= new Handler();
                           mHand2.postDelayed(new Runnable() {
                               @Override
                               public void run() {

                               }
                           }, 200);

                       }


                    }
                }, 500);

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //variable for seekber

        SeekBar widthSeekBar = findViewById(R.id.seekbarImgWidth);
        SeekBar HeightSeekBar = findViewById(R.id.seekbarImgHeight);

        // Default metrics instance
        DisplayMetrics metrics = new DisplayMetrics();
        //  Get the window manager from this activity
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The seek bar maxima are the screen width and height in pixels, so the shape can be
        // stretched up to full screen on each axis.
        final int windowwidth = metrics.widthPixels;
        int windowheight = metrics.heightPixels;

        //  Set the seekbar maximum values
        widthSeekBar.setMax(windowwidth);
        HeightSeekBar.setMax(windowheight);
        // One-element arrays let the anonymous listeners update the last chosen size, because
        // captured locals must be effectively final; both start at 1000 px.
        final int[] newshapeWidth = {1000};
        final int[] newshapeHeight = {1000};

        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int increasingValue, boolean b) {
                if (currentShape == null) return;
                // createScaledBitmap rejects a zero dimension, so the bottom of the bar maps to 1
                // px.
                if (increasingValue == 0) increasingValue = 1;
                // Re-renders from the drawable on each change instead of rescaling the previous
                // bitmap, so repeated changes do not stack resampling blur.
                Bitmap myImg = getBitmapFromDrawable(currentShape, windowwidth);
                // The other axis keeps the size last set on the other bar, e.g. progress 500 with
                // height last set to 800 gives a 500x800 shape, whatever the drawable's own aspect
                // ratio.
                Bitmap newImg = Bitmap.createScaledBitmap(myImg, increasingValue, newshapeHeight[0], true);
                newshapeWidth[0] = increasingValue;
                main_img.setImageBitmap(null);
                main_img.setImageBitmap(newImg);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });





        HeightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int increasingValue, boolean b) {
                if (currentShape == null) return;
                if (increasingValue == 0) increasingValue = 1;
                Bitmap myImg = getBitmapFromDrawable(currentShape, windowwidth);
                // Mirrors the width bar: it keeps the last width and replaces the height, and
                // until the width bar moves that width is the starting 1000 px.
                Bitmap newImg = Bitmap.createScaledBitmap(myImg, newshapeWidth[0], increasingValue, true);
                newshapeHeight[0] = increasingValue;
                main_img.setImageBitmap(null);
                main_img.setImageBitmap(newImg);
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
     * Draws a drawable into a new ARGB_8888 bitmap whose shorter side becomes gridwidth pixels; a
     * gridwidth of 1400 skips scaling and keeps the intrinsic size.
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable,int gridwidth) {

        // Null in gives null out.
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable that already holds a bitmap is returned as is, ignoring gridwidth, so
        // the caller gets that bitmap at its own size.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables with no intrinsic size, such as plain colour drawables, report -1 and are
        // drawn into a 1x1 bitmap.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            float scale = 1;
            if(gridwidth != 1400){
                scale = calculateRatio(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(),gridwidth);
            }
            // Sizes are truncated to int, so a fractional scale can lose up to one pixel per side.
            bitmap = Bitmap.createBitmap(
                    (int)(drawable.getIntrinsicWidth() * scale),
                    (int)(drawable.getIntrinsicHeight() * scale),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Stretches the drawable over the whole bitmap so it fills it edge to edge.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }








    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request or result code leaves the screen unchanged.
        if (requestCode == DOWNLOAD_FRAMES && resultCode== DOWNLOAD_FRAMES){
            // This is the same path captureImage writes to.
            String filePath = Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + "/Photoeditor_Pro/"
                    + ".thumb";
            Bitmap  Framp = BitmapFactory.decodeFile(filePath);
            Bitmap  Framp_Stamp = Bitmap.createBitmap(Framp.getWidth(), Framp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(Framp_Stamp);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            tempCanvas.drawBitmap(Framp, 0, 0, paint);

            main_img.setImageBitmap(null);

            // The loaded shape first gets the full parent size so it lays out before being
            // measured.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            main_img.setLayoutParams(layoutParams);
            main_img.setImageBitmap(Framp);


            Handler      mHand = new Handler();

            // After 500 ms the shape view's drawing cache is passed through
            // CropTransparencyBitmap.Cropped, and the view is resized to the size of the bitmap
            // that call returns.
            mHand.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if(main_img!=null) {

                        main_img.setDrawingCacheEnabled(true);
                        Bitmap cached = Bitmap.createBitmap(CropTransparencyBitmap.Cropped(main_img.getDrawingCache()));


                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                cached.getWidth(),cached.getHeight());

                        main_img.setLayoutParams(layoutParams);

                            Handler mHand2 = new Handler();
                            // A further 200 ms lets the new size take effect, so main_img.getWidth
                            // and getHeight below report the resized view.
                            mHand2.postDelayed(new Runnable() {
                                @Override
                                public void run() {


                                    Bitmap b = Bitmap.createBitmap(main_img.getWidth(), main_img.getHeight(), Bitmap.Config.ARGB_8888);


                                    Canvas canvas = new Canvas(b);


                                    Matrix m = new Matrix();
                                    // CENTER scales the photo uniformly to fit inside the shape
                                    // view and centres it, e.g. a 1000x500 photo in a 400x400 view
                                    // is scaled by 0.4 to 400x200 and drawn 100 px down.
                                    m.setRectToRect(
                                            new RectF(0, 0, Stamp.getWidth(), Stamp.getHeight()),
                                            new RectF(0, 0, b.getWidth(), b.getHeight()),
                                            Matrix.ScaleToFit.CENTER);


                                    Paint touchPaint = new Paint();
                                    touchPaint.setAntiAlias(true);
                                    // Filtering smooths the resampled photo pixels.
                                    touchPaint.setFilterBitmap(true);

                                    canvas.drawBitmap(
                                            Stamp,
                                            m,
                                            touchPaint);



                                    // mIv_1 now shows the photo already fitted to the shape view's
                                    // size.
                                    mIv_1.setImageBitmap(b);

                                    // From here both views respond to gestures and share the same
                                    // matrix.
                                    mIv_1.setOnTouchListener(Cropimage_inShape.this);

                                    main_img.setDrawingCacheEnabled(false);

                                }
                            }, 200);

                        }


                    }
                }, 500);

            }

    }












    /**
     * Turns one-finger drags into translation and two-finger gestures into scale plus rotation,
     * and sets the touched view's image matrix after every event; it always consumes the event.
     */
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        isSelected_one = true;
        DisplayMetrics metrics= new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        main_img.getWidth();
        main_img.getHeight();


        // Handle touch events here...
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                dx = event.getRawX() - v.getX();
                dy = event.getRawY() - v.getY();

                // Snapshot, so every move is measured from this touch-down.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                Log.d(TAG, "mode=DRAG");
                mode = DRAG;
                mLastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The gesture becomes a zoom only when the fingers are apart; at distance 0 the
                // scale division below would be by zero, so mode keeps its previous value.
                oldDist = spacing(event);
                Log.d(TAG, "oldDist=" + oldDist);
                if (oldDist > 0f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                    Log.d(TAG, "mode=ZOOM");
                }
                // Marks that a two-finger gesture has begun and records the starting angle used
                // for rotation.
                mLastEvent = new float[4];
                mLastEvent[0] = event.getX(0);
                mLastEvent[1] = event.getX(1);
                mLastEvent[2] = event.getY(0);
                mLastEvent[3] = event.getY(1);
                mOldRotation = rotation(event);


                break;
            // ACTION_UP has no break, so both lifting the last finger and lifting one of two end
            // the gesture; a finger left down does not resume dragging until a new touch-down.
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                Log.d(TAG, "mode=NONE");
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {

                    // Translation is the finger's total travel since touch-down, e.g. down at
                    // (100,100) and now at (130,90) moves the image 30 px right and 10 px up.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY()
                            - start.y);
                    CurrentMatrix= matrix;
                }
                else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    Log.d(TAG, "newDist=" + newDist);
                    if (newDist > 0f) {
                        matrix.set(savedMatrix);
                        // E.g. fingers that started 200 px apart and are now 300 px apart scale
                        // the saved transform by 1.5 about their starting midpoint.
                        float scale = (newDist) / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                        CurrentMatrix= matrix;
                    }
                    // Rotation is added after the scale, and because matrix was reset to the
                    // snapshot above, r is the total turn since the second finger landed, e.g. a
                    // line at 10 degrees turned to 40 degrees rotates by 30.
                    if (mLastEvent != null) {
                        mNewRotation = rotation(event);
                        float r = mNewRotation - mOldRotation;
                        RectF rect = new RectF(0, 0, view.getWidth(), view.getHeight());

                        // rotate around the centre of the mapped view bounds
                        matrix.mapRect(rect);
                        // The pivot is the centre of the view bounds after mapping through the
                        // current matrix, so the image turns about its visible centre rather than
                        // the view's origin.
                        float cx = (rect.width()) / 2;
                        float cy = (rect.height()) / 2;
                        matrix.postRotate(r, rect.left + cx, rect.top + cy);
                        CurrentMatrix= matrix;
                    }

                }

                break;
        }

        // Applied after every action, including down and up, so the view always shows the latest
        // matrix.
        view.setImageMatrix(CurrentMatrix = matrix);
        return true;
    }

    /**
     * Angle in degrees, from -180 to 180 via atan2, of the line from the second pointer to the
     * first; it needs at least two pointers.
     */
    private float rotation(MotionEvent event) {
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Straight-line distance between the first two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /** Calculate the mid point of the first two fingers */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }


    /**
     * Builds the masked image from the two views' drawing caches, writes it as a PNG, and closes
     * the screen.
     */
    private void captureImage() {
        System.gc();
        // Hides the shape on screen before the capture.
        main_img.setAlpha(0f);
        main_img.setDrawingCacheEnabled(true);
        Bitmap background = main_img.getDrawingCache();

        mIv_1.setDrawingCacheEnabled(true);
        Bitmap overlay = mIv_1.getDrawingCache();


        // The output takes the photo view's size; any part of the shape cache beyond that is
        // clipped, and where no shape pixels exist the SRC_IN draw below leaves transparency.
        Bitmap mBitmap = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);


        Canvas mCanvas = new Canvas(mBitmap);
        mCanvas.drawBitmap(background, 0, 0, null);
        // keep only the overlay pixels that fall inside the shape
        Paint paint= new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // With SRC_IN the result alpha is photo alpha times shape alpha and the colour comes from
        // the photo, so a half-transparent shape edge yields a half-transparent photo pixel.
        mCanvas.drawBitmap(overlay, 0, 0, paint);

        File folder = Environment.getExternalStorageDirectory();
       File file1 = new File(folder.getAbsolutePath() + "/Photoeditor_Pro/");

        // Creates the folder when it is absent; if the file still cannot be opened, the stream
        // constructor throws and the catch below handles it.
        file1.mkdirs();
         mImagename = ".thumb";
        // The name is fixed, so each save overwrites the previous image, and onActivityResult
        // reads this same path.
        file = new File(file1, mImagename);

        try (OutputStream fout = new FileOutputStream(file)) {
            // PNG is lossless, so compress ignores the quality value 80.
            CropTransparencyBitmap.Cropped(mBitmap).compress(Bitmap.CompressFormat.PNG, 80, fout);
            fout.flush();
            // Result code the calling screen receives after a successful write.
            setResult(1007);

        } catch (final Exception e)
        {
            e.printStackTrace();
        } finally {
            // Runs even when writing fails, so this screen always closes; the caller receives
            // 1007 only when the file was written.
            finish();
        }

    }


   /**
    * Returns the factor that scales the shorter of width and height to core, e.g. 200x100 with
    * core 1000 gives 10, so the result is 2000x1000; equal sides use width, and zero for both
    * gives 1.
    */
   public static float calculateRatio(int width,int height, int core)
   {
       if (width == 0 && height==0)
           return 1;

           return  width>height?(float)core/(float)height:(float)core/(float)width;
   }



    /**
     * Supplies one thumbnail view per shape to the gallery; positions match GalleryFrame indexes.
     */
    public class FrameAdapter extends BaseAdapter {
        Context ctx;

        public FrameAdapter(Cropimage_inShape context) {

            ctx = context;
        }

        public int getCount() {
            return GalleryFrame.length;
        }

        /**
         * The selection listener reads only the position, so these return fixed values.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }



        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Builds a new 200x200 cell on each call; 50 px padding on every side leaves a 100x100
            // area for the image.
            ImageView imageView = new ImageView(ctx);
            imageView.setLayoutParams(new Gallery.LayoutParams(200,200));
            imageView.setPadding(50, 50, 50, 50);

            Drawable myDrawable = AppCompatDrawableManager.get().getDrawable(Cropimage_inShape.this,GalleryFrame[position]);




            // Renders the shorter side at 100 px, so a square shape exactly fills the padded area.
            imageView.setImageBitmap(getBitmapFromDrawable(myDrawable,100));

            return imageView;
        }


    }


}
