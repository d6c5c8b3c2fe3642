/*
 * Browses a sticker directory under external storage and returns one picked image. getDir lists
 * the directory's subfolders, most files first, into item and path plus the four preview lists,
 * and shows them in lstView through STICKER_adapter. A folder tap appends that folder's files to
 * pathArrayList and switches to gridView through Stickeradapter. An image tap writes the image as
 * a PNG to NewThemeEditor.iconThemePath and closes with result 1. A long press deletes a folder
 * and its row, and back from the image grid returns to the folders.
 * NewThemeEditor.CurrentStickersPage carries the last opened folder position, so getDir reopens
 * it; item, path and the pathMain lists must stay index-aligned.
 */
package evnobex.downloadtheme;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;

import evnobex.downloadtheme.Photoeditor.activities.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Lets the user pick a sticker image from the sticker folders under external storage and writes it
 * as a PNG to NewThemeEditor.iconThemePath. It shows a folder grid first, then an image grid for the
 * chosen folder.
 */
public class StickerChooser extends AppCompatActivity {
    ListView listviewFolder;
    LinearLayout laylistStickerview;
    /**
     * Image grid of the opened folder, backed by stickeradapter over pathArrayList.
     */
    GridView gridView;
    /**
     * Folder grid, backed by sticker_adapter over item and the pathMain lists.
     */
    private GridView lstView;
    Stickeradapter stickeradapter;
    STICKER_adapter sticker_adapter;
    ImageView gifsticker;
    File dir;
    File[] listfile;
    boolean isFirstview=true;
    /**
     * Static, so the picked bitmap stays readable from other classes after this activity finishes.
     */
    public static Bitmap setResultBitmap;
    LoadingDialog loadingDialog;
    private TextView myPath;

    /**
     * Row labels of the folder grid. path holds each row's folder path at the same index, and
     * getDir builds both lists anew on each call.
     */
    private List<String> item = null;
    private List<String> path = null;
    /**
     * Directory that onCreate hands to getDir; while dirPath equals it, no root and parent rows
     * are added.
     */
    private String root="./sdcard/android/data/jp.naver.line.android/stickers";



    /**
     * First to fourth file of each listed folder, used as the four row previews. Each folder adds
     * to all four, "" for a missing file: a folder with 2 files adds "" to pathMain3 and pathMain4.
     */
    ArrayList<String> pathMain=new ArrayList<>();
    ArrayList<String> pathMain2=new ArrayList<>();
    ArrayList<String> pathMain3=new ArrayList<>();
    ArrayList<String> pathMain4=new ArrayList<>();
    ArrayList<Bitmap> BitmapArrayList=new ArrayList<>();

    /**
     * Absolute paths shown in the image grid. Opening a folder or listing a loose file appends to
     * it, and only onBackPressed clears it.
     */
    ArrayList<String> pathArrayList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_chooser);
        // Shows an asset GIF in a WebView inside a dialog, where the WebView plays the GIF's
        // animation.
        gifsticker = findViewById(R.id.gifsticker);
        gifsticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder Builder = new AlertDialog.Builder(StickerChooser.this);
                LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                WebView webView = new WebView(StickerChooser.this);
                webView.loadUrl("file:///android_asset/savesticker.gif");
                Builder.setView(webView);

                Builder.create().show();


            }
        });

        BannerView bannerView = (BannerView)findViewById(R.id.AppnextBannerView);
//Set placement id---------------------------------------------------------------------
        bannerView.setPlacementId("YOUR_APPNEXT_PLACEMENT_ID");
//Set the BannerView size---------------------------------------------------------------
        bannerView.setBannerSize(BannerSize.LARGE_BANNER);
        bannerView.loadAd(new BannerAdRequest());

        loadingDialog=new LoadingDialog(this);
        laylistStickerview =(LinearLayout)findViewById(R.id.laylistStickerview);
        gridView=(GridView)findViewById(R.id.listStickerview);
        stickeradapter=new Stickeradapter();
        gridView.setAdapter(stickeradapter);
        // Created here and set on lstView by getDir, once the lists it reads are filled.
        sticker_adapter = new STICKER_adapter();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes pathArrayList, the list behind this grid. A file that does not
                // decode has a hidden cell, and a tap on it picks nothing.
                Bitmap originalbitmap= BitmapFactory.decodeFile(pathArrayList.get(position));
                if (originalbitmap == null) {
                    return;
                }
                setResultBitmap=originalbitmap;
                try {
                    // Writes the picked image as PNG to NewThemeEditor.iconThemePath; the quality
                    // of 100 has no effect, since PNG is lossless.
                    FileOutputStream out = new FileOutputStream(NewThemeEditor.iconThemePath);
                    setResultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    // Placed in finally, so result 1 is set and the screen closes whether or not
                    // the write succeeded.
                    setResult(1);
                    finish();
                }

            }
        });


        myPath = (TextView)findViewById(R.id.path);
        lstView =(GridView)findViewById(R.id.listviewFolder);

        // Starts on the folder grid; getDir turns to the image grid when the sticker folder holds
        // loose pictures.
        laylistStickerview.setVisibility(View.GONE);
        // Must run before any folder tap, because path stays null until getDir fills it.
        getDir(root);

        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored as a string on NewThemeEditor so getDir's delayed click can reopen this folder
                // later.
                NewThemeEditor.CurrentStickersPage=String.valueOf(position);
                // position is a row of the folder grid, which indexes path in step with item.
                File f = new File(path.get(position));

                File[] files = f.listFiles();
                // The view switch sits inside the loop. An empty folder therefore appends nothing
                // and the folder grid stays shown, while a folder of 5 files appends 5 paths and
                // switches once per file.
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    pathArrayList.add(file.getAbsolutePath());
                    lstView.setVisibility(View.GONE);
                    laylistStickerview.setVisibility(View.VISIBLE);
                    gridView.setAdapter(stickeradapter);
                    stickeradapter.notifyDataSetChanged();
                    gridView.invalidateViews();
                    gridView.refreshDrawableState();
                }
            }
        });
        
        lstView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(StickerChooser.this);
                builder.setTitle(R.string.delete);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        File dir=null;
                        try {
                            // Takes only the folder name from the row's path, e.g.
                            // "/x/stickers/abc" gives "abc", and rebuilds the folder path under
                            // the external-storage sticker directory.
                            String dirName = path.get(position).substring(path.get(position).lastIndexOf("/") + 1);
                            String myFileP = Environment.getExternalStorageDirectory() + "/Android/data/jp.naver.line.android/stickers";
                            dir = new File(myFileP + "/" + dirName);
                            String[] children = dir.list();

                            // Deletes the folder's direct children so the folder itself can be
                            // removed in the finally block.
                            if (dir.isDirectory()) {
                                for (int i = 0; i < children.length; i++) {
                                    new File(dir, children[i]).delete();
                                }
                            }

                            // path and item drop the row's string by value, and the four preview
                            // lists drop it by index, so all six lists stay aligned.
                            path.remove(path.get(position));
                            item.remove(item.get(position));

                            pathMain.remove(position);
                            pathMain2.remove(position);
                            pathMain3.remove(position);
                            pathMain4.remove(position);

                        }catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } finally {
                            // Removes the emptied folder itself.
                            if (dir.exists()) {
                                dir.delete();
                            }
                            // The rows moved, so the stored folder position no longer holds.
                            NewThemeEditor.CurrentStickersPage = null;
                            // Redraws the folder grid without the deleted row.
                            sticker_adapter.notifyDataSetChanged();
                            lstView.invalidateViews();
                            lstView.refreshDrawableState();
                        }

                    }
                });

                builder.create().show();
                return true;
            }
        });
    }

    private void getDir(String dirPath)
    {
        // Sticker directory under external storage; getDir lists nothing unless it exists.
        String myFileP=Environment.getExternalStorageDirectory()+"/Android/data/jp.naver.line.android/stickers";
        File f3 = new File(myFileP);
        // The header text is set before the existence check, so it shows even when there is
        // nothing to list.
        myPath.setText("จะโชว์เฉพาะรูปประวัติการแตะดูสติกเกอร์ไลน์  Stickers History\n" +
                " เลือกโฟลเดอร์>เลือกรูป \n" +
                " sdcard/android/data/jp.naver.line.android/stickers");
        if (f3.exists()) {
            item = new ArrayList<String>();
            path = new ArrayList<String>();

            File f = new File(dirPath);
            File[] files = f.listFiles();

            try {
                // Orders entries by how many entries each one holds, most first: a folder with 12
                // files comes before one with 3. An entry whose list() is null throws, and the
                // catch below lets the listing go on.
                Arrays.sort(files, new Comparator<File>() {
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    public int compare(File f1, File f2) {

                        // Below API 19 every pair compares equal, which leaves the order that
                        // listFiles returned.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            long count2 = f2.list().length;
                            long count1 = f1.list().length;
                            if (count2 < count1) {
                                return -1;
                            } else if (count2 == count1) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }else
                            return 0;
                    }
                });
                // display the sorted list
                Log.i("sorted", "----------------------------------------");
                // Logs each entry's modification time after sorting.
                for (int i = 0; i < files.length; i++) {
                    Log.i("Pro sorted", "File last modified @ : " + new Date(files[i].lastModified()).toString());
                }
            }catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Away from root, the first two rows lead back to root and to the parent folder.
            if(!dirPath.equals(root))
            {

                item.add(root);
                path.add(root);

                item.add("ขึ้น(up)../");
                path.add(f.getParent());

            }

            for(int i=0; i < files.length; i++)
            {
                File file = files[i];
                // listFiles is null for a plain file, so files2 is used only in the directory
                // branch. Only folders get a row, so only they go into path, in step with item.
                File[] files2=file.listFiles();

                // A folder adds its path, a label with its file count, and up to four preview
                // paths.
                if(file.isDirectory()) {
                    path.add(file.getPath());
                    int fileLengths = files2.length;
                    // Example: a folder "abc" holding 7 files gets the label "abc/7" followed by
                    // the fixed suffix.
                    item.add(file.getName()+"/"+fileLengths+"รูป");
                    File f2 = new File(file.getPath());
                    File[] files3 = f2.listFiles();
                    try {
                        // One entry per folder in each list, in step with item: "" where the
                        // folder has no such file, which shows no preview.
                        pathMain.add(files3.length > 0 ? files3[0].getAbsolutePath() : "");
                        pathMain2.add(files3.length > 1 ? files3[1].getAbsolutePath() : "");
                        pathMain3.add(files3.length > 2 ? files3[2].getAbsolutePath() : "");
                        pathMain4.add(files3.length > 3 ? files3[3].getAbsolutePath() : "");
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }else {
                    pathArrayList.add(file.getAbsolutePath());
                    lstView.setVisibility(View.GONE);
                    laylistStickerview.setVisibility(View.VISIBLE);
                    gridView.setAdapter(stickeradapter);
                    stickeradapter.notifyDataSetChanged();
                    gridView.invalidateViews();
                    gridView.refreshDrawableState();
                }

            }
            // Logs the number of entries listed.
            Log.i("Folders", "" + files.length);

            // Set only after every row is built, so the grid reads the complete lists.
            lstView.setAdapter(sticker_adapter);

        }

        // After 100 ms, reopens the last folder by simulating a click at the stored position. The
        // stored string is parsed back to an int; a position past the rows shown (none when the
        // sticker directory is missing) opens nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: a stored "2" with 5 rows shown clicks row 2. That runs the folder
                // listener in onCreate, which appends that folder's files and shows the image
                // grid.
                if(NewThemeEditor.CurrentStickersPage!=null && Integer.parseInt(NewThemeEditor.CurrentStickersPage) < lstView.getCount()){
                    lstView.performItemClick(
                            null, // No view, because we perform a click on a list item (not on a view within a list item)
                            Integer.parseInt(NewThemeEditor.CurrentStickersPage), // the last opened folder
                            0); // No row id
                }
            }
        }, 100L);


    }
    /**
     * Folder grid adapter: one row per item entry, with its label and up to four previews taken
     * from pathMain to pathMain4 at the same index. getItem and getItemId return null and 0, so
     * the grid's listeners work only from position.
     */
    public class STICKER_adapter extends BaseAdapter{

        @Override
        public void notifyDataSetChanged(){
            super.notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return item.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int i, View v, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(StickerChooser.this);
            // A new row is inflated on every call and the recycled view is ignored, so scrolling
            // decodes the previews again.
            v = inflater.inflate(R.layout.row_sticker_view, null);
            final TextView item2 = (TextView)v.findViewById(R.id.filepath);
            final ImageView imageFile=(ImageView)v.findViewById(R.id.filethumb);
            final ImageView imageFile2=(ImageView)v.findViewById(R.id.filethumb2);
            final ImageView imageFile3=(ImageView)v.findViewById(R.id.filethumb3);
            final ImageView imageFile4=(ImageView)v.findViewById(R.id.filethumb4);
            final RelativeLayout layitem=(RelativeLayout)v.findViewById(R.id.layitem);
            // On API 16+, clears the background of each preview image that has no drawable yet.
            if (imageFile.getDrawable()==null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imageFile.setBackground(null);
                }
            }
            if (imageFile2.getDrawable()==null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imageFile2.setBackground(null);
                }
            }
            if (imageFile3.getDrawable()==null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imageFile3.setBackground(null);
                }
            }
            if (imageFile4.getDrawable()==null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imageFile4.setBackground(null);
                }
            }
            // A "" path decodes to no preview and leaves that image empty. OutOfMemoryError is
            // caught so that one oversized image only drops its previews.
            try {
                final Bitmap myBitmap = getBitmabThumb(pathMain.get(i));
                if (myBitmap != null) {
                    imageFile.setImageBitmap(myBitmap);
                }
                final Bitmap myBitmap2 = getBitmabThumb(pathMain2.get(i));
                if (myBitmap2 != null) {
                    imageFile2.setImageBitmap(myBitmap2);
                }
                final Bitmap myBitmap3 = getBitmabThumb(pathMain3.get(i));
                if (myBitmap3 != null) {
                    imageFile3.setImageBitmap(myBitmap3);
                }
                final Bitmap myBitmap4 = getBitmabThumb(pathMain4.get(i));
                if (myBitmap4 != null) {
                    imageFile4.setImageBitmap(myBitmap4);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
            }

            item2.setTextSize(9);
            // The label is set after the previews, so it shows even when their decoding fails.
            item2.setText(item.get(i));
            return v;
        }
    }
    /**
     * Image grid adapter: one cell per pathArrayList entry, showing the image as a thumbnail with
     * its file name beneath.
     */
    public class Stickeradapter extends BaseAdapter{
        @Override
        public void notifyDataSetChanged(){
            super.notifyDataSetChanged();
        }
        @Override
        public int getCount() {

            return pathArrayList.size();
        }


        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int i, View v, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(StickerChooser.this);
            // Inflated anew for each cell, so each file is decoded in full every time its cell is
            // bound.
            v = inflater.inflate(R.layout.sticker_chooser_view, null);
            ImageView imagethumb = (ImageView) v.findViewById(R.id.imagethumb);
            TextView stickername=(TextView) v.findViewById(R.id.stickername);

            // Scales and centre-crops to 200 by 200: a 400 by 200 image keeps its size and loses
            // 100 pixels from each side. A file that does not decode gives null.
            Bitmap resizedbitmap= ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(pathArrayList.get(i)),200,200);

            if(resizedbitmap!=null) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imagethumb.setBackground(null);
                }
                imagethumb.setImageBitmap(resizedbitmap);
                imagethumb.setVisibility(View.VISIBLE);
                stickername.setVisibility(View.VISIBLE);
            }else{
                // An undecodable file hides both image and name, which matches the click handler
                // ignoring it.
                imagethumb.setVisibility(View.GONE);
                stickername.setVisibility(View.GONE);
            }
            if (pathArrayList.size() > 0) {
                // Shows the bare file name, e.g. "/x/abc/12.png" shows "12.png".
                stickername.setText(String.valueOf(new File(pathArrayList.get(i)).getName()));
                stickername.setTextColor(Color.BLACK);
                stickername.setTextSize(9);
            }
            return v;
        }
    }


    /**
     * Replaces the folder grid's adapter with a plain text list of listdata, one row layout per
     * entry.
     */
    public void setItemList(List<String> listdata) {
        ArrayAdapter<String> fileList =  new ArrayAdapter<String>(this,R.layout.row, listdata);
        lstView.setAdapter(fileList);

    }


    @Override
    public void onBackPressed() {
        // From the image grid, back returns to the folder grid and empties pathArrayList, so the
        // next folder opened starts fresh; from the folder grid, back closes the screen.
        if(laylistStickerview.getVisibility()==View.VISIBLE){
            laylistStickerview.setVisibility(View.GONE);
            lstView.setVisibility(View.VISIBLE);
            pathArrayList.clear();
            sticker_adapter.notifyDataSetChanged();
            lstView.invalidateViews();
            lstView.refreshDrawableState();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Decodes the file at path and stretches it to 150 by 150 without filtering, ignoring aspect
     * ratio, so 300 by 100 also becomes 150 by 150. Returns null when the file cannot be opened or
     * decoded, or when memory runs out.
     */
    public Bitmap getBitmabThumb(String path){
        Bitmap myBitmap=null;
        try {
            myBitmap = BitmapFactory.decodeStream(new FileInputStream(path));
            if (myBitmap != null) {
                myBitmap = Bitmap.createScaledBitmap(myBitmap, 150, 150, false);
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return myBitmap;
    }
}
