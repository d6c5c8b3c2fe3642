/*
 * Shows a full-screen picker that hosts a CanvasBrushDrawing_Pickcolor view and shows the incoming
 * color Oldcolor as hex text and as a background. The picker view's container size is copied into
 * static fields once layout has run. Pressing the button sends the static resultColor as an
 * eight-digit hex string under "GrabColor" through NewColorpicker.iStartActivityResult, then
 * closes the screen.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import evnobex.downloadtheme.Photoeditor.colorpicker.CanvasBrushDrawing_Pickcolor;
import evnobex.downloadtheme.Photoeditor.colorpicker.NewColorpicker;
import evnobex.downloadtheme.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Pickcolor_fromBitmap extends AppCompatActivity {
    /**
     * Request code that onActivityResult checks before it repaints textSource.
     */
    public static final int SET_COLOR = 1;
    /**
     * Static, so the caller sets it before starting this screen; if it is never set it stays 0,
     * which shows "#0" on a transparent background.
     */
    public static int Oldcolor;
    public static int resultColor = 0xFF000000;
    Button setColor;
    CanvasBrushDrawing_Pickcolor Pickcolor;
    public TextView textSource1;
    public TextView textSource;
    ViewGroup imageResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pickcolor_from_bitmap);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setColor = (Button) findViewById(R.id.setColor);
        textSource1 = (TextView) findViewById(R.id.sourceuri1);
        textSource = (TextView) findViewById(R.id.sourceuri);
        // Integer.toHexString drops leading zeros, so 0xFF00FF00 shows as "#ff00ff00" but
        // 0x0000FF00 shows as "#ff00", unlike the padded format used when the result is returned.
        String colorHex = "#" + Integer.toHexString(Oldcolor);
        textSource1.setText(colorHex);

        textSource1.setBackgroundColor(Oldcolor);

        Pickcolor = new CanvasBrushDrawing_Pickcolor(this);
        ViewGroup Pickcolor_view = (ViewGroup) findViewById(R.id.Pickcolor);
        Pickcolor_view.addView(Pickcolor);
        // Read once the view is laid out; in onCreate both sizes are still 0.
        Pickcolor_view.post(new Runnable() {
            @Override
            public void run() {
                CanvasBrushDrawing_Pickcolor.rootviewWidth = Pickcolor_view.getWidth();

                CanvasBrushDrawing_Pickcolor.rootviewHeight = Pickcolor_view.getHeight();
            }
        });

        setColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resultColor is static and starts as opaque black, so pressing the button before
                // any pick returns "#ff000000"; a value left from an earlier pick is returned
                // otherwise. All eight digits are kept, so a transparent pick gives "#00000000".
                String colorHex = String.format("#%08x", resultColor);
                Intent intent = new Intent();
                intent.putExtra("GrabColor", colorHex);
                NewColorpicker.iStartActivityResult(intent);
                finish();
            }
        });

        // Gives the picker view the second label, which is separate from the label that shows
        // Oldcolor.
        Pickcolor.setTextView(textSource);
    }

    @Override
    protected void onActivityResult(
            final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SET_COLOR) {
                // Repaints the label with whatever resultColor holds when a SET_COLOR request
                // returns RESULT_OK; other request codes are ignored.
                textSource.setBackgroundColor(resultColor);
            }
        }
    }
}
