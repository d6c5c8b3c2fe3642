package evnobex.downloadtheme.Photoeditor.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes pictures as PNG files, and shares them. */
public class SaveToStorageUtil {

    /** Writes bitmap to path as PNG, making the folders it needs. */
    public static void save(Bitmap bitmap, Context context, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Saves bitmap to path, then offers it to the apps that take an image, through the app's FileProvider. */
    public static void Share(Bitmap bitmap, Context context, String path) {
        save(bitmap, context, path);
        Uri uri = FileProvider.getUriForFile(context, "evnobex.downloadtheme.fileprovider", new File(path));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, "Share image"));
    }
}
