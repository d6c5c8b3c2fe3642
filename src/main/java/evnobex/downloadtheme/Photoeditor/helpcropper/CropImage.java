package evnobex.downloadtheme.Photoeditor.helpcropper;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/** Helpers around the crop view: the gallery apps to pick from, a crop handed back by another screen, oval crops. */
public final class CropImage {

    /**
     * One intent for each app that answers action with an image, aimed at that app. Without
     * includeDocuments the system's documents screen is left out.
     */
    public static List<Intent> getGalleryIntents(PackageManager packageManager, String action, boolean includeDocuments) {
        List<Intent> intents = new ArrayList<>();
        Intent galleryIntent = new Intent(action);
        galleryIntent.setType("image/*");
        for (ResolveInfo info : packageManager.queryIntentActivities(galleryIntent, 0)) {
            if (!includeDocuments && info.activityInfo.packageName.equals("com.android.documentsui")) {
                continue;
            }
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            intent.setPackage(info.activityInfo.packageName);
            intents.add(intent);
        }
        return intents;
    }

    /** The crop another screen handed back as the Bitmap extra "data"; an error when there is none. */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        Bitmap bitmap = data == null ? null : data.getParcelableExtra("data");
        return new CropImageView.CropResult(bitmap, bitmap == null ? new IllegalStateException("no crop handed back") : null);
    }

    /** A copy of bitmap, transparent outside the oval that fills it. */
    public static Bitmap toOvalBitmap(Bitmap bitmap) {
        Bitmap oval = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(oval);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return oval;
    }
}
