/*
 * Tests Howtouse offline and online. Offline, the screen shows lastversion.png if the app folder
 * has one; otherwise it keeps reload and the spinner up, and a check shows the no-connection
 * toast. Online, it fetches version.txt and the latest image over HTTPS from a local server whose
 * certificate is made during the test. When that server goes away, the screen must come back
 * usable. The online test changes JVM-wide TLS settings and puts them back in finally.
 */
package evnobex.downloadtheme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HowtouseTest {
    final File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/evnobex.downloadtheme");

    /**
     * Encodes a blank bitmap of the given size as PNG bytes; the assertions use only its width to
     * tell which image is showing.
     */
    static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The connectivity shadow is changed before setup, so onCreate already sees no network.
     * Calling get() before setup returns the activity object without running its lifecycle.
     */
    Howtouse start(boolean online) {
        ActivityController<Howtouse> controller = Robolectric.buildActivity(Howtouse.class);
        if (!online) {
            shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        return controller.setup().get();
    }

    /**
     * The width identifies the image on screen: 7 for the cached file, 9 for the downloaded one.
     */
    static int imageWidth(Howtouse howtouse) {
        return ((BitmapDrawable) ((android.widget.ImageView) howtouse.findViewById(R.id.Theme_latestVersion)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void offlineShowsTheCachedImage() throws Exception {
        folder.mkdirs();
        // A 7x5 cached image lets the width prove that the cached file is the one shown.
        Files.write(new File(folder, "lastversion.png").toPath(), png(7, 5));
        Howtouse howtouse = start(false);
        assertEquals(7, imageWidth(howtouse));
        assertEquals(View.GONE, howtouse.findViewById(R.id.reload).getVisibility());
        assertEquals(View.GONE, howtouse.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void offlineWithoutCacheShowsReloadAndTheCheckToastsNoConnection() {
        Howtouse howtouse = start(false);
        assertEquals(View.VISIBLE, howtouse.findViewById(R.id.reload).getVisibility());
        // With no cached image, the spinner and the reload button stay visible.
        assertEquals(View.VISIBLE, howtouse.findViewById(R.id.progress).getVisibility());
        howtouse.findViewById(R.id.press_check).performClick();
        assertEquals(howtouse.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
    }

    /** The repository's host resolves to 127.0.0.1 (src/test/resources/hosts); an HTTPS server there answers with a certificate made here. */
    @Test
    public void onlineDownloadsTheVersionAndShowsTheLatestImage() throws Exception {
        File store = new File(Environment.getExternalStorageDirectory(), "test.p12");
        // keytool makes an EC key pair and a self-signed certificate whose name and subject
        // alternative name match the host, so hostname checks pass. A non-zero exit code fails the
        // test here.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "site", "-keyalg", "EC", "-dname", "CN=raw.githubusercontent.com",
                "-ext", "SAN=dns:raw.githubusercontent.com", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "secret", "-keypass", "secret").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        // The same store is both the server's key and this context's trust list, because the
        // certificate signs itself.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(store), "secret".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        byte[] version = "2".getBytes("UTF-8");
        byte[] image = png(9, 4);
        // Port 443 is the default for HTTPS URLs that carry no port of their own.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Every path under this prefix answers 200: paths ending in .png get the image, and all
        // others get the version text.
        server.createContext("/example-user/theme/master/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith(".png") ? image : version;
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The platform's default trust, as Download_Helper.createSSLContext uses it, takes this certificate; the
        // connections' own default factory trusts nothing, so only the factory createSSLContext makes reaches the server.
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // The default socket factory is shared by the whole JVM, so it is saved here and put back
        // in finally.
        SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // A store loaded with null holds no certificates, so this trust manager rejects every
        // server.
        KeyStore none = KeyStore.getInstance("PKCS12");
        none.load(null, null);
        TrustManagerFactory trustsNothing = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustsNothing.init(none);
        SSLContext untrusting = SSLContext.getInstance("TLS");
        untrusting.init(null, trustsNothing.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(untrusting.getSocketFactory());
        try {
            // Online this time: setup starts the downloads, and waitForBackground lets them finish
            // and post their results back.
            Howtouse howtouse = start(true);
            Download_HelperTest.waitForBackground();

            // version.txt must hold the served bytes exactly, and a width of 9 shows that the
            // downloaded image is the one on screen.
            assertArrayEquals(version, Files.readAllBytes(new File(folder, "version.txt").toPath()));
            assertEquals(9, imageWidth(howtouse));
            assertEquals(View.VISIBLE, howtouse.findViewById(R.id.press_check).getVisibility());
            assertEquals(View.GONE, howtouse.findViewById(R.id.progress).getVisibility());

            // the server gone, a check brings no file: the button and the image come back and the spinner stops
            server.stop(0);
            // This check runs on the same serial executor, so the wait below also covers its
            // failed fetch.
            howtouse.findViewById(R.id.press_check).performClick();
            Download_HelperTest.waitForBackground();
            assertEquals(View.VISIBLE, howtouse.findViewById(R.id.press_check).getVisibility());
            assertEquals(View.VISIBLE, howtouse.findViewById(R.id.Theme_latestVersion).getVisibility());
            assertEquals(View.GONE, howtouse.findViewById(R.id.progress).getVisibility());
        } finally {
            // Puts back the JVM-wide socket factory and clears the trust properties, so later
            // tests in the same JVM see the defaults.
            server.stop(0);
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            System.clearProperty("javax.net.ssl.trustStoreType");
        }
    }
}
