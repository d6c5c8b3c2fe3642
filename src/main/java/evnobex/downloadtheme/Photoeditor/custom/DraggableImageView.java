/*
 * A custom image view that lays movable stamp bitmaps over the image it shows and lets the user
 * move, scale, rotate, flip, copy, tint and outline them. Each stamp is a DraggableBitmap in an
 * ordered overlay list. onDraw paints the list in order, clipped to the image's on-screen bounds,
 * and the touch listener hit-tests that list to pick and transform the active stamp. Each stamp
 * change pushes an entry on an operation stack that undo walks back. The toolbar views, labels and
 * list views must be handed in through the setters before any stamp is added or touched, since
 * both addOverlayBitmap and the touch handler update them.
 */
package evnobex.downloadtheme.Photoeditor.custom;

import evnobex.downloadtheme.Photoeditor.activities.EditActivity;
import evnobex.downloadtheme.Photoeditor.model.BitmapOperationMap;
import evnobex.downloadtheme.Photoeditor.model.DraggableBitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.Stack;

public class DraggableImageView extends ImageView {
    private static final String TAG = "Draggable Bitmap";

    /**
     * Kept index-for-index with mOverlayBitmaps; removeoldbitmapfromlist relies on that alignment.
     */
    ArrayList<Bitmap> stampBitmaps = new ArrayList<Bitmap>();
    ArrayList<Integer> stampId = new ArrayList<Integer>();
    ArrayList<Matrix> stampMatrix = new ArrayList<Matrix>();

    ListView listViewstamp, LayerlistView;

    ImageView selectedstick, selectedstick2;
    TextView stampSize, stampSize2;
    LinearLayout toolbitmapMode, toolbottom;
    RelativeLayout laystickselected2;

    private List<DraggableBitmap> mOverlayBitmaps;
    /**
     * True while a gesture is in progress, so onDraw shades the active stamp's bounds; the final
     * ACTION_UP turns it off.
     */
    private boolean mDrawOpacityBackground = false;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DraggableBitmap mActiveBitmap = null;
    /**
     * View-space bounds of the displayed image, refreshed on each onDraw; it stays null until a
     * draw has found a drawable.
     */
    public RectF mInnerImageBounds = null;

    // for undo function
    private Stack<BitmapOperationMap> mOperationStack = new Stack<BitmapOperationMap>();
    /**
     * CanvasWidth and CanvasHeight hold the size of the last canvas drawn, and addOverlayBitmap
     * centres new stamps with them; they are zero before the first draw.
     */
    int RanDomId, curentId, CanvasWidth, CanvasHeight;
    Paint bitPaint;

    EditActivity editActivity;

    public DraggableImageView(Context context) {
        super(context);
        initMembers();
        bitPaint = new Paint();
        bitPaint.setFilterBitmap(true);
        mPaint.setFilterBitmap(true);
        setOnTouchListener(touchListener);
    }

    public DraggableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMembers();
        bitPaint = new Paint();
        bitPaint.setFilterBitmap(true);
        mPaint.setFilterBitmap(true);
        setOnTouchListener(touchListener);
    }

    private void initMembers() {
        mOverlayBitmaps = new ArrayList<DraggableBitmap>();
    }

    /**
     * Precondition: onDraw must already have run with a drawable, because mInnerImageBounds is
     * read here, and every view setter must be set. The id is a random number from 0 to 999, so
     * two stamps can share one.
     */
    public void addOverlayBitmap(DraggableBitmap bm, float degree) {
        Random rand = new Random();
        int n = rand.nextInt(1000);
        bm.setmId(n);
        RanDomId = n;


        Matrix matrix = new Matrix();

        // The margin matrix only shifts the stamp to the image's top-left corner; getActiveBitmap
        // falls back to it when a stamp has no current matrix.
        matrix.postTranslate(mInnerImageBounds.left, mInnerImageBounds.top);
        bm.setMarginMatrix(matrix);

        Matrix matrix2 = new Matrix();
        // Centres the stamp on the last drawn canvas: for a 1080x1920 canvas and a 200x100 bitmap
        // the shift is (440, 910).
        matrix2.postTranslate((CanvasWidth - bm.mBitmap.getWidth()) / 2f, (CanvasHeight - bm.mBitmap.getHeight()) / 2f);
        Matrix matrixfinal = new Matrix();
        matrixfinal.postConcat(matrix2);
        bm.setCurrentMatrix(matrixfinal);

        // add new stamp
        mOperationStack.push(new BitmapOperationMap(bm, null, BitmapOperationMap.OPERATION.NEW));

        // add current state of stamp
        Matrix currentMatix = bm.getCurrentMatrix();
        // The NEW entry carries no matrix and lets undo remove the stamp; the ADD entry records
        // its starting placement.
        mOperationStack.push(new BitmapOperationMap(bm, currentMatix, BitmapOperationMap.OPERATION.ADD));

        // Appending puts the new stamp last, so it is drawn on top and wins hit tests against
        // earlier stamps.
        mOverlayBitmaps.add(bm);
        stampBitmaps.add(bm.mBitmap);

        mActiveBitmap = bm;
        selectedstick.setImageBitmap(bm.mBitmap);
        selectedstick2.setImageBitmap(mActiveBitmap.mBitmap);
        toolbitmapMode.setVisibility(VISIBLE);
        laystickselected2.setVisibility(VISIBLE);
        toolbottom.setVisibility(GONE);


        // The shown size is the matrix scale times the bitmap size: scale 1.5 on a 200x100 bitmap
        // shows "300x150". A new stamp's matrix is a plain translation, so MSCALE_X/Y are its
        // scale; a touch reads the scale of a turned or flipped stamp from its mapped axes.
        float[] result = new float[9];
        mActiveBitmap.getCurrentMatrix().getValues(result);
        float scaleX = result[Matrix.MSCALE_X];
        float scaleY = result[Matrix.MSCALE_Y];
        float ScaleTotalWidth = scaleX * mActiveBitmap.mBitmap.getWidth();
        float ScaleTotalHeight = scaleY * mActiveBitmap.mBitmap.getHeight();
        int StampWidth = Math.round(ScaleTotalWidth);
        int StampHeight = Math.round(ScaleTotalHeight);
        stampSize.setText(StampWidth + "x" + StampHeight);
        stampSize2.setText(StampWidth + "x" + StampHeight);
        toolbitmapMode.setVisibility(VISIBLE);
        laystickselected2.setVisibility(VISIBLE);
        toolbottom.setVisibility(GONE);

        // The size is also published through EditActivity's static fields so other screens can
        // read it.
        EditActivity.StampWidth = StampWidth;
        EditActivity.StampHeight = StampHeight;
        listViewstamp.invalidateViews();
        listViewstamp.refreshDrawableState();
    }

    /**
     * Returns the index of the stamp under (x, y), or -1. Every stamp is deactivated first, and
     * only the hit stamp is then activated. Because the loop never breaks, the last hit in list
     * order wins, which is the one drawn on top.
     */
    private int getActiveBitmap(float x, float y) {
        int pos = -1;
        int size = mOverlayBitmaps.size();
        DraggableBitmap layer = null;

        for (int i = 0; i < size; i++) {
            DraggableBitmap bitmap = mOverlayBitmaps.get(i);
            bitmap.deActivate();
            RectF rect = new RectF(0, 0, bitmap.mBitmap.getWidth(), bitmap.mBitmap.getHeight());
            Matrix matrix = bitmap.getCurrentMatrix() == null ? bitmap.getMarginMatrix() : bitmap.getCurrentMatrix();
            // The mapped rect is the axis-aligned box around the transformed stamp, so on a
            // rotated stamp the empty corners of that box also count as hits.
            matrix.mapRect(rect);
            float offsetX = rect.left;
            float offsetY = rect.top;

            // The range is half-open: on a box from 100 to 300 in x, x = 300 misses and x = 100
            // hits.
            if (x >= offsetX && x < offsetX + rect.width() && y >= offsetY && y < offsetY + rect.height()) {
                pos = i;
                layer = bitmap;
            }
        }
        if (layer != null) {
            if (!layer.isTouched()) {
                layer.setTouched(true);
            }
            layer.activate();
        }
        return pos;
    }

    /**
     * spacing, midPoint and rotation read pointers 0 and 1, so they need at least two pointers in
     * the event.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x + y * y));
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        // atan2 gives the angle of the line from pointer 1 to pointer 0, between -180 and 180
        // degrees.
        return (float) Math.toDegrees(radians);
    }

    /**
     * A small state machine: ACTION_DOWN picks a stamp and enters DRAG, a second finger enters
     * ZOOM (scale plus rotate), and each move rebuilds the matrix from the matrix saved when the
     * gesture began. Lifting one finger of two sets NONE, so the remaining finger does nothing
     * until a new down.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        private EDITMODE mEditMode = EDITMODE.NONE;
        private PointF mStart = new PointF();
        private PointF mMid = new PointF();
        private float mOldDistance;
        // Only checked against null: it is set on a second finger down and cleared on ACTION_DOWN,
        // and it gates rotation during ZOOM.
        private float[] mLastEvent;
        private float mNewRotation = 0f;
        // Holds the pointer angle at the start of the gesture.
        private float mOldRotation = 0f;
        // Decides whether the case after a move or down pushes an undo entry; see the ACTION_UP
        // case.
        private boolean touchMoveEndChecker = false;

        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    touchMoveEndChecker = false;
                    mDrawOpacityBackground = true;
                    if (mActiveBitmap == null)
                        break;

                    mOldDistance = spacing(event);
                    // Two fingers at the same point give zero distance; ZOOM is then not entered,
                    // which keeps the later scale ratio from dividing by zero.
                    if (mOldDistance > 0) {
                        mActiveBitmap.setSavedMatrix(mActiveBitmap.getCurrentMatrix());
                        midPoint(mMid, event);
                        mEditMode = EDITMODE.ZOOM;
                    }

                    mLastEvent = new float[4];
                    mLastEvent[0] = event.getX(0);
                    mLastEvent[1] = event.getX(1);
                    mLastEvent[2] = event.getY(0);
                    mLastEvent[3] = event.getY(1);
                    mOldRotation = rotation(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mEditMode = EDITMODE.NONE;
                    break;
                case MotionEvent.ACTION_DOWN:
                    touchMoveEndChecker = true;
                    mDrawOpacityBackground = true;
                    int pos = getActiveBitmap(x, y);

                    if (pos != -1) {
                        curentId = pos;
                        mActiveBitmap = mOverlayBitmaps.get(pos);

                        selectedstick.setImageBitmap(mActiveBitmap.mBitmap);
                        selectedstick2.setImageBitmap(mActiveBitmap.mBitmap);
                        float[] result = new float[9];
                        mActiveBitmap.getCurrentMatrix().getValues(result);
                        // The length of each mapped axis gives the scale even after rotation: at
                        // scale 2 and 30 degrees, MSCALE_X is about 1.732 and MSKEW_Y is 1, and
                        // hypot gives 2.
                        float scaleX = (float) Math.hypot(result[Matrix.MSCALE_X], result[Matrix.MSKEW_Y]);
                        float scaleY = (float) Math.hypot(result[Matrix.MSKEW_X], result[Matrix.MSCALE_Y]);
                        float ScaleTotalWidth = scaleX * mActiveBitmap.mBitmap.getWidth();
                        float ScaleTotalHeight = scaleY * mActiveBitmap.mBitmap.getHeight();
                        int StampWidth = Math.round(ScaleTotalWidth);
                        int StampHeight = Math.round(ScaleTotalHeight);
                        stampSize.setText(StampWidth + "x" + StampHeight);
                        stampSize2.setText(StampWidth + "x" + StampHeight);
                        toolbitmapMode.setVisibility(VISIBLE);
                        laystickselected2.setVisibility(VISIBLE);
                        toolbottom.setVisibility(GONE);
                        // For a turn of t degrees MSKEW_X holds -sin and MSCALE_X holds cos, so
                        // atan2 yields -t; the negation below turns the preview by +t. At 30
                        // degrees this is atan2(-1, 1.732) = -30, and the preview rotation becomes
                        // 30.
                        float Rotatestamp=(float) Math.round(Math.atan2(result[Matrix.MSKEW_X], result[Matrix.MSCALE_X]) * (180 / Math.PI));
                        selectedstick.setRotation(-Rotatestamp);
                        selectedstick2.setRotation(-Rotatestamp);
                        EditActivity.StampWidth = StampWidth;
                        EditActivity.StampHeight = StampHeight;


                        mLastEvent = null;
                        mEditMode = EDITMODE.DRAG;
                        mStart.set(x, y);
                        if (mActiveBitmap != null) {
                            // The saved matrix is the base that every move of this drag is applied
                            // to.
                            mActiveBitmap.setSavedMatrix(mActiveBitmap.getCurrentMatrix());
                        }
                    } else {
                        mActiveBitmap = null;
                        selectedstick.setImageBitmap(null);
                        selectedstick2.setImageBitmap(null);
                        stampSize.setText("");
                        stampSize2.setText("");
                        toolbitmapMode.setVisibility(GONE);
                        toolbottom.setVisibility(VISIBLE);
                        laystickselected2.setVisibility(GONE);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMoveEndChecker = false;
                    mDrawOpacityBackground = true;
                    if (mActiveBitmap != null) {
                        if (mEditMode == EDITMODE.DRAG) {
                            // Starting from the saved matrix and translating by the total offset
                            // from mStart keeps moves from adding up twice: a start at (100,100)
                            // and a finger at (130,90) give a shift of (30,-10) from the saved
                            // placement.
                            mActiveBitmap.setCurrentMatrix(mActiveBitmap.getSavedMatrix());
                            mActiveBitmap.getCurrentMatrix().postTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
                        } else if (mEditMode == EDITMODE.ZOOM &&
                                event.getPointerCount() == 2) {
                            float newDistance = spacing(event);

                            mActiveBitmap.setCurrentMatrix(mActiveBitmap.getSavedMatrix());
                            if (newDistance > 0) {
                                // The ratio is taken against the distance at the second finger
                                // down: fingers 100 px apart that move to 150 px apart scale by
                                // 1.5 around the starting midpoint.
                                float scale = newDistance / mOldDistance;
                                mActiveBitmap.getCurrentMatrix().postScale(scale, scale, mMid.x, mMid.y);
                            }
                            if (mLastEvent != null) {
                                mNewRotation = rotation(event);
                                float r = mNewRotation - mOldRotation;
                                RectF rect = new RectF(0, 0, mActiveBitmap.mBitmap.getWidth(), mActiveBitmap.mBitmap.getHeight());
                                mActiveBitmap.getCurrentMatrix().mapRect(rect);
                                // Rotation is applied after scaling, around the centre of the
                                // scaled stamp's bounding box, by the angle the finger line has
                                // turned since the gesture began.
                                mActiveBitmap.getCurrentMatrix().postRotate(r, rect.left + rect.width() / 2f, rect.top + rect.height() / 2f);
                            }

                        }
                        float[] result = new float[9];
                        mActiveBitmap.getCurrentMatrix().getValues(result);
                        float scaleX = (float) Math.hypot(result[Matrix.MSCALE_X], result[Matrix.MSKEW_Y]);
                        float scaleY = (float) Math.hypot(result[Matrix.MSKEW_X], result[Matrix.MSCALE_Y]);
                        float ScaleTotalWidth = scaleX * mActiveBitmap.mBitmap.getWidth();
                        float ScaleTotalHeight = scaleY * mActiveBitmap.mBitmap.getHeight();
                        int StampWidth = Math.round(ScaleTotalWidth);
                        int StampHeight = Math.round(ScaleTotalHeight);
                        stampSize.setText(StampWidth + "x" + StampHeight);
                        stampSize2.setText(StampWidth + "x" + StampHeight);
                        float Rotatestamp=(float) Math.round(Math.atan2(result[Matrix.MSKEW_X], result[Matrix.MSCALE_X]) * (180 / Math.PI));
                        selectedstick.setRotation(-Rotatestamp);
                        selectedstick2.setRotation(-Rotatestamp);
                        EditActivity.StampWidth = StampWidth;
                        EditActivity.StampHeight = StampHeight;
                    }
                    // falls through: a move marks the gesture so the following up is recorded
                case MotionEvent.ACTION_UP:
                    // DOWN sets the flag and every MOVE leaves it set after falling through here,
                    // so the real ACTION_UP pushes a copy of the active matrix as an ADD entry. A
                    // second finger down clears the flag, so an up with no move after it records
                    // nothing.
                    if (touchMoveEndChecker == true) {
                        mDrawOpacityBackground = false;

                        if (mActiveBitmap != null) {
                            // The matrix is copied so later edits to the stamp's matrix do not
                            // change this entry.
                            mOperationStack.push(new BitmapOperationMap(mActiveBitmap, new Matrix(mActiveBitmap.getCurrentMatrix()), BitmapOperationMap.OPERATION.ADD));
                            mActiveBitmap.deActivate();
                        }
                    }
                    touchMoveEndChecker = true;
                    break;
            }
            // Every event redraws, so the drag highlight and matrices show at once.
            invalidate();
            return true;
        }
    };

    /**
     * Returns the live list, not a copy, so changes made by callers alter what is drawn.
     */
    public List<DraggableBitmap> getOverlayList() {
        return mOverlayBitmaps;
    }

    /**
     * Pops the newest entry and then applies the newest earlier entry of the same stamp, which is
     * that stamp's previous state. For example, [NEW A, ADD m0, NEW B, ADD n0, ADD m1] restores m0
     * first; the next undo reaches NEW B and removes B. When the stamp has no earlier entry, the
     * popped entry is applied itself.
     */
    public void undo() {
        if (mOperationStack.empty())
            return;

        BitmapOperationMap operator = mOperationStack.pop();

        // Searches from the top of the remaining stack; the earlier entry it finds stays on the
        // stack, only the newest one is popped.
        for (int i = mOperationStack.size() - 1; i >= 0; i--) {
            if (mOperationStack.get(i).getDraggableBitmap() == operator.getDraggableBitmap()) {
                operator = mOperationStack.get(i);
                break;
            }
        }
        DraggableBitmap bitmap = operator.getDraggableBitmap();
        Matrix matrix = operator.getOperationMatrix();

        switch (operator.getOption()) {
            case ADD:
                bitmap.setCurrentMatrix(matrix);
                break;
            case NEW:
                // Only the overlay list changes here; the active stamp reference is left as it is.
                mOverlayBitmaps.remove(bitmap);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The size is recorded before the early return, so addOverlayBitmap can centre stamps even
        // when no image is set.
        CanvasWidth = canvas.getWidth();
        CanvasHeight = canvas.getHeight();
        /* Get inner bitmap bounds */
        RectF innerBounds = getInnerBitmapSize();
        if (innerBounds == null)
            return;
        mInnerImageBounds = innerBounds;

        // Clipping to the image hides any part of a stamp that is dragged past the image's edges.
        canvas.clipRect(innerBounds);

        Enumeration<DraggableBitmap> enumeration = Collections.enumeration(mOverlayBitmaps);

        while (enumeration.hasMoreElements()) {
            DraggableBitmap bitmap = enumeration.nextElement();
            if (bitmap.getCurrentMatrix() != null) {
                canvas.drawBitmap(bitmap.mBitmap, bitmap.getCurrentMatrix(), bitPaint);
                RectF bounding = getStampBounding(bitmap);
                if (mDrawOpacityBackground == true)
                    if (bitmap == mActiveBitmap) {
                        // TRANSPARENT is all-zero ARGB, so after setAlpha(50) the paint is a faint
                        // black used to shade the active stamp's box.
                        mPaint.setColor(Color.TRANSPARENT);
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setAlpha(50);
                        canvas.drawRect(bounding, mPaint);
                    }
            }
        }

    }

    public int getCurrentId() {
        return curentId;
    }

    /**
     * These setters store and return the given view. They must all run
     * before stamps are added or touched.
     */
    public ImageView ImageviewshowSelectedbitmap(ImageView ImageviewshowSelectedbitmap) {
        return selectedstick = ImageviewshowSelectedbitmap;
    }

    public ImageView ImageviewshowSelectedbitmap2(ImageView ImageviewshowSelectedbitmap2) {
        return selectedstick2 = ImageviewshowSelectedbitmap2;
    }

    public TextView setStampsize(TextView textStampsize) {
        return stampSize = textStampsize;
    }

    public TextView setStampsize2(TextView textStampsize2) {
        return stampSize2 = textStampsize2;
    }

    public RelativeLayout setLaystickselected2(RelativeLayout laystickselected2) {
        return this.laystickselected2 = laystickselected2;
    }

    public LinearLayout setToolcolormode(LinearLayout toolbitmapMode) {
        return this.toolbitmapMode = toolbitmapMode;
    }

    public LinearLayout setToolbottom(LinearLayout toolbottom) {
        return this.toolbottom = toolbottom;
    }

    public ListView listViewstamp(ListView listViewstamp) {
        return this.listViewstamp = listViewstamp;
    }

    /**
     * Maps the drawable's intrinsic rect through the image matrix to get where the image sits in
     * the view: a 1000x500 drawable at scale 0.5 shifted down 100 gives (0, 100, 500, 350). It
     * returns null when no drawable is set.
     */
    public RectF getInnerBitmapSize() {
        RectF bound = new RectF();
        if (getDrawable() == null) {
            return null;
        }

        Matrix imgMatrix = getImageMatrix();

        bound.right = getDrawable().getIntrinsicWidth();
        bound.bottom = getDrawable().getIntrinsicHeight();

        imgMatrix.mapRect(bound);
        return bound;
    }

    /**
     * Returns the axis-aligned box around the transformed stamp, used for the drag shading; it
     * needs a non-null current matrix.
     */
    private RectF getStampBounding(DraggableBitmap stamp) {
        if (stamp.mBitmap == null)
            return null;

        RectF rect = new RectF(0, 0, stamp.mBitmap.getWidth(), stamp.mBitmap.getHeight());

        stamp.getCurrentMatrix().mapRect(rect);

        return rect;
    }

    /**
     * Removes the stamp from the overlay list only; mActiveBitmap, stampBitmaps and the undo stack
     * keep their references.
     */
    public void deleteActiveBitmap() {
        if (mActiveBitmap == null)
            return;
        mOverlayBitmaps.remove(mActiveBitmap);
    }

    /**
     * Removes the stamp of the newest undo entry; java.util.Stack.pop throws EmptyStackException
     * when the stack is empty.
     */
    public void deleteOldBitmap() {
        DraggableBitmap lastStamp = mOperationStack.pop().getDraggableBitmap();
        mOverlayBitmaps.remove(lastStamp);
    }

    public Bitmap getBitmap() {
        Bitmap bitmap = null;
        try {
            // With no active stamp the dereference throws, the catch prints it, and null is
            // returned.
            bitmap = mActiveBitmap.mBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public List<DraggableBitmap> getOldBitemap() {
        return mOverlayBitmaps;
    }

    public DraggableBitmap getActivebitmap() {
        if (mActiveBitmap != null) {
            return mActiveBitmap;
        } else {
            return null;
        }
    }

    /**
     * Replaces the active stamp with a tinted copy at the same placement. matrixx is the active
     * stamp's own matrix object, and the identity preConcat leaves it unchanged.
     */
    public void drawcolorActiveBitmap(int color, PorterDuff.Mode mode) {
        try {
            Matrix matrix = new Matrix();
            Matrix matrixx = mActiveBitmap.getCurrentMatrix();
            matrixx.preConcat(matrix);

            Drawable dw = new BitmapDrawable(getResources(), mActiveBitmap.mBitmap);
            // The colour filter is applied when the drawable is drawn into the new ARGB_8888
            // bitmap below, so the new stamp's pixels hold the tint.
            dw.setColorFilter(color, mode);

            // This must come before removing the stamp from the overlay list, because it uses the
            // stamp's overlay index to remove its entry from stampBitmaps.
            removeoldbitmapfromlist();
            mOverlayBitmaps.remove(mActiveBitmap);

            // The newest entry is dropped only when it is the active stamp's own: a stamp made
            // active by setActivebitmap or by a two-finger tap has none on top.
            if (mOperationStack.peek().getDraggableBitmap() == mActiveBitmap) {
                DraggableBitmap lastStamp = mOperationStack.pop().getDraggableBitmap();
                mOverlayBitmaps.remove(lastStamp);
            }

            Bitmap bmp = Bitmap.createBitmap(dw.getIntrinsicWidth(), dw.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            dw.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            dw.draw(canvas);
            DraggableBitmap dBitmap = new DraggableBitmap(bmp);
            addOverlayBitmap(dBitmap, 0);
            // addOverlayBitmap centres the new stamp and makes it active; setting the old matrix
            // afterwards puts it back where the original was.
            dBitmap.setCurrentMatrix(matrixx);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the active stamp with a larger bitmap that has a coloured glow around it, and
     * returns null on every path. The new stamp is the result.
     */
    public Bitmap Bitmap_Blur(int color) {
        try {
            Bitmap OriginalBitmap = mActiveBitmap.mBitmap;

            int outerRadius = 20;
            int innerRadius = 20;
            // The canvas gains 50 px in each dimension, 25 per side, so the glow has room: a
            // 200x100 stamp becomes 250x150 and is drawn shifted by (25, 25).
            int view_Width = OriginalBitmap.getWidth() + 50;
            int view_Height = OriginalBitmap.getHeight() + 50;
            Matrix matrix = new Matrix();
            matrix.postTranslate((view_Width - mActiveBitmap.mBitmap.getWidth()) / 2f, (view_Height - mActiveBitmap.mBitmap.getHeight()) / 2f);
            Matrix matrixfinal = new Matrix();
            matrixfinal.postConcat(matrix);

            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(outerRadius, BlurMaskFilter.Blur.OUTER);
            Paint shadowPaint = new Paint();
            shadowPaint.setAntiAlias(true);

            Bitmap bitmap = Bitmap.createBitmap(view_Width, view_Height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Bitmap alpha = OriginalBitmap.extractAlpha();
            shadowPaint.setColor(color);
            // The alpha mask is drawn twice in the given colour: once solid to fill the shape, and
            // then with the OUTER blur to spread a 20 px glow outside it.
            canvas.drawBitmap(alpha, matrixfinal, shadowPaint);
            shadowPaint.setMaskFilter(blurMaskFilter);
            canvas.drawBitmap(alpha, matrixfinal, shadowPaint);

            blurMaskFilter = new BlurMaskFilter(innerRadius, BlurMaskFilter.Blur.INNER);
            shadowPaint.setMaskFilter(blurMaskFilter);

            // The original pixels go on top, painted with the INNER blur mask, which softens the
            // stamp's inside edges.
            canvas.drawBitmap(OriginalBitmap, matrixfinal, shadowPaint);

            // The glow bitmap's margin is taken off again, so the stamp itself stays in place.
            Matrix matrix2 = new Matrix();
            matrix2.setTranslate(-(view_Width - OriginalBitmap.getWidth()) / 2f, -(view_Height - OriginalBitmap.getHeight()) / 2f);
            Matrix matrixx = mActiveBitmap.getCurrentMatrix();
            // preConcat applies the shift in the stamp's own space, so the glow bitmap's point
            // (25, 25) lands where the old stamp's (0, 0) was.
            matrixx.preConcat(matrix2);

            removeoldbitmapfromlist();
            mOverlayBitmaps.remove(mActiveBitmap);

            // The newest entry is dropped only when it is the active stamp's own: a stamp made
            // active by setActivebitmap or by a two-finger tap has none on top.
            if (mOperationStack.peek().getDraggableBitmap() == mActiveBitmap) {
                DraggableBitmap lastStamp = mOperationStack.pop().getDraggableBitmap();
                mOverlayBitmaps.remove(lastStamp);
            }

            DraggableBitmap dBitmap = new DraggableBitmap(bitmap);
            addOverlayBitmap(dBitmap, 0);
            // As in the tint path, this restores the placement after addOverlayBitmap has centred
            // the new stamp.
            dBitmap.setCurrentMatrix(matrixx);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void copyActiveBitmap() {
        try {
            Matrix matrix = mActiveBitmap.getCurrentMatrix();

            Matrix matrixNew = new Matrix();
            // Building a new matrix leaves the original stamp's matrix untouched; postTranslate
            // then moves the copy 70 px left and 30 px down in view space.
            matrixNew.postConcat(matrix);
            matrixNew.postTranslate(-70, 30);

            Drawable dw = new BitmapDrawable(getResources(), mActiveBitmap.mBitmap);
            // The pixels are redrawn into a new ARGB_8888 bitmap, so the copy and the original do
            // not share a bitmap object.
            Bitmap bmp = Bitmap.createBitmap(dw.getIntrinsicWidth(), dw.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            dw.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            dw.draw(canvas);
            DraggableBitmap dBitmap = new DraggableBitmap(bmp);
            // The copy becomes the active stamp and is pushed on the undo stack; the original
            // stays in the list below it.
            addOverlayBitmap(dBitmap, 0);
            dBitmap.setCurrentMatrix(matrixNew);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirrors the active stamp inside its own footprint and pushes no undo entry. The matrix
     * object is changed in place.
     */
    public void flipActiveBitmap() {
        try {
            Matrix matrix = new Matrix();
            matrix.setScale(-1, 1);
            // The mirror maps x to width - x: for a 200 px wide stamp, x = 0 goes to 200 and x =
            // 200 goes to 0, so the stamp covers the same area.
            matrix.postTranslate(mActiveBitmap.mBitmap.getWidth(), 0);

            Matrix m2 = mActiveBitmap.getCurrentMatrix();
            m2.preConcat(matrix);

            mActiveBitmap.setCurrentMatrix(m2);
        } catch (NullPointerException e) {
            Log.v(TAG, "active bitmap is null");
        } catch (Exception e) {
            Log.v(TAG, "error ocurred");
        }
    }

    public void rearrangeOverlayList(int position) {
        // Appending before removing keeps the indices before position unchanged. With [A, B, C]
        // and A active at 0, this gives [A, B, C, A] and then [B, C, A], moving A to the top.
        mOverlayBitmaps.add(mActiveBitmap);
        mOverlayBitmaps.remove(position);
        mOperationStack.push(new BitmapOperationMap(mActiveBitmap, new Matrix(mActiveBitmap.getCurrentMatrix()), BitmapOperationMap.OPERATION.ADD));
    }

    /**
     * Selects by list index for the preview views only; the size labels, toolbars and undo stack
     * are not updated.
     */
    public void setActivebitmap(int position) {

        mActiveBitmap = mOverlayBitmaps.get(position);
        selectedstick.setImageBitmap(mActiveBitmap.mBitmap);
        selectedstick2.setImageBitmap(mActiveBitmap.mBitmap);
        invalidate();


    }

    public ArrayList arrayList() {
        return stampBitmaps;
    }

    public ArrayList<Matrix> StampMatrix() {
        return stampMatrix;
    }

    public void removeoldbitmapfromlist() {

        // Overlay indices must line up with stampBitmaps. If the active stamp is not in the list, the
        // index is -1 and remove throws.
        int pos = mOverlayBitmaps.indexOf(mActiveBitmap);
        // The index comes from the overlay list and is used on stampBitmaps.
        stampBitmaps.remove(pos);
    }

    /**
     * Removes by index from the overlay list only; stampBitmaps keeps its entry.
     */
    public void deletebitmapfromlist(int position) {

        mOverlayBitmaps.remove(position);
    }

    public int getRandomid() {

        // Holds the id of the stamp added most recently by addOverlayBitmap, from 0 to 999.
        return RanDomId;
    }

    public ListView setListView(ListView listView) {

        return LayerlistView = listView;
    }

    /**
     * In the touch listener, DRAG moves one stamp and ZOOM covers scaling and rotating together
     * with two fingers.
     */
    public enum EDITMODE {NONE, DRAG, ZOOM, ROTATE}

}
