package evnobex.downloadtheme.Photoeditor.common;

import android.content.Context;
import android.media.MediaScannerConnection;

/** Hands saved pictures to the media scanner, so that gallery apps list them. */
public class ImageScannerAdapter {

    private final Context mContext;

    public ImageScannerAdapter(Context context) {
        mContext = context;
    }

    public void scanImage(String path) {
        MediaScannerConnection.scanFile(mContext, new String[]{path}, null, null);
    }
}
