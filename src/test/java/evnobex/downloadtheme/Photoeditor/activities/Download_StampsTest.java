/*
 * Robolectric tests of Download_Stamps and its subclasses Download_BubbleChat, Download_background
 * and Download_Frames. Each runs against static pages that a JDK HttpServer serves from
 * stubs/site. Each test sets the static link or target path the screen reads and opens the screen
 * with its caller's extras. It waits until the progress view hides, checks the grid's image list
 * and column count, then taps one image and checks the result code and the bytes or size of the
 * written file. linkBackground is cleared before each test, because it is static and one slot's
 * link would otherwise reach the next screen.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;

import evnobex.downloadtheme.Download_BubbleChat;
import evnobex.downloadtheme.NewThemeEditor;
import evnobex.downloadtheme.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The download screens against stubs/site, served here on 127.0.0.1:80 (the hosts file maps both site hosts here). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Download_StampsTest {
    /**
     * A new server is made for each test and stopped after it, so the port is free again for the
     * next test's bind.
     */
    HttpServer server;
    /**
     * Robolectric's external storage root, and the editor's folder where .thumb and
     * .backgroundthumb end up.
     */
    File ext = Environment.getExternalStorageDirectory(), dir = new File(ext, "Photoeditor_Pro");

    @Before
    public void serveSite() throws Exception {
        // Binds to the loopback interface on port 80. A backlog of 0 means the system default. If
        // the bind fails, setup throws and the test fails before it runs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Maps the request path onto the stubs/site folder, relative to the working directory,
            // and "/" becomes index.html. For example, /2017/01/menu_teal.png reads
            // stubs/site/2017/01/menu_teal.png.
            File file = new File("stubs/site", path.equals("/") ? "index.html" : path);
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            // A missing file gets a 404 with length -1, which HttpServer takes as no body at all,
            // so nothing is written before the exchange closes.
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The folder is made so the screens can write into it. mkdirs does nothing if it is
        // already there.
        dir.mkdirs();
        // Otherwise a link left by one test's background slot would steer a later test's screen to
        // the wrong page.
        Download_Stamps.linkBackground = null;
    }

    @After
    public void stopSite() {
        server.stop(0);
    }

    /** Starts the screen with its caller's intent and waits until the page is read. */
    static Download_Stamps open(Class<? extends Download_Stamps> screen, Intent intent) throws InterruptedException {
        Download_Stamps activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The progress view hides once the page has been read or the read has failed. It is the
        // sign used here that the grid is final, including in the failing-page test.
        ToolTestSupport.waitFor(() -> !activity.findViewById(R.id.download_progress).isShown());
        return activity;
    }

    /** The listed image URLs, with the page's folder cut off. */
    static List<String> listed(Download_Stamps activity, String folder) {
        GridView grid = activity.findViewById(R.id.download_grid);
        List<String> names = new ArrayList<>();
        // Each grid item is a full image URL held as a String. Cutting the page's folder leaves
        // the file name, so the folder plus menu_teal.png gives menu_teal.png. An empty folder
        // leaves each URL whole.
        for (int i = 0; i < grid.getCount(); i++) names.add(((String) grid.getItemAtPosition(i)).replace(folder, ""));
        return names;
    }

    /** Taps the image at pos and gives the result the screen answers with once it is done. */
    static int tap(Download_Stamps activity, int pos) throws InterruptedException {
        ((GridView) activity.findViewById(R.id.download_grid)).performItemClick(null, pos, pos);
        // The screen finishes after handling the tap, so once it is finishing the file has been
        // written and the result code set.
        ToolTestSupport.waitFor(activity::isFinishing);
        return shadowOf(activity).getResultCode();
    }

    /**
     * The expected bytes of an image, read straight from the served tree, to compare with what a
     * screen saved.
     */
    static byte[] site(String path) throws Exception {
        return Files.readAllBytes(new File("stubs/site", path).toPath());
    }

    static void assertPng(File file, int width, int height) throws Exception {
        // Bytes 1 to 3 of every PNG file are the ASCII letters PNG of its signature. This shows
        // the file was written as PNG, whatever format the chosen image was served in.
        assertEquals("PNG", new String(Files.readAllBytes(file.toPath()), 1, 3, "ASCII"));
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void themeSlotGetsTheChosenImageAtIconThemePathInOneColumn() throws Exception {
        // The slot's target file. The byte comparison below shows the tapped image is written
        // there unchanged.
        NewThemeEditor.iconThemePath = dir + "/bg_menuTopNormal.png";
        Download_Stamps.linkBackground = "http://themes.example/2017/01/blog-post.html";
        Download_Stamps activity = open(Download_Stamps.class,
                new Intent().putExtra("DownloadIcon", "DownloadIcon").putExtra("LOAD_BG", "LOAD_BG"));
        // img sources first, then link-only images; an absolute-path link to a listed image is not listed again.
        assertEquals(Arrays.asList("menu_slate.png", "menu_berry.png", "menu_teal.png"),
                listed(activity, "http://themes.example/2017/01/"));
        // Theme slot images are listed in one column, against three for stamps opened with no
        // extras.
        assertEquals(1, ((GridView) activity.findViewById(R.id.download_grid)).getNumColumns());
        tap(activity, 2);
        assertArrayEquals(site("2017/01/menu_teal.png"), Files.readAllBytes(new File(NewThemeEditor.iconThemePath).toPath()));
    }

    @Test
    public void bubbleKeepsTheNinePatchBytesWithResult3() throws Exception {
        NewThemeEditor.iconThemeBubblePath = dir + "/send.9.png";
        Download_BubbleChat.linkpageBubble = "http://themes.example/2017/03/blog-post_8.html";
        Download_Stamps activity = open(Download_BubbleChat.class, new Intent());
        assertEquals(Arrays.asList("send_green.9.png", "send_pink.9.png", "send_teal.9.png"),
                listed(activity, "http://themes.example/2017/03/"));
        // 3 is the code the bubble screen answers with. The .9.png bytes are copied unchanged, so
        // the nine-patch markings survive.
        assertEquals(3, tap(activity, 1));
        assertArrayEquals(site("2017/03/send_pink.9.png"), Files.readAllBytes(new File(NewThemeEditor.iconThemeBubblePath).toPath()));
    }

    @Test
    public void stampGoesToThumbWithResult2002EvenAfterABackgroundSlotsDownload() throws Exception {
        Download_Stamps.linkBackground = "http://themes.example/2017/02/blog-post.html"; // left by a background slot
        Download_Stamps activity = open(Download_Stamps.class, new Intent()); // as EditActivity's Add stamp
        // "./x" and an absolute link to the same image resolve to one entry; the link to a page is left out.
        assertEquals(Arrays.asList("stamp_star.png", "stamp_triangle.gif", "stamp_circle.jpg"),
                listed(activity, "http://editor.example/"));
        // Three columns when the screen is opened with no extras, as for a stamp.
        assertEquals(3, ((GridView) activity.findViewById(R.id.download_grid)).getNumColumns());
        // The third image, a jpg, is saved to .thumb with exactly its served bytes, not
        // re-encoded. The stale background link is ignored here.
        assertEquals(2002, tap(activity, 2));
        assertArrayEquals(site("stamp_circle.jpg"), Files.readAllBytes(new File(dir, ".thumb").toPath()));
    }

    @Test
    public void backgroundsArePngAtBackgroundthumbAndFramesAtThumb() throws Exception {
        File background = new File(dir, ".backgroundthumb");
        // Each background extra gets its own result code: NEW 119, CUSTOMSIZE 117, OLDSIZE 118.
        // Download_Frames answers 100.
        assertEquals(119, tap(open(Download_background.class, new Intent().putExtra("BACKGROUNDdownload_NEW", "")), 2));
        // After NEW, .backgroundthumb holds a 180x320 PNG.
        assertPng(background, 180, 320);
        assertEquals(117, tap(open(Download_background.class, new Intent().putExtra("BACKGROUNDdownload_CUSTOMSIZE", "")), 0));
        // A 40x30 background is written before the OLDSIZE pick, and the PNG after the pick is
        // 40x30 again. OLDSIZE keeps the size of the background already on disk.
        try (FileOutputStream out = new FileOutputStream(background)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(118, tap(open(Download_background.class, new Intent().putExtra("BACKGROUNDdownload_OLDSIZE", "")), 1));
        assertPng(background, 40, 30);
        assertEquals(100, tap(open(Download_Frames.class, new Intent()), 1));
        // Frames go to .thumb rather than to the background file, here as a 200x200 PNG.
        assertPng(new File(dir, ".thumb"), 200, 200);
    }

    @Test
    public void pageThatCannotBeReadGivesAToastAndAnEmptyList() throws Exception {
        // With the server stopped before the screen opens, every request fails to connect.
        server.stop(0);
        Download_Stamps activity = open(Download_Stamps.class, new Intent());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot read the page"));
        assertEquals(0, listed(activity, "").size());
        // Nothing is written when the page cannot be read.
        assertFalse(new File(dir, ".thumb").exists());
    }
}
