package evnobex.downloadtheme.Photoeditor.CropImage;

/** The layouts MainFragment can show its crop view in. */
public enum CropDemoPreset {
    RECT,
    CIRCULAR,
    CUSTOMIZED_OVERLAY,
    MIN_MAX_OVERRIDE,
    SCALE_CENTER_INSIDE,
    CUSTOM
}
