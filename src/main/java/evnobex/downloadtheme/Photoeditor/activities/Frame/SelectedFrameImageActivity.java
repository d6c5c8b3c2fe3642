/*
 * Lets the user place a background photo inside a decorative frame, move, pinch-scale and rotate
 * it, pick a fill colour behind it, and save the composed result. The background bitmap is read
 * from ".backgroundthumb" under "Photoeditor_Pro" on external storage, and on save it is
 * overwritten with a crop of the ll2 layout. A frame can come from the bundled Gallery strip or
 * from the download screen via onActivityResult. Each frame choice runs the same chain on the UI
 * thread: show the frame full size, wait 500 ms, shrink both frame views to the cropped
 * drawing-cache size, wait 200 ms, then fit Stamp into mIv_1 and enable touch. finalLargeFrame,
 * Stamp and the transform matrix are the state those steps and onTouch share.
 */
package evnobex.downloadtheme.Photoeditor.activities.Frame;

import evnobex.downloadtheme.Photoeditor.activities.CropTransparencyBitmap;
import evnobex.downloadtheme.Photoeditor.activities.Download_Frames;
import evnobex.downloadtheme.Photoeditor.activities.EditActivity;
import evnobex.downloadtheme.Photoeditor.colorpicker.NewColorpicker;
import evnobex.downloadtheme.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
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

import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * The activity is also the touch listener; it is attached to mIv_1 only at the end of a frame
 * chain, so the photo can't be moved until a frame has been laid out.
 */
public class SelectedFrameImageActivity extends Activity implements
        View.OnTouchListener {
    /**
     * Gesture states held in mode: DOWN sets DRAG, a second pointer with non-zero spacing sets
     * ZOOM, and any pointer lifting resets to NONE.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    Gallery frame;
    ImageView setBgColorFrame;
    ImageView main_img, main_bgColor;
    ImageView save;
    private ImageView mIv_1;
    private Bitmap m_bitmap1;
    private Bitmap m_bitmap2;

    private String savesucceed;
    float dx;
    float dy;
    File file;
    String mImagename;
    LinearLayout ll2;
    /**
     * Two-pointer coordinates stored at the second finger's touch-down; a non-null value is what
     * turns rotation on during ZOOM moves, and ACTION_DOWN clears it.
     */
    private float[] mLastEvent;
    /**
     * Angle in degrees of the line between the two pointers, as computed by rotation(); the
     * difference from mOldRotation is the turn applied on each move.
     */
    private float mNewRotation = 0F;
    private float mOldRotation = 0F;
    /**
     * Frame currently shown in main_img, scaled down when wider than 500 px; captureImage does
     * nothing while it is null.
     */
    Bitmap finalLargeFrame = null;
    private static final String TAG = "Touch";
    // These matrices will be used to move and zoom image
    Matrix matrix = new Matrix();
    /**
     * Copy of matrix taken when a gesture starts; each move rebuilds matrix from it, so
     * translations and scales are measured from the gesture start rather than being added up.
     */
    Matrix savedMatrix = new Matrix();

    Matrix matrix1 = new Matrix();
    Matrix savedMatrix1 = new Matrix();

    // We can be in one of these 3 states
    int mode = NONE;

    // Remember some things for zooming
    PointF start = new PointF();
    /**
     * Pinch centre and finger spacing recorded at the second touch-down; the zoom factor on each
     * move is the new spacing divided by oldDist.
     */
    PointF mid = new PointF();
    float oldDist = 1f;
    Bitmap finalbitmap;
    /**
     * Request code for the frame download screen; it is also the case label in
     * onActivityResult.
     */
    public static final int DOWNLOAD_FRAMES = 100;
    boolean isSelected_one = true;
    /**
     * Gallery position of the last chosen frame; it indexes both frame arrays.
     */
    int lastselectedFrame;
    /**
     * Full-size frame drawables; FrameAdapter draws thumbnails from Thumb_GalleryFrame at the same
     * index, so the two arrays must keep the same length and order.
     */
    private Integer[] GalleryFrame = {R.drawable.frame1,
            R.drawable.frame2, R.drawable.frame3, R.drawable.frame4,
            R.drawable.frame5, R.drawable.frame6, R.drawable.frame7,
            R.drawable.frame8, R.drawable.frame9, R.drawable.frame10};
    private Integer[] Thumb_GalleryFrame = {R.drawable.thumb_frame1,
            R.drawable.thumb_frame2, R.drawable.thumb_frame3,
            R.drawable.thumb_frame4, R.drawable.thumb_frame5,
            R.drawable.thumb_frame6, R.drawable.thumb_frame7,
            R.drawable.thumb_frame8, R.drawable.thumb_frame9,
            R.drawable.thumb_frame10};
    /**
     * Background photo that gets fitted inside each frame; every frame chain reads its width and
     * height, so it has to be non-null by the time a frame is applied.
     */
    Bitmap Stamp;

    /**
     * Sets up the ad banner, loads the saved background, and wires the download, colour,
     * frame-gallery and save controls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_selected_image);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        Banner startAppBanner = findViewById(R.id.startAppBanner);
        startAppBanner.showBanner();
        startAppBanner.loadAd();
        startAppBanner.setVisibility(View.VISIBLE);
        // This is the same file captureImage later overwrites, so the screen edits the stored
        // background in place. If decoding fails, Stamp keeps its old value.
        Bitmap picture = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/" + ".backgroundthumb");
        if (picture != null) {
            Stamp = picture;
        }
        // Opens the frame download screen; its answer arrives in onActivityResult under
        // DOWNLOAD_FRAMES.
        ImageView DownloadFrames = (ImageView) findViewById(R.id.DownloadFrames);
        DownloadFrames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectedFrameImageActivity.this, Download_Frames.class);
                startActivityForResult(intent, DOWNLOAD_FRAMES);
            }
        });
        main_img = (ImageView) findViewById(R.id.main_img);
        mIv_1 = (ImageView) findViewById(R.id.iv_1);
        main_bgColor = (ImageView) findViewById(R.id.main_bgColor);
        setBgColorFrame = (ImageView) findViewById(R.id.setBgColorFrame);
        setBgColorFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the colour picker with black as the starting colour; the chosen colour
                // fills main_bgColor, which shares main_img's layout params, so the colour sits
                // behind the frame area.
                new NewColorpicker(SelectedFrameImageActivity.this, Color.BLACK, new NewColorpicker.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        main_bgColor.setBackgroundColor(color);
                    }
                }, true, SelectedFrameImageActivity.this).show();
            }
        });
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        save = (ImageView) findViewById(R.id.iv_btn_save);
        // Shows the raw background first; once a frame is applied, the frame chain replaces it
        // with a copy fitted to the frame size.
        mIv_1.setImageBitmap(Stamp);
        frame = (Gallery) findViewById(R.id.FrameID);
        frame.setAdapter(new FrameAdapter(this));
        frame.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Applies the tapped frame. Wide frames are downscaled first, then both branches run
            // the same delayed layout chain.
            public void onItemSelected(AdapterView parent, View v,
                                       int position, long id) {
                System.gc();
                lastselectedFrame = position;
                // Decoded at full resolution from the drawable at this position in GalleryFrame.
                final Bitmap frame = BitmapFactory.decodeResource(
                        getResources(), GalleryFrame[position]);
                // With square 500 bounds, resize fixes the width at 500. For example, a 1000x800
                // frame becomes 500x400.
                if (frame.getWidth() > 500) {
                    finalLargeFrame = resize(frame, 500, 500);
                    if (finalLargeFrame != null) {
                        Bitmap bmp = finalLargeFrame.createBitmap(finalLargeFrame.getWidth(), finalLargeFrame.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bmp);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        canvas.drawBitmap(finalLargeFrame, 0, 0, paint);
                        main_img.setImageBitmap(null);
                        // -1 is MATCH_PARENT for both dimensions; the frame is first laid out at
                        // full container size so the drawing cache read afterwards covers the
                        // whole frame.
                        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(-1, -1);
                        main_img.setLayoutParams(lp);
                        main_bgColor.setLayoutParams(lp);
                        main_img.setImageBitmap(finalLargeFrame);
                        final Handler handler1 = new Handler();
                        // The 500 ms delay lets the new layout params take effect before the
                        // drawing cache is read.
                        handler1.postDelayed(new Runnable() {
                            public void run() {
                                if (main_img != null) {
                                    main_img.setDrawingCacheEnabled(true);
                                    // The bitmap from CropTransparencyBitmap.Cropped sets the new
                                    // size of both main_img and main_bgColor, so the colour fill
                                    // and the photo area match the frame.
                                    Bitmap a = Bitmap.createBitmap(CropTransparencyBitmap.Cropped(main_img.getDrawingCache()));
                                    android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(a.getWidth(), a.getHeight());

                                    main_img.setLayoutParams(lp);
                                    main_bgColor.setLayoutParams(lp);
                                    final Handler handler = new Handler();
                                    // Second delay, so main_img.getWidth()/getHeight() below
                                    // report the size just set rather than the full-screen size.
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            Bitmap finalbmp = Bitmap.createBitmap(main_img.getWidth(), main_img.getHeight(), Bitmap.Config.ARGB_8888);
                                            Canvas backCanvas = new Canvas(finalbmp);
                                            Matrix backMatrix = new Matrix();
                                            // CENTER keeps Stamp's aspect ratio and centres it.
                                            // For example, a 1000x500 Stamp into a 400x400 target
                                            // scales by min(0.4, 0.8) = 0.4 to 400x200, offset 100
                                            // px down.
                                            backMatrix.setRectToRect(new RectF(0, 0, Stamp.getWidth(), Stamp.getHeight()), new RectF(0, 0, finalbmp.getWidth(), finalbmp.getHeight()), Matrix.ScaleToFit.CENTER);
                                            Paint backPaint = new Paint();
                                            backPaint.setAntiAlias(true);
                                            backPaint.setFilterBitmap(true);
                                            backCanvas.drawBitmap(Stamp, backMatrix, backPaint);
                                            mIv_1.setImageBitmap(finalbmp);
                                            // Touch is enabled only after the fitted photo is in
                                            // place; the transform in matrix is not reset here, so
                                            // an earlier drag or zoom carries over to the new
                                            // bitmap.
                                            mIv_1.setOnTouchListener(SelectedFrameImageActivity.this);
                                            main_img.setDrawingCacheEnabled(false);
                                        }
                                    }, 200); // time in milliseconds
                                }
                            }
                        }, 500); // time in milliseconds
                    }
                } else {
                    // Frames 500 px wide or narrower are used as decoded; the chain below matches
                    // the resized branch step for step.
                    finalLargeFrame = frame;
                    Bitmap bmp = finalLargeFrame.createBitmap(finalLargeFrame.getWidth(), finalLargeFrame.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmp);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    canvas.drawBitmap(frame, 0, 0, paint);
                    main_img.setImageBitmap(null);
                    android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(-1, -1);
                    main_img.setLayoutParams(lp);
                    main_bgColor.setLayoutParams(lp);
                    main_img.setImageBitmap(frame);
                    final Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        public void run() {
                            if (main_img != null) {
                                main_img.setDrawingCacheEnabled(true);
                                Bitmap a = Bitmap.createBitmap(CropTransparencyBitmap.Cropped(main_img.getDrawingCache()));
                                android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(a.getWidth(), a.getHeight());

                                main_img.setLayoutParams(lp);
                                main_bgColor.setLayoutParams(lp);
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {

                                        Bitmap finalbmp = Bitmap.createBitmap(main_img.getWidth(), main_img.getHeight(), Bitmap.Config.ARGB_8888);
                                        Canvas backCanvas = new Canvas(finalbmp);
                                        Matrix backMatrix = new Matrix();
                                        backMatrix.setRectToRect(new RectF(0, 0, Stamp.getWidth(), Stamp.getHeight()), new RectF(0, 0, finalbmp.getWidth(), finalbmp.getHeight()), Matrix.ScaleToFit.CENTER);
                                        Paint backPaint = new Paint();
                                        backPaint.setAntiAlias(true);
                                        backPaint.setFilterBitmap(true);
                                        backCanvas.drawBitmap(Stamp, backMatrix, backPaint);
                                        mIv_1.setImageBitmap(finalbmp);
                                        mIv_1.setOnTouchListener(SelectedFrameImageActivity.this);
                                        main_img.setDrawingCacheEnabled(false);
                                    }
                                }, 200); // time in milliseconds
                            }
                        }
                    }, 500); // time in milliseconds

                }
            }

            public void onNothingSelected(AdapterView parent) {
            }
        });


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.gc();
                captureImage();
            }
        });

    }

    /**
     * Handles results by request code: a picked image (0), an image at temp.jpg (11), a downloaded
     * frame (DOWNLOAD_FRAMES) and code 12.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Resolves the returned content Uri to a file path through the MediaStore DATA column,
            // then decodes that path.
            case 0:
                if (requestCode == 0) {
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            m_bitmap1 = null;
                            Uri selectedImage = data.getData();
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            String picturePath = cursor.getString(columnIndex);
                            cursor.close();
                            System.err.println("Image Path =====>" + picturePath);
                            m_bitmap1 = BitmapFactory.decodeFile(picturePath);
                            Matrix matrix1 = new Matrix();

                            // An identity matrix with filtering, so this yields an unscaled copy
                            // of the decoded image.
                            Bitmap bmp = Bitmap.createBitmap(m_bitmap1, 0, 0,
                                    m_bitmap1.getWidth(), m_bitmap1.getHeight(),
                                    matrix1, true);
                            mIv_1.setImageBitmap(bmp);

                        }
                    }
                }
            // Scans the top level of external storage for a file named temp.jpg; if none is found,
            // file still points at the storage directory itself.
            case 11:
                if (requestCode == 11) {
                    File file = new File(Environment.getExternalStorageDirectory()
                            .toString());
                    File files[];
                    for (int m = (files = file.listFiles()).length,
                         k = 0; k < m; k++) {
                        File child = files[k];
                        if (child.getName().equals("temp.jpg"))
                            file = child;
                    }

                    Bitmap bitmapOrg;
                    try {

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decoded with default options, so the image is loaded at full size.
                        bitmapOrg = BitmapFactory.decodeFile(file.getAbsolutePath(),
                                options);

                        Matrix matrix = new Matrix();

                        Bitmap bmp = Bitmap.createBitmap(bitmapOrg, 0, 0,
                                bitmapOrg.getWidth(), bitmapOrg.getHeight(),
                                matrix, true);
                        mIv_1.setImageBitmap(bmp);
                        // Unlike case 0, this path enables touch directly instead of waiting for a
                        // frame chain.
                        mIv_1.setOnTouchListener(this);

                        final String dirPath = Environment
                                .getExternalStorageDirectory()
                                + File.separator
                                + "Phoenix"
                                + File.separator + "default";
                        // The source temp.jpg is deleted right after decoding; the decoded bitmap
                        // is still in memory and is written below to a new file.
                        file.delete();

                        // Named by the current time in milliseconds, so repeated results write
                        // distinct files under Phoenix/default.
                        File newFile = new File(dirPath, System.currentTimeMillis()
                                + ".jpg");
                        FileOutputStream fos;
                        try {
                            fos = new FileOutputStream(newFile);
                            // PNG is lossless, so Android ignores the quality argument of 100.
                            bitmapOrg.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Only result code 100 from the download screen is acted on; the chosen frame is then
            // read from ".thumb" in the Photoeditor_Pro folder.
            case DOWNLOAD_FRAMES:
                if (requestCode == DOWNLOAD_FRAMES) {
                    if (resultCode == 100) {
                        final Bitmap frame = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Photoeditor_Pro/" + ".thumb");
                        // Same 500 px width cap as the gallery path, followed by the same layout
                        // chain.
                        if (frame.getWidth() > 500) {
                            finalLargeFrame = resize(frame, 500, 500);
                        } else {
                            finalLargeFrame = frame;
                        }
                        if (finalLargeFrame != null) {
                            Bitmap bmp = finalLargeFrame.createBitmap(finalLargeFrame.getWidth(), finalLargeFrame.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bmp);
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            canvas.drawBitmap(finalLargeFrame, 0, 0, paint);
                            main_img.setImageBitmap(null);
                            android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(-1, -1);
                            main_img.setLayoutParams(lp);
                            main_bgColor.setLayoutParams(lp);
                            main_img.setImageBitmap(finalLargeFrame);
                            final Handler handler1 = new Handler();
                            handler1.postDelayed(new Runnable() {
                                public void run() {
                                    if (main_img != null) {
                                        main_img.setDrawingCacheEnabled(true);
                                        Bitmap a = Bitmap.createBitmap(CropTransparencyBitmap.Cropped(main_img.getDrawingCache()));
                                        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(a.getWidth(), a.getHeight());

                                        main_img.setLayoutParams(lp);
                                        main_bgColor.setLayoutParams(lp);
                                        final Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                Bitmap finalbmp = Bitmap.createBitmap(main_img.getWidth(), main_img.getHeight(), Bitmap.Config.ARGB_8888);
                                                Canvas backCanvas = new Canvas(finalbmp);
                                                Matrix backMatrix = new Matrix();
                                                backMatrix.setRectToRect(new RectF(0, 0, Stamp.getWidth(), Stamp.getHeight()), new RectF(0, 0, finalbmp.getWidth(), finalbmp.getHeight()), Matrix.ScaleToFit.CENTER);
                                                Paint backPaint = new Paint();
                                                backPaint.setAntiAlias(true);
                                                backPaint.setFilterBitmap(true);
                                                backCanvas.drawBitmap(Stamp, backMatrix, backPaint);
                                                mIv_1.setImageBitmap(finalbmp);
                                                mIv_1.setOnTouchListener(SelectedFrameImageActivity.this);
                                                main_img.setDrawingCacheEnabled(false);
                                            }
                                        }, 200); // time in milliseconds
                                    }
                                }
                            }, 500); // time in milliseconds
                        }
                    }

                }
            case 12:
                if (requestCode == 12) {
                    if (requestCode == 12) {
                        File file = new File(Environment.getExternalStorageDirectory()
                                .toString());
                        File files[];
                        for (int m = (files = file.listFiles()).length,
                             k = 0; k < m; k++) {
                            File child = files[k];
                            if (child.getName().equals("temp.jpg"))
                                file = child;
                        }
                    }

                }
                break;

            default:
                break;
        }

    }

    /**
     * Turns one- and two-finger gestures on mIv_1 into its image matrix. It always returns true so
     * the view keeps receiving the rest of each gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        isSelected_one = true;
        // Handle touch events here...
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = main_img.getWidth();
        int height = main_img.getHeight();

        // Masking removes the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                dx = event.getRawX() - v.getX();
                dy = event.getRawY() - v.getY();
                // Snapshot of the current transform; DRAG moves are applied on top of it, measured
                // from the touch-down point.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                Log.d(TAG, "mode=DRAG");
                mode = DRAG;
                mLastEvent = null;
                break;

            // Zoom starts only when the fingers are apart (spacing > 0); rotation tracking starts
            // whether or not zoom did.
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                Log.d(TAG, "oldDist=" + oldDist);
                if (oldDist > 0f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                    Log.d(TAG, "mode=ZOOM");
                }

                mLastEvent = new float[4];
                mLastEvent[0] = event.getX(0);
                mLastEvent[1] = event.getX(1);
                mLastEvent[2] = event.getY(0);
                mLastEvent[3] = event.getY(1);
                // Baseline angle for this gesture; each move turns the image by the difference
                // from this value.
                mOldRotation = rotation(event);
                break;
            // Lifting the last finger and lifting one of two both set NONE, so a finger left on
            // the screen does not drag until a new touch-down.
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                Log.d(TAG, "mode=NONE");
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Offset from the touch-down point: moving from (100,100) to (130,80)
                    // translates the saved matrix by (30,-20).
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    Log.d(TAG, "newDist=" + newDist);
                    if (newDist > 0f) {
                        matrix.set(savedMatrix);
                        // Relative to the spacing at the second touch-down: fingers 100 px apart
                        // spreading to 150 px give a scale of 1.5 around mid.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                    if (mLastEvent != null) {
                        mNewRotation = rotation(event);
                        // Total turn since the second finger came down. For example, a start angle
                        // of 10° and a current angle of 40° give r = 30°.
                        float r = mNewRotation - mOldRotation;
                        RectF rectf = new RectF(0, 0, view.getWidth(), view.getHeight());
                        // The view bounds are mapped through the scaled matrix so the turn is
                        // centred on where the image now sits, not on the view's origin.
                        matrix.mapRect(rectf);
                        matrix.postRotate(r, rectf.left + rectf.width() / 2, rectf.top + rectf.height() / 2);
                    }
                }
                break;
        }
        // Applied on every event, including DOWN and UP, which reapply the unchanged matrix.
        view.setImageMatrix(matrix);
        return true;
    }

    /**
     * Angle of the vector from pointer 1 to pointer 0, from atan2, in degrees between -180 and
     * 180. Pointers at (200,100) and (100,100) give 0°; at (200,200) and (200,100) they give 90°.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Straight-line distance between the first two pointers; pointers at (0,0) and (30,40) are 50
     * px apart.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of the first two pointers into point; (0,0) and (100,60) give (50,30).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Feeds the frame Gallery with thumbnails; positions match the indexes used by onItemSelected.
     */
    public class FrameAdapter extends BaseAdapter {
        Context ctx;

        public FrameAdapter(SelectedFrameImageActivity context) {
            ctx = context;
        }

        /**
         * The count comes from GalleryFrame while getView reads Thumb_GalleryFrame, which is why
         * the arrays must stay the same length.
         */
        public int getCount() {
            return GalleryFrame.length;
        }

        /**
         * Returns no item and id 0; the selection listener works from position alone.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Builds a new ImageView on every call rather than reusing convertView.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(ctx);
            imageView
                    .setLayoutParams(new Gallery.LayoutParams(200, 200
                    ));
            // The 50 px padding on each side of a 200x200 cell leaves a 100x100 area for the
            // thumbnail.
            imageView.setPadding(50, 50, 50, 50);

            imageView.setImageResource(Thumb_GalleryFrame[position]);

            return imageView;
        }

    }

    // Saves the framed layout as the new background thumbnail and closes the screen
    private void captureImage() {
        // Does nothing when no frame has been applied, so the screen stays open until a frame is
        // chosen.
        System.gc();

        if (finalLargeFrame != null) {
            Bitmap bmp = finalLargeFrame.createBitmap(finalLargeFrame.getWidth(), finalLargeFrame.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(finalLargeFrame, 0, 0, paint);
            main_img.setImageBitmap(null);
            android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(-1, -1);
            main_img.setLayoutParams(lp);
            main_bgColor.setLayoutParams(lp);
            main_img.setImageBitmap(finalLargeFrame);
            final Handler handler1 = new Handler();
            // The chain is posted again, but ll2 is captured just below, straight away, from what
            // is already on screen and not from the result of these posted steps.
            handler1.postDelayed(new Runnable() {
                public void run() {
                    if (main_img != null) {
                        main_img.setDrawingCacheEnabled(true);
                        Bitmap a = Bitmap.createBitmap(CropTransparencyBitmap.Cropped(main_img.getDrawingCache()));
                        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(a.getWidth(), a.getHeight());

                        main_img.setLayoutParams(lp);
                        main_bgColor.setLayoutParams(lp);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {

                                Bitmap finalbmp = Bitmap.createBitmap(main_img.getWidth(), main_img.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas backCanvas = new Canvas(finalbmp);
                                Matrix backMatrix = new Matrix();
                                backMatrix.setRectToRect(new RectF(0, 0, Stamp.getWidth(), Stamp.getHeight()), new RectF(0, 0, finalbmp.getWidth(), finalbmp.getHeight()), Matrix.ScaleToFit.CENTER);
                                Paint backPaint = new Paint();
                                backPaint.setAntiAlias(true);
                                backPaint.setFilterBitmap(true);
                                backCanvas.drawBitmap(Stamp, backMatrix, backPaint);
                                mIv_1.setImageBitmap(finalbmp);
                                mIv_1.setOnTouchListener(SelectedFrameImageActivity.this);
                                main_img.setDrawingCacheEnabled(false);
                            }
                        }, 200); // time in milliseconds
                    }
                }
            }, 500); // time in milliseconds

            Calendar instance = Calendar.getInstance();
            ll2.setDrawingCacheEnabled(true);
            // The saved image is the transparent-cropped snapshot of ll2; when the crop returns
            // null, nothing is written and the screen stays open.
            Bitmap b = CropTransparencyBitmap.Cropped(ll2
                    .getDrawingCache());
            if (b != null) {

                // Snapshots wider than 800 px are scaled to a width of 800 with the aspect kept.
                // For example, 1080x1350 becomes 800x1000.
                if (b.getWidth() > 800) {
                    Bitmap finalLargeback = null;
                    finalLargeback = resize(b, 800, 800);

                    File sd = Environment.getExternalStorageDirectory();
                    String dest = sd.getAbsolutePath() + "/Photoeditor_Pro/";
                    File dir = new File(dest);
                    // Creates Photoeditor_Pro when missing so the FileOutputStream below can open
                    // a file in it.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The same hidden file onCreate loads as Stamp, so the framed result replaces
                    // the background used next time.
                    mImagename = ".backgroundthumb";
                    file = new File(dir, mImagename);

                    // Try-with-resources also closes the stream, so out.close() below runs twice
                    // on success.
                    try (FileOutputStream out = new FileOutputStream(file)) {

                        finalLargeback
                                .compress(
                                        Bitmap.CompressFormat.PNG,
                                        100, out);
                        out.flush();
                        out.close();
                        // Sets the result code the editing screen checks for; it is set only if
                        // compress and flush did not throw.
                        setResult(EditActivity.SETBACKGROUND_FRAME);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // In finally, so the screen closes even when writing the file fails; the
                        // caller gets result 113 only after a write that went through.
                        finish();
                    }
                } else {
                    // Snapshots 800 px wide or narrower are written as captured, with the same
                    // path, format and result code as the branch above.
                    File sd = Environment.getExternalStorageDirectory();
                    String dest = sd.getAbsolutePath() + "/Photoeditor_Pro/";
                    File dir = new File(dest);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    mImagename = ".backgroundthumb";
                    file = new File(dir, mImagename);

                    try (FileOutputStream out = new FileOutputStream(file)) {

                        b.compress(
                                Bitmap.CompressFormat.PNG,
                                100, out);
                        out.flush();
                        out.close();
                        setResult(EditActivity.SETBACKGROUND_FRAME);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Only this branch clears finalLargeFrame before closing.
                        finalLargeFrame = null;
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Scales image to the bounds while keeping its aspect ratio; non-positive bounds return it
     * unchanged.
     */
    private Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            // Width-to-height ratios of the image and of the bounds decide which side is fixed to
            // its bound.
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            // Wider-than-tall bounds fix the height; square or taller bounds, as used by all calls
            // here (500x500, 800x800), fix the width. For example, a 600x1200 image in 500x500
            // gives 500x1000.
            if (ratioMax > 1) {
                finalWidth = (int) ((float) maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float) maxWidth / ratioBitmap);
            }
            // Bitmap.createScaledBitmap throws on a zero dimension, so a side that truncates to 0
            // is raised to 1.
            image = Bitmap.createScaledBitmap(image, finalWidth == 0 ? 1 : finalWidth, finalHeight == 0 ? 1 : finalHeight,
                    true);
            return image;
        } else {
            return image;
        }
    }

}
