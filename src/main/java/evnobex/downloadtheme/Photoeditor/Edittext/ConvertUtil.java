package evnobex.downloadtheme.Photoeditor.Edittext;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversion for StrokedTextView.
 */
public class ConvertUtil {
    /**
     * Scaled pixels to pixels, by the display's density and font scale.
     */
    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }
}
