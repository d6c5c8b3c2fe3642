/*
 * Fetches one URL on a background thread into folder/fileName. The URL is the first argument to
 * execute, and doInBackground opens the connection. For HTTPS it sets the socket factory from
 * createSSLContext when one can be made, then copies the response into the file in 1 KB chunks.
 * The File, or null after an IOException, becomes the task's result.
 */
package evnobex.downloadtheme;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Downloads the url given to execute into folder/fileName in the background, making the folder.
 * The result is the file, or null when the download failed.
 */
public class Download_Helper extends AsyncTask<String, Integer, File> {
    Context context;
    String folder;
    String fileName;

    public Download_Helper(Context context, String folder, String fileName) {
        this.context = context;
        this.folder = folder;
        this.fileName = fileName;
    }

    @Override
    protected File doInBackground(String... url) {
        // Only the File object is built here; the file on disk appears when the output stream
        // opens.
        File file = new File(folder, fileName);
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url[0]).openConnection();
            if (urlConnection instanceof HttpsURLConnection) {
                // When this returns null, the connection keeps its default socket factory.
                SSLContext sslContext = createSSLContext(context);
                if (null != sslContext) {
                    ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslContext.getSocketFactory());
                }
            }
            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream(), 8192);
            // The folder is made only after the response stream opened, so a request that fails
            // before that leaves no new folder.
            new File(folder).mkdirs();
            OutputStream outStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int size;
            // read gives -1 at the end of the stream, and each pass writes only the size bytes
            // just read, so a short last chunk writes no leftover bytes from the previous pass.
            while ((size = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, size);
            }
            inputStream.close();
            outStream.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A TLS context with the platform's default trust, or null when it cannot be made.
     */
    public static SSLContext createSSLContext(Context context) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make init fall back to the
            // platform defaults.
            sslContext.init(null, null, null);
            return sslContext;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
