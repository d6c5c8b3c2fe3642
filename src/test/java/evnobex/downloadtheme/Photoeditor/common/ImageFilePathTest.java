/*
 * Checks that ImageFilePath.getPath turns a file URI into its plain path, turns a media-store
 * content URI into the file path that the provider's row holds, and returns null when the provider
 * finds no row. MediaProvider is the only provider involved, and it answers a query with a row
 * only for image id 7.
 */
package evnobex.downloadtheme.Photoeditor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageFilePathTest {

    /** A media store that knows one image, number 7. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor's columns are whatever projection the caller asks for, and
            // MatrixCursor.addRow needs one value per column, so the single value below fits only
            // a one-column projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            // For id 8, or any id other than 7, the cursor comes back empty.
            if (uri.getLastPathSegment().equals("7")) {
                cursor.addRow(new Object[]{"/storage/emulated/0/DCIM/seven.jpg"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void findsTheFileOfFileAndGalleryUris() {
        Context context = RuntimeEnvironment.getApplication();
        // No provider is registered yet at this point, so this path has to be resolved from the
        // file URI alone.
        assertEquals("/sdcard/Photoeditor_Pro/.thumb",
                ImageFilePath.getPath(context, Uri.parse("file:///sdcard/Photoeditor_Pro/.thumb")));
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        assertEquals("/storage/emulated/0/DCIM/seven.jpg",
                ImageFilePath.getPath(context, Uri.parse("content://media/external/images/media/7")));
        // Id 8 gives an empty cursor, and getPath is expected to turn that into null rather than
        // throw.
        assertNull(ImageFilePath.getPath(context, Uri.parse("content://media/external/images/media/8")));
    }
}
