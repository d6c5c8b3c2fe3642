/*
 * onSizeChanged fixes the centre, the radius and both gradients; onDraw paints the wheel and
 * places the ring from mColor; onTouchEvent turns a touch into mColor and redraws. The touch
 * mapping and the ring's position are inverses of each other: the angle is the hue, and the
 * distance over the radius is the saturation.
 */
package evnobex.downloadtheme.Photoeditor.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel: the hue goes round the circle, the saturation grows from the white centre to the
 * rim. A touch picks the colour under the finger; a ring marks the current colour. The colour is
 * always opaque, NewColorpicker adds its own alpha.
 */
public class ColorPicker extends View {
    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX, centerY, radius;
    private int mColor = Color.WHITE;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeWidth(4);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        // The wheel sits 8 px inside the smaller side. When that leaves no radius, the shaders are
        // left unset.
        radius = Math.min(w, h) / 2f - 8;
        if (radius <= 0) {
            return;
        }
        huePaint.setShader(new SweepGradient(centerX, centerY, new int[]{Color.RED, Color.YELLOW,
                Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null));
        // The white centre fades to transparent at the rim, so the hue sweep shows through more
        // toward the edge.
        whitePaint.setShader(new RadialGradient(centerX, centerY, radius, Color.WHITE, 0x00FFFFFF,
                Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, huePaint);
        canvas.drawCircle(centerX, centerY, radius, whitePaint);
        float[] hsv = new float[3];
        Color.colorToHSV(mColor, hsv);
        double angle = Math.toRadians(hsv[0]);
        // Hue 90 at saturation 0.5 puts the ring half a radius straight below the centre, since
        // screen y grows downward.
        float x = centerX + (float) Math.cos(angle) * hsv[1] * radius;
        float y = centerY + (float) Math.sin(angle) * hsv[1] * radius;
        pointerPaint.setColor(hsv[2] < 0.5f ? Color.WHITE : Color.BLACK);
        canvas.drawCircle(x, y, 10, pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        float dx = event.getX() - centerX;
        float dy = event.getY() - centerY;
        // atan2 gives -180 to 180 degrees: a touch straight above the centre gives -90, which
        // becomes 270.
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0) {
            hue += 360;
        }
        // Touches beyond the rim clamp to full saturation.
        float saturation = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
        // The value is always 1, so a touch picks only full-brightness colours; setColor can still
        // show darker ones.
        mColor = Color.HSVToColor(new float[]{hue, saturation, 1f});
        invalidate();
        return true;
    }

    public void setColor(int color) {
        // Forces full alpha, whatever alpha the caller passes.
        mColor = color | 0xFF000000;
        invalidate();
    }

    public int getColor() {
        return mColor;
    }
}
