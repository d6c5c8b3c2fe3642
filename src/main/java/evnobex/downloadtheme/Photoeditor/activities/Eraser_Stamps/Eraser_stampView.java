/*
 * Provides a touch eraser view. Finger strokes are drawn with a CLEAR-mode paint onto mBitmap
 * through mCanvas, which punches transparent holes in that bitmap, while onDraw shows a background
 * bitmap beneath it and a ring cursor at the latest touch. Each pointer takes a LinePath from a
 * fixed pool in MultiLinePathManager. On release, the finished path (or, in circle mode, a circle
 * of DrawCircle_radius) is burned into mBitmap, and copies of the path and paint are pushed onto
 * the history lists. undo clears mBitmap, redraws drawonbitmap with Matrixdrawonbitmap and replays
 * the remaining history; redo reapplies the newest undone entry.
 */
package evnobex.downloadtheme.Photoeditor.activities.Eraser_Stamps;

import evnobex.downloadtheme.Photoeditor.activities.Eraser_Stamp;
import evnobex.downloadtheme.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class Eraser_stampView extends View {
    /**
     * Also sets the eraser stroke width and the cursor diameter; onDraw halves it with integer
     * division, so 30 gives a radius of 15.
     */
    public static int DEFAULT_BRUSH_SIZE = 30;
    /**
     * Minimum movement in pixels, along either axis, before touchMove adds a segment.
     */
    private static final float TOUCH_TOLERANCE = 4;
    /**
     * Size of the LinePath pool, so at most ten fingers draw at once; extra pointers get no path.
     */
    private static int MAX_POINTERS = 10;
    /**
     * Static, so every instance shares it. In CLEAR mode anything it strokes onto mBitmap becomes
     * transparent, and its color picks the cursor outline in onDraw.
     */
    public static Paint mPaint;
    /**
     * When true, touches only move the cursor, and each release erases a circle of
     * DrawCircle_radius, outlined at mPaint's stroke width, instead of a freehand stroke.
     */
    public static boolean drawCircle = false;
    public static int DrawCircle_radius = 100;
    /**
     * Gates undo's redraw of drawonbitmap before the history is replayed.
     */
    boolean DrawBitmap = true;

    public Bitmap mBitmap;
    private Bitmap mBitmapBackground;
    /**
     * Base image that undo paints back onto the cleared mBitmap, placed by Matrixdrawonbitmap;
     * nothing in this view assigns either one.
     */
    public static Bitmap drawonbitmap;
    public static Matrix Matrixdrawonbitmap;

    private Canvas mCanvas;
    Eraser_Stamp eraser_stamp;
    private Paint mBitmapPaint;
    private MultiLinePathManager multiLinePathManager;
    /**
     * Committed history as parallel lists: the path at index i was erased with the paint at index
     * i, and the last entry is the newest.
     */
    ArrayList<Path> addallPath = new ArrayList<>();
    ArrayList<Paint> pathPaint = new ArrayList<>();

    /**
     * Redo stack in the same parallel layout; undo pushes onto it, redo pops from it, and each new
     * stroke empties it.
     */
    ArrayList<Path> UndoneAllPath = new ArrayList<>();
    ArrayList<Paint> UndonePathPaint = new ArrayList<>();

    private static final int CHOOSE_IMAGE = 0;


    private MaskFilter mEmboss;
    private MaskFilter mBlur;

    private boolean doubleBackToExitPressedOnce = false;
    private boolean waitingForBackgroundColor = false;
    private boolean extractingColor = false;


    /**
     * Cursor position, normally the latest touch; onDraw treats 0 on either axis as unset.
     */
    public float realX = 0;
    public float realY = 0;
    float cirX, cirY;
    RectF bitmapRect = new RectF();
    /**
     * Cursor ring colors; hideBrush sets them to 0, which is fully transparent, so the rings are
     * still drawn but unseen.
     */
    int BrushColor = Color.BLACK;
    int BrushColor2 = Color.WHITE;
    int BrushColor2setBlack = Color.BLACK;
    Paint paintBrush;
    Paint paintBrush2;
    Paint paintcircle;
    Paint paintcircle2;
    int BrushCircleColor;
    int BrushCircleColor2;

    Eraser_stampView contentView;


    public Eraser_stampView(Context context) {
        super(context);
        addallPath = new ArrayList<>();
        paintBrush = new Paint();
        paintBrush2 = new Paint();

        paintBrush.setAntiAlias(true);
        paintBrush2.setAntiAlias(true);

        mPaint = new Paint();
        // CLEAR makes every stroke wipe pixels to transparent rather than laying down color.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(DEFAULT_BRUSH_SIZE);
        paintcircle = new Paint();
        paintcircle2 = new Paint();
        BrushCircleColor = Color.parseColor("#66000000");
        BrushCircleColor2 = Color.WHITE;
        // Set in the constructor before layout, while getWidth and getHeight still return 0, so
        // onDraw's default cursor spot works out to (200, 200).
        bitmapRect.right = getWidth();
        bitmapRect.bottom = getHeight();


        setId(R.id.CanvasId);

        // Both bitmaps take the size held in Eraser_Stamp.size; mBitmapBackground is left blank
        // here, which means transparent.
        if (Eraser_Stamp.size != null) {
            mBitmapBackground = Bitmap.createBitmap(
                    Eraser_Stamp.size.x, Eraser_Stamp.size.y,
                    Bitmap.Config.ARGB_8888);

            mBitmap = Bitmap.createBitmap(
                    Eraser_Stamp.size.x, Eraser_Stamp.size.y,
                    Bitmap.Config.ARGB_8888);
        }
        // mCanvas draws straight into mBitmap, so every erase persists between frames.
        mCanvas = new Canvas(mBitmap);
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        multiLinePathManager = new MultiLinePathManager(MAX_POINTERS);
    }

    public Canvas getCanvas() {
        return mCanvas;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Hides the cursor by zeroing its colors; the circle outline is hidden as well only while
     * drawCircle is set.
     */
    public void hideBrush() {
        BrushColor = 0;
        BrushColor2 = 0;
        BrushColor2setBlack = 0;
        if (drawCircle)
            hideBrushCircle();
        invalidate();
    }

    public void showBrush() {
        BrushColor = Color.BLACK;
        BrushColor2 = Color.WHITE;
        BrushColor2setBlack = Color.BLACK;
        if (drawCircle)
            showBrushCircle();
        invalidate();
    }

    public void hideBrushCircle() {
        BrushCircleColor = 0;
        BrushCircleColor2 = 0;
        invalidate();
    }

    public void showBrushCircle() {
        BrushCircleColor = Color.parseColor("#66000000");
        BrushCircleColor2 = Color.WHITE;
        invalidate();
    }

    /**
     * Rebuilds mBitmap from scratch, because cleared pixels cannot be painted back: wipe it,
     * redraw the base image, move the newest entry to the redo stack, then replay the rest. With
     * strokes A, B and C, the result is the base image erased by A and B, with C left on the redo
     * stack.
     */
    public void undo() {
        if (addallPath.size() > 0) {
            mBitmap.eraseColor(Color.TRANSPARENT);
            showBrush();
            mPaint.setXfermode(null);
            mPaint.setAlpha(0xFF);
            if (DrawBitmap) {
                Bitmap bitmap = Bitmap.createBitmap(drawonbitmap);
                mCanvas.drawBitmap(bitmap, Matrixdrawonbitmap, null);
            }
            UndoneAllPath.add(addallPath.get(addallPath.size() - 1));
            UndonePathPaint.add(pathPaint.get(pathPaint.size() - 1));
            addallPath.remove(addallPath.size() - 1);
            pathPaint.remove(pathPaint.size() - 1);
            // Each saved paint is a snapshot of mPaint taken at commit time, so it still carries
            // the CLEAR mode and stroke width that its path was erased with.
            for (int i = 0; i < addallPath.size(); i++)
                mCanvas.drawPath(addallPath.get(i), pathPaint.get(i));

            // Puts CLEAR back so the next live stroke erases again.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            invalidate();
        }
        invalidate();
    }

    public void claerpath() {
        LinePath linePath = new LinePath();
        linePath.clearPath();
    }

    /**
     * Only draws the newest undone entry on top of mBitmap, since erasing is cumulative and needs
     * no rebuild; with an empty redo stack it just restores mPaint's mode and redraws.
     */
    public void redo() {
        mPaint.setXfermode(null);
        mPaint.setAlpha(0xFF);

        if (UndoneAllPath.size() > 0) {
            mCanvas.drawPath(UndoneAllPath.get(UndoneAllPath.size() - 1), UndonePathPaint.get(UndonePathPaint.size() - 1));

            addallPath.add(UndoneAllPath.get(UndoneAllPath.size() - 1));
            pathPaint.add(UndonePathPaint.get(UndonePathPaint.size() - 1));

            UndoneAllPath.remove(UndoneAllPath.size() - 1);
            UndonePathPaint.remove(UndonePathPaint.size() - 1);

        }
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setAntiAlias(true);
        // Layer order is the background, then the edited bitmap, then the strokes still in
        // progress.
        canvas.drawBitmap(mBitmapBackground, 0, 0, new Paint());
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        // Every pool slot is drawn; free slots hold a reset, empty path and add nothing.
        for (int i = 0; i < multiLinePathManager.superMultiPaths.length; i++) {
            canvas.drawPath(multiLinePathManager.superMultiPaths[i], mPaint);
        }

        //  eraser

        paintBrush.setColor(BrushColor);
        paintBrush.setStyle(Paint.Style.STROKE);
        paintBrush.setStrokeWidth(5);

        paintBrush2.setStrokeWidth(3);
        paintBrush2.setStyle(Paint.Style.STROKE);

        // A coordinate of exactly 0 counts as no touch yet and moves the cursor to the default
        // spot.
        if (realX == 0 || realY == 0) {
            realX = bitmapRect.right + 200;
            realY = bitmapRect.top + 200;
        }

        // When mPaint is white the outer ring uses BrushColor2setBlack, otherwise BrushColor2;
        // hideBrush zeroes both.
        if (mPaint.getColor() == Color.WHITE)
            paintBrush2.setColor(BrushColor2setBlack);
        else
            paintBrush2.setColor(BrushColor2);

        // Two rings share the centre: for the default size 30, radius 15 at width 3 and radius 12
        // at width 5.
        canvas.drawCircle(realX, realY, DEFAULT_BRUSH_SIZE / 2, paintBrush2);
        canvas.drawCircle(realX, realY, DEFAULT_BRUSH_SIZE / 2 - 3, paintBrush);

        paintcircle.setColor(BrushCircleColor);
        paintcircle.setStyle(Paint.Style.STROKE);
        paintcircle.setStrokeWidth(mPaint.getStrokeWidth());

        paintcircle2.setColor(BrushCircleColor2);
        paintcircle2.setStyle(Paint.Style.STROKE);
        paintcircle2.setStrokeWidth(mPaint.getStrokeWidth());
        // Previews what ACTION_UP will erase: a ring of DrawCircle_radius (100 by default) and a
        // second ring 10 smaller, both as wide as the eraser stroke.
        if (drawCircle) {
            canvas.drawCircle(realX, realY, DrawCircle_radius, paintcircle);
            canvas.drawCircle(realX, realY, DrawCircle_radius - 10, paintcircle2);
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {

            // No break: the first finger falls through to ACTION_POINTER_DOWN so that it also
            // claims a LinePath.
            case MotionEvent.ACTION_DOWN: {
                cirX = event.getX();
                cirY = event.getY();
                realX = event.getX();
                realY = event.getY();
                invalidate();
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The action index is only valid within this event, so the stable pointer id is
                // what binds the path.
                int pointerIndexPressed = event.getActionIndex();
                int pointerId = event.getPointerId(pointerIndexPressed);
                LinePath linePath = multiLinePathManager.addLinePathWithPointer(pointerId);
                if (linePath != null) {
                    linePath.touchStart(event.getX(pointerIndexPressed), event.getY(pointerIndexPressed));
                } else {
                    // All MAX_POINTERS slots are taken, so this finger draws nothing.
                    Log.e("devtag", "Too many fingers!");
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The cursor follows the first pointer only.
                realX = event.getX();
                realY = event.getY();
                // In circle mode the paths are not extended; only the cursor moves.
                if (!drawCircle) {
                    for (int i = 0; i < event.getPointerCount(); i++) {
                        int pointerId = event.getPointerId(i);
                        int pointerIdx = event.findPointerIndex(pointerId);
                        LinePath linePath = multiLinePathManager.findLinePathFromPointer(pointerId);
                        if (linePath != null) {
                            linePath.touchMove(event.getX(pointerIdx), event.getY(pointerIdx));
                        }
                    }
                }
                invalidate();
                invalidate();

                break;
            }
            case MotionEvent.ACTION_UP: {
                // The circle is centred on the last cursor position, where the finger lifted. The
                // recorded path holds touchStart's moveTo followed by the circle.
                if (drawCircle) {
                    int pointerIndexReleased = event.getActionIndex();
                    int pointerId = event.getPointerId(pointerIndexReleased);
                    LinePath linePath = multiLinePathManager.findLinePathFromPointer(pointerId);
                    mCanvas.drawCircle(realX, realY, DrawCircle_radius, mPaint);
                    linePath.addCircle(realX, realY, DrawCircle_radius, Path.Direction.CW);
                    // Copies go into history because the pooled linePath is reset and the shared
                    // static mPaint can change afterwards.
                    addallPath.add(new Path(linePath));
                    pathPaint.add(new Paint(mPaint));
                    // A new stroke ends the redo chain.
                    UndoneAllPath.clear();
                    UndonePathPaint.clear();
                    // Frees the slot for the next pointer.
                    linePath.reset();
                    linePath.disassociateFromPointer();
                }
            }
            // ACTION_UP also falls into this block; in circle mode the drawCircle check skips it.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {
                int pointerIndexReleased = event.getActionIndex();
                int pointerId = event.getPointerId(pointerIndexReleased);
                LinePath linePath = multiLinePathManager.findLinePathFromPointer(pointerId);
                if (!drawCircle) {
                    if (linePath != null) {
                        // touchMove ends each curve at a midpoint, so this line finishes the
                        // stroke at the last accepted point.
                        linePath.lineTo(linePath.getLastX(), linePath.getLastY());
                        mCanvas.drawPath(linePath, mPaint);
                        addallPath.add(new Path(linePath));
                        pathPaint.add(new Paint(mPaint));
                        // A new stroke ends the redo chain.
                        UndoneAllPath.clear();
                        UndonePathPaint.clear();
                        linePath.reset();
                        linePath.disassociateFromPointer();
                    }
                }
                invalidate();
                break;
            }
            default:
                invalidate();
                break;
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Fixed pool of reusable paths, one per active pointer; a slot is free while its pointer id is
     * null.
     */
    private class MultiLinePathManager {
        public LinePath[] superMultiPaths;

        MultiLinePathManager(int i) {
            superMultiPaths = new LinePath[i];
            for (int j = 0; j < i; j++)
                superMultiPaths[j] = new LinePath();
        }

        /**
         * Linear search that returns null when no slot holds this id, such as after the slot was
         * released.
         */
        public LinePath findLinePathFromPointer(int pointerID) {
            for (LinePath lp : superMultiPaths) {
                if (lp.isAssociatedToPointer(pointerID))
                    return lp;
            }
            return null;
        }

        /**
         * Claims the first free slot, or returns null once every slot is busy.
         */
        public LinePath addLinePathWithPointer(int pointerID) {
            for (LinePath lp : superMultiPaths) {
                if (lp.isDisassociatedFromPointer()) {
                    lp.associateToPointer(pointerID);
                    return lp;
                }
            }
            return null;
        }
    }

    /**
     * A Path that remembers its owning pointer and the last point it accepted.
     */
    private class LinePath extends Path {
        private Integer idPointer = null;
        private float lastX, lastY;

        LinePath() {
            lastX = 0;
            lastY = 0;

        }

        public float getLastX() {
            return lastX;
        }

        public float getLastY() {
            return lastY;
        }


        public void touchStart(float x, float y) {
            reset();
            moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        /**
         * Smooths the line by using the previous point as the control point and the midpoint as
         * the end. From last (10, 10), a touch at (20, 14) gives dx 10, so quadTo ends at (15, 12)
         * and last becomes (20, 14); a next touch at (22, 15) moves under 4 on both axes and is
         * dropped.
         */
        public void touchMove(float x, float y) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
            }
        }


        public boolean isDisassociatedFromPointer() {
            return (idPointer == null);
        }

        public boolean isAssociatedToPointer(int ID) {
            // idPointer is an Integer, so it is checked for null before being unboxed for the
            // comparison.
            return ((idPointer != null) && (idPointer == ID));
        }

        public void disassociateFromPointer() {
            idPointer = null;
        }

        public void associateToPointer(int ID) {
            idPointer = ID;
        }

        public void clearPath() {
            reset();
        }
    }
}
