/*
 * Checks Download_Helper against a local HTTP server. A page that exists is saved under two folder
 * levels that did not exist beforehand, and a 404 leaves no file behind. HowtouseTest also uses
 * waitForBackground to wait for the same background work.
 */
package evnobex.downloadtheme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Download_HelperTest {
    /** Waits until every AsyncTask started so far has run (execute() runs them one after another), then idles the main looper. */
    static void waitForBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks in the order they were submitted, so this latch counts down
        // only after every task queued before it has finished. The 30-second limit fails the test
        // instead of hanging it.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // Idling afterwards delivers the callbacks the tasks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadsIntoANewFolderAndWritesNothingForAMissingPage() throws Exception {
        byte[] body = "version 2".getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/version.txt");
            // A length of -1 sends headers with no body, so the 404 response is empty.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String site = "http://127.0.0.1:" + server.getAddress().getPort();
            File ext = Environment.getExternalStorageDirectory();
            // The second and third arguments name the target folder and the file. Neither a nor
            // a/b exists yet, so the helper must create both levels.
            new Download_Helper(RuntimeEnvironment.getApplication(), ext + "/a/b", "version.txt").execute(site + "/version.txt");
            new Download_Helper(RuntimeEnvironment.getApplication(), ext + "/c", "gone.txt").execute(site + "/gone.txt");
            waitForBackground();

            assertArrayEquals(body, Files.readAllBytes(new File(ext, "a/b/version.txt").toPath()));
            assertFalse(new File(ext, "c/gone.txt").exists());
        } finally {
            server.stop(0);
        }
    }
}
