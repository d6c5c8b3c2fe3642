/*
 * A plain holder of crop view settings: public fields with no logic or checks, holding exactly
 * what is assigned.
 */
package evnobex.downloadtheme.Photoeditor.CropImage;

import android.util.Pair;

import evnobex.downloadtheme.Photoeditor.helpcropper.CropImageView;

/** The crop view's settings, as MainFragment hands them to its activity. */
public final class CropImageViewOptions {

    public CropImageView.ScaleType scaleType;

    public CropImageView.CropShape cropShape;

    public CropImageView.Guidelines guidelines;

    /**
     * Width first, then height, as the 4 and 3 of a 4:3 window.
     */
    public Pair<Integer, Integer> aspectRatio;

    public boolean fixAspectRatio;

    public boolean showCropOverlay;

    public boolean showProgressBar;

    public boolean autoZoomEnabled;

    public int maxZoomLevel;
}
