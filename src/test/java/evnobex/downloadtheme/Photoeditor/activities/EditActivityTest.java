/*
 * Robolectric tests of EditActivity, the photo editor, on a fixed 360x640dp xxhdpi screen, which
 * is a 1080x1920 window. Each test reaches the editor through Menu, then passes its first-run
 * background chooser by hand or through ready. The test then plays each tool's part: it writes the
 * file that tool leaves, .backgroundthumb or .thumb in Photoeditor_Pro, or sets a static bitmap
 * field, and feeds the editor that tool's result code. Checks read the backgroundSize and
 * stampsize labels, the background file, the raw bitmap and the image view's DraggableBitmap
 * stamps, including their matrices.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static evnobex.downloadtheme.Photoeditor.activities.ToolTestSupport.idle;
import static evnobex.downloadtheme.Photoeditor.activities.ToolTestSupport.pickColour;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import evnobex.downloadtheme.Menu;
import evnobex.downloadtheme.SplashTest;
import evnobex.downloadtheme.Photoeditor.CropImage.CropBitmap;
import evnobex.downloadtheme.Photoeditor.CropImage.MainCropActivity;
import evnobex.downloadtheme.Photoeditor.Edittext.Create_text;
import evnobex.downloadtheme.Photoeditor.activities.Eraser_Stamps.Eraser_stampView;
import evnobex.downloadtheme.Photoeditor.activities.Frame.SelectedFrameImageActivity;
import evnobex.downloadtheme.Photoeditor.model.DraggableBitmap;
import evnobex.downloadtheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/** The photo editor as Menu opens it, its tools' results fed back as the tools hand them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EditActivityTest {
    /**
     * Paths relative to external storage, joined by ext. Tools and editor hand pictures to each
     * other through these two files.
     */
    static final String BG = "Photoeditor_Pro/.backgroundthumb", THUMB = "Photoeditor_Pro/.thumb";

    static String ext(String name) {
        return Environment.getExternalStorageDirectory() + "/" + name;
    }

    /**
     * Writes a solid w x h PNG at that path and returns the bitmap too. A test can then also hand
     * the same bitmap over through a static field.
     */
    static Bitmap png(String name, int w, int h, int colour) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(ext(name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    static Bitmap bg() {
        // Decodes the file again on each call, so a check sees what the editor wrote last.
        return BitmapFactory.decodeFile(ext(BG));
    }

    /** The editor as Menu's photo editor button starts it: no extras, so the first-run chooser shows. */
    static EditActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before Menu starts, so no permission prompt stands between the tap and the
        // editor.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        menu.findViewById(R.id.butPhotoeditor).performClick();
        // Built from the very intent the button started, with whatever extras Menu put in it.
        return Robolectric.buildActivity(EditActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the latest dialog and returns the dialog that is latest then. */
    static Dialog click(int id) {
        dialog().findViewById(id).performClick();
        // idle(0) runs the tasks the click posted, so a dialog shown from a posted task is the one
        // returned.
        idle(0);
        return dialog();
    }

    static String label(EditActivity a) {
        // The label reads width x height of the current background.
        return ((TextView) a.findViewById(R.id.backgroundSize)).getText().toString();
    }

    /** The request the editor started last, checked to go to the given screen. */
    static Intent started(EditActivity a, Class<?> screen) {
        // Takes the next started-for-result intent off the shadow's queue, so each call uses up
        // one request.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void draw(EditActivity a) {
        View decor = a.getWindow().getDecorView();
        // The whole window is drawn once offscreen so the canvas has been drawn. Stamps are
        // centred on the last drawn canvas.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The gallery pick the editor started last, answered with a picture of the given colour. */
    static void pickImage(EditActivity a, int colour) throws IOException {
        // A 500x300 picture saved where the faked gallery answer points.
        png("photo.png", 500, 300, colour);
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // -1 is RESULT_OK, and the data is a file URI to that picture.
        shadowOf(a).receiveResult(chooser, -1, new Intent().setData(Uri.fromFile(new File(ext("photo.png")))));
    }

    @Test
    public void theFirstRunChooserMakesEachNewBackground() throws Exception {
        EditActivity a = open();
        // Kept so the test can check it closes once a background is made.
        Dialog chooser = dialog();
        click(R.id.butColor);
        pickColour("#00ff00");
        assertFalse(chooser.isShowing());
        // With no custom size, each new background is 1440x2560, whether it comes from a colour, a
        // transparent choice, a pattern or a picked picture.
        assertEquals("1440x2560", label(a));
        assertEquals(0xff00ff00, bg().getPixel(720, 1280));

        a = open();
        click(R.id.butTransparent);
        assertEquals("1440x2560", label(a));
        // The transparent background is checked through the raw bitmap, not the file.
        assertEquals(1440, a.getRawBitmap().getWidth());

        a = open();
        click(R.id.butPattern);
        // Pattern 0 gives a background 2560 high whose top-left pixel matches patt0's.
        a.pattern.performItemClick(null, 0, 0);
        assertEquals(2560, bg().getHeight());
        assertEquals(BitmapFactory.decodeResource(a.getResources(), R.drawable.patt0).getPixel(0, 0), bg().getPixel(0, 0));

        a = open();
        click(R.id.butPattern);
        // addimagepattern leads to a gallery pick instead of a built-in pattern. The 500x300 blue
        // picture comes back at 1440x2560.
        click(R.id.addimagepattern);
        pickImage(a, 0xff0000ff);
        assertEquals("1440x2560", label(a));
        assertEquals(0xff0000ff, bg().getPixel(720, 1280));

        a = open();
        click(R.id.butBackground);
        Intent download = started(a, Download_background.class);
        assertTrue(download.hasExtra("BACKGROUNDdownload_NEW"));
        // The download screen leaves its choice in .backgroundthumb, here a 600x900 red one whose
        // size the editor keeps.
        png(BG, 600, 900, 0xffff0000);
        // The result code, not an extra, tells the editor a new background was chosen.
        shadowOf(a).receiveResult(download, EditActivity.BACKGROUNDdownload_NEW, null);
        assertEquals("600x900", label(a));
        assertEquals(0xffff0000, a.getRawBitmap().getPixel(0, 0));
        shadowOf(a).receiveResult(download, 0, null); // left without a choice: transparent
        assertEquals("1440x2560", label(a));
        assertEquals(0, bg().getPixel(0, 0));
    }

    /** The custom size dialog with the given texts, then its own chooser (which has no custom size). */
    static EditActivity customSize(String w, String h) {
        EditActivity a = open();
        // The custom-size dialog is now the latest dialog, in place of the chooser.
        Dialog size = click(R.id.butCustomsize);
        ((EditText) size.findViewById(R.id.editsizeWidth)).setText(w);
        ((EditText) size.findViewById(R.id.editsizeHeight)).setText(h);
        // Butsetsize opens a second chooser with butCustomsize hidden, and the size set applies to
        // the next choice.
        assertEquals(View.GONE, click(R.id.Butsetsize).findViewById(R.id.butCustomsize).getVisibility());
        return a;
    }

    @Test
    public void customSizeMakesTheBackgroundAtThatSize() throws Exception {
        EditActivity a = customSize("300", "200");
        click(R.id.butColor);
        pickColour("#00ff00");
        assertEquals("300x200", label(a));
        // (299, 199) is the bottom-right pixel, so green fills the whole 300x200.
        assertEquals(0xff00ff00, bg().getPixel(299, 199));

        a = customSize("300", "200");
        click(R.id.butTransparent);
        assertEquals(300, bg().getWidth());

        a = customSize("300", "200");
        click(R.id.butPattern);
        click(R.id.addimagepattern);
        pickImage(a, 0xff0000ff);
        assertEquals("300x200", label(a));
        // The picked 500x300 picture comes back at the custom size rather than at its own size or
        // the default.
        assertEquals(0xff0000ff, bg().getPixel(150, 100));

        a = customSize("300", "200");
        click(R.id.butBackground);
        Intent download = started(a, Download_background.class);
        assertTrue(download.hasExtra("BACKGROUNDdownload_CUSTOMSIZE"));
        png(BG, 600, 900, 0xffff0000);
        shadowOf(a).receiveResult(download, EditActivity.BACKGROUNDdownload_CUSTOMSIZE, null);
        // A 600x900 download comes back 200 high. With CUSTOMSIZE it is fitted to the 300x200 that
        // was set.
        assertEquals(200, bg().getHeight());
        assertEquals("300x200", label(a));
        // Leaving the download screen without a choice gives a transparent background at the
        // custom size. The first-run case gave 1440x2560 instead.
        shadowOf(a).receiveResult(download, 0, null);
        assertEquals(0, bg().getPixel(0, 0));
        assertEquals("300x200", label(a));
    }

    @Test
    public void customSizeTakesOnly1To2500AndAnEmptyFieldIsTheCanvasSize() throws Exception {
        EditActivity a = open();
        Dialog size = click(R.id.butCustomsize);
        EditText w = size.findViewById(R.id.editsizeWidth), h = size.findViewById(R.id.editsizeHeight);
        // The width field starts filled with the image view's width.
        assertEquals(a.mImageView.getWidth() + "", w.getText().toString());
        w.setText("25");
        // Reaching 2500 through two edits means each step passes the field's filter. One more 0
        // would give 25000 and is refused, leaving 2500.
        w.getText().append("00");
        assertEquals("2500", w.getText().toString());
        w.getText().append("0");
        assertEquals("2500", w.getText().toString());
        // 0 on its own is refused too and the field stays empty, so typed values must lie between
        // 1 and 2500.
        h.setText("0");
        assertEquals("", h.getText().toString());
        click(R.id.Butsetsize);
        click(R.id.butTransparent);
        // An empty field falls back to the image view's size, here for the height.
        assertEquals("2500x" + a.mImageView.getHeight(), label(a));

        a = customSize("", "");
        click(R.id.butPattern);
        click(R.id.addimagepattern);
        pickImage(a, 0xff0000ff);
        assertEquals(a.mImageView.getWidth() + "x" + a.mImageView.getHeight(), label(a));

        a = open();
        w = click(R.id.butCustomsize).findViewById(R.id.editsizeWidth);
        w.setText("10");
        w.getText().delete(0, 1); // a deletion passes the filter: the field reads 0
        assertEquals("0", w.getText().toString());
        click(R.id.Butsetsize);
        click(R.id.butColor);
        pickColour("#00ff00");
        // A width of 0, left by a deletion, also falls back to the canvas size.
        assertEquals(a.mImageView.getWidth() + "x" + a.mImageView.getHeight(), label(a));
    }

    /** The editor past its chooser with a white 720x1280 background (downloaded), drawn once. */
    static EditActivity ready() throws IOException {
        EditActivity a = open();
        click(R.id.butBackground);
        png(BG, 720, 1280, 0xffffffff);
        shadowOf(a).receiveResult(started(a, Download_background.class), EditActivity.BACKGROUNDdownload_NEW, null);
        // Drawn once so later stamps have a drawn canvas to be centred on.
        draw(a);
        return a;
    }

    @Test
    public void changeBackgroundKeepsTheCanvasSize() throws Exception {
        EditActivity a = ready();
        // bgcolor reopens the chooser to change the background. There the custom size is hidden,
        // and each choice keeps the 720x1280 size.
        a.findViewById(R.id.bgcolor).performClick();
        assertEquals(View.GONE, dialog().findViewById(R.id.butCustomsize).getVisibility());
        click(R.id.butColor);
        pickColour("#00ff00");
        // (719, 1279) is the bottom-right pixel of the 720x1280 background.
        assertEquals(0xff00ff00, bg().getPixel(719, 1279));
        assertEquals("720x1280", label(a));

        a.findViewById(R.id.bgcolor).performClick();
        click(R.id.butBackground);
        Intent download = started(a, Download_background.class);
        // OLDSIZE when changing the background, against NEW at first run and CUSTOMSIZE after a
        // size was set.
        assertTrue(download.hasExtra("BACKGROUNDdownload_OLDSIZE"));
        png(BG, 720, 1280, 0xffff0000);
        shadowOf(a).receiveResult(download, EditActivity.BACKGROUNDdownload_OLDSIZE, null);
        assertEquals(0xffff0000, a.getRawBitmap().getPixel(0, 0));

        a.findViewById(R.id.bgcolor).performClick();
        click(R.id.butPattern);
        click(R.id.addimagepattern);
        pickImage(a, 0xff0000ff);
        assertEquals(0xff0000ff, bg().getPixel(719, 1279));

        a.findViewById(R.id.bgcolor).performClick();
        click(R.id.butPattern);
        // Position 1 gives patt01, where position 0 gave patt0 in the first test.
        a.pattern.performItemClick(null, 1, 1);
        assertEquals(BitmapFactory.decodeResource(a.getResources(), R.drawable.patt01).getPixel(0, 0), bg().getPixel(0, 0));

        a.findViewById(R.id.bgcolor).performClick();
        click(R.id.butTransparent);
        assertEquals("720x1280", label(a));
        assertEquals(0, bg().getPixel(0, 0));
    }

    /** Border_bitmap as the editor starts it a second after the tap, saved with a red border of 50. */
    static Bitmap border(EditActivity a, String extra) {
        // The border screen starts a second after the tap, so the looper runs 1000 ms before the
        // test looks for it.
        idle(1000);
        Intent border = shadowOf(a).getNextStartedActivity();
        assertEquals(Border_bitmap.class.getName(), border.getComponent().getClassName());
        assertTrue(extra == null || border.hasExtra(extra));
        // The tool reaches the editor through the static editActivity field, which is set by the
        // time the tool starts.
        assertSame(a, Border_bitmap.editActivity);
        Border_bitmap tool = Robolectric.buildActivity(Border_bitmap.class, border).setup().get();
        // After the tool's setup runs, red is picked in the colour dialog and saveborder pressed.
        // The tool's result is read back from the static Border_bitmap.bitmap.
        idle(1500);
        pickColour("#ff0000");
        tool.findViewById(R.id.saveborder).performClick();
        return Border_bitmap.bitmap;
    }

    @Test
    public void backgroundToolsReloadTheBackgroundTheyRewrite() throws Exception {
        EditActivity a = ready();
        // Each row holds the button, the screen it must start, and the extra that screen must get,
        // or null when none is checked.
        Object[][] tools = {{R.id.resizeBackground, ResizeImage.class, "resizebackground"},
                {R.id.crop_background, CropBitmap.class, "crop_background"},
                {R.id.btn_frame, SelectedFrameImageActivity.class, null},
                {R.id.btn_cropborder, SelectedFrameImageActivity.class, null},
                {R.id.draw_background, Drawing.class, "DrawOnBackground"}};
        for (int i = 0; i < tools.length; i++) {
            a.findViewById((int) tools[i][0]).performClick();
            Intent tool = started(a, (Class<?>) tools[i][1]);
            assertTrue(tools[i][2] == null || tool.hasExtra((String) tools[i][2]));
            // The width 400 + i differs for each tool, so each reload is told apart from the one
            // before.
            png(BG, 400 + i, 300, 0xff00ff00);
            // The same SETBACKGROUND_FRAME code is fed for every background tool, and on it the
            // editor reloads the file.
            shadowOf(a).receiveResult(tool, EditActivity.SETBACKGROUND_FRAME, null);
            assertEquals((400 + i) + "x300", label(a));
            assertEquals(400 + i, a.getRawBitmap().getWidth());
        }

        // A 1440x2560 blue background for the border tool.
        png(BG, 1440, 2560, 0xff0000ff);
        a.findViewById(R.id.btn_border).performClick();
        assertEquals(360, border(a, null).getWidth()); // downsampled under the screen width
        // The 1440x2560 picture was downsampled to 360x640, and 50 px of border on each side gives
        // 460x740.
        assertEquals("460x740", label(a));
        // (230, 370) is the centre and still blue. (5, 370) is inside the 50 px left border, so it
        // is red.
        assertEquals(0xff0000ff, a.getRawBitmap().getPixel(230, 370));
        assertEquals(0xffff0000, a.getRawBitmap().getPixel(5, 370));
    }

    @Test
    public void aPatternPickedForTheBorderBecomesTheUserPattern() throws Exception {
        EditActivity a = ready();
        // A current user pattern is set so the test can check that the pick clears it.
        a.Current_bitmapUserPattern = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        png("photo.png", 500, 300, 0xff0000ff);
        // Called straight, with RESULT_OK (-1) and a file URI, as the gallery pick for the border
        // would answer.
        a.onActivityResult(EditActivity.PICKIMG_FORBORDER, -1, new Intent().setData(Uri.fromFile(new File(ext("photo.png")))));
        // The 500x300 picture is kept as the old user pattern at 250 wide.
        assertEquals(250, a.OldBitmap_UserPattern.getWidth());
        assertNull(a.Current_bitmapUserPattern);
        assertEquals("Please change progress", ShadowToast.getTextOfLatestToast());
    }

    /** A stamp added as the stamp download screen hands it back: .thumb and result 2002. */
    static DraggableBitmap stamp(EditActivity a, int w, int h, int colour) throws IOException {
        a.findViewById(R.id.btn_add).performClick();
        // The stamp download screen answers 2002 with the stamp in .thumb, as Download_StampsTest
        // shows.
        Intent download = started(a, Download_Stamps.class);
        png(THUMB, w, h, colour);
        shadowOf(a).receiveResult(download, 2002, null);
        // The stamp just added is the active one.
        return a.getImageView().getActivebitmap();
    }

    static Matrix at(float x, float y) {
        Matrix matrix = new Matrix();
        matrix.setTranslate(x, y);
        return matrix;
    }

    static int stamps(EditActivity a) {
        return a.getImageView().getOverlayList().size();
    }

    @Test
    public void stampsComeBackFromTheirToolsCentredOnTheCanvas() throws Exception {
        EditActivity a = ready();
        // A 200x100 stamp centred on the 1080x1920 window sits at ((1080 - 200) / 2, (1920 - 100)
        // / 2) = (440, 910).
        DraggableBitmap first = stamp(a, 200, 100, 0xffff0000);
        assertEquals(at(440, 910), first.getCurrentMatrix()); // centred on the last drawn canvas, the 1080x1920 window
        assertEquals("200x100", ((TextView) a.findViewById(R.id.stampsize)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.colormode).getVisibility());
        // With a stamp present, the stamp tools show and the add layout hides.
        assertEquals(View.GONE, a.findViewById(R.id.btn_add_layout).getVisibility());
        assertEquals(500, stamp(a, 1000, 100, 0xff0000ff).mBitmap.getWidth()); // wider than 850: halved

        Object[][] tools = {{R.id.addtext, Create_text.class, 1000}, {R.id.pickphoto, MainCropActivity.class, 1000},
                {R.id.crop_bitmap, CropBitmap.class, 1000}, {R.id.btn_draw, Drawing.class, 1007},
                {R.id.draw_bitmap, Drawing.class, 1007}, {R.id.Stamp_frame, StampFrame.class, 1007},
                {R.id.Stamp_cropShape, Cropimage_inShape.class, 1007}, {R.id.erase_bitmap, FreeCrop_Bitmap.class, 1007},
                {R.id.merge_bitmap, FreeCrop_Bitmap.class, 1007}, {R.id.btn_Blender, OverlayBitmap.class, 1009}};
        // Each row holds a button, the screen it must start, and the code fed back: 1000 for text,
        // photo and crop, 1007 for drawing and the cut tools, 1009 for the blender.
        for (int i = 0; i < tools.length; i++) {
            Bitmap active = a.getImageView().getBitmap();
            a.findViewById((int) tools[i][0]).performClick();
            Intent tool = started(a, (Class<?>) tools[i][1]);
            // Before the crop screen starts, the active stamp is written to .thumb at its own
            // width.
            if (tool.getComponent().getClassName().equals(CropBitmap.class.getName()))
                assertEquals(active.getWidth(), BitmapFactory.decodeFile(ext(THUMB)).getWidth());
            // The same bitmap goes both to .thumb and to BitmapBlender, so a tool that hands back
            // through either gets the same 50 + i wide stamp.
            EditActivity.BitmapBlender = png(THUMB, 50 + i, 40, 0xff00ff00);
            shadowOf(a).receiveResult(tool, (int) tools[i][2], null);
            // Two stamps came before the loop, and each tool adds one without replacing any, so
            // the i-th tool leaves 3 + i.
            assertEquals(3 + i, stamps(a));
            assertEquals(50 + i, a.getImageView().getBitmap().getWidth());
        }
        assertEquals(720, FreeCrop_Bitmap.bitmap.getWidth()); // merge_bitmap: the whole picture to cut from
    }

    @Test
    public void stampToolsReplaceTheActiveStamp() throws Exception {
        EditActivity a = ready();
        DraggableBitmap old = stamp(a, 200, 100, 0xffff0000);
        Matrix place = at(440, 910);
        // These four replace the active stamp instead of adding one: colour 1005, filters 1004,
        // shadow 115, resize 1003.
        Object[][] tools = {{R.id.color2, BitmapPaintcolor.class, 1005}, {R.id.Bitmapfilters, setbitmapFilter.class, 1004},
                {R.id.grow_bitmap, Bitmap_shadow.class, 115}, {R.id.resizeBitmap, ResizeImage.class, 1003}};
        for (Object[] tool : tools) {
            a.findViewById((int) tool[0]).performClick();
            // idle(1) lets the start that the click posted run before the intent is read.
            idle(1);
            Intent intent = started(a, (Class<?>) tool[1]);
            // One bitmap goes to all three static fields and to .thumb, so each tool's way of
            // handing back yields the same 100x50.
            EditActivity.BitmapPaincolor = EditActivity.BitmapFilter = EditActivity.bitmapResized = png(THUMB, 100, 50, 0xff00ff00);
            shadowOf(a).receiveResult(intent, (int) tool[2], null);
            assertEquals(1, stamps(a));
            // A 100x50 stamp centred on 1080x1920 is at ((1080 - 100) / 2, (1920 - 50) / 2) =
            // (490, 935).
            assertEquals(100, a.getImageView().getBitmap().getWidth());
            // the stamp stays where it was; a resized one is centred again
            assertEquals(tool[2].equals(1003) ? at(490, 935) : place, a.getImageView().getActivebitmap().getCurrentMatrix());
        }
        // The colour tool got the stamp as it was before any replacement, through its static
        // originalbitmap.
        assertSame(old.mBitmap, BitmapPaintcolor.originalbitmap);
        a.findViewById(R.id.border_bitmap).performClick();
        border(a, "BorderBitmap");
        // The border result is 200 wide, the 100x50 stamp with 50 on each side, and it replaces
        // the stamp at the same matrix.
        assertEquals(200, a.getImageView().getBitmap().getWidth());
        assertEquals(at(490, 935), a.getImageView().getActivebitmap().getCurrentMatrix());

        Bitmap before = a.getImageView().getBitmap();
        a.findViewById(R.id.BitmapBold).performClick();
        click(R.id.SaveBold);
        // Saving bold gives a new bitmap object for the stamp.
        assertNotSame(before, a.getImageView().getBitmap());
        a.findViewById(R.id.alpha_bitmap).performClick();
        ((SeekBar) dialog().findViewById(R.id.seekbaralpha)).setProgress(128);
        click(R.id.saveAlpha);
        assertEquals(1, stamps(a));
        // The top byte of an ARGB pixel is its alpha, 128 after the alpha dialog. The stamp count
        // and matrix do not change.
        assertEquals(128, a.getImageView().getBitmap().getPixel(50, 25) >>> 24);
        assertEquals(at(490, 935), a.getImageView().getActivebitmap().getCurrentMatrix());

        a.getImageView().getActivebitmap().mBitmap.eraseColor(0xffff0000);
        a.getImageView().getActivebitmap().mBitmap.setPixel(0, 0, 0xff0000ff);
        a.findViewById(R.id.btn_flip).performClick();
        // The blue pixel put at (0, 0) is now at (199, 0) of the 200-wide stamp, so the flip
        // mirrors left to right and keeps the matrix.
        assertEquals(0xff0000ff, a.getImageView().getBitmap().getPixel(199, 0));
        assertEquals(at(490, 935), a.getImageView().getActivebitmap().getCurrentMatrix());
    }

    @Test
    public void theFilterToolWithoutAStampClosesItsLoadingDialog() throws Exception {
        EditActivity a = ready();
        a.findViewById(R.id.Bitmapfilters).performClick();
        idle(1);
        // With no stamp active, the loading dialog the click showed is closed again.
        assertFalse(a.progressDialog.isShowing());
    }

    @Test
    public void theEraserTakesTheStampOffAndCancelPutsItBack() throws Exception {
        EditActivity a = ready();
        DraggableBitmap old = stamp(a, 200, 100, 0xffff0000);
        a.findViewById(R.id.btn_Eraser).performClick();
        // The eraser takes the stamp off the canvas and hands its bitmap to Eraser_stampView.
        assertEquals(0, stamps(a));
        assertSame(old.mBitmap, Eraser_stampView.drawonbitmap);
        // .thumb now holds the 1080-wide canvas without the stamp.
        assertEquals(1080, BitmapFactory.decodeFile(ext(THUMB)).getWidth()); // the canvas without the stamp
        png(THUMB, 120, 100, 0xff00ff00);
        // 116 brings the erased stamp back from .thumb.
        shadowOf(a).receiveResult(started(a, Eraser_Stamp.class), 116, null);
        assertEquals(120, a.getImageView().getBitmap().getWidth());

        a.getImageView().getActivebitmap().setCurrentMatrix(at(10, 20));
        a.findViewById(R.id.btn_Eraser).performClick();
        // Any other code, here 0, puts the old stamp back at the matrix it had.
        shadowOf(a).receiveResult(started(a, Eraser_Stamp.class), 0, null);
        assertEquals(1, stamps(a));
        assertEquals(at(10, 20), a.getImageView().getActivebitmap().getCurrentMatrix());
    }

    /** A touch of one or two fingers at the given x, y pairs. */
    static void touch(View view, int action, float... xy) {
        // Two floats for each finger, and the pointer ids run 0 and 1 in order.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // After the pointers come meta state 0, button state 0, x and y precision 1, device 0,
        // edge flags 0, source 0 and flags 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void theFingersMoveScaleAndTurnUndoStepsBackThenCopyAndDeleteInTwoTaps() throws Exception {
        EditActivity a = ready();
        DraggableBitmap old = stamp(a, 200, 100, 0xffff0000);
        View canvas = a.getImageView();
        // One finger dragged from (540, 960) to (590, 980) moves the stamp by (50, 20), from (440,
        // 910) to (490, 930).
        touch(canvas, MotionEvent.ACTION_DOWN, 540, 960);
        touch(canvas, MotionEvent.ACTION_MOVE, 590, 980);
        touch(canvas, MotionEvent.ACTION_UP, 590, 980);
        assertEquals(at(490, 930), old.getCurrentMatrix());
        touch(canvas, MotionEvent.ACTION_DOWN, 540, 980);
        // Spreading two fingers from 100 apart to 200 apart doubles the stamp to 400x200.
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN, 540, 980, 640, 980);
        touch(canvas, MotionEvent.ACTION_MOVE, 490, 980, 690, 980);
        assertEquals("400x200", ((TextView) a.findViewById(R.id.stampsize)).getText().toString());
        touch(canvas, MotionEvent.ACTION_MOVE, 540, 880, 540, 1080); // and turned a quarter
        // The quarter turn shows on the stickselected view as a rotation of 90.
        assertEquals(90, a.findViewById(R.id.stickselected).getRotation(), 0);
        touch(canvas, MotionEvent.ACTION_POINTER_UP, 490, 980, 690, 980);
        touch(canvas, MotionEvent.ACTION_UP, 490, 980);
        // Each gesture left one undo step. The first undo returns to the place after the drag, the
        // second to the centred place, and the third removes the stamp itself.
        a.getImageView().undo();
        assertEquals(at(490, 930), old.getCurrentMatrix());
        a.getImageView().undo();
        assertEquals(at(440, 910), old.getCurrentMatrix());
        a.getImageView().undo();
        assertEquals(0, stamps(a));

        old = stamp(a, 200, 100, 0xffff0000);
        a.findViewById(R.id.stickcopy).performClick();
        // The copy is added after a delay, so 300 ms of looper time runs first.
        idle(300);
        assertEquals(2, stamps(a));
        Matrix copy = new Matrix(old.getCurrentMatrix());
        // The copy sits 70 to the left of the original and 30 below it.
        copy.postTranslate(-70, 30);
        assertEquals(copy, a.getImageView().getActivebitmap().getCurrentMatrix());

        TextView label = a.findViewById(R.id.textdelete);
        // The first tap only arms delete and changes the label. After a second the label reverts
        // and the next tap arms again, so only two taps within that second delete.
        a.findViewById(R.id.btn_delete).performClick();
        assertEquals(a.getString(R.string.touchagain), label.getText().toString());
        idle(1000);
        assertEquals(a.getString(R.string.Delete), label.getText().toString());
        a.findViewById(R.id.btn_delete).performClick();
        assertEquals(2, stamps(a));
        a.findViewById(R.id.btn_delete).performClick();
        assertEquals(1, stamps(a));
        // The copy, added last and active, is deleted, and the original stays.
        assertSame(old, a.getImageView().getOverlayList().get(0));
    }

    static View row(ListView list, int position, int id) {
        // A row is built with no recycled view, then the child is found in it.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void layersSelectBringsToTheTopHideAndShow() throws Exception {
        EditActivity a = ready();
        DraggableBitmap red = stamp(a, 200, 100, 0xffff0000);
        stamp(a, 200, 100, 0xff0000ff);
        ListView layers = a.findViewById(R.id.LayerList), hidden = a.findViewById(R.id.LayerList2);
        assertEquals(2, layers.getAdapter().getCount());
        // At that point of the saved picture the stamps overlap, and blue, added last, is on top.
        assertEquals(0xff0000ff, a.mActivityHelper.saveCurrentBitmap().getPixel(360, 711));
        // Tapping the first row's stamp moves red to the end of the list, the top, so red shows at
        // that point.
        row(layers, 0, R.id.Stamps).performClick();
        assertSame(red, a.getImageView().getOverlayList().get(1));
        assertEquals(0xffff0000, a.mActivityHelper.saveCurrentBitmap().getPixel(360, 711));

        red.setCurrentMatrix(at(10, 20));
        // Hiding row 1, red now on top, moves it to the hidden list, which then shows.
        row(layers, 1, R.id.Viewhide).performClick();
        idle(1);
        assertEquals(1, stamps(a));
        assertEquals(View.VISIBLE, hidden.getVisibility());
        assertEquals(1, hidden.getAdapter().getCount());
        // Tapping it there puts it back on top with the same matrix and bitmap it had.
        row(hidden, 0, R.id.Stamps).performClick();
        idle(300);
        assertEquals(View.GONE, hidden.getVisibility());
        assertEquals(at(10, 20), a.getImageView().getOverlayList().get(1).getCurrentMatrix());
        assertSame(red.mBitmap, a.getImageView().getOverlayList().get(1).mBitmap);
    }

    @Test
    public void aRecycledRowOfHiddenStampsShowsItsOwnStamp() throws Exception {
        EditActivity a = ready();
        stamp(a, 200, 100, 0xffff0000);
        stamp(a, 100, 50, 0xff0000ff);
        ListView layers = a.findViewById(R.id.LayerList), hidden = a.findViewById(R.id.LayerList2);
        row(layers, 1, R.id.Viewhide).performClick();
        idle(1);
        row(layers, 0, R.id.Viewhide).performClick();
        idle(1);
        assertEquals(0, stamps(a));
        // After both are hidden, the hidden list holds both bitmaps in hiding order.
        Bitmap first = (Bitmap) hidden.getAdapter().getItem(0), second = (Bitmap) hidden.getAdapter().getItem(1);
        View made = hidden.getAdapter().getView(0, null, hidden);
        hidden.getAdapter().getView(1, made, hidden).findViewById(R.id.Stamps).performClick(); // the row made for 0, now 1
        // The recycled row acts for position 1, not for the 0 it was made for.
        assertSame(second, a.getImageView().getOverlayList().get(0).mBitmap);
        assertEquals(1, hidden.getAdapter().getCount());
        assertSame(first, hidden.getAdapter().getItem(0));
    }

    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(0);
    }

    @Test
    public void mergeStickersMakesOneStampAndMergeAllFlattensIntoTheBackground() throws Exception {
        EditActivity a = ready();
        stamp(a, 200, 100, 0xffff0000);
        stamp(a, 100, 50, 0xff0000ff).setCurrentMatrix(at(54, 0));
        // Mixphoto asks first, and the negative answer merges the stamps into one.
        a.findViewById(R.id.Mixphoto).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, stamps(a));
        Bitmap merged = a.getImageView().getBitmap(); // cut to the stamps: from (54, 0) to (640, 1010)
        // The blue stamp placed at (54, 0) is the merged stamp's top-left, and red placed at (440,
        // 910) sits at (386, 910) in it.
        assertEquals(0xff0000ff, merged.getPixel(0, 0));
        assertEquals(0xffff0000, merged.getPixel(440 - 54, 910));
        a.getImageView().getActivebitmap().setCurrentMatrix(at(54, 0)); // where they were (the merge centres it)

        a.findViewById(R.id.Mixphoto).performClick();
        // The positive answer flattens everything into the background, then a second dialog is
        // answered.
        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_NEGATIVE); // "OK"
        assertEquals(0, stamps(a));
        // The stamps, put back at (54, 0), now sit near the background's top-left. (600, 1200) is
        // away from both, so it is white.
        assertEquals(0xff0000ff, bg().getPixel(10, 10));
        assertEquals(0xffff0000, bg().getPixel(360, 711));
        assertEquals(0xffffffff, bg().getPixel(600, 1200));
        // The background keeps its 720 width after flattening.
        assertEquals(720, a.getRawBitmap().getWidth());
    }

    @Test
    public void saveWritesTheComposedPictureWithEachStampAtItsMatrix() throws Exception {
        EditActivity a = ready();
        Matrix twice = new Matrix();
        twice.setScale(2, 2);
        twice.postTranslate(54 + 135, 135); // (100, 100) of the picture, shown at 1.35
        stamp(a, 100, 50, 0xffff0000).setCurrentMatrix(twice);
        a.findViewById(R.id.capturescreen).performClick();
        idle(2000);
        // Saving writes exactly one PNG into Pictures.
        File[] saved = new File(ext("Pictures")).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(1280, picture.getHeight());
        // The 100x50 stamp doubled is 200x100 on screen, about 148x74 in the picture. (102, 102)
        // lies just inside its top-left corner and (95, 95) just outside.
        assertEquals(0xffff0000, picture.getPixel(102, 102));
        assertEquals(0xffff0000, picture.getPixel(245, 170)); // 100 + 200 / 1.35 across, 100 + 100 / 1.35 down
        assertEquals(0xffffffff, picture.getPixel(255, 180));
        assertEquals(0xffffffff, picture.getPixel(95, 95));
        assertEquals("Saved as /Sdcard/Pictures", ShadowToast.getTextOfLatestToast());
        // The media scan runs later, so 3 s more pass before checking that it saw the file.
        idle(3000);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));

        a.findViewById(R.id.ShareImage).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real send intent rides inside the chooser as EXTRA_INTENT. Its stream is a content
        // URI from the app's file provider.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertEquals("evnobex.downloadtheme.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void backAsksExitOrStay() throws Exception {
        EditActivity a = ready();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back returns true and opens an exit dialog, and the negative answer stays.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The positive answer is expected to throw SecurityException while SplashTest.ExitTrap is
        // the security manager. finally resets it, so later tests run without it.
        System.setSecurityManager(new SplashTest.ExitTrap());
        try {
            assertThrows(SecurityException.class, () -> answer(DialogInterface.BUTTON_POSITIVE));
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void themeModeEditsTheSlotImageAndSavesItToPathImageTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new File(ext("Photoeditor_Pro")).mkdirs(); // Menu made it
        png(BG, 300, 300, 0xff0000ff);
        // The file where theme mode saves its result.
        EditActivity.pathImageTheme = ext("slot.png");
        EditActivity a = Robolectric.buildActivity(EditActivity.class,
                new Intent(app, EditActivity.class).putExtra("EditImgTheme", "EditImgTheme")).setup().get();
        // EditImgTheme skips the chooser. The 300x300 background loads as it is, and sharing is
        // hidden.
        assertEquals("300x300", label(a));
        assertEquals(View.GONE, a.findViewById(R.id.ShareImage).getVisibility());
        a.findViewById(R.id.capturescreen).performClick();
        idle(2000);
        // Saving in theme mode answers 4, finishes, and writes the picture to pathImageTheme.
        assertEquals(4, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        assertEquals(0xff0000ff, BitmapFactory.decodeFile(EditActivity.pathImageTheme).getPixel(299, 299));
    }

    @Test
    public void undoStepsBackTheStampThatMovedLast() throws Exception {
        EditActivity a = ready();
        DraggableBitmap first = stamp(a, 200, 100, 0xffff0000);
        DraggableBitmap second = stamp(a, 200, 100, 0xff0000ff);
        second.setCurrentMatrix(at(10, 20));
        View canvas = a.getImageView();
        // The drag lands on the first stamp, centred at (440, 910), not on the second, which moved
        // to (10, 20).
        touch(canvas, MotionEvent.ACTION_DOWN, 540, 960);
        touch(canvas, MotionEvent.ACTION_MOVE, 590, 980);
        touch(canvas, MotionEvent.ACTION_UP, 590, 980);
        assertEquals(at(490, 930), first.getCurrentMatrix());
        // Undo steps back only that stamp, and the second keeps its matrix.
        a.getImageView().undo();
        assertEquals(at(440, 910), first.getCurrentMatrix());
        assertEquals(at(10, 20), second.getCurrentMatrix());
    }

    @Test
    public void aColourOrAGlowReplacesOnlyTheActiveStampWhereverItWasPicked() throws Exception {
        EditActivity a = ready();
        DraggableBitmap red = stamp(a, 200, 100, 0xffff0000);
        red.setCurrentMatrix(at(10, 20));
        DraggableBitmap blue = stamp(a, 200, 100, 0xff0000ff);
        View canvas = a.getImageView();
        // A two-finger tap on the red stamp selects it and leaves the undo stack as it was.
        touch(canvas, MotionEvent.ACTION_DOWN, 50, 50);
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN, 50, 50, 150, 50);
        touch(canvas, MotionEvent.ACTION_POINTER_UP, 50, 50, 150, 50);
        touch(canvas, MotionEvent.ACTION_UP, 50, 50);
        // Red at (10, 20) spans up to (210, 120), so (50, 50) lies on it.
        assertSame(red, a.getImageView().getActivebitmap());
        // SRC_ATOP paints the picked colour only where the stamp's own pixels are.
        a.drawcolor(PorterDuff.Mode.SRC_ATOP);
        pickColour("#ff00ff00");
        DraggableBitmap green = a.getImageView().getActivebitmap();
        // The recoloured stamp is a new DraggableBitmap at the top of the list, with blue kept
        // below it.
        assertEquals(Arrays.asList(blue, green), a.getImageView().getOverlayList());
        assertEquals(0xff00ff00, green.mBitmap.getPixel(100, 50));
        assertEquals(at(10, 20), green.getCurrentMatrix());
        // arrayList mirrors the stamps' bitmaps in the same order.
        assertEquals(Arrays.asList(blue.mBitmap, green.mBitmap), a.getImageView().arrayList());

        a.getImageView().setActivebitmap(0); // the layer list's pick of the blue stamp
        // A yellow glow replaces the blue stamp with a new one on top, and the green one moves
        // below it.
        a.getImageView().Bitmap_Blur(0xffffff00);
        DraggableBitmap glow = a.getImageView().getActivebitmap();
        assertEquals(Arrays.asList(green, glow), a.getImageView().getOverlayList());
        assertEquals(Arrays.asList(green.mBitmap, glow.mBitmap), a.getImageView().arrayList());
    }
}
