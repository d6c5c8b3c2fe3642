/*
 * On every creation the main screen makes two folders on external storage, Photoeditor_Pro and
 * Android/data/<package>/Edittheme. It then wires four buttons, each of which starts one screen:
 * NewThemeEditor, EditActivity, Howtouse or Edit_ThemeColor. Menu passes no extras and asks for no
 * result. Menu itself neither fills nor reads the two static lists; they are only held here for
 * other screens.
 */
package evnobex.downloadtheme;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import evnobex.downloadtheme.Photoeditor.activities.EditActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The hub Splash_Activity opens once the permissions are granted. It makes the folders the other
 * screens write into and starts them from its buttons.
 */
public class Menu extends AppCompatActivity {
    /**
     * Theme files on the sdcard and their thumbnails at the same index, read by
     * NewThemeEditor.Theme_adapter.
     */
    public static ArrayList<String> pathArrayList = new ArrayList<>();
    /**
     * Thumbnails at the same index as pathArrayList. Being static, both lists live as long as the
     * process and keep their contents across new Menu instances.
     */
    public static ArrayList<Bitmap> bitmapslistTheme = new ArrayList<>();
    Button butNewTheme, butPhotoeditor, butHowtouse, butEditThemeColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Photoeditor_Pro is where CropBitmap reads and writes .thumb and .backgroundthumb. mkdirs
        // returns false without error when the folder already exists, so running this on each
        // onCreate changes nothing the second time, and its result is not checked.
        new File(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro").mkdirs();
        // The path is built from getPackageName, so it follows whatever package the app is
        // installed under.
        new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/Edittheme").mkdirs();

        butNewTheme = (Button) findViewById(R.id.butNewTheme);
        butNewTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Menu.this, NewThemeEditor.class));
            }
        });
        butPhotoeditor = (Button) findViewById(R.id.butPhotoeditor);
        butPhotoeditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // EditActivity is the photo editor whose stamps CropBitmap later crops from
                // .thumb.
                startActivity(new Intent(Menu.this, EditActivity.class));
            }
        });
        butHowtouse = (Button) findViewById(R.id.butHowtouse);
        butHowtouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Menu.this, Howtouse.class));
            }
        });
        butEditThemeColor = (Button) findViewById(R.id.butEditThemeColor);
        butEditThemeColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Menu.this, Edit_ThemeColor.class));
            }
        });
    }
}
