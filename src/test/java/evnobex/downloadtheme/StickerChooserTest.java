/*
 * Tests StickerChooser, which lists the sticker folders under a relative sdcard/android path and
 * shows up to four previews per folder. Tapping a folder opens it in an image grid, and picking a
 * sticker hands it back to NewThemeEditor. Before each test, a folder "big" with four 300 x 150
 * red PNGs and a folder "small" with two 20 x 20 blue PNGs are written to the test's external
 * storage, and a symbolic link makes that storage reachable through the relative path; after each
 * test, the link and its parent are removed. NewThemeEditor.CurrentStickersPage is static state
 * remembering the last opened folder, so each test resets or sets it before opening the chooser.
 */
package evnobex.downloadtheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * StickerChooser lists ./sdcard/android/data/jp.naver.line.android/stickers; on a device that is the external
 * storage. Here ./sdcard/android is a link to the test's external storage's Android folder, removed after.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerChooserTest {
    /**
     * The real files live here; the PNG helper writes into this folder, and the chooser reaches it
     * only through the link.
     */
    private final File stickers = new File(Environment.getExternalStorageDirectory(), "Android/data/jp.naver.line.android/stickers");
    /**
     * This relative path is resolved against the test JVM's working directory.
     */
    private final Path link = Paths.get("sdcard/android");

    @Before
    public void layOutTheStickerFolders() throws Exception {
        for (int i = 0; i < 4; i++) {
            NewThemeEditorTest.png(new File(stickers, "big/" + i + ".png"), 300, 150, Color.RED);
        }
        for (int i = 0; i < 2; i++) {
            NewThemeEditorTest.png(new File(stickers, "small/" + i + ".png"), 20, 20, Color.BLUE);
        }
        // The link's "sdcard" parent has to exist first. A link left behind by an interrupted run
        // makes createSymbolicLink throw FileAlreadyExistsException.
        Files.createDirectories(link.getParent());
        Files.createSymbolicLink(link, new File(Environment.getExternalStorageDirectory(), "Android").toPath());
        // Clears any folder remembered by an earlier test, so the chooser does not open straight
        // into it.
        NewThemeEditor.CurrentStickersPage = null;
    }

    @After
    public void removeTheLink() throws Exception {
        // The link goes first: deleting a link removes only the link, not the stickers. Deleting
        // "sdcard" then fails if anything else was left inside it.
        Files.delete(link);
        Files.delete(link.getParent());
    }

    @Test
    public void aStickerPickedInItsFolderBecomesTheSlotImage() throws Exception {
        // A loose picture in the stickers root. The check below expects it to be gone once the
        // editor's sticker slot has been opened.
        File loose = NewThemeEditorTest.png(new File(stickers, "loose.png"), 5, 5, Color.RED);
        NewThemeEditor editor = NewThemeEditorTest.open(5);
        // Taps Member, then layStickerline, in the editor and returns the recorded
        // start-for-result intent aimed at StickerChooser.
        IntentForResult sticker = NewThemeEditorTest.opens(editor, R.id.Member, R.id.layStickerline, StickerChooser.class);
        assertFalse(loose.exists());

        // The chooser is launched with that same intent, so its result can be fed back to the
        // editor below.
        StickerChooser chooser = Robolectric.buildActivity(StickerChooser.class, sticker.intent).setup().get();
        GridView folders = chooser.findViewById(R.id.listviewFolder);
        // Only "big" and "small" are left, since the loose file is gone.
        assertEquals(2, folders.getAdapter().getCount());
        View first = folders.getAdapter().getView(0, null, folders);
        // The part before '/' is the folder name; the loose-file test relies on this to find each
        // row's folder.
        assertEquals("big/4รูป", ((TextView) first.findViewById(R.id.filepath)).getText().toString());
        folders.performItemClick(null, 0, 0);
        // The tapped row's position is remembered as a string, so row 0 gives "0".
        assertEquals("0", NewThemeEditor.CurrentStickersPage);
        GridView images = chooser.findViewById(R.id.listStickerview);
        assertEquals(4, images.getAdapter().getCount());
        images.performItemClick(null, 0, 0);
        assertTrue(chooser.isFinishing());
        // Picking a sticker finishes the chooser with result code 1, which is the code the editor
        // is handed next.
        assertEquals(1, shadowOf(chooser).getResultCode());

        shadowOf(editor).receiveResult(sticker.intent, 1, null);
        // The 300 x 150 sticker comes out in the slot image at 200 x 100, keeping its 2:1 shape.
        assertEquals("200x100", NewThemeEditorTest.size(BitmapFactory.decodeFile(NewThemeEditor.iconThemePath)));
    }

    /** Previews shown in a folder row. */
    static int previews(View row) {
        // Counts the four preview slots that hold a drawable, so a folder with two files should
        // show 2 and an empty folder 0.
        int shown = 0;
        for (int id : new int[]{R.id.filethumb, R.id.filethumb2, R.id.filethumb3, R.id.filethumb4}) {
            shown += ((android.widget.ImageView) row.findViewById(id)).getDrawable() != null ? 1 : 0;
        }
        return shown;
    }

    /** A loose picture among the folders (where the file system lists it) and an empty folder: each row keeps its own folder. */
    @Test
    public void aLooseFileAndAnEmptyFolderLeaveEachRowWithItsFolder() throws Exception {
        // With "big" and "small", the loose a.png and the empty "none" folder give three folder
        // rows.
        NewThemeEditorTest.png(new File(stickers, "a.png"), 5, 5, Color.RED);
        new File(stickers, "none").mkdirs();
        StickerChooser chooser = Robolectric.buildActivity(StickerChooser.class).setup().get();
        // A loose picture makes the chooser open on the image grid, so back is needed to reach the
        // folders.
        chooser.onBackPressed(); // from the loose picture to the folders
        GridView folders = chooser.findViewById(R.id.listviewFolder);
        GridView images = chooser.findViewById(R.id.listStickerview);
        assertEquals(3, folders.getAdapter().getCount());
        for (int row = 0; row < 3; row++) {
            View view = folders.getAdapter().getView(row, null, folders);
            String label = ((TextView) view.findViewById(R.id.filepath)).getText().toString();
            // The folder named in the label is counted on disk, and both its previews and its
            // image grid must match that count, so a row showing another folder's files fails.
            int files = new File(stickers, label.substring(0, label.indexOf('/'))).list().length;
            assertEquals(label, files, previews(view));
            folders.performItemClick(null, row, 0);
            assertEquals(label, files, images.getAdapter().getCount());
            // Only a folder with files is backed out of; after tapping the empty folder, the test
            // goes straight on to the next row.
            if (files > 0) {
                chooser.onBackPressed();
            }
        }
    }

    @Test
    public void loosePicturesShowInTheImageGridAndBackShowsTheFolders() throws Exception {
        NewThemeEditorTest.png(new File(stickers, "a.png"), 5, 5, Color.RED);
        StickerChooser chooser = Robolectric.buildActivity(StickerChooser.class).setup().get();
        // One loose picture at the root opens the chooser directly on an image grid holding just
        // that picture.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.laylistStickerview).getVisibility());
        assertEquals(1, ((GridView) chooser.findViewById(R.id.listStickerview)).getAdapter().getCount());
        chooser.onBackPressed();
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.listviewFolder).getVisibility());
        // Back from the image grid returns to the folders instead of finishing the activity.
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void aRememberedFolderPastTheRowsOrWithoutTheStickerFolderOpensNothing() throws Exception {
        // Only rows 0 and 1 exist, so a remembered "2" points past them, and after the delay the
        // folders are still shown.
        NewThemeEditor.CurrentStickersPage = "2";
        StickerChooser chooser = Robolectric.buildActivity(StickerChooser.class).setup().get();
        // Advancing the looper by 100 ms lets any delayed reopening of the remembered folder run
        // before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.listviewFolder).getVisibility());

        NewThemeEditor.CurrentStickersPage = "0";
        // Removes every file, every folder and then the stickers directory itself, so the
        // remembered "0" has nothing to open and the image grid stays gone.
        for (File folder : stickers.listFiles()) {
            for (File file : folder.listFiles()) {
                file.delete();
            }
            folder.delete();
        }
        stickers.delete();
        chooser = Robolectric.buildActivity(StickerChooser.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, chooser.findViewById(R.id.laylistStickerview).getVisibility());
    }

    @Test
    public void aTapOnAFileThatIsNoPicturePicksNothing() throws Exception {
        File bad = new File(stickers, "bad/0.png");
        bad.getParentFile().mkdirs();
        // Text bytes under a .png name, in a folder of its own, so decoding it yields no picture.
        Files.write(bad.toPath(), "not a picture".getBytes("UTF-8"));
        File slot = new File(Environment.getExternalStorageDirectory(), "slot.png");
        // The slot path points at a file that does not exist yet, so any write caused by picking
        // would show up as the file existing.
        NewThemeEditor.iconThemePath = slot.getPath();
        StickerChooser chooser = Robolectric.buildActivity(StickerChooser.class).setup().get();
        GridView folders = chooser.findViewById(R.id.listviewFolder);
        // The test expects the "bad" folder at row 2.
        folders.performItemClick(null, 2, 0);
        GridView images = chooser.findViewById(R.id.listStickerview);
        // A file that cannot be decoded gets its thumbnail hidden.
        assertEquals(View.GONE, images.getAdapter().getView(0, null, images).findViewById(R.id.imagethumb).getVisibility());
        images.performItemClick(null, 0, 0);
        assertFalse(chooser.isFinishing());
        // Tapping it neither finishes the chooser nor writes the slot file.
        assertFalse(slot.exists());
    }

    @Test
    public void reopensTheLastFolderDeletesAFolderOnLongPressThenOpensOnTheFoldersAndShowsItsHelp() {
        // Remembering "1" should reopen "small", so its two images appear after the delay.
        NewThemeEditor.CurrentStickersPage = "1";
        StickerChooser chooser = Robolectric.buildActivity(StickerChooser.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, ((GridView) chooser.findViewById(R.id.listStickerview)).getAdapter().getCount());
        chooser.onBackPressed();
        GridView folders = chooser.findViewById(R.id.listviewFolder);
        assertEquals(View.VISIBLE, folders.getVisibility());

        // A long press on row 0 asks for confirmation; the positive button then deletes "big" from
        // disk and leaves one row.
        folders.getOnItemLongClickListener().onItemLongClick(folders, null, 0, 0);
        NewThemeEditorTest.button(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(stickers, "big").exists());
        assertEquals(1, folders.getAdapter().getCount());
        // the next open, with the remembered folder gone, shows the folders
        chooser.finish();
        chooser = Robolectric.buildActivity(StickerChooser.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.listviewFolder).getVisibility());

        chooser.findViewById(R.id.gifsticker).performClick();
        // The help dialog's custom area holds a WebView as its first child, and that WebView is
        // checked for the savesticker.gif asset.
        ViewGroup help = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom);
        assertEquals("file:///android_asset/savesticker.gif", shadowOf((WebView) help.getChildAt(0)).getLastLoadedUrl());
    }
}
