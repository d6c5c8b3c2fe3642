package evnobex.downloadtheme.Photoeditor.activities;

import evnobex.downloadtheme.NewThemeEditor;
import evnobex.downloadtheme.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The download screen. Reads the web page at link(), lists each image on it (img src, and links
 * to .png, .jpg and .gif files, relative ones resolved against the page) in a grid, one column
 * with the extra "LOAD_BG", several otherwise. A tap downloads that image into target() and
 * answers result(). With the extra "DownloadIcon" the target is NewThemeEditor.iconThemePath,
 * which NewThemeEditor reads back and resizes; else it is .thumb, answered with 2002.
 * Download_BubbleChat, Download_background and Download_Frames extend it, changing only the link,
 * the target and the result.
 */
public class Download_Stamps extends AppCompatActivity {

    /** The page to read with the extra "LOAD_BG"; NewThemeEditor sets it per slot group. */
    public static String linkBackground;

    GridView grid;
    ProgressBar progress;
    final ArrayList<String> links = new ArrayList<>();
    final ArrayList<Bitmap> previews = new ArrayList<>();
    final ImagesAdapter adapter = new ImagesAdapter();

    protected String link() {
        return getIntent().hasExtra("LOAD_BG") ? linkBackground : "http://editor.example";
    }

    protected File target() {
        if (getIntent().hasExtra("DownloadIcon")) {
            return new File(NewThemeEditor.iconThemePath);
        }
        return new File(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.thumb");
    }

    protected int result() {
        return StampChooseActivity.DOWNLOAD_STAMPS;
    }

    /** Writes the downloaded file as it came. */
    protected void save(byte[] image, File target) throws IOException {
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(image);
        }
    }

    /** Writes the downloaded image as PNG, at width x height when both are above 0. */
    protected void savePng(byte[] image, File target, int width, int height) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_stamps);
        progress = (ProgressBar) findViewById(R.id.download_progress);
        grid = (GridView) findViewById(R.id.download_grid);
        // Backgrounds are wide, so they get the whole width.
        grid.setNumColumns(getIntent().hasExtra("LOAD_BG") ? 1 : 3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                download(links.get(position));
            }
        });
        new ReadPage().execute(link());
    }

    static byte[] fetch(String url) throws IOException {
        return Jsoup.connect(url).ignoreContentType(true).maxBodySize(0).execute().bodyAsBytes();
    }

    /** Each image the page shows or links to, once, as an absolute URL: img sources, then links. */
    static ArrayList<String> imagesOf(Document page) {
        LinkedHashSet<String> found = new LinkedHashSet<>();
        for (Element img : page.select("img[src]")) {
            found.add(img.absUrl("src"));
        }
        for (Element link : page.select("a[href]")) {
            String url = link.absUrl("href");
            if (url.toLowerCase().matches(".*\\.(png|jpe?g|gif)")) {
                found.add(url);
            }
        }
        // absUrl gives "" for what it cannot resolve.
        found.remove("");
        return new ArrayList<>(found);
    }

    /** Lists the page's images, each with a preview, as they arrive. */
    class ReadPage extends AsyncTask<String, Object, Boolean> {
        @Override
        protected Boolean doInBackground(String... link) {
            ArrayList<String> images;
            try {
                images = imagesOf(Jsoup.connect(link[0]).get());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            for (String url : images) {
                try {
                    byte[] image = fetch(url);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(image, 0, image.length, options);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 1;
                    while (options.outWidth / options.inSampleSize > 400) {
                        options.inSampleSize *= 2;
                    }
                    Bitmap preview = BitmapFactory.decodeByteArray(image, 0, image.length, options);
                    if (preview != null) {
                        publishProgress(url, preview);
                    }
                } catch (Exception e) {
                    // An image that cannot be had is left out of the list.
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Object... image) {
            links.add((String) image[0]);
            previews.add((Bitmap) image[1]);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Boolean read) {
            progress.setVisibility(View.GONE);
            if (!read) {
                Toast.makeText(Download_Stamps.this, "Cannot read the page " + link(), Toast.LENGTH_LONG).show();
            }
        }
    }

    void download(final String url) {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... none) {
                try {
                    save(fetch(url), target());
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                loadingDialog.dismiss();
                if (saved) {
                    setResult(result());
                    finish();
                } else {
                    Toast.makeText(Download_Stamps.this, "Cannot download " + url, Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    class ImagesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return links.size();
        }

        @Override
        public Object getItem(int position) {
            return links.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(Download_Stamps.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDisplayMetrics().widthPixels / 3));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setPadding(8, 8, 8, 8);
            }
            imageView.setImageBitmap(previews.get(position));
            return imageView;
        }
    }
}
