package evnobex.downloadtheme.Photoeditor.EraseImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted to the view; the finger draws a free-hand outline over it, and
 * getCroppedBitmap() gives the part of the bitmap inside that outline, transparent elsewhere.
 */
public class EraserView extends View {
    Bitmap bitmap;
    Matrix matrix = new Matrix();
    // The outline, in view coordinates.
    Path path = new Path();
    boolean outline = false;
    Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    Paint linePaint = new Paint();

    public EraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.RED);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
    }

    /**
     * Shows the bitmap fitted into width x height; once the view is laid out, into the view.
     */
    public void setScaleImage(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        fit(width, height);
        invalidate();
    }

    private void fit(int width, int height) {
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap != null) {
            fit(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        canvas.drawPath(path, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new outline replaces the old one.
                path.reset();
                path.moveTo(event.getX(), event.getY());
                outline = false;
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                path.close();
                outline = true;
                break;
        }
        invalidate();
        return true;
    }

    /**
     * The bitmap, at its own size, cleared outside the outline; null while there is no outline.
     */
    public Bitmap getCroppedBitmap() {
        if (!outline) {
            return null;
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        Path outlineOnBitmap = new Path(path);
        outlineOnBitmap.transform(inverse);

        Bitmap cropped = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(outlineOnBitmap, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return cropped;
    }
}
