/*
 * A colour picker view that draws an image read from external storage, fitted and centred into the
 * view, with a marker bitmap placed where the user last touched. Each touch reads the pixel under
 * the finger from a view-sized copy of that image. The picked colour goes into the static
 * Pickcolor_fromBitmap.resultColor and is shown as the background and hex text of the TextView
 * given through setTextView. That TextView must be set before the first touch, because every pick
 * writes to it. onTouchEvent records marker positions and invalidates, and onDraw then draws the
 * image, tinted markers and the current marker.
 */
package evnobex.downloadtheme.Photoeditor.colorpicker;

import evnobex.downloadtheme.Photoeditor.activities.Pickcolor_fromBitmap;
import evnobex.downloadtheme.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CanvasBrushDrawing_Pickcolor extends View {

    TextView textView;
    public static int rootviewWidth;
    public static int rootviewHeight;
    Bitmap bitmapresult;
    int width;
    int height;
    /**
     * Last colour read from the image. It stays black until the first pick and tints every marker
     * drawn in onDraw.
     */
    int newColorPicked = Color.BLACK;
    RectF bitmapRect = new RectF();
    /**
     * XX and YY hold the marker's top-left corner, which is the touch point minus half the brush
     * size; a zero in either one means no marker has been placed yet.
     */
    float XX = 0f;
    float YY = 0f;

    private Bitmap mainBitmap;

    private Bitmap mBitmapBrush;
    private Bitmap mBitmapBrush2;
    private Bitmap mBitmapBrush3;
    private Vector2 mBitmapBrushDimensions;
    /**
     * Filled by up and cancel events and emptied on every down and, through the fall-through,
     * every move, so it stays short.
     */
    private List<Vector2> mPositions = new ArrayList<>(100);
    Canvas mcanvas;
    Paint paint = new Paint();

    public CanvasBrushDrawing_Pickcolor(Context context) {
        super(context);
        mBitmapBrush = BitmapFactory.decodeResource(context.getResources(), R.drawable.focus);
        mBitmapBrush2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.point2);
        // Half of these sizes centres the marker on the finger: with a 100x100 brush, a touch at
        // (300,400) gives a top-left of (250,350).
        mBitmapBrushDimensions = new Vector2(mBitmapBrush.getWidth(), mBitmapBrush.getHeight());
        mainBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.thumb");

        this.setBackgroundColor(Color.TRANSPARENT);
        width = mainBitmap.getWidth();
        height = mainBitmap.getHeight();
        bitmapRect.right = getWidth();
        bitmapRect.bottom = getHeight();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mcanvas = canvas;
        Matrix matrix = new Matrix();
        // CENTER scales the image uniformly to fit and centres it: a 1000x500 image in a 500x500
        // view scales by 0.5 and sits 125 pixels down.
        matrix.setRectToRect(new RectF(0, 0, mainBitmap.getWidth(), mainBitmap.getHeight()),
                new RectF(0, 0, canvas.getWidth(), canvas.getHeight()),
                Matrix.ScaleToFit.CENTER);

        Paint paint = new Paint();

        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        canvas.drawBitmap(mainBitmap, matrix, paint);

        // Keep a copy scaled to the view size so touch coordinates map directly onto its pixels
        Bitmap mutableMapImage = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(mutableMapImage);
        bitmapCanvas.drawBitmap(mainBitmap, matrix, null);
        // After the first draw the source is already view-sized, so for an unchanged view size
        // later matrices scale by one.
        mainBitmap = mutableMapImage;

        // SRC_ATOP keeps the brush's alpha shape but replaces its colours with the picked colour.
        for (Vector2 pos : mPositions) {
            this.paint.setColor(newColorPicked);
            this.paint.setColorFilter(new PorterDuffColorFilter(newColorPicked, PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(mBitmapBrush, pos.x, pos.y, this.paint);
            RectF rectF = new RectF();
            rectF.set(XX + 100, YY + 100, XX + 350, YY + 350);
        }

        this.paint.setColor(newColorPicked);
        RectF rectF = new RectF();

        rectF.set(XX + 100, YY + 100, XX + 350, YY + 350);
        if (XX==0f ||YY==0f){
            XX=bitmapRect.right+200;
            YY=bitmapRect.top+200;
        }
        // this.paint keeps whichever colour filter the loop last set, so this marker is untinted
        // until a stored position has been drawn.
        canvas.drawBitmap(mBitmapBrush, XX, YY, this.paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is not masked, so secondary-finger events that carry a pointer index do not
        // match any case and go to default.
        int action = event.getAction();
        int actionIndex = event.getActionIndex();

        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                XX = x - mBitmapBrushDimensions.x / 2.0f;
                YY = y - mBitmapBrushDimensions.y / 2.0f;
                mPositions.add(new Vector2(x - mBitmapBrushDimensions.x / 2.0f, y - mBitmapBrushDimensions.y / 2.0f));
                try {

// Getting the color of the pixel based on the x and y of the event
                    newColorPicked = mainBitmap.getPixel(
                            Math.round(event.getX(actionIndex)),
                            Math.round(event.getY(actionIndex)));
                    // A static field, so the activity can read the latest pick without holding
                    // this view.
                    Pickcolor_fromBitmap.resultColor = newColorPicked;
                    textView.setBackgroundColor(newColorPicked);
                    // All eight digits, alpha first: opaque red 0xFFFF0000 shows "#ffff0000" and
                    // fully transparent black shows "#00000000".
                    String hexValue = String.format("#%08x", newColorPicked);
                    textView.setText(hexValue);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                this.invalidate();
                // falls through: a move also clears the stored positions and picks the colour again

            case MotionEvent.ACTION_DOWN:
                mPositions.clear();
                try {

// Getting the color of the pixel based on the x and y of the event
                    newColorPicked = mainBitmap.getPixel(
                            Math.round(event.getX(actionIndex)),
                            Math.round(event.getY(actionIndex)));
                    Pickcolor_fromBitmap.resultColor = newColorPicked;

                    textView.setBackgroundColor(newColorPicked);
                    String hexValue = String.format("#%08x", newColorPicked);
                    textView.setText(hexValue);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                this.invalidate();
                invalidate();
                break;

            // Picks the colour like a move, but the recorded position is not cleared, so a tinted
            // marker stays where the finger lifted.
            case MotionEvent.ACTION_UP:
                XX = x - mBitmapBrushDimensions.x / 2.0f;
                YY = y - mBitmapBrushDimensions.y / 2.0f;
                mPositions.add(new Vector2(x - mBitmapBrushDimensions.x / 2.0f, y - mBitmapBrushDimensions.y / 2.0f));
                try {

// Getting the color of the pixel based on the x and y of the event
                    newColorPicked = mainBitmap.getPixel(
                            Math.round(event.getX(actionIndex)),
                            Math.round(event.getY(actionIndex)));
                    Pickcolor_fromBitmap.resultColor = newColorPicked;
                    textView.setBackgroundColor(newColorPicked);
                    String hexValue = String.format("#%08x", newColorPicked);
                    textView.setText(hexValue);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                invalidate();
                invalidate();
                break;
            // A cancel records the position but picks no colour.
            case MotionEvent.ACTION_CANCEL:
                mPositions.add(new Vector2(x - mBitmapBrushDimensions.x / 2.0f, y - mBitmapBrushDimensions.y / 2.0f));
                invalidate();
                invalidate();
                break;
            default:
                invalidate();
                break;
        }
        // Returning true consumes the gesture, so move and up events keep coming after the down.
        return true;
    }

    /**
     * An immutable pair of float coordinates used for marker positions and brush dimensions.
     */
    private static final class Vector2 {
        public final float x, y;

        public Vector2(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Returns the same view that was passed in, after storing it as the target for picked colours.
     */
    public TextView setTextView(TextView v) {
        return textView = v;
    }

    /**
     * Returns the canvas from the most recent onDraw, or null if the view has not been drawn yet.
     */
    public Canvas getCanvas() {
        return mcanvas;
    }

}
