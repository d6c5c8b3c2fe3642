package evnobex.downloadtheme.Photoeditor.activities.helper;

import evnobex.downloadtheme.Photoeditor.activities.EditActivity;
import evnobex.downloadtheme.Photoeditor.custom.DraggableImageView;
import evnobex.downloadtheme.Photoeditor.model.DraggableBitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;

/**
 * Shows the background on EditActivity's canvas and composes the finished picture from it.
 */
public class EditActivityHelper {

    private EditActivity mActivity;

    public EditActivityHelper(EditActivity activity) {
        mActivity = activity;
    }

    /**
     * Decodes the file behind uri on every call, since the background file keeps its name when
     * it is rewritten, and makes it the canvas's picture and the activity's raw bitmap.
     */
    public void displayPreviewImage(Uri uri, EditActivity activity) {
        Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
        activity.setRawBitmap(bitmap);
        activity.getImageView().setImageBitmap(bitmap);
    }

    /**
     * The picture as shown, at the background's own size: the background, then every stamp in
     * list order. Stamp matrices are in view coordinates, so each is taken back through the
     * inverse of the canvas's image matrix.
     */
    public Bitmap saveCurrentBitmap() {
        DraggableImageView imageView = mActivity.getImageView();
        Bitmap background = mActivity.getRawBitmap();
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(background, 0, 0, paint);

        Matrix viewToImage = new Matrix();
        imageView.getImageMatrix().invert(viewToImage);
        for (DraggableBitmap stamp : imageView.getOverlayList()) {
            if (stamp.getCurrentMatrix() != null) {
                Matrix matrix = new Matrix(stamp.getCurrentMatrix());
                matrix.postConcat(viewToImage);
                canvas.drawBitmap(stamp.mBitmap, matrix, paint);
            }
        }
        return result;
    }
}
