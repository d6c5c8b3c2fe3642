/*
 * Drives NewThemeEditor, opened from Menu, across its seven pages. The tests check which slot
 * views each page holds, how Next, Back_page and the back key move between pages, and what each
 * chooser option starts. Each answer is fed back with receiveResult after the test writes the
 * image the picker would have left, and the test then checks the size the editor saves or shows.
 * Several answers pass through static fields on NewThemeEditor, Download_Stamps,
 * Download_BubbleChat and EditActivity, and two tests check that a cancelled pick leaves nothing
 * set for the next one.
 */
package evnobex.downloadtheme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import evnobex.downloadtheme.Photoeditor.CropImage.CropBitmap;
import evnobex.downloadtheme.Photoeditor.activities.Download_Stamps;
import evnobex.downloadtheme.Photoeditor.activities.EditActivity;
import evnobex.downloadtheme.Photoeditor.helpcropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The theme editor as Menu opens it. The pickers it starts are answered as they answer: each writes the file at
 * NewThemeEditor.iconThemePath (or iconThemeBubblePath) and hands back its result code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewThemeEditorTest {

    /**
     * The folder where the editor keeps slot images; each slot's image has its own fixed file name
     * there.
     */
    static File img(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/evnobex.downloadtheme/Edittheme/images/" + name);
    }

    /**
     * Fills a bitmap with a single colour and saves it as PNG whatever the name's extension, so
     * .jpg names also hold PNG bytes. BitmapFactory reads by content, so these files still decode.
     */
    public static File png(File file, int width, int height, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Sizes are compared as WIDTHxHEIGHT strings, so a failed assertion shows both numbers.
     */
    static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /**
     * A drawable that is not a BitmapDrawable fails the cast, which turns a wrong drawable type
     * into a test failure.
     */
    static Bitmap shown(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    static Bitmap shown(NewThemeEditor editor, int slot) {
        return shown(((ImageView) editor.findViewById(slot)).getDrawable());
    }

    /** Menu's button opens the editor; Next is tapped until the page'th page shows. */
    static NewThemeEditor open(int page) {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        menu.findViewById(R.id.butNewTheme).performClick();
        NewThemeEditor editor = Robolectric.buildActivity(NewThemeEditor.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // Page 1 takes no taps; page 4 takes three.
        for (int i = 1; i < page; i++) {
            editor.findViewById(R.id.Next_page).performClick();
        }
        return editor;
    }

    /** Taps the slot, then the option of its chooser; what the option started. */
    static IntentForResult choose(NewThemeEditor editor, int slot, int option) {
        editor.findViewById(slot).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        // getNextStartedActivityForResult removes the intent it returns and gives null when the
        // option started nothing.
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    /** choose, checking that the option started screen with these extras. */
    static IntentForResult opens(NewThemeEditor editor, int slot, int option, Class<?> screen, String... extras) {
        IntentForResult started = choose(editor, slot, option);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // Only the presence of each named extra is checked, not its value.
        for (String extra : extras) {
            assertTrue(extra, started.intent.hasExtra(extra));
        }
        return started;
    }

    static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // The latest dialog must be an androidx AlertDialog or the cast above fails; idling runs
        // whatever the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void back(NewThemeEditor editor) {
        // Only a key-down event is dispatched, and that is enough for the editor to go back a
        // page.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void pagesShowTheSavedImagesAndStepWithNextBackAndTheBackKey() throws Exception {
        // The images are saved before the editor opens, so each page shows them as it is built.
        png(img("splash_img.jpg"), 6, 10, Color.RED);
        png(img("gnb_ic_friends_normal.png"), 4, 4, Color.BLUE);
        png(img("chatroom_attach_ic_camera1.png"), 4, 4, Color.RED);
        png(img("bgpassnumber.png"), 5, 5, Color.GREEN);
        NewThemeEditor editor = open(1);
        int[] pages = {R.id.Splash_Image, R.id.Friendnormal, R.id.Friendselected, R.id.Chat_receive_ms,
                R.id.bg_menuTops_12, R.id.ic_contacts, R.id.bgPassNumbers_10};
        // Each page holds its own slot and not the next page's; (page + 1) % 7 wraps the last
        // check to page 1, so Splash_Image must be absent on page 7. The seventh Next is tapped on
        // page 7 and leaves the editor there, which the green pixel below confirms.
        for (int page = 0; page < 7; page++) {
            assertNotNull(editor.findViewById(pages[page]));
            assertNull(editor.findViewById(pages[(page + 1) % 7]));
            editor.findViewById(R.id.Next_page).performClick();
        }
        assertEquals(Color.GREEN, shown(editor, R.id.bgPassNumbers_10).getPixel(0, 0));

        editor.findViewById(R.id.Back_page).performClick();
        assertNotNull(editor.findViewById(R.id.ic_contacts));
        // The back key on page 6 returns to page 5, the top-menu page.
        back(editor);
        // the twelve top-menu tiles turn white once the top menu has a background
        assertEquals("100x100", size(shown(editor.findViewById(R.id.bg_menuTops_12).getBackground())));
        assertEquals(Color.WHITE, shown(editor.findViewById(R.id.bg_menuTops_1).getBackground()).getPixel(0, 0));
        // Three more back keys go from page 5 to 4 to 3 to 2, the friends tab page.
        back(editor);
        back(editor);
        back(editor);
        assertEquals(Color.BLUE, shown(editor, R.id.Friendnormal).getPixel(0, 0));
        back(editor);
        // Back_page on page 1 stays on page 1 and does not close the editor; only the back key on
        // page 1 finishes it.
        editor.findViewById(R.id.Back_page).performClick();
        assertEquals(Color.RED, shown(editor.findViewById(R.id.Splash_Image).getBackground()).getPixel(0, 0));
        assertFalse(editor.isFinishing());
        back(editor);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aSlotTappedAfterTheBackKeyTakesItsPick() throws Exception {
        // Opening page 4 and pressing back lands on page 3, where Chatselected is; its pick must
        // still use the tab-icon box.
        NewThemeEditor editor = open(4);
        back(editor);
        editor.findViewById(R.id.Chatselected).performClick();
        assertEquals("43x170", pick(editor, "gnb_ic_chats_selected.png", 100, 400));
        assertEquals("43x170", size(shown(editor, R.id.Chatselected)));
    }

    @Test
    public void aPickReturningToARecreatedEditorDoesNotCrashIt() throws Exception {
        // Built directly, not through Menu; one Next reaches page 2, where Chatnormal and header1
        // are.
        ActivityController<NewThemeEditor> controller = Robolectric.buildActivity(NewThemeEditor.class).setup();
        controller.get().findViewById(R.id.Next_page).performClick();
        choose(controller.get(), R.id.Chatnormal, R.id.layGallery);
        png(img("gnb_ic_chats_normal.png"), 100, 400, Color.RED);
        // the screen turned while the cropper was open: the new editor has no slot view to paint yet
        NewThemeEditor again = controller.recreate().get();
        // onActivityResult is called directly on the new instance, which never started the pick,
        // just as a result reaches an activity that was recreated.
        again.onActivityResult(NewThemeEditor.PICKIMG_Edittheme, Activity.RESULT_OK, new Intent());
        // The recreated editor starts again on page 1, so Next is tapped to reach header1.
        again.findViewById(R.id.Next_page).performClick();
        choose(again, R.id.header1, R.id.layGallery);
        png(img("header_bg_pattern.png"), 640, 100, Color.RED);
        again = controller.recreate().get();
        again.onActivityResult(NewThemeEditor.PICKIMG_Edittheme_CUSTOMSIZE, Activity.RESULT_OK, new Intent());
        // and the photo editor's answer
        again.findViewById(R.id.Next_page).performClick();
        choose(again, R.id.Chatnormal, R.id.layEdit);
        again = controller.recreate().get();
        // 4 is the code after which the editor resizes the edited image, as the tests below show;
        // the data here is null.
        again.onActivityResult(NewThemeEditor.EDIT_IMAGE, 4, null);
        assertFalse(again.isFinishing());
    }

    @Test
    public void galleryGoesThroughCropBitmapAtTheStripRatioAndTheCropIsStretchedToTheSlot() throws Exception {
        NewThemeEditor editor = open(2);
        // header1 is a wide strip, so its cropper gets the fixed-ratio extra and the static ratio
        // 288:45.
        IntentForResult crop = opens(editor, R.id.header1, R.id.layGallery, CropBitmap.class, "CropIconTheme", "CropIconTheme_setRatio");
        assertEquals("288:45", NewThemeEditor.ratioWidth + ":" + NewThemeEditor.ratioHeight);
        assertEquals(img("header_bg_pattern.png").getPath(), NewThemeEditor.iconThemePath);

        png(img("header_bg_pattern.png"), 640, 100, Color.RED);
        // The 640x100 crop is stretched to 720x112, the slot's size at 288:45 (288 x 2.5 = 720; 45
        // x 2.5 = 112.5, saved as 112). The static ratio is cleared afterwards.
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals("720x112", size(BitmapFactory.decodeFile(NewThemeEditor.iconThemePath)));
        assertEquals("720x112", size(shown(editor, R.id.header1)));
        assertEquals(0, NewThemeEditor.ratioWidth);
    }

    @Test
    public void aCancelledStripPickLeavesNoRatioForTheNextGalleryPick() {
        NewThemeEditor editor = open(2);
        IntentForResult crop = opens(editor, R.id.header1, R.id.layGallery, CropBitmap.class);
        // A cancel must also clear the strip ratio. The next gallery pick, for background_Main,
        // still carries the set-ratio extra, but the cropper it opens does not fix its aspect
        // ratio.
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        crop = opens(editor, R.id.background_Main, R.id.layGallery, CropBitmap.class, "CropIconTheme_setRatio");
        CropBitmap cropper = Robolectric.buildActivity(CropBitmap.class, crop.intent).setup().get();
        assertFalse(((CropImageView) cropper.findViewById(R.id.cropImageView)).isFixAspectRatio());
    }

    @Test
    public void downloadReadsThePageOfTheSlotsGroup() throws Exception {
        NewThemeEditor editor = open(4);
        // A background slot sets Download_Stamps.linkBackground to the backgrounds page of its
        // group and passes LOAD_BG, and the chooser hides the sticker option.
        IntentForResult download = opens(editor, R.id.background_Chatroom, R.id.layDownload, Download_Stamps.class, "DownloadIcon", "LOAD_BG");
        assertEquals("http://themes.example/2017/02/blog-post.html", Download_Stamps.linkBackground);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.layStickerline).getVisibility());
        png(img("chatroom_bg_pattern.jpg"), 300, 500, Color.RED);
        // 2002 is the download screen's result code. The 300x500 file is stretched to 607x1038,
        // which does not keep its 3:5 ratio.
        shadowOf(editor).receiveResult(download.intent, 2002, null);
        assertEquals("607x1038", size(BitmapFactory.decodeFile(img("chatroom_bg_pattern.jpg").getPath())));

        // an icon: the general page, icons rather than backgrounds, and stickers offered too
        download = choose(editor, R.id.ic_add, R.id.layDownload);
        assertFalse(download.intent.hasExtra("LOAD_BG"));
        assertEquals("http://editor.example", Download_Stamps.linkBackground);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.layStickerline).getVisibility());
        png(img("chatroom_ic_add2.png"), 300, 100, Color.RED);
        shadowOf(editor).receiveResult(download.intent, 2002, null);
        // An icon is fitted, not stretched: 300x100 scaled to a width of 72 gives 72x24.
        assertEquals("72x24", size(shown(editor, R.id.ic_add)));
    }

    @Test
    public void thePhotoEditorGetsTheSlotImageAndItsResult4IsResized() throws Exception {
        NewThemeEditor editor = open(5);
        // .backgroundthumb is the file handed to the photo editor; with no slot image it is a
        // blank image of the slot's size, 100x100.
        File handed = new File(Environment.getExternalStorageDirectory(), "Photoeditor_Pro/.backgroundthumb");
        IntentForResult edit = opens(editor, R.id.Member, R.id.layEdit, EditActivity.class, "EditImgTheme");
        assertEquals(img("chatroom_option_ic_member_normal.png").getPath(), EditActivity.pathImageTheme);
        // no image yet: a blank one of the slot's size
        assertEquals("100x100", size(BitmapFactory.decodeFile(handed.getPath())));
        png(new File(EditActivity.pathImageTheme), 300, 150, Color.RED);
        // For a square slot of size 100, the height becomes 100 and the width keeps the ratio, so
        // 300x150 becomes 200x100.
        shadowOf(editor).receiveResult(edit.intent, 4, null);
        assertEquals("200x100", size(shown(editor, R.id.Member)));

        png(img("chatroom_attach_ic_camera1.png"), 30, 20, Color.BLUE);
        // When the slot already has an image, the handed file has that image's size, 30x20.
        edit = choose(editor, R.id.bg_menuTopNormal, R.id.layEdit);
        assertEquals("30x20", size(BitmapFactory.decodeFile(handed.getPath())));
        png(new File(EditActivity.pathImageTheme), 300, 150, Color.RED);
        // A cancel leaves the file as it was written; only result 4 resizes it, and here it is
        // stretched to this slot's fixed 362x290.
        shadowOf(editor).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        assertEquals("300x150", size(BitmapFactory.decodeFile(EditActivity.pathImageTheme)));
        shadowOf(editor).receiveResult(edit.intent, 4, null);
        assertEquals("362x290", size(BitmapFactory.decodeFile(EditActivity.pathImageTheme)));
    }

    @Test
    public void aCancelledTabIconEditLeavesNoSquareSizeForACustomSizeIconEdit() throws Exception {
        NewThemeEditor editor = open(2);
        // The tab-icon edit is cancelled, then two Next taps move from page 2 to page 4, where
        // ic_add is.
        IntentForResult edit = opens(editor, R.id.Chatnormal, R.id.layEdit, EditActivity.class);
        shadowOf(editor).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        editor.findViewById(R.id.Next_page).performClick();
        editor.findViewById(R.id.Next_page).performClick();
        edit = choose(editor, R.id.ic_add, R.id.layEdit);
        png(new File(EditActivity.pathImageTheme), 300, 100, Color.RED);
        shadowOf(editor).receiveResult(edit.intent, 4, null);
        // ic_add fits its width of 72, so 300x100 becomes 72x24; a square size left over from the
        // cancelled tab-icon edit would have made it 128 wide.
        assertEquals("72x24", size(BitmapFactory.decodeFile(EditActivity.pathImageTheme)));
    }

    @Test
    public void deleteRemovesTheSlotImageAfterConfirming() throws Exception {
        // Chatselected on page 3 has a saved image, so Delete asks first. The positive button
        // removes the file, and the slot falls back to the pickphoto drawable.
        File saved = png(img("gnb_ic_chats_selected.png"), 10, 10, Color.RED);
        NewThemeEditor editor = open(3);
        choose(editor, R.id.Chatselected, R.id.layDelete);
        button(DialogInterface.BUTTON_POSITIVE);
        assertFalse(saved.exists());
        assertEquals(size(BitmapFactory.decodeResource(editor.getResources(), R.drawable.pickphoto)),
                size(shown(editor, R.id.Chatselected)));

        // nothing saved: nothing to confirm
        choose(editor, R.id.Chatselected, R.id.layDelete);
        // No confirmation opens, so the chooser holding layDelete is still the latest dialog.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.layDelete));
    }

    @Test
    public void bubblesAreCopiedByteForByteDownloadedAndDeleted() throws Exception {
        NewThemeEditor editor = open(4);
        // Bytes appended after the PNG data would be lost if the image were decoded and encoded
        // again, so the byte-for-byte check below proves the bubble is copied as a plain file.
        File picked = png(new File(Environment.getExternalStorageDirectory(), "bubble.9.png"), 20, 10, Color.RED);
        Files.write(picked.toPath(), "npTc".getBytes(), java.nio.file.StandardOpenOption.APPEND);
        editor.findViewById(R.id.Chat_receive_ms).performClick();
        // For the receive bubble, the positive button opens the gallery through a chooser intent,
        // and the picked file's Uri comes back as the result's data.
        button(DialogInterface.BUTTON_POSITIVE);
        IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(img("chatroom_balloon_rec_normal.9.png").toPath()));
        assertEquals("20x10", size(shown(editor, R.id.Chat_receive_ms)));

        editor.findViewById(R.id.Chat_send_ms).performClick();
        // The negative button opens Download_BubbleChat, with its static page link set and
        // iconThemeBubblePath pointing at the send bubble's file. Result 3, delivered once that
        // file exists, makes the slot show it.
        button(DialogInterface.BUTTON_NEGATIVE);
        IntentForResult download = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Download_BubbleChat.class.getName(), download.intent.getComponent().getClassName());
        assertEquals("http://themes.example/2017/03/blog-post_8.html", Download_BubbleChat.linkpageBubble);
        File send = img("chatroom_balloon_send_normal.9.png");
        assertEquals(send.getPath(), NewThemeEditor.iconThemeBubblePath);
        Files.copy(picked.toPath(), send.toPath());
        shadowOf(editor).receiveResult(download.intent, 3, null);
        assertEquals("20x10", size(shown(editor, R.id.Chat_send_ms)));

        editor.findViewById(R.id.Chat_send_ms).performClick();
        // The neutral button asks to delete the bubble, and the positive button of the next dialog
        // confirms it.
        button(DialogInterface.BUTTON_NEUTRAL);
        button(DialogInterface.BUTTON_POSITIVE);
        assertFalse(send.exists());
    }

    /** Picks an image of width x height for the chooser last shown; the size it is saved at. */
    static String pick(NewThemeEditor editor, String name, int width, int height) throws IOException {
        // Needs a chooser already on screen. The image is written before the result arrives, as
        // the picker would leave it, and the size returned is that of the file after the editor
        // has handled it.
        ShadowDialog.getLatestDialog().findViewById(R.id.layGallery).performClick();
        png(img(name), width, height, Color.RED);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        return size(BitmapFactory.decodeFile(img(name).getPath()));
    }

    @Test
    public void backgroundNamesAreStretchedOtherNamesFitted() throws Exception {
        NewThemeEditor editor = open(1);
        String[] stretched = {"header_bg_pattern.png", "gnb_bg_pattern.png", "chatroom_attach_ic_camera1.png",
                "chatroom_attach_ic_camera2.png", "chatroom_icBig1.png", "chatroom_icBig2.png", "chatroom_bg_pattern.jpg",
                "main.jpg", "pass.jpg", "splash_img.jpg", "bgpassnumber.png", "chatroom_input_bg.png"};
        for (String name : stretched) {
            // Each of these names is stretched to exactly 90x90 from a 300x100 pick, whatever its
            // ratio; ic_add2 below is fitted instead.
            editor.ShowDialog_chooseImage_CustomSize(name, new ImageView(editor), 90, 90, name);
            assertEquals(name, "90x90", pick(editor, name, 300, 100));
        }
        editor.ShowDialog_chooseImage_CustomSize("chatroom_ic_add2.png", new ImageView(editor), 72, 72, "Add");
        // Fitted in the 72 box: 300x100 scaled by 72 / 300 = 0.24 gives 72x24.
        assertEquals("72x24", pick(editor, "chatroom_ic_add2.png", 300, 100));
    }

    @Test
    public void tabIconsFitIn128By170OtherSquareSlotsTakeTheirSizeAsHeight() throws Exception {
        NewThemeEditor editor = open(2);
        // the friends tab asks first which of its two images
        editor.findViewById(R.id.Friendnormal).performClick();
        // icon_selected picks the selected friends image. 400x200 fitted in 128x170 scales by
        // min(128/400, 170/200) = 0.32, giving 128x64.
        ShadowDialog.getLatestDialog().findViewById(R.id.icon_selected).performClick();
        assertEquals("128x64", pick(editor, "gnb_ic_friends_selected.png", 400, 200));
        editor.findViewById(R.id.Chatnormal).performClick();
        // 100x400 fitted in 128x170 scales by 170 / 400 = 0.425, giving 42.5x170, which is saved
        // as 43x170.
        assertEquals("43x170", pick(editor, "gnb_ic_chats_normal.png", 100, 400));

        // A square slot's size becomes the height: 400x200 at height 100 gives 200x100, and
        // 100x400 at height 82 gives a width of 20.5, which is saved as 20.
        editor.ShowDialog_chooseImage("chatroom_option_ic_block.png", new ImageView(editor), 100, "Block");
        assertEquals("200x100", pick(editor, "chatroom_option_ic_block.png", 400, 200));
        editor.ShowDialog_chooseImage("gnb_ic_qrcode.png", new ImageView(editor), 82, "QRcode");
        assertEquals("20x82", pick(editor, "gnb_ic_qrcode.png", 100, 400));
    }
}
