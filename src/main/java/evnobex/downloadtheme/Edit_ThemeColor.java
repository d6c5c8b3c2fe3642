/*
 * Lets the user fill a theme template with colors and save it as a theme file. onCreate reads the
 * editthemecolor file from the app's external data folder into a read-only text view. It then
 * wires one color button for each placeholder key such as "#StatusBGCL". showColorPickerDialog
 * swaps every occurrence of that key in the text for the picked eight-digit hex color, paints the
 * matching swatch and disables the button, since the key is gone afterwards. The text view is the
 * only store of edits: save writes it to Edittheme/theme.json, and reload restarts the activity,
 * which rereads the template and drops unsaved picks.
 */
package evnobex.downloadtheme;

import evnobex.downloadtheme.Photoeditor.colorpicker.NewColorpicker;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.sdk.ads.banner.Banner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Edit_ThemeColor extends AppCompatActivity {
    EditText editText;
    TextView textView;
    Button butreload;
    /**
     * Swatches, one for each color button below; each shows the color last picked for its key and
     * otherwise keeps whatever background the layout gives it.
     */
    ImageView img0,img1,img2,img3,img4,img5,img6,img7,img8,img9,img10,img11,img12,img13,img14,img15,img16,img17,img18,img8_1,img_bgfriendlist_normal,img_bgfriendlist_selected;
    /**
     * Each button is bound to one placeholder key and is disabled once that key has been replaced,
     * so each key can be colored once per load of the template.
     */
    Button color0,color1,color2,color3,color4,color5,color6,color7,color8,color9,color10,color11,color12,color13,color14,color15,color16,color17,color18,color8_1,color_bgfriendlist_normal,color_bgfriendlist_selected;
    Button butsave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_theme_color);
        // The screen stays on while the user works through the pickers, and the keyboard starts
        // hidden because nothing on this screen is typed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The StartApp banner and its container start hidden and only appear after the AdMob
        // banner fails to load, so normally only one of the two ads is visible.
        final RelativeLayout layBannerStart = (RelativeLayout) findViewById(R.id.layBannerStart);
        final Banner banner = (Banner) findViewById(R.id.startAppBanner);
        layBannerStart.setVisibility(View.GONE);
        banner.setVisibility(View.GONE);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setVisibility(View.VISIBLE);
        mAdView.setAdListener(new AdListener() {
            // Fallback path: the AdMob view is hidden, and the StartApp banner is loaded and made
            // visible along with its container.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
                banner.showBanner();
                banner.loadAd();
                layBannerStart.setVisibility(View.VISIBLE);
                banner.setVisibility(View.VISIBLE);
            }
            // A successful AdMob load hides the fallback banner again, in case an earlier failure
            // had shown it.
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                banner.setVisibility(View.GONE);
                layBannerStart.setVisibility(View.GONE);
            }
        });


        editText = new EditText(this);
        // The template view is an EditText in the layout but is disabled and unfocusable, so the
        // user cannot type into it; its text changes only through the color pickers and the
        // transparent option.
        textView = (EditText) findViewById(R.id.mytext);
        textView.setFocusable(false);
        textView.setEnabled(false);
        textView.setCursorVisible(false);
        try {
            // Reads the template line by line and adds a "\n" back after each line, so the text
            // ends with a newline unless the file is empty. If the file is absent or unreadable,
            // the exception is only logged and the view keeps its layout text.
            File f = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/" + getPackageName() + "/editthemecolor");
            InputStream is = new FileInputStream(f);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String mLine = "";
            String str = "";
            while ((mLine = reader.readLine()) != null) {
                str += mLine + "\n";
            }
            reader.close();
            textView.setText(str.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reload starts a new instance of this activity, which reads the template from disk again,
        // so any colors picked but not saved are lost.
        butreload = (Button)findViewById(R.id.reload);
        butreload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getIntent returns the intent that started this instance, so the restarted
                // activity receives the same extras.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });


        img0 = (ImageView)findViewById(R.id.img0);
        img1 = (ImageView)findViewById(R.id.img1);
        img2 = (ImageView)findViewById(R.id.img2);
        img3 = (ImageView)findViewById(R.id.img3);
        img4 = (ImageView)findViewById(R.id.img4);
        img5 = (ImageView)findViewById(R.id.img5);
        img6 = (ImageView)findViewById(R.id.img6);
        img7 = (ImageView)findViewById(R.id.img7);
        img8 = (ImageView)findViewById(R.id.img8);
        img8_1 = (ImageView)findViewById(R.id.img8_1);
        img9 = (ImageView)findViewById(R.id.img9);
        img10 = (ImageView)findViewById(R.id.img10);
        img11 = (ImageView)findViewById(R.id.img11);
        img12 = (ImageView)findViewById(R.id.img12);
        img13 = (ImageView)findViewById(R.id.img13);
        img14 = (ImageView)findViewById(R.id.img14);
        img15 = (ImageView)findViewById(R.id.img15);
        img16 = (ImageView)findViewById(R.id.img16);
        img17 = (ImageView)findViewById(R.id.img17);
        img18 = (ImageView)findViewById(R.id.img18);
        img_bgfriendlist_normal = (ImageView)findViewById(R.id.img_bgfriendlist_normal);
        img_bgfriendlist_selected = (ImageView)findViewById(R.id.img_bgfriendlist_selected);


        color0 = (Button)findViewById(R.id.color0);
        color0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each listener passes its own key, button and swatch. The key must appear in the
                // template text exactly as written, because replaceAll treats it as a regular
                // expression, and none of these keys contains a character that regex syntax treats
                // as special.
                showColorPickerDialog("#StatusBGCL",color0,img0);
            }
        });

        color1 = (Button)findViewById(R.id.color1);
        color1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPickerDialog("#receiveMessage",color1,img1);
            }
        });

        color2 = (Button)findViewById(R.id.color2);
        color2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPickerDialog("#sendMessage",color2,img2);

            }
        });
        color3 = (Button)findViewById(R.id.color3);
        color3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPickerDialog("#menuColor1",color3,img3);
            }
        });
        color4 = (Button)findViewById(R.id.color4);
        color4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPickerDialog("#menuColor2",color4,img4);

            }
        });

        color5 = (Button)findViewById(R.id.color5);
        color5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPickerDialog("#Chatinputtext",color5,img5);
            }
        });

        color6 = (Button)findViewById(R.id.color6);
        color6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPickerDialog("#Namelistfriend",color6,img6);
            }
        });

        color7 = (Button)findViewById(R.id.color7);
        color7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPickerDialog("#Statusfriend",color7,img7);
            }
        });

        color8 = (Button)findViewById(R.id.color8);
        color8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPickerDialog("#HeaderFriend",color8,img8);
            }
        });
        color9 = (Button)findViewById(R.id.color9);
        color9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPickerDialog("#tabChatname",color9,img9);
            }
        });
        color10 = (Button)findViewById(R.id.color10);
        color10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPickerDialog("#tabChattext",color10,img10);
            }
        });
        color11 = (Button)findViewById(R.id.color11);
        color11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPickerDialog("#MoremenuItem",color11,img11);
            }
        });
        color12 = (Button)findViewById(R.id.color12);
        color12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPickerDialog("#Addfriendtab",color12,img12);
            }
        });
        color13 = (Button)findViewById(R.id.color13);
        color13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPickerDialog("#PASSCODES",color13,img13);
            }
        });
        color14 = (Button)findViewById(R.id.color14);
        color14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replacing "#BUTCHATFREECALL" leaves "#TOUCHBUTCHATFREECALL" untouched, because
                // in the longer key the '#' is followed by TOUCH, not BUT, so the two can be
                // picked in either order.
                showColorPickerDialog("#BUTCHATFREECALL",color14,img14);
            }
        });
        color15 = (Button)findViewById(R.id.color15);
        color15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPickerDialog("#TOUCHBUTCHATFREECALL",color15,img15);
            }
        });
        color16 = (Button)findViewById(R.id.color16);
        color16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPickerDialog("#ICONFREECALL",color16,img16);
            }
        });
        color17 = (Button)findViewById(R.id.color17);
        color17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPickerDialog("#GROUPCALLICONCOLOR",color17,img17);
            }
        });
        color18 = (Button)findViewById(R.id.color18);
        color18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this key offers a choice between a picked color and a fixed transparent
                // value.
                AlertDialog.Builder dialog = new AlertDialog.Builder(Edit_ThemeColor.this);
                dialog.setPositiveButton("\u0e2a\u0e35(Color)", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showColorPickerDialog("#GROUPCALLBACKGROUND",color18,img18);
                    }
                });
                dialog.setNegativeButton("\u0e42\u0e1b\u0e23\u0e48\u0e07\u0e43\u0e2a(Transparent)", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The transparent choice writes "#00000000", alpha zero in the same
                        // eight-digit form the picker produces. It disables the button just as a
                        // pick would, since the key no longer exists in the text.
                        color18.setEnabled(false);
                        img18.setBackgroundColor(Color.TRANSPARENT);
                        String replaceAll = textView.getText().toString().replaceAll("#GROUPCALLBACKGROUND", "#00000000");
                        textView.setText(replaceAll);

                    }
                });
                dialog.create().show();

            }
        });
        color8_1 = (Button)findViewById(R.id.color8_1);
        color8_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPickerDialog("#FriendlistCategory",color8_1,img8_1);
            }
        });
        color_bgfriendlist_normal = (Button)findViewById(R.id.color_bgfriendlist_normal);
        color_bgfriendlist_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPickerDialog("#Bg1FriendListNormal",color_bgfriendlist_normal,img_bgfriendlist_normal);
            }
        });
        color_bgfriendlist_selected = (Button)findViewById(R.id.color_bgfriendlist_selected);
        color_bgfriendlist_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPickerDialog("#Bg2FriendListSelected",color_bgfriendlist_selected,img_bgfriendlist_selected);
            }
        });


        butsave = (Button) findViewById(R.id.butsave);
        butsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole text view content overwrites Edittheme/theme.json, making the
                // Edittheme folder when it is absent. The activity closes once the file is
                // written; when the write fails it stays open with its edits and says so.
                File filepath = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/" + getPackageName() + "/Edittheme/theme.json");
                try {
                    if(!filepath.exists())
                    {
                        filepath.delete();
                    }
                    File newFile = new File(filepath.getAbsolutePath());
                    newFile.getParentFile().mkdirs();
                    // Opening the stream truncates any existing theme.json, so append below writes
                    // into an empty file and the saved file holds exactly the text view's content.
                    FileOutputStream fOut = new FileOutputStream(newFile);
                    OutputStreamWriter myOutWriter =
                            new OutputStreamWriter(fOut);
                    // OutputStreamWriter is created without a charset, so the text is encoded with
                    // the platform default.
                    myOutWriter.append(textView.getText().toString());
                    myOutWriter.close();
                    fOut.close();
                    finish();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(Edit_ThemeColor.this, "theme.json could not be saved", Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(Edit_ThemeColor.this, "theme.json could not be saved", Toast.LENGTH_LONG).show();
                }
            }
        });



    }



    /**
     * Opens the color picker starting at white. The listener captures this call's key, button and
     * swatch, so each picker edits only its own key. Example: picking opaque red for
     * "#sendMessage" turns every "#sendMessage" in the text into "#ffff0000", fills img2 with red
     * and disables color2.
     */
    private void showColorPickerDialog(String textforedit, Button button, ImageView imageView) {
        NewColorpicker colorPickerDialog = new NewColorpicker(Edit_ThemeColor.this, Color.WHITE, new NewColorpicker.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                try {
                    button.setEnabled(false);
                    // Always eight digits, alpha first: opaque red 0xFFFF0000 becomes "#ffff0000",
                    // and a nearly transparent 0x05FF0000 keeps its zero as "#05ff0000".
                    String colorString = String.format("#%08x", color);
                    // The swatch gets the picked int directly, alpha included, so a mostly
                    // transparent pick also shows as mostly transparent here.
                    imageView.setBackgroundColor(color);
                    // swap the placeholder key in the theme text for the chosen color
                    String replaceAll = textView.getText().toString().replaceAll(textforedit, colorString);
                    // A second pick for the same key would find nothing left to replace, which is
                    // why the button is disabled above.
                    textView.setText(replaceAll);
                }catch(NullPointerException e){
                    e.printStackTrace();
                }
            }
        }, true,Edit_ThemeColor.this);

        colorPickerDialog.show();

    }
}
