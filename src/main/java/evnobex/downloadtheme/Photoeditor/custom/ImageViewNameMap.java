package evnobex.downloadtheme.Photoeditor.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that carries the name of what it shows: an asset path, or a colour as "#rrggbb".
 */
public class ImageViewNameMap extends ImageView {
    private String name;

    public ImageViewNameMap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
