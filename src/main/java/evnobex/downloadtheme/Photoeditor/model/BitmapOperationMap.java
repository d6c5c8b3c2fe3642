package evnobex.downloadtheme.Photoeditor.model;

import android.graphics.Matrix;

/**
 * One entry of DraggableImageView's undo stack: NEW records a stamp being added, ADD a matrix the
 * stamp had.
 */
public class BitmapOperationMap {

    public enum OPERATION {NEW, ADD}

    private DraggableBitmap mDraggableBitmap;
    private Matrix mOperationMatrix;
    private OPERATION mOption;

    public BitmapOperationMap(DraggableBitmap draggableBitmap, Matrix operationMatrix, OPERATION option) {
        mDraggableBitmap = draggableBitmap;
        mOperationMatrix = operationMatrix;
        mOption = option;
    }

    public DraggableBitmap getDraggableBitmap() { return mDraggableBitmap; }

    public Matrix getOperationMatrix() { return mOperationMatrix; }

    public OPERATION getOption() { return mOption; }
}
