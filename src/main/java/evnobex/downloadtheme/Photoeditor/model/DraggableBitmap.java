package evnobex.downloadtheme.Photoeditor.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * One stamp over the editor's canvas: its pixels, an id for the layer list, and its matrices in
 * view coordinates. The matrices are stored as copies, because DraggableImageView restarts every
 * move from the saved matrix and then edits the current one in place. They start null.
 */
public class DraggableBitmap {

    public Bitmap mBitmap;
    private int mId;
    private Matrix mCurrentMatrix, mSavedMatrix, mMarginMatrix;
    private boolean mActive, mTouched;

    public DraggableBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public int getmId() { return mId; }

    public void setmId(int id) { mId = id; }

    public Matrix getCurrentMatrix() { return mCurrentMatrix; }

    public void setCurrentMatrix(Matrix matrix) { mCurrentMatrix = copy(matrix); }

    public Matrix getSavedMatrix() { return mSavedMatrix; }

    public void setSavedMatrix(Matrix matrix) { mSavedMatrix = copy(matrix); }

    public Matrix getMarginMatrix() { return mMarginMatrix; }

    public void setMarginMatrix(Matrix matrix) { mMarginMatrix = copy(matrix); }

    public void activate() { mActive = true; }

    public void deActivate() { mActive = false; }

    public boolean isTouched() { return mTouched; }

    public void setTouched(boolean touched) { mTouched = touched; }

    private static Matrix copy(Matrix matrix) {
        return matrix == null ? null : new Matrix(matrix);
    }
}
