/*
 * Shows an image of the latest theme version, downloading it when the device is online. onCreate
 * and CheckVersion take the same path: they read connectivity from cm into isConnected, start a
 * Download_Helper task for version.txt, and then call DownloadImageLastversion. That method's
 * background task saves lastversion.png to the app's external data folder, and its onPostExecute
 * shows the image. Offline, onCreate falls back to a previously saved lastversion.png, and
 * CheckVersion only shows a no-connection toast. Nothing here waits for version.txt before
 * fetching the image.
 */
package evnobex.downloadtheme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.NetworkOnMainThreadException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class Howtouse extends AppCompatActivity {
    ConnectivityManager cm ;
    ImageView Theme_latestVersion;
    TextView Reload;
    ProgressBar progress;
    /**
     * Starts false and is only updated when cm is non-null, so without a ConnectivityManager every
     * check takes the offline path.
     */
    boolean isConnected;
    Button press_check;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howtouse);
        Theme_latestVersion = (ImageView)findViewById(R.id.Theme_latestVersion);
        Reload = (TextView)findViewById(R.id.reload);
        progress = (ProgressBar)findViewById(R.id.progress);
        press_check = (Button)findViewById(R.id.press_check);
        // The reload label stays hidden except in the offline case where no cached image can be
        // decoded.
        Reload.setVisibility(View.GONE);
        cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cm) {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        if (isConnected) {
            Reload.setText("Loading....");
            progress.setVisibility(View.VISIBLE);

            File PackageNameFolder = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName());
            new Download_Helper(Howtouse.this,PackageNameFolder.getAbsolutePath(),"version.txt").execute("https://raw.githubusercontent.com/example-user/theme/master/version.txt");
            DownloadImageLastversion();
        }else{

            // decodeFile returns null when the cached image is missing or cannot be decoded. In
            // that case the label and spinner are shown, and the spinner keeps turning because no
            // download is running.
            Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/lastversion.png");
            if(bitmap != null){
                Theme_latestVersion.setImageBitmap(bitmap);
                Theme_latestVersion.refreshDrawableState();

            }else {

                Reload.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
            }
        }
    }

    public void CheckVersion(View view){
        if (null != cm) {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        if (isConnected) {
            // The button and image stay hidden until onPostExecute runs. If it finds no
            // downloaded file, it shows them again and stops the spinner, so the check can be
            // retried.
            press_check.setVisibility(View.GONE);
            Theme_latestVersion.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), "Loading....", Toast.LENGTH_LONG).show();

            Reload.setText("Loading....");
            progress.setVisibility(View.VISIBLE);

            File PackageNameFolder = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName());
            new Download_Helper(Howtouse.this,PackageNameFolder.getAbsolutePath(),"version.txt").execute("https://raw.githubusercontent.com/example-user/theme/master/version.txt");
            DownloadImageLastversion();
        }else{
            Toast.makeText(getApplicationContext(), R.string.no_connection, Toast.LENGTH_LONG).show();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void DownloadImageLastversion(){
        final File PackageNameFolder = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName());
        new AsyncTask<String, Integer, File>() {
            @Override
            protected File doInBackground(String... url) {
                // Runs on a background thread because network I/O on the main thread throws. The
                // fixed URL is https, so the HTTPS branch is taken, using the SSL context from
                // Download_Helper.createSSLContext when that call returns one; the plain branch
                // applies only to a non-https URL.
                HttpsURLConnection httpsUrlConnection = null;
                HttpURLConnection urlConnection = null;
                File file = null;
                try {

                    URL url2 = new URL("https://raw.githubusercontent.com/example-user/theme/master/lastversion.png");
                    if ("https".equals(Uri.parse(url2.toString()).getScheme())) {
                        httpsUrlConnection = (HttpsURLConnection) url2.openConnection();
                        final SSLContext sslContext = Download_Helper.createSSLContext(getApplicationContext());
                        if (null != sslContext) {
                            httpsUrlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                        }
                        urlConnection = httpsUrlConnection;
                        urlConnection.connect();
                    }else{
                        urlConnection = (HttpURLConnection) url2.openConnection();
                        urlConnection.connect();
                    }
                    File folder = new File(PackageNameFolder.getAbsolutePath());
                    if (!folder.exists()) {
                        // mkdir creates only the last folder in the path, so it succeeds only if
                        // the Android/data parent already exists; otherwise opening the output
                        // stream fails and the exception is caught below.
                        folder.mkdir();
                    }
                    // file is set before the streams open, so a failure from here on still returns
                    // it. onPostExecute then shows whatever lastversion.png is on disk, which may
                    // be an earlier download or a partly written one. A failure before this point
                    // returns null.
                    file = new File(folder, "lastversion.png");

                    InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream(), 8192);
                    byte[] buffer = new byte[1024];
                    int size = 0;
                    OutputStream outStream = new FileOutputStream(file);

                    // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
                    // stream; writing only size bytes keeps a short last chunk from carrying stale
                    // buffer data.
                    while ((size = inputStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, size);
                    }
                    inputStream.close();
                    outStream.close();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (NetworkOnMainThreadException e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }catch(Exception e){
                    e.printStackTrace();
                }

                return file;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);

                // Both branches show the image and button again and stop the spinner. A file is
                // decoded only if it exists, and a null bitmap leaves the previous image in place.
                if (file != null && file.exists()) {
                    Theme_latestVersion.setVisibility(View.VISIBLE);
                    press_check.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap != null) {
                        Theme_latestVersion.setImageBitmap(bitmap);
                        Theme_latestVersion.invalidate();
                        Theme_latestVersion.refreshDrawableState();
                    }
                } else {
                    Theme_latestVersion.setVisibility(View.VISIBLE);
                    press_check.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                }
            }

        }.execute();
    }
}
