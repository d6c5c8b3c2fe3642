package evnobex.downloadtheme.Photoeditor.helpcropper;

import evnobex.downloadtheme.Photoeditor.common.ExifUtils;
import evnobex.downloadtheme.Photoeditor.common.ImageFilePath;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an image, fitted and centred, with a crop window over it. A drag inside the window moves it, a
 * drag on an edge or corner resizes it; the window stays inside the image, keeps its aspect ratio when one
 * is fixed, and is a rectangle or an oval. The image turns by quarter turns. Loading from a Uri and
 * cropping run off the main thread and answer through the two listeners.
 */
public class CropImageView extends FrameLayout {

    public enum CropShape { RECTANGLE, OVAL }

    /** How the image sits in the view: scaled to fit it, centred. */
    public enum ScaleType { FIT_CENTER }

    /** The lines that divide the window in thirds show while it is touched. */
    public enum Guidelines { ON_TOUCH }

    public interface OnSetImageUriCompleteListener {
        /** error is null when the image is shown. */
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** The outcome of a crop: the cropped bitmap, or the error that stopped it. */
    public static class CropResult {
        private final Bitmap mBitmap;
        private final Exception mError;

        CropResult(Bitmap bitmap, Exception error) {
            mBitmap = bitmap;
            mError = error;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public Exception getError() {
            return mError;
        }
    }

    /** A loaded image is sampled down until no side is longer. */
    private static final int MAX_SIDE = 2048;
    /** How near an edge a touch grabs it, and the smallest side of the window, in dp. */
    private static final int TOUCH_DP = 24, MIN_DP = 40;
    /** The parts of the window a finger holds. */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

    private final ProgressBar mProgressBar;
    private final float mDensity;
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerPaint = new Paint();

    private Bitmap mBitmap;
    private int mDegrees;
    /** Takes the bitmap's pixels to those of the turned image, mImageWidth x mImageHeight. */
    private final Matrix mTurn = new Matrix();
    private float mImageWidth, mImageHeight;
    /** The crop window, in pixels of the turned image. */
    private final RectF mWindow = new RectF();
    /** The turned image on the screen: view x = mOffsetX + image x * mScale. */
    private float mScale, mOffsetX, mOffsetY;

    private CropShape mCropShape = CropShape.RECTANGLE;
    private boolean mFixAspectRatio;
    private int mAspectRatioX = 1, mAspectRatioY = 1;
    /** What the finger holds (0: nothing), and its distance from the held edges, in image pixels. */
    private int mHandle;
    private float mGrabX, mGrabY;

    private OnSetImageUriCompleteListener mOnSetImageUriCompleteListener;
    private OnCropImageCompleteListener mOnCropImageCompleteListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mDensity = getResources().getDisplayMetrics().density;
        mShadePaint.setColor(0xAA000000);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(mDensity);
        mCornerPaint.setColor(Color.WHITE);
        mCornerPaint.setStrokeWidth(3 * mDensity);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        mOnSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mOnCropImageCompleteListener = listener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mDegrees = 0;
        turn();
        resetCropRect();
    }

    /** Loads the image off the main thread (sampled down, turned by its EXIF orientation), then shows it. */
    public void setImageUriAsync(final Uri uri) {
        final Context context = getContext();
        mProgressBar.setVisibility(VISIBLE);
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    decode(context, uri, options);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 1;
                    while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                        options.inSampleSize *= 2;
                    }
                    Bitmap bitmap = decode(context, uri, options);
                    if (bitmap == null) {
                        throw new IOException("not an image: " + uri);
                    }
                    return ExifUtils.rotateBitmap(ImageFilePath.getPath(context, uri), bitmap);
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                mProgressBar.setVisibility(GONE);
                if (result instanceof Bitmap) {
                    setImageBitmap((Bitmap) result);
                }
                if (mOnSetImageUriCompleteListener != null) {
                    mOnSetImageUriCompleteListener.onSetImageUriComplete(CropImageView.this, uri,
                            result instanceof Exception ? (Exception) result : null);
                }
            }
        }.execute();
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** Crops the window off the main thread and hands the result to the crop listener. */
    public void getCroppedImageAsync() {
        final Bitmap bitmap = mBitmap;
        final Matrix turn = new Matrix();
        turn.setRotate(mDegrees);
        // the window in the bitmap's own pixels: a quarter turn keeps a rectangle's sides upright
        final RectF area = new RectF(mWindow);
        Matrix back = new Matrix();
        mTurn.invert(back);
        back.mapRect(area);
        mProgressBar.setVisibility(VISIBLE);
        new AsyncTask<Void, Void, CropResult>() {
            @Override
            protected CropResult doInBackground(Void... params) {
                try {
                    if (bitmap == null) {
                        throw new IllegalStateException("no image to crop");
                    }
                    int left = Math.max(0, Math.round(area.left)), top = Math.max(0, Math.round(area.top));
                    int right = Math.min(bitmap.getWidth(), Math.round(area.right));
                    int bottom = Math.min(bitmap.getHeight(), Math.round(area.bottom));
                    return new CropResult(Bitmap.createBitmap(bitmap, left, top,
                            Math.max(1, right - left), Math.max(1, bottom - top), turn, true), null);
                } catch (Exception e) {
                    return new CropResult(null, e);
                }
            }

            @Override
            protected void onPostExecute(CropResult result) {
                mProgressBar.setVisibility(GONE);
                if (mOnCropImageCompleteListener != null) {
                    mOnCropImageCompleteListener.onCropImageComplete(CropImageView.this, result);
                }
            }
        }.execute();
    }

    /** Turns the image clockwise by degrees (quarter turns); the window turns with it. */
    public void rotateImage(int degrees) {
        if (mBitmap == null) {
            return;
        }
        for (int i = (degrees / 90 % 4 + 4) % 4; i > 0; i--) {
            // a quarter turn takes (x, y) of a w x h image to (h - y, x)
            mWindow.set(mImageHeight - mWindow.bottom, mWindow.left, mImageHeight - mWindow.top, mWindow.right);
            mDegrees = (mDegrees + 90) % 360;
            turn();
        }
        if (mFixAspectRatio) {
            resetCropRect();
        } else {
            invalidate();
        }
    }

    /** Sets mTurn and the turned image's size from mBitmap and mDegrees. */
    private void turn() {
        RectF bounds = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mTurn.setRotate(mDegrees);
        mTurn.mapRect(bounds);
        mTurn.postTranslate(-bounds.left, -bounds.top);
        mImageWidth = bounds.width();
        mImageHeight = bounds.height();
    }

    /** The window back to the whole image, or to the largest centred window of the fixed ratio. */
    public void resetCropRect() {
        float width = mImageWidth, height = mImageHeight;
        if (mFixAspectRatio) {
            width = Math.min(width, height * mAspectRatioX / mAspectRatioY);
            height = Math.min(height, width * mAspectRatioY / mAspectRatioX);
        }
        mWindow.set((mImageWidth - width) / 2, (mImageHeight - height) / 2,
                (mImageWidth + width) / 2, (mImageHeight + height) / 2);
        invalidate();
    }

    public void setCropShape(CropShape cropShape) {
        mCropShape = cropShape;
        invalidate();
    }

    public CropShape getCropShape() {
        return mCropShape;
    }

    /** Fixes the window's ratio to x:y, and resets the window to it. */
    public void setAspectRatio(int x, int y) {
        mAspectRatioX = x;
        mAspectRatioY = y;
        mFixAspectRatio = true;
        resetCropRect();
    }

    /** Frees the window's ratio. */
    public void clearAspectRatio() {
        mFixAspectRatio = false;
    }

    public Pair<Integer, Integer> getAspectRatio() {
        return new Pair<>(mAspectRatioX, mAspectRatioY);
    }

    public boolean isFixAspectRatio() {
        return mFixAspectRatio;
    }

    public ScaleType getScaleType() {
        return ScaleType.FIT_CENTER;
    }

    public Guidelines getGuidelines() {
        return Guidelines.ON_TOUCH;
    }

    public boolean isShowCropOverlay() {
        return true;
    }

    public boolean isShowProgressBar() {
        return true;
    }

    /** The view does not zoom. */
    public boolean isAutoZoomEnabled() {
        return false;
    }

    public int getMaxZoom() {
        return 1;
    }

    private void fit() {
        mScale = Math.min(getWidth() / mImageWidth, getHeight() / mImageHeight);
        mOffsetX = (getWidth() - mImageWidth * mScale) / 2;
        mOffsetY = (getHeight() - mImageHeight * mScale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        fit();
        canvas.save();
        canvas.translate(mOffsetX, mOffsetY);
        canvas.scale(mScale, mScale);
        canvas.drawBitmap(mBitmap, mTurn, mBitmapPaint);
        canvas.restore();

        RectF window = new RectF(mOffsetX + mWindow.left * mScale, mOffsetY + mWindow.top * mScale,
                mOffsetX + mWindow.right * mScale, mOffsetY + mWindow.bottom * mScale);
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(mOffsetX, mOffsetY, getWidth() - mOffsetX, getHeight() - mOffsetY, Path.Direction.CW);
        if (mCropShape == CropShape.OVAL) {
            shade.addOval(window, Path.Direction.CW);
            canvas.drawPath(shade, mShadePaint);
            canvas.drawOval(window, mLinePaint);
        } else {
            shade.addRect(window, Path.Direction.CW);
            canvas.drawPath(shade, mShadePaint);
        }
        canvas.drawRect(window, mLinePaint);
        if (mHandle != 0) {
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3, y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, mLinePaint);
                canvas.drawLine(window.left, y, window.right, y, mLinePaint);
            }
        }
        // a short bracket inside each corner
        float length = Math.min(16 * mDensity, Math.min(window.width(), window.height()) / 2);
        for (float x : new float[]{window.left, window.right}) {
            for (float y : new float[]{window.top, window.bottom}) {
                canvas.drawLine(x, y, x == window.left ? x + length : x - length, y, mCornerPaint);
                canvas.drawLine(x, y, x, y == window.top ? y + length : y - length, mCornerPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        fit();
        float x = (event.getX() - mOffsetX) / mScale, y = (event.getY() - mOffsetY) / mScale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHandle = grab(x, y);
                mGrabX = ((mHandle & RIGHT) != 0 ? mWindow.right : mWindow.left) - x;
                mGrabY = ((mHandle & BOTTOM) != 0 ? mWindow.bottom : mWindow.top) - y;
                invalidate();
                return mHandle != 0;
            case MotionEvent.ACTION_MOVE:
                if (mHandle == MOVE) {
                    move(x + mGrabX, y + mGrabY);
                } else if (mFixAspectRatio) {
                    resizeFixed(x + mGrabX, y + mGrabY);
                } else {
                    resizeFree(x + mGrabX, y + mGrabY);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandle = 0;
                invalidate();
                return true;
        }
        return false;
    }

    /** What a touch at (x, y) in image pixels holds: the nearest edges within reach, else the inside. */
    private int grab(float x, float y) {
        float reach = TOUCH_DP * mDensity / mScale;
        if (x < mWindow.left - reach || x > mWindow.right + reach || y < mWindow.top - reach || y > mWindow.bottom + reach) {
            return 0;
        }
        int handle = 0;
        float left = Math.abs(x - mWindow.left), right = Math.abs(x - mWindow.right);
        float top = Math.abs(y - mWindow.top), bottom = Math.abs(y - mWindow.bottom);
        if (Math.min(left, right) < reach) {
            handle |= left < right ? LEFT : RIGHT;
        }
        if (Math.min(top, bottom) < reach) {
            handle |= top < bottom ? TOP : BOTTOM;
        }
        return handle == 0 ? MOVE : handle;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private float minSide() {
        return Math.min(MIN_DP * mDensity / mScale, Math.min(mImageWidth, mImageHeight));
    }

    /** Moves the window's top left corner to (left, top), as near as the image allows. */
    private void move(float left, float top) {
        float width = mWindow.width(), height = mWindow.height();
        left = clamp(left, 0, mImageWidth - width);
        top = clamp(top, 0, mImageHeight - height);
        mWindow.set(left, top, left + width, top + height);
    }

    /** Moves the held edges to x and y, within the image and no nearer each other than minSide. */
    private void resizeFree(float x, float y) {
        float min = minSide();
        if ((mHandle & LEFT) != 0) {
            mWindow.left = clamp(x, 0, mWindow.right - min);
        }
        if ((mHandle & RIGHT) != 0) {
            mWindow.right = clamp(x, mWindow.left + min, mImageWidth);
        }
        if ((mHandle & TOP) != 0) {
            mWindow.top = clamp(y, 0, mWindow.bottom - min);
        }
        if ((mHandle & BOTTOM) != 0) {
            mWindow.bottom = clamp(y, mWindow.top + min, mImageHeight);
        }
    }

    /**
     * Resizes the window at the fixed ratio: the edges opposite the held ones stay, and along an axis
     * where no edge is held the window stays centred (moved back inside the image where needed).
     */
    private void resizeFixed(float x, float y) {
        float ratio = (float) mAspectRatioX / mAspectRatioY;
        boolean left = (mHandle & LEFT) != 0, right = (mHandle & RIGHT) != 0;
        boolean top = (mHandle & TOP) != 0, bottom = (mHandle & BOTTOM) != 0;
        float width = 0;
        if (left || right) {
            width = left ? mWindow.right - x : x - mWindow.left;
        }
        if (top || bottom) {
            width = Math.max(width, (top ? mWindow.bottom - y : y - mWindow.top) * ratio);
        }
        float roomWidth = left ? mWindow.right : right ? mImageWidth - mWindow.left : mImageWidth;
        float roomHeight = top ? mWindow.bottom : bottom ? mImageHeight - mWindow.top : mImageHeight;
        float max = Math.min(roomWidth, roomHeight * ratio);
        width = clamp(width, Math.min(max, Math.max(minSide(), minSide() * ratio)), max);
        float height = width / ratio;
        float newLeft = left ? mWindow.right - width : right ? mWindow.left : clamp(mWindow.centerX() - width / 2, 0, mImageWidth - width);
        float newTop = top ? mWindow.bottom - height : bottom ? mWindow.top : clamp(mWindow.centerY() - height / 2, 0, mImageHeight - height);
        mWindow.set(newLeft, newTop, newLeft + width, newTop + height);
    }
}
