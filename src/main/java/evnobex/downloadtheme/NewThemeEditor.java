/*
 * Runs a full-screen theme editor that previews seven mock app pages one at a time and lets the
 * user replace each image slot with a cropped, downloaded, sticker or edited picture. Each slot
 * maps to a fixed file name inside folder. A chooser dialog stores the target path, the preview
 * ImageView and the wanted size in shared fields (iconThemePath, CurrentButton, CurrentSize or
 * CurrentSizeWidth and CurrentSizeHeight, FixWidthHeight) before it starts another activity.
 * onActivityResult reads those fields back, resizes the file, writes it over the same path as PNG
 * and shows it. RunSetAllIcons rebinds the slot fields to the page now attached to includeLayout
 * and loads every saved file it finds, so it runs after each page switch, which the arrows and
 * back key drive through the Current_View string.
 */
package evnobex.downloadtheme;

import evnobex.downloadtheme.Photoeditor.CropImage.CropBitmap;
import evnobex.downloadtheme.Photoeditor.activities.Download_Stamps;
import evnobex.downloadtheme.Photoeditor.activities.EditActivity;
import evnobex.downloadtheme.Photoeditor.common.ExifUtils;
import evnobex.downloadtheme.Photoeditor.common.ImageFilePath;
import evnobex.downloadtheme.Photoeditor.helpcropper.CropImage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class NewThemeEditor extends AppCompatActivity {

    /**
     * Host frame for the preview; each page switch removes all its children and adds one page, so
     * it holds a single page at a time.
     */
    FrameLayout includeLayout;
    /**
     * iconThemePath is the absolute path of the slot file being replaced, always folder plus a
     * slot name. A dialog option sets it just before another activity starts, and onActivityResult
     * decodes from and writes back to it. iconThemeBubblePath is set in butThemeClicked for the
     * two chat bubbles and is the target of the raw bubble copy.
     */
    public static String iconThemePath, iconThemeBubblePath;
    /**
     * Position of the sticker folder last opened in StickerChooser, as a String; null until one is opened.
     */
    public static String CurrentStickersPage;
    /**
     * Name of the page now in includeLayout, written as the matching view field name. Next_page,
     * Back_page and onKeyDown all compare against the same seven literals, so a renamed literal
     * must change in all three places or navigation stops at that page.
     */
    String Current_View = "O1splash_screen_View";


    ImageView Next_page, Back_page;
    /**
     * Each page is inflated once in onCreate and kept here, so images set on its views survive
     * while other pages are shown and come back when the page is re-added.
     */
    View O1splash_screen_View, O2home_friends_View, O3chats_View, O4chatroom_View, O5chatroom2_View, O6addfriend_View, O7passcode_lock_View;


    ImageView Themered, Themepink, Thememint, Thememorage, Themegreen, Themelightgreen, Themeblack, Themebrown, Themecoralpink, Themepurple, Themeyellow, Themeskyblue, Themewhite;
    ImageView chooseThemecolor;
    ImageView Friendnormal, Chatnormal, Timelinenormal, Newsnormal, Morenormal;
    ImageView Friendselected, Chatselected, Timelineselected, Newsselected, Moreselected;
    ImageView background_Main, header1, header2, bg_menuTopNormal, bg_menuToponTouch, bg_menuBottomNormal, bg_menuBottomonTouch;
    ImageView bg_menuTops_1, bg_menuTops_2, bg_menuTops_3, bg_menuTops_4, bg_menuTops_5, bg_menuTops_6, bg_menuTops_7, bg_menuTops_8, bg_menuTops_9, bg_menuTops_10, bg_menuTops_11, bg_menuTops_12;
    ImageView bg_menuBottoms_1, bg_menuBottoms_2, bg_menuBottoms_3, bg_menuBottoms_4;

    ImageView bgPassNumbers, bgPassNumbers_1, bgPassNumbers_2, bgPassNumbers_3, bgPassNumbers_4, bgPassNumbers_5, bgPassNumbers_6, bgPassNumbers_7, bgPassNumbers_8, bgPassNumbers_9, bgPassNumbers_10;

    ImageView Member, Recommend, Invite, Search, Mutechat, Block, Albums, Photos, Events, Editmessages, Chatsettings, Unmutechat, Unblock, Editgroup, LeaveGroup;
    ImageView ic_add, ic_camera, ic_photo, ic_stickers, ic_sendbutton, ic_voice, backbutton;
    ImageView bgInputext, background_Chatroom, Chat_receive_ms, Chat_send_ms;
    ImageView ic_contacts, ic_qrcode, ic_shakeit, ic_search;
    ImageView password_ic_01_off, password_ic_02_off, password_ic_03_off, password_ic_04_off, password_ic_01_on, password_ic_02_on, password_ic_03_on, password_ic_04_on;
    ImageView background_Passcodelock, Splash_Image;
    ImageView MyThemeInSdcard, saveTheme, saveThemetoSdcard;
    /**
     * Preview view that the next activity result updates. It points into the page attached when
     * the dialog option was tapped and is replaced by every option that starts an activity.
     */
    ImageView CurrentButton;


    /**
     * Fallback image decoded once from the transparent_color resource and shared by many slots.
     * RunSetAllIcons gives emptyBitmap as the image, or emptyBitmapDrawable as the background, to
     * slots without a saved file.
     */
    Bitmap emptyBitmap;
    Drawable emptyBitmapDrawable;

    /**
     * Request codes that onActivityResult switches on: 1 for square icons sized by CurrentSize, 2
     * for slots with separate width and height, 3 for chat bubbles copied without resizing, 4 for
     * results of EditActivity.
     */
    public static final int PICKIMG_Edittheme = 1;
    public static final int PICKIMG_Edittheme_CUSTOMSIZE = 2;
    public static final int PICKIMG_Edittheme_BUBBLECHAT = 3;
    public static final int EDIT_IMAGE = 4;
    /**
     * CurrentSize is the square edge for request codes 1 and 4: 170, 100 or 82 from
     * butThemeClicked, or 0 once a custom-size edit starts. CurrentSizeWidth and CurrentSizeHeight
     * serve the custom-size paths, and onActivityResult puts them back to 0 after each write it
     * makes.
     */
    int CurrentSize, CurrentSizeWidth, CurrentSizeHeight;
    public static int ratioWidth, ratioHeight;
    /**
     * Chooses the branch of the EDIT_IMAGE result. The custom-size dialog's edit option sets it
     * true and the square dialog's edit option sets it false; no other code changes it.
     */
    boolean FixWidthHeight;

    /**
     * alertDialogChooseimg holds the last chooser built by either chooseImage method. The option
     * listeners dismiss it through this field when tapped, after the field has already been
     * assigned.
     */
    AlertDialog alertDialogChooseimg, alertDialogEditorUse, alertDialogUsetheme;


    File File_Themeyellow, File_Themeblack, File_Thememorage, File_Themepurple, File_Themegreen, File_Themecoralpink, File_Themepink, File_Themelightgreen, File_Themebrown, File_Themered, File_Themeskyblue, File_Thememint, File_Themewhite;

    File version_file, folder;
    String version = null;

    /**
     * File names inside folder, one per editable slot. The same constant saves, reloads, deletes
     * and tests a slot, so changing one moves where that slot is stored, and the background and
     * strip names also appear in the name tests of onActivityResult.
     */
    String nameBgFriendlistNormal = "gnb_bg_friendlist_normal.png";
    String nameBgFriendlistSelected = "gnb_bg_friendlist_selected.png";
    String nameHeader = "header_bg_pattern.png";
    String nameTabBar = "gnb_bg_pattern.png";
    String nameFriendsNormal = "gnb_ic_friends_normal.png";
    String nameChatsNormal = "gnb_ic_chats_normal.png";
    String nameTimelineNormal = "gnb_ic_timeline_normal.png";
    String nameNewsNormal = "gnb_ic_linenews_normal.png";
    String nameMoreNormal = "gnb_ic_more_normal.png";
    String nameFriendsSelected = "gnb_ic_friends_selected.png";
    String nameChatsSelected = "gnb_ic_chats_selected.png";
    String nameTimelineSelected = "gnb_ic_timeline_selected.png";
    String nameNewsSelected = "gnb_ic_linenews_selected.png";
    String nameMoreSelected = "gnb_ic_more_selected.png";
    String nameBackgroundMain = "main.jpg";


    /**
     * Chat-room option icon names; butThemeClicked asks for 100 pixel squares for them.
     */
    String nameMember = "chatroom_option_ic_member_normal.png";
    String nameRecommend = "chatroom_option_ic_recom_normal.png";
    String nameInvite = "chatroom_option_ic_invite_normal.png";
    String nameSearch = "chatroom_option_ic_search_normal.png";
    String nameMutechat = "chatroom_option_ic_noti_off.png";
    String nameBlock = "chatroom_option_ic_block.png";
    String nameAlbums = "chatroom_option_ic_albums_normal.png";
    String namePhotos = "chatroom_option_ic_pv_normal.png";
    String nameEvents = "chatroom_option_ic_event_normal.png";
    String nameEditmessages = "chatroom_option_ic_edit_normal.png";
    String nameChatsettings = "chatroom_option_ic_setting_normal.png";
    String nameUnmutechat = "chatroom_option_ic_noti_on.png";
    String nameUnblock = "chatroom_option_ic_unblock.png";
    String nameEditgroup = "chatroom_option_ic_editgroup_normal.png";
    String nameLeaveGroup = "chatroom_option_ic_leave_normal.png";


    /**
     * Chat-room menu and input slots. The four menu backgrounds and the input strip are stretched
     * to exact sizes; the seven small icons are fitted into 72 x 72.
     */
    String nameMenuTopNormal = "chatroom_attach_ic_camera1.png";
    String nameMenuTopOnTouch = "chatroom_attach_ic_camera2.png";
    String nameMenuBottomNormal = "chatroom_icBig1.png";
    String nameMenuBottomOnTouch = "chatroom_icBig2.png";
    String nameAdd = "chatroom_ic_add2.png";
    String nameCamera = "chatroom_ic_camera2.png";
    String namePhoto = "chatroom_ic_photo2.png";
    String nameStickers = "chatroom_ic_stickers2.png";
    String nameSendbutton = "chatroom_ic_sendbutton2.png";
    String nameVoice = "chatroom_ic_voice2.png";
    String nameBackbutton = "chatroom_ic_backbutton2.png";
    String nameBackgroundChatroom = "chatroom_bg_pattern.jpg";
    /**
     * The two bubble names are filled by a raw byte copy in onActivityResult, so the picked file
     * is kept byte for byte rather than decoded and re-encoded.
     */
    String nameBubbleReceive = "chatroom_balloon_rec_normal.9.png";
    String nameBubbleSend = "chatroom_balloon_send_normal.9.png";
    String namebgInputext = "chatroom_input_bg.png";

    String nameContacts = "gnb_ic_contacts.png";
    String nameQrcode = "gnb_ic_qrcode.png";
    String nameShakeit = "gnb_ic_shakeit.png";
    String nameSearchFriend = "gnb_ic_search.png";


    /**
     * Passcode-lock slots: eight 116 x 116 icons, a 600 x 600 pad image shown in ten cells, and
     * two 607 x 1038 full-screen images.
     */
    String namePassword01Off = "password_ic_01_off.png";
    String namePassword02Off = "password_ic_02_off.png";
    String namePassword03Off = "password_ic_03_off.png";
    String namePassword04Off = "password_ic_04_off.png";
    String namePassword01On = "password_ic_01_on.png";
    String namePassword02On = "password_ic_02_on.png";
    String namePassword03On = "password_ic_03_on.png";
    String namePassword04On = "password_ic_04_on.png";
    String namebgPassnumbers = "bgpassnumber.png";
    String nameBackgroundPasscodelock = "pass.jpg";
    String nameSplashImage = "splash_img.jpg";


    File dirtheme = new File(Environment.getExternalStorageDirectory() + "/Android/data/jp.naver.line.android/theme");
    File pathcony = new File(Environment.getExternalStorageDirectory() + "/Android/data/jp.naver.line.android/theme/a0768339-c2d3-4189-9653-2909e9bb6f58");
    File pathbrown = new File(Environment.getExternalStorageDirectory() + "/Android/data/jp.naver.line.android/theme/ec4a14ea-7437-407b-aee7-96b1cbbc1b4b");
    File pathblack = new File(Environment.getExternalStorageDirectory() + "/Android/data/jp.naver.line.android/theme/34afc5b4-f330-40bc-a2ea-fae94207847a");
    File pathwhite = new File(Environment.getExternalStorageDirectory() + "/Android/data/jp.naver.line.android/theme/3cc08ba6-5d04-4c52-ab76-651231ead8ef");
    Theme_adapter theme_adapter;

    AlertDialog DialogChoosetheme;

    /**
     * Inflates all seven preview pages once, attaches only the splash page, prepares the fallback
     * image and the working folder, binds the splash slots and then wires the page arrows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_theme_editor);
        // Keeps the display on while this window is visible, so the screen does not dim during
        // long edits.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Pages are inflated with no parent so each can be added to and removed from includeLayout
        // later; only the splash page is attached below.
        O1splash_screen_View = layoutInflater.inflate(R.layout.o1_activity_splash_screen, null);
        O2home_friends_View = layoutInflater.inflate(R.layout.o2_activity_home_friends, null);
        O3chats_View = layoutInflater.inflate(R.layout.o3_activity_chats, null);
        O4chatroom_View = layoutInflater.inflate(R.layout.o4_activity_chatroom, null);
        O5chatroom2_View = layoutInflater.inflate(R.layout.o5_activity_chatroom2, null);
        O6addfriend_View = layoutInflater.inflate(R.layout.o6_activity_addfriend, null);
        O7passcode_lock_View = layoutInflater.inflate(R.layout.o7_activity_passcode_lock, null);

        // The host frame and arrows come from new_theme_editor itself, so they stay bound across
        // page switches, unlike the slot fields.
        includeLayout = (FrameLayout) findViewById(R.id.includeLayout);
        includeLayout.addView(O1splash_screen_View);

        Next_page = (ImageView) findViewById(R.id.Next_page);
        Back_page = (ImageView) findViewById(R.id.Back_page);


        // Built before the first RunSetAllIcons, which hands these to slots that have no saved
        // file yet.
        emptyBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.transparent_color);
        emptyBitmapDrawable = new BitmapDrawable(this.getResources(), emptyBitmap);


        // Working folder under this package's data directory on external storage; every slot file
        // is read from and written to here. mkdirs also creates any missing parent folders.
        folder = new File(Environment.getExternalStorageDirectory() + "/Android/data/"+getPackageName()+"/Edittheme/images");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // Binds the splash page's slots; folder and the fallback images must be set before this
        // call.
        RunSetAllIcons();


        // Moves forward through the fixed order splash, home friends, chats, chatroom, chatroom 2,
        // add friend, passcode lock. On the passcode page no branch matches and the tap does
        // nothing. RunSetAllIcons follows every switch because slot fields are bound only from the
        // attached page.
        Next_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each branch swaps the frame's only child, updates Current_View to the new page
                // name, then rebinds slots for that page.
                if (Current_View.equals("O1splash_screen_View")) {
                    includeLayout.removeAllViews();
                    includeLayout.addView(O2home_friends_View);
                    Current_View = "O2home_friends_View";
                    RunSetAllIcons();
                } else if (Current_View.equals("O2home_friends_View")) {
                    includeLayout.removeAllViews();
                    includeLayout.addView(O3chats_View);
                    Current_View = "O3chats_View";
                    RunSetAllIcons();
                } else if (Current_View.equals("O3chats_View")) {
                    includeLayout.removeAllViews();
                    includeLayout.addView(O4chatroom_View);
                    Current_View = "O4chatroom_View";
                    RunSetAllIcons();
                } else if (Current_View.equals("O4chatroom_View")) {
                    includeLayout.removeAllViews();
                    includeLayout.addView(O5chatroom2_View);
                    Current_View = "O5chatroom2_View";
                    RunSetAllIcons();
                } else if (Current_View.equals("O5chatroom2_View")) {
                    includeLayout.removeAllViews();
                    includeLayout.addView(O6addfriend_View);
                    Current_View = "O6addfriend_View";
                    RunSetAllIcons();
                } else if (Current_View.equals("O6addfriend_View")) {
                    includeLayout.removeAllViews();
                    includeLayout.addView(O7passcode_lock_View);
                    Current_View = "O7passcode_lock_View";
                    RunSetAllIcons();
                }

            }
        });

        // Steps one page back in the same order; on the splash page no branch matches and the tap
        // does nothing.
        Back_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Current_View.equals("O2home_friends_View")) {
                    includeLayout.removeAllViews();
                    includeLayout.addView(O1splash_screen_View);
                    Current_View = "O1splash_screen_View";
                    RunSetAllIcons();
                } else if (Current_View.equals("O3chats_View")) {
                    includeLayout.removeAllViews();
                    includeLayout.addView(O2home_friends_View);
                    Current_View = "O2home_friends_View";
                    RunSetAllIcons();
                } else if (Current_View.equals("O4chatroom_View")) {
                    includeLayout.removeAllViews();
                    includeLayout.addView(O3chats_View);
                    Current_View = "O3chats_View";
                    RunSetAllIcons();
                } else if (Current_View.equals("O5chatroom2_View")) {
                    includeLayout.removeAllViews();
                    includeLayout.addView(O4chatroom_View);
                    Current_View = "O4chatroom_View";
                    RunSetAllIcons();
                } else if (Current_View.equals("O6addfriend_View")) {
                    includeLayout.removeAllViews();
                    includeLayout.addView(O5chatroom2_View);
                    Current_View = "O5chatroom2_View";
                    RunSetAllIcons();
                } else if (Current_View.equals("O7passcode_lock_View")) {
                    includeLayout.removeAllViews();
                    includeLayout.addView(O6addfriend_View);
                    Current_View = "O6addfriend_View";
                    RunSetAllIcons();
                }

            }
        });


    }

    /**
     * Completes a pick started by a chooser dialog, using the fields that dialog stored. Apart
     * from the bubble request, the image is read from the file at iconThemePath rather than from
     * data, then resized, written back over that file as PNG and shown on CurrentButton with its
     * background cleared.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A requestCode that matches no case is ignored after the superclass call.
        switch (requestCode) {

            // No resultCode test on this case: the file at iconThemePath is processed whenever
            // this request returns, including after a cancelled crop, download or sticker pick.
            case PICKIMG_Edittheme:
                Bitmap SetImgTheme = BitmapFactory.decodeFile(iconThemePath);
                // ResizeBitmapFromUri first subsamples so neither side reaches 500 pixels; the
                // exact sizing below works on that smaller decode.
                Bitmap ResizeImageTheme = ResizeBitmapFromUri(Uri.fromFile(new File(iconThemePath)), 500);

                // Nothing is shown or written when no slot was chosen or the decode gave null.
                if (CurrentButton != null && ResizeImageTheme != null) {

                    // 170 is the tab-icon size: resizeFixWidth_Height with 170 and 128 fits the
                    // image into a box 128 wide and 170 tall with its shape kept, so a 400 x 300
                    // source scales by min(128/400, 170/300) = 0.32 to 128 x 96. The 100 and 82
                    // icons go to resize_FixHeight, which sets the height to the size and lets the
                    // width follow the aspect.
                    if (CurrentSize == 170) {
                        ResizeImageTheme = resizeFixWidth_Height(ResizeImageTheme, CurrentSize, 128);
                    } else {
                        ResizeImageTheme = resize_FixHeight(ResizeImageTheme, CurrentSize, CurrentSize);
                    }


                    if (ResizeImageTheme != null) {
                        // The background is cleared so only the new image is drawn in the slot.
                        CurrentButton.setBackground(null);
                        CurrentButton.setImageBitmap(ResizeImageTheme);

                        try {
                            // The resized bitmap overwrites the slot file, so the saved slot
                            // matches the preview and later RunSetAllIcons calls load this size.
                            // PNG is lossless, so the quality argument of 100 has no effect.
                            ResizeImageTheme.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(iconThemePath));

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            // CurrentSize goes back to 0 whether or not the write succeeded; the
                            // next square pick sets it again in its dialog.
                            CurrentSize = 0;
                        }

                    }
                }
                break;
            // Custom-size results split by file name. The twelve background, strip and pad names
            // in the test below are stretched to exactly CurrentSizeWidth x CurrentSizeHeight;
            // every other name, which here means the 72 and 116 icons, is fitted inside the box
            // with its shape kept.
            case PICKIMG_Edittheme_CUSTOMSIZE:
                Bitmap bitmap = BitmapFactory.decodeFile(iconThemePath);
                if (CurrentButton != null && bitmap != null) {

                    // The bare file name of iconThemePath is matched with contains, not equals,
                    // against each listed constant.
                    if (!new File(iconThemePath).getName().contains(nameHeader) && !new File(iconThemePath).getName().contains(nameTabBar)
                            && !new File(iconThemePath).getName().contains(nameMenuTopNormal) && !new File(iconThemePath).getName().contains(nameMenuTopOnTouch)
                            && !new File(iconThemePath).getName().contains(nameMenuBottomNormal) && !new File(iconThemePath).getName().contains(nameMenuBottomOnTouch)
                            && !new File(iconThemePath).getName().contains(nameBackgroundChatroom) && !new File(iconThemePath).getName().contains(nameBackgroundMain)
                            && !new File(iconThemePath).getName().contains(nameBackgroundPasscodelock) && !new File(iconThemePath).getName().contains(nameSplashImage)
                            && !new File(iconThemePath).getName().contains(namebgPassnumbers) && !new File(iconThemePath).getName().contains(namebgInputext)) {


                        // For a 72 x 72 icon a 400 x 300 source gives scale min(72/400, 72/300) =
                        // 0.18, so 72 x 54; the result never exceeds the box and is not padded out
                        // to it.
                        Bitmap callResizeBitmap = ResizeBitmapFromUri(Uri.fromFile(new File(iconThemePath)), 500);

                        if (CurrentSizeWidth == 170 && CurrentSizeHeight == 128) {
                            callResizeBitmap = resizeFixWidth_Height(callResizeBitmap, CurrentSizeWidth, CurrentSizeHeight);
                        } else {
                            callResizeBitmap = resizeFixWidth_Height(callResizeBitmap, CurrentSizeWidth, CurrentSizeHeight);
                        }

                        // resizeFixWidth_Height returns null for a null input, in which case the
                        // slot and its file stay as they were.
                        if (callResizeBitmap != null) {
                            CurrentButton.setBackground(null);
                            CurrentButton.setImageBitmap(callResizeBitmap);
                            try {
                                callResizeBitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(iconThemePath));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                // ratioWidth and ratioHeight are public static and are set only
                                // for the 720 x 112 strips. They are cleared together with the
                                // sizes after each write, and at each tap in butThemeClicked, so
                                // the next custom-size pick starts from 0.
                                ratioWidth = 0;
                                ratioHeight = 0;
                                CurrentSizeWidth = 0;
                                CurrentSizeHeight = 0;
                            }
                        }
                    } else {
                        // reSizeBackground ignores the aspect and works on the full decode, not
                        // the subsampled one: a 1000 x 750 source for the 607 x 1038 main
                        // background comes out exactly 607 x 1038.
                        bitmap = reSizeBackground(bitmap, CurrentSizeWidth, CurrentSizeHeight);
                        if (bitmap != null) {
                            CurrentButton.setBackground(null);
                            CurrentButton.setImageBitmap(bitmap);
                            try {
                                // Slots whose names end in .jpg are also written in PNG format
                                // here; the file keeps its name while its bytes become PNG.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(iconThemePath));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                ratioWidth = 0;
                                ratioHeight = 0;
                                CurrentSizeWidth = 0;
                                CurrentSizeHeight = 0;
                            }
                        }
                    }
                }

                break;
            // Bubble images are not resized: the returned Uri is turned into a file path by
            // ImageFilePath.getPath, that file is copied to iconThemeBubblePath, and the copy is
            // decoded for the preview.
            case PICKIMG_Edittheme_BUBBLECHAT:
                try {
                    // A result without data or without a Uri skips the copy and goes straight to
                    // the resultCode test below.
                    if (data != null && data.getData() != null) {
                        Uri selectedImageUri = data.getData();
                        // A null path means the Uri could not be resolved to a file, so nothing is
                        // copied.
                        String selectedImagePath = ImageFilePath.getPath(getApplicationContext(), selectedImageUri);
                        if (selectedImagePath != null) {

                            try {
                                InputStream inputStream = new FileInputStream(selectedImagePath);
                                // Opening for output truncates any earlier bubble at this path
                                // before the copy starts.
                                OutputStream outputStream = new FileOutputStream(new File(iconThemeBubblePath));

                                byte[] buffer = new byte[1024];
                                int bytesRead;

                                // Copies in chunks of up to 1024 bytes; read returns -1 at end of
                                // file, which ends the loop.
                                while ((bytesRead = inputStream.read(buffer)) > 0) {
                                    outputStream.write(buffer, 0, bytesRead);
                                }

                                inputStream.close();
                                outputStream.close();
                            } catch (FileNotFoundException error) {
                                Log.e("tag", error.getMessage());
                            } catch (Exception error) {
                                Log.e("tag", error.getMessage());
                            } finally {
                                // The preview is reloaded in finally, so even if opening or
                                // copying failed it shows whatever file already sits at
                                // iconThemeBubblePath.
                                CurrentButton.setBackground(null);
                                CurrentButton.setImageBitmap(BitmapFactory.decodeFile(iconThemeBubblePath));

                            }
                        }
                    }
                    // resultCode 3 reloads the bubble file into the preview whatever data holds. A
                    // null CurrentButton here or above throws NullPointerException, which the
                    // outer catch prints.
                    if (resultCode == 3) {
                        CurrentButton.setBackground(null);
                        CurrentButton.setImageBitmap(BitmapFactory.decodeFile(iconThemeBubblePath));
                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;

            // EditActivity's result is used only for resultCode 4; any other code leaves the file
            // and preview alone. FixWidthHeight tells which dialog started the edit.
            case EDIT_IMAGE:
                if (resultCode == 4) {
                    // True means the custom-size dialog started the edit, so the same name split
                    // as PICKIMG_Edittheme_CUSTOMSIZE decides between stretching and fitting.
                    if (FixWidthHeight) {
                        // filterBmp is a full decode stretched below to the custom box for
                        // background names; bitmapOri is the subsampled decode, fitted for icon
                        // names.
                        Bitmap filterBmp = BitmapFactory.decodeFile(iconThemePath);
                        Bitmap bitmapOri = ResizeBitmapFromUri(Uri.fromFile(new File(iconThemePath)), 500);


                        // reSizeBackground runs before the name test, so both candidates exist;
                        // only the one matching the name is shown and saved.
                        filterBmp = reSizeBackground(filterBmp, CurrentSizeWidth, CurrentSizeHeight);

                        // Same twelve names as the custom-size pick: listed names take filterBmp,
                        // others take bitmapOri.
                        if (!new File(iconThemePath).getName().contains(nameHeader) && !new File(iconThemePath).getName().contains(nameTabBar)
                                && !new File(iconThemePath).getName().contains(nameMenuTopNormal) && !new File(iconThemePath).getName().contains(nameMenuTopOnTouch)
                                && !new File(iconThemePath).getName().contains(nameMenuBottomNormal) && !new File(iconThemePath).getName().contains(nameMenuBottomOnTouch)
                                && !new File(iconThemePath).getName().contains(nameBackgroundChatroom) && !new File(iconThemePath).getName().contains(nameBackgroundMain)
                                && !new File(iconThemePath).getName().contains(nameBackgroundPasscodelock) && !new File(iconThemePath).getName().contains(nameSplashImage)
                                && !new File(iconThemePath).getName().contains(namebgPassnumbers) && !new File(iconThemePath).getName().contains(namebgInputext)) {


                            // The custom-size edit set CurrentSize to 0, so the width-and-height
                            // call in the else branch is the one normally taken.
                            if (CurrentSize == 170) {
                                bitmapOri = resizeFixWidth_Height(bitmapOri, CurrentSize, 128);
                            } else {
                                bitmapOri = resizeFixWidth_Height(bitmapOri, CurrentSizeWidth, CurrentSizeHeight);
                            }


                            if (bitmapOri != null) {
                                CurrentButton.setBackground(null);
                                CurrentButton.setImageBitmap(bitmapOri);

                                try {
                                    bitmapOri.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(iconThemePath));

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } finally {
                                    CurrentSizeWidth = 0;
                                    CurrentSizeHeight = 0;
                                    CurrentButton.setBackground(null);
                                }
                                CurrentButton.setImageBitmap(bitmapOri);

                            }


                        } else if (filterBmp != null) {
                            CurrentButton.setBackground(null);
                            CurrentButton.setImageBitmap(filterBmp);

                            try {
                                filterBmp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(iconThemePath));

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                CurrentSizeWidth = 0;
                                CurrentSizeHeight = 0;
                                CurrentButton.setBackground(null);
                            }
                            CurrentButton.setImageBitmap(filterBmp);
                        }

                    } else {

                        // Square edit: the same rules as PICKIMG_Edittheme, so 170 fits into 128 x
                        // 170 and other sizes get height equal to CurrentSize.
                        Bitmap filterBmp = BitmapFactory.decodeFile(iconThemePath);
                        Bitmap bitmapOri = ResizeBitmapFromUri(Uri.fromFile(new File(iconThemePath)), 500);

                        // For 82 and a 300 x 600 source resize_FixHeight gives width 82 x 300 /
                        // 600 = 41 and height 82.
                        if (CurrentSize == 170) {
                            bitmapOri = resizeFixWidth_Height(bitmapOri, CurrentSize, 128);
                        } else {
                            bitmapOri = resize_FixHeight(bitmapOri, CurrentSize, CurrentSize);
                        }


                        if (CurrentButton != null && bitmapOri != null) {
                            CurrentButton.setBackground(null);
                            CurrentButton.setImageBitmap(bitmapOri);

                            try {
                                bitmapOri.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(iconThemePath));

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                CurrentSize = 0;
                                CurrentButton.setBackground(null);
                            }
                            CurrentButton.setImageBitmap(bitmapOri);

                        }

                    }
                }
                break;
        }
    }


    /**
     * Dispatches a tap on a preview slot by view id to the dialog for that slot, passing the file
     * name, the preview view, the target size and the dialog label. Square sizes are 170 for tab
     * icons, 100 for chat option icons and 82 for add-friend icons; other slots pass width and
     * height. Ids not listed do nothing beyond clearing the ratio.
     */
    public void butThemeClicked(View v) {
        // A strip's ratio left by a cancelled pick is cleared; the strip branches set it again.
        ratioWidth = 0;
        ratioHeight = 0;

        // The Friends normal slot first shows a two-icon dialog with the saved normal and selected
        // images. Each icon opens the square chooser for its own file name, but with Friendnormal
        // as the preview to update.
        if (v.getId() == R.id.Friendnormal) {


            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            View dialog = inflater.inflate(R.layout.dialog_newtheme_choose_icon, null);
            builder.setView(dialog);

            ImageView icon_normal = (ImageView) dialog.findViewById(R.id.icon_normal);
            ImageView icon_selected = (ImageView) dialog.findViewById(R.id.icon_selected);

            // Each icon shows its saved file only if one exists; otherwise it keeps the image from
            // dialog_newtheme_choose_icon.
            if (new File(folder.getAbsolutePath() + "/" + nameFriendsNormal).exists()) {
                icon_normal.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameFriendsNormal));
            }

            if (new File(folder.getAbsolutePath() + "/" + nameFriendsSelected).exists()) {
                icon_selected.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameFriendsSelected));
            }

            // Tapping the normal icon replaces nameFriendsNormal through the chooser; the pair
            // dialog stays open behind it.
            icon_normal.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    ShowDialog_chooseImage(nameFriendsNormal, Friendnormal, 170, getString(R.string.Friends) + " " + getString(R.string.NormalButton));
                    // ShowDialog_chooseImage returns as soon as its dialog is shown, so this check
                    // sees the file as it was before any pick and puts the already saved image on
                    // the slot.
                    if (new File(folder.getAbsolutePath() + "/" + nameFriendsNormal).exists()) {
                        ImageView btn = (ImageView) findViewById(R.id.Friendnormal);
                        btn.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameFriendsNormal));
                        btn.setBackground(null);
                    }
                }
            });

            icon_selected.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowDialog_chooseImage(nameFriendsSelected, Friendnormal, 170, getString(R.string.Friends) + " " + getString(R.string.SelectedButton));

                    if (new File(folder.getAbsolutePath() + "/" + nameFriendsSelected).exists()) {
                        ImageView btn = (ImageView) findViewById(R.id.Friendnormal);
                        btn.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameFriendsSelected));
                        btn.setBackground(null);
                    }
                }
            });


            // The pair dialog is local and not stored, so the chooser options do not dismiss it.
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } else if (v.getId() == R.id.Chatnormal) {
            // The other four normal tab icons go straight to the square chooser at 170.
            ShowDialog_chooseImage(nameChatsNormal, Chatnormal, 170, getString(R.string.Chats) + " " + getString(R.string.NormalButton));

        } else if (v.getId() == R.id.Timelinenormal) {
            ShowDialog_chooseImage(nameTimelineNormal, Timelinenormal, 170, getString(R.string.Timeline) + " " + getString(R.string.NormalButton));

        } else if (v.getId() == R.id.Newsnormal) {
            ShowDialog_chooseImage(nameNewsNormal, Newsnormal, 170, getString(R.string.News) + " " + getString(R.string.NormalButton));

        } else if (v.getId() == R.id.Morenormal) {
            ShowDialog_chooseImage(nameMoreNormal, Morenormal, 170, getString(R.string.More) + " " + getString(R.string.NormalButton));

        } else if (v.getId() == R.id.Friendselected) {
            // Selected tab icons are their own slots with their own files, also at 170.
            ShowDialog_chooseImage(nameFriendsSelected, Friendselected, 170, getString(R.string.Friends) + " " + getString(R.string.SelectedButton));

        } else if (v.getId() == R.id.Chatselected) {
            ShowDialog_chooseImage(nameChatsSelected, Chatselected, 170, getString(R.string.Chats) + " " + getString(R.string.SelectedButton));

        } else if (v.getId() == R.id.Timelineselected) {
            ShowDialog_chooseImage(nameTimelineSelected, Timelineselected, 170, getString(R.string.Timeline) + " " + getString(R.string.SelectedButton));

        } else if (v.getId() == R.id.Newsselected) {
            ShowDialog_chooseImage(nameNewsSelected, Newsselected, 170, getString(R.string.News) + " " + getString(R.string.SelectedButton));

        } else if (v.getId() == R.id.Moreselected) {
            ShowDialog_chooseImage(nameMoreSelected, Moreselected, 170, getString(R.string.More) + " " + getString(R.string.SelectedButton));

        } else if (v.getId() == R.id.background_Main) {
            // Full-screen backgrounds are saved at 607 x 1038; the main background, chat-room
            // background, passcode background and splash image all use this size.
            ShowDialog_chooseImage_CustomSize(nameBackgroundMain, background_Main, 607, 1038, getString(R.string.background));


        } else if (v.getId() == R.id.header1) {
            // 288 / 45 = 6.4, near the 720 / 112 ≈ 6.43 of the saved strip size.
            ratioWidth = 288;
            ratioHeight = 45;
            ShowDialog_chooseImage_CustomSize(nameHeader, header1, 720, 112, getString(R.string.background) + "header");


        } else if (v.getId() == R.id.header2) {
            ratioWidth = 288;
            ratioHeight = 45;
            ShowDialog_chooseImage_CustomSize(nameTabBar, header2, 720, 112, getString(R.string.background) + "tab");


        } else if (v.getId() == R.id.Member) {
            // Chat-room option icons are 100 pixel squares, sized by resize_FixHeight on return.
            ShowDialog_chooseImage(nameMember, Member, 100, getString(R.string.Member));
        } else if (v.getId() == R.id.Recommend) {
            ShowDialog_chooseImage(nameRecommend, Recommend, 100, getString(R.string.Recommend));

        } else if (v.getId() == R.id.Invite) {
            ShowDialog_chooseImage(nameInvite, Invite, 100, getString(R.string.Invite));

        } else if (v.getId() == R.id.Search) {
            ShowDialog_chooseImage(nameSearch, Search, 100, getString(R.string.Search));

        } else if (v.getId() == R.id.Mutechat) {
            ShowDialog_chooseImage(nameMutechat, Mutechat, 100, getString(R.string.Mutechat));

        } else if (v.getId() == R.id.Block) {
            ShowDialog_chooseImage(nameBlock, Block, 100, getString(R.string.Block));

        } else if (v.getId() == R.id.Albums) {
            ShowDialog_chooseImage(nameAlbums, Albums, 100, getString(R.string.Albums));

        } else if (v.getId() == R.id.Photos) {
            ShowDialog_chooseImage(namePhotos, Photos, 100, getString(R.string.Photos));

        } else if (v.getId() == R.id.Events) {
            ShowDialog_chooseImage(nameEvents, Events, 100, getString(R.string.Events));

        } else if (v.getId() == R.id.Editmessages) {
            ShowDialog_chooseImage(nameEditmessages, Editmessages, 100, getString(R.string.Editmessages));

        } else if (v.getId() == R.id.Chatsettings) {
            ShowDialog_chooseImage(nameChatsettings, Chatsettings, 100, getString(R.string.Chatsettings));

        } else if (v.getId() == R.id.Unmutechat) {
            ShowDialog_chooseImage(nameUnmutechat, Unmutechat, 100, getString(R.string.Unmutechat));

        } else if (v.getId() == R.id.Unblock) {
            ShowDialog_chooseImage(nameUnblock, Unblock, 100, getString(R.string.Unblock));

        } else if (v.getId() == R.id.LeaveGroup) {
            ShowDialog_chooseImage(nameLeaveGroup, LeaveGroup, 100, getString(R.string.Leave));
        } else if (v.getId() == R.id.bg_menuTopNormal) {
            // Menu backgrounds: 362 x 290 for the top pair and 357 x 230 for the bottom pair,
            // stretched exactly because their names are in the background list.
            ShowDialog_chooseImage_CustomSize(nameMenuTopNormal, bg_menuTopNormal, 362, 290, getString(R.string.BackgroundmenuTop) + " " + getString(R.string.NormalButton));
        } else if (v.getId() == R.id.bg_menuToponTouch) {
            ShowDialog_chooseImage_CustomSize(nameMenuTopOnTouch, bg_menuToponTouch, 362, 290, getString(R.string.BackgroundmenuTop) + " " + getString(R.string.SelectedButton));
        } else if (v.getId() == R.id.bg_menuBottomNormal) {
            ShowDialog_chooseImage_CustomSize(nameMenuBottomNormal, bg_menuBottomNormal, 357, 230, getString(R.string.BackgroundmenuBottom) + " " + getString(R.string.NormalButton));
        } else if (v.getId() == R.id.bg_menuBottomonTouch) {
            ShowDialog_chooseImage_CustomSize(nameMenuBottomOnTouch, bg_menuBottomonTouch, 357, 230, getString(R.string.BackgroundmenuBottom) + " " + getString(R.string.SelectedButton));
        } else if (v.getId() == R.id.ic_add) {
            // The seven chat-room icons are 72 x 72 custom-size slots, so they are fitted with
            // their shape kept rather than stretched.
            ShowDialog_chooseImage_CustomSize(nameAdd, ic_add, 72, 72, getString(R.string.Add));
        } else if (v.getId() == R.id.ic_camera) {
            ShowDialog_chooseImage_CustomSize(nameCamera, ic_camera, 72, 72, getString(R.string.Camera));
        } else if (v.getId() == R.id.ic_photo) {
            ShowDialog_chooseImage_CustomSize(namePhoto, ic_photo, 72, 72, getString(R.string.Photos));
        } else if (v.getId() == R.id.ic_stickers) {
            ShowDialog_chooseImage_CustomSize(nameStickers, ic_stickers, 72, 72, getString(R.string.Stickers));
        } else if (v.getId() == R.id.ic_sendbutton) {
            ShowDialog_chooseImage_CustomSize(nameSendbutton, ic_sendbutton, 72, 72, getString(R.string.send));
        } else if (v.getId() == R.id.ic_voice) {
            ShowDialog_chooseImage_CustomSize(nameVoice, ic_voice, 72, 72, getString(R.string.Voice));
        } else if (v.getId() == R.id.backbutton) {
            ShowDialog_chooseImage_CustomSize(nameBackbutton, backbutton, 72, 72, getString(R.string.Back));
        } else if (v.getId() == R.id.background_Chatroom) {
            ShowDialog_chooseImage_CustomSize(nameBackgroundChatroom, background_Chatroom, 607, 1038, getString(R.string.Backgroundchatroom));
        } else if (v.getId() == R.id.Chat_receive_ms) {
            // The bubble copy target is fixed here, before the dialog, because the bubble result
            // writes to iconThemeBubblePath while the dialog options set only iconThemePath and
            // CurrentButton.
            iconThemeBubblePath = folder.getAbsolutePath() + "/" + nameBubbleReceive;
            ShowDialog_chooseBubble(nameBubbleReceive, Chat_receive_ms);
        } else if (v.getId() == R.id.Chat_send_ms) {
            iconThemeBubblePath = folder.getAbsolutePath() + "/" + nameBubbleSend;
            ShowDialog_chooseBubble(nameBubbleSend, Chat_send_ms);
        } else if (v.getId() == R.id.bgInputext) {
            ratioWidth = 288;
            ratioHeight = 45;
            ShowDialog_chooseImage_CustomSize(namebgInputext, bgInputext, 720, 112, getString(R.string.InputtextBackground));


        } else if (v.getId() == R.id.ic_contacts) {
            // Add-friend icons are 82 pixel squares.
            ShowDialog_chooseImage(nameContacts, ic_contacts, 82, getString(R.string.Invite));
        } else if (v.getId() == R.id.ic_qrcode) {
            ShowDialog_chooseImage(nameQrcode, ic_qrcode, 82, getString(R.string.QRcode));
        } else if (v.getId() == R.id.ic_shakeit) {
            ShowDialog_chooseImage(nameShakeit, ic_shakeit, 82, getString(R.string.Shakeit));
        } else if (v.getId() == R.id.ic_search) {
            ShowDialog_chooseImage(nameSearchFriend, ic_search, 82, getString(R.string.Search));


        } else if (v.getId() == R.id.password_ic_01_off) {
            // Passcode icons are 116 x 116 custom-size slots whose dialog label is just the digit.
            ShowDialog_chooseImage_CustomSize(namePassword01Off, password_ic_01_off, 116, 116, "1");
        } else if (v.getId() == R.id.password_ic_02_off) {
            ShowDialog_chooseImage_CustomSize(namePassword02Off, password_ic_02_off, 116, 116, "2");
        } else if (v.getId() == R.id.password_ic_03_off) {
            ShowDialog_chooseImage_CustomSize(namePassword03Off, password_ic_03_off, 116, 116, "3");
        } else if (v.getId() == R.id.password_ic_04_off) {
            ShowDialog_chooseImage_CustomSize(namePassword04Off, password_ic_04_off, 116, 116, "4");
        } else if (v.getId() == R.id.password_ic_01_on) {
            ShowDialog_chooseImage_CustomSize(namePassword01On, password_ic_01_on, 116, 116, "1");
        } else if (v.getId() == R.id.password_ic_02_on) {
            ShowDialog_chooseImage_CustomSize(namePassword02On, password_ic_02_on, 116, 116, "2");
        } else if (v.getId() == R.id.password_ic_03_on) {
            ShowDialog_chooseImage_CustomSize(namePassword03On, password_ic_03_on, 116, 116, "3");
        } else if (v.getId() == R.id.password_ic_04_on) {
            ShowDialog_chooseImage_CustomSize(namePassword04On, password_ic_04_on, 116, 116, "4");
        } else if (v.getId() == R.id.bgPassNumbers) {
            // The pad image is saved at 600 x 600 and then shown in every pad cell by
            // RunSetAllIcons.
            ShowDialog_chooseImage_CustomSize(namebgPassnumbers, bgPassNumbers, 600, 600, getString(R.string.BackgroundNumber));
        } else if (v.getId() == R.id.background_Passcodelock) {
            ShowDialog_chooseImage_CustomSize(nameBackgroundPasscodelock, background_Passcodelock, 607, 1038, getString(R.string.PasscodelockBackground));
        } else if (v.getId() == R.id.Splash_Image) {
            ShowDialog_chooseImage_CustomSize(nameSplashImage, Splash_Image, 607, 1038, getString(R.string.SplashImage));
        }


    }



    /**
     * Scales image uniformly so it fits a box FixHeight wide and FixWidth tall. A null image
     * returns null, and a NullPointerException inside is printed and also gives null.
     */
    private Bitmap resizeFixWidth_Height(Bitmap image, int FixWidth, int FixHeight) {
        Bitmap resizeBitmap = null;

        if (image != null) {

            try {

                // The factor is the smaller of FixHeight / image width and FixWidth / image
                // height: for 72 and 72 and a 300 x 600 source, min(0.24, 0.12) = 0.12, so 36 x
                // 72.
                int width = FixHeight;
                int height = FixWidth;
                float scaleWidth = ((float) width) / image.getWidth();
                float scaleHeight = ((float) height) / image.getHeight();
                // Using one factor for both axes keeps the aspect, and the smaller factor keeps
                // both sides within the box.
                scaleWidth = scaleHeight = Math.min(scaleWidth, scaleHeight);

                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);

                // The filter flag smooths the scaled result; the whole source area is scaled.
                resizeBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
        return resizeBitmap;
    }


    /**
     * With the equal sizes passed here the target ratio is 1, so the else branch runs: the output
     * height is FixWidth and the width is FixWidth × width / height. When FixHeight exceeds
     * FixWidth the first branch instead fixes the width at FixHeight and derives the height. A
     * null image is returned as is.
     */
    private Bitmap resize_FixHeight(Bitmap image, int FixWidth, int FixHeight) {
        if (image != null) {
            int Limitheight = FixWidth;
            int Limitwidth = FixHeight;
            int width = image.getWidth();
            int height = image.getHeight();
            // bitmapRatio is height over width; for a 400 x 200 source it is 0.5.
            float bitmapRatio = (float) height / (float) width;
            float bitmapRatio_Limit2 = (float) FixHeight / (float) FixWidth;//Height/Width
            if (bitmapRatio_Limit2 > 1) {
                FixWidth = (int) (Limitwidth * bitmapRatio);
            } else {
                FixHeight = (int) (Limitheight / bitmapRatio);
            }
            // For 100 and a 400 x 200 source FixHeight becomes 100 / 0.5 = 200, giving 200 x 100.
            // A side truncated to 0 is raised to 1 so createScaledBitmap gets a positive size.
            image = Bitmap.createScaledBitmap(image, FixHeight != 0 ? FixHeight : 1, FixWidth != 0 ? FixWidth : 1, true);
        }
        return image;
    }



    /**
     * Same arithmetic as resize_FixHeight but passes FixWidth and FixHeight to createScaledBitmap
     * in the other order.
     */
    private Bitmap resize_FixWidth_Height222(Bitmap image, int FixWidth, int FixHeight) {
        if (image != null) {
            int Limitheight = FixWidth;
            int Limitwidth = FixHeight;
            int width = image.getWidth();
            int height = image.getHeight();
            float bitmapRatio = (float) height / (float) width;
            float bitmapRatio_Limit2 = (float) FixHeight / (float) FixWidth;//Height/Width
            if (bitmapRatio_Limit2 > 1) {
                FixWidth = (int) (Limitwidth * bitmapRatio);
            } else {
                FixHeight = (int) (Limitheight / bitmapRatio);
            }
            // With equal sizes of 100 and a 400 x 200 source, FixHeight becomes 200, so the result
            // is 100 wide and 200 tall; a side of 0 becomes 1.
            image = Bitmap.createScaledBitmap(image, FixWidth != 0 ? FixWidth : 1, FixHeight != 0 ? FixHeight : 1, true);
        }
        return image;
    }


    /**
     * Stretches to exactly FixWidth x FixHeight without keeping the aspect. Both sizes must be
     * above 0 for createScaledBitmap; a NullPointerException while scaling is printed and the
     * argument is returned unchanged.
     */
    private Bitmap reSizeBackground(Bitmap bitmap, int FixWidth, int FixHeight) {

        try {
            // A 1000 x 750 source with 720 and 112 becomes 720 x 112, squeezing the height far
            // more than the width.
            bitmap = Bitmap.createScaledBitmap(bitmap, FixWidth, FixHeight, true);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return bitmap;
    }


    /**
     * Two-pass decode. The first pass reads only the size, a loop picks a power-of-two sample
     * factor, and the second pass decodes at that factor. The path comes from
     * ImageFilePath.getPath, and the result passes through ExifUtils.rotateBitmap with the same
     * path before it is returned.
     */
    public Bitmap ResizeBitmapFromUri(Uri imagefromlibrary, int size) {
        String imagePath = ImageFilePath.getPath(this, imagefromlibrary);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set the decode returns no pixels and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        Bitmap bitmapresult = BitmapFactory.decodeFile(imagePath, options);
        // With size 500, a 2000 x 1500 image halves to 1000 x 750, then 500 x 375, then 250 x 187,
        // so scale is 8. If the bounds pass fails, outWidth and outHeight are -1, the loop does
        // not run and scale stays 1.
        int scale = 1;

        int width = options.outWidth, height = options.outHeight;
        // halve the dimensions until both are below the requested size
        while (width >= size || height >= size) {
            width /= 2;
            height /= 2;
            scale *= 2;

        }

        BitmapFactory.Options option = new BitmapFactory.Options();
        // A fresh Options object is used so inJustDecodeBounds is off for the real decode.
        option.inSampleSize = scale;

        bitmapresult = BitmapFactory.decodeFile(imagePath, option);

        // The rotation helper receives the path so it can read the file's own metadata; its result
        // is what the callers resize.
        return ExifUtils.rotateBitmap(imagePath, bitmapresult);
    }


    /**
     * Builds the square-slot chooser with five options: crop from gallery, download, edit, delete
     * and sticker. Each option that starts an activity first stores iconThemePath, CurrentButton
     * and CurrentSize, because onActivityResult reads only those fields. The preview at the top
     * shows the saved file when one exists.
     */
    public void ShowDialog_chooseImage(final String name, final ImageView Button, final int imgSize, String label) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Slot file for this dialog; the options rebuild the same path when they run.
        final String filepath = folder.getAbsolutePath() + "/" + name;

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // If the inflater is null, no view or options are set, but the empty dialog below is still
        // created and shown.
        if (inflater != null) {

            View dialog = inflater.inflate(R.layout.dialog_chooseimg_theme, null);
            builder.setView(dialog);


            // Without a saved file the preview keeps the image from dialog_chooseimg_theme.
            ImageView Icon = (ImageView) dialog.findViewById(R.id.Icon);
            if (new File(filepath).exists()) {
                Icon.setImageBitmap(BitmapFactory.decodeFile(filepath));
            }

            TextView img_name = (TextView) dialog.findViewById(R.id.img_name);
            img_name.setText(label);


            LinearLayout layGallery = (LinearLayout) dialog.findViewById(R.id.layGallery);
            LinearLayout layDownload = (LinearLayout) dialog.findViewById(R.id.layDownload);
            LinearLayout layEdit = (LinearLayout) dialog.findViewById(R.id.layEdit);
            LinearLayout layDelete = (LinearLayout) dialog.findViewById(R.id.layDelete);
            LinearLayout layStickerline = (LinearLayout) dialog.findViewById(R.id.layStickerline);


            // Each option row gets a dark tint while pressed; the rows need a background drawable
            // for the tint to apply.
            buttonEffectChooseimg(layGallery);
            buttonEffectChooseimg(layDownload);
            buttonEffectChooseimg(layEdit);
            buttonEffectChooseimg(layDelete);
            buttonEffectChooseimg(layStickerline);

            // Crop from gallery: CropBitmap is started with the CropIconTheme extra and returns
            // under PICKIMG_Edittheme, so the square sizing rules apply.
            layGallery.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iconThemePath = folder.getAbsolutePath() + "/" + name;
                    CurrentButton = Button;
                    CurrentSize = imgSize;

                    Intent gopicktheme = new Intent(getApplicationContext(), CropBitmap.class);
                    gopicktheme.putExtra("CropIconTheme", "CropIconTheme");
                    startActivityForResult(gopicktheme, PICKIMG_Edittheme);
                    alertDialogChooseimg.dismiss();

                }
            });

            // Download: Download_Stamps is started with the DownloadIcon extra under the same
            // request code, and its result is read from iconThemePath like a crop.
            layDownload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iconThemePath = folder.getAbsolutePath() + "/" + name;
                    CurrentButton = Button;
                    CurrentSize = imgSize;
                    Intent gopicktheme = new Intent(NewThemeEditor.this, Download_Stamps.class);
                    gopicktheme.putExtra("DownloadIcon", "DownloadIcon");
                    startActivityForResult(gopicktheme, PICKIMG_Edittheme);
                    alertDialogChooseimg.dismiss();
                }
            });

            // Edit: clears FixWidthHeight so the EDIT_IMAGE result uses the square rules with
            // CurrentSize.
            layEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bitmap Filterbitmap;
                    CurrentSize = imgSize;
                    FixWidthHeight = false;
                    iconThemePath = folder.getAbsolutePath() + "/" + name;
                    CurrentButton = Button;
                    // The target path is handed to EditActivity through its static pathImageTheme;
                    // the intent carries only the EditImgTheme marker.
                    EditActivity.pathImageTheme = folder.getAbsolutePath() + "/" + name;


                    Intent goEdit = new Intent(NewThemeEditor.this, EditActivity.class);
                    goEdit.putExtra("EditImgTheme", "EditImgTheme");


                    // A fixed thumbnail file on external storage receives either the saved slot
                    // image or, when none exists, a transparent imgSize square, before the editor
                    // starts.
                    if (new File(filepath).exists()) {
                        Filterbitmap = BitmapFactory.decodeFile(filepath);

                        try {
                            Filterbitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb"));
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                        } finally {

                            // The editor starts in finally, so a failed write of the thumbnail
                            // still opens it.
                            startActivityForResult(goEdit, EDIT_IMAGE);
                        }

                    } else {
                        // For a 100 icon the blank image is 100 x 100; a new ARGB_8888 bitmap
                        // starts fully transparent.
                        Filterbitmap = Bitmap.createBitmap(imgSize, imgSize, Bitmap.Config.ARGB_8888);

                        try {
                            Filterbitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb"));
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                        } finally {

                            startActivityForResult(goEdit, EDIT_IMAGE);
                        }
                    }
                    alertDialogChooseimg.dismiss();

                }
            });

            // Delete: the confirmation appears only when the slot file exists, and the chooser is
            // dismissed either way.
            layDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(NewThemeEditor.this);
                    builder.setTitle(getString(R.string.delete) + "?");
                    builder.setIcon(R.drawable.edit_delete_btn);
                    // OK checks again, deletes the file and shows the pickphoto resource in the
                    // preview; RunSetAllIcons later finds no file for this slot.
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (new File(folder.getAbsolutePath() + "/" + name).exists()) {
                                new File(folder.getAbsolutePath() + "/" + name).delete();
                                Button.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pickphoto));
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    if (new File(folder.getAbsolutePath() + "/" + name).exists()) {
                        AlertDialog alertbox = builder.create();
                        alertbox.show();
                    }

                    alertDialogChooseimg.dismiss();


                }
            });

            // Sticker: plain files directly inside a fixed stickers folder on external storage are
            // deleted first, subfolders are kept, then StickerChooser returns under
            // PICKIMG_Edittheme.
            layStickerline.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pathimgCache = Environment.getExternalStorageDirectory() + "/Android/data/jp.naver.line.android/stickers";
                    File Cacheimg = new File(pathimgCache);
                    if (Cacheimg.exists()) {
                        File[] copyCacheimg = Cacheimg.listFiles();

                        // Only entries that are not directories are deleted; the result of delete
                        // is not used.
                        for (int i = 0; i < copyCacheimg.length; i++) {
                            if (!copyCacheimg[i].isDirectory()) {
                                copyCacheimg[i].delete();
                            }

                        }
                    }
                    // The shared fields are set after the clearing, right before the chooser
                    // starts.
                    iconThemePath = folder.getAbsolutePath() + "/" + name;
                    CurrentButton = Button;
                    CurrentSize = imgSize;
                    Intent goStickerChooser = new Intent(NewThemeEditor.this, StickerChooser.class);
                    startActivityForResult(goStickerChooser, PICKIMG_Edittheme);
                    alertDialogChooseimg.dismiss();

                }
            });

        }

        // The dialog is assigned to the shared field before it is shown; the listeners read the
        // field only when tapped, so they dismiss this dialog.
        alertDialogChooseimg = builder.create();
        alertDialogChooseimg.show();
    }

    /**
     * Same five options as ShowDialog_chooseImage for slots with separate width and height. They
     * store CurrentSizeWidth and CurrentSizeHeight and return under PICKIMG_Edittheme_CUSTOMSIZE
     * or EDIT_IMAGE. The crop intent adds a ratio extra, the download page depends on the slot
     * group, and the sticker option is hidden for background slots.
     */
    public void ShowDialog_chooseImage_CustomSize(final String name, final ImageView Button, final int imgSizeWidth, final int imgSizeHeight, String label) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String filepath = folder.getAbsolutePath() + "/" + name;

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {

            View dialog = inflater.inflate(R.layout.dialog_chooseimg_theme, null);
            builder.setView(dialog);


            ImageView Icon = (ImageView) dialog.findViewById(R.id.Icon);
            if (new File(filepath).exists()) {
                Icon.setImageBitmap(BitmapFactory.decodeFile(filepath));
            }

            TextView img_name = (TextView) dialog.findViewById(R.id.img_name);
            img_name.setText(label);


            LinearLayout layGallery = (LinearLayout) dialog.findViewById(R.id.layGallery);
            LinearLayout layDownload = (LinearLayout) dialog.findViewById(R.id.layDownload);
            LinearLayout layEdit = (LinearLayout) dialog.findViewById(R.id.layEdit);
            LinearLayout layDelete = (LinearLayout) dialog.findViewById(R.id.layDelete);
            LinearLayout layStickerline = (LinearLayout) dialog.findViewById(R.id.layStickerline);


            buttonEffectChooseimg(layGallery);
            buttonEffectChooseimg(layDownload);
            buttonEffectChooseimg(layEdit);
            buttonEffectChooseimg(layDelete);
            buttonEffectChooseimg(layStickerline);


            // Crop from gallery: CurrentSize is left as is; only the width and height fields drive
            // the custom-size result.
            layGallery.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iconThemePath = folder.getAbsolutePath() + "/" + name;
                    CurrentButton = Button;
                    CurrentSizeWidth = imgSizeWidth;
                    CurrentSizeHeight = imgSizeHeight;

                    Intent gopicktheme = new Intent(getApplicationContext(), CropBitmap.class);
                    gopicktheme.putExtra("CropIconTheme", "CropIconTheme");
                    // The CropIconTheme_setRatio extra is added only on this path; ratioWidth and
                    // ratioHeight, set for the strips in butThemeClicked, are public static.
                    gopicktheme.putExtra("CropIconTheme_setRatio", "CropIconTheme_setRatio");
                    startActivityForResult(gopicktheme, PICKIMG_Edittheme_CUSTOMSIZE);
                    alertDialogChooseimg.dismiss();

                }
            });

            // Download: the slot group decides which page Download_Stamps opens.
            layDownload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iconThemePath = folder.getAbsolutePath() + "/" + name;
                    CurrentButton = Button;
                    CurrentSizeWidth = imgSizeWidth;
                    CurrentSizeHeight = imgSizeHeight;

                    Intent gopicktheme = new Intent(NewThemeEditor.this, Download_Stamps.class);
                    gopicktheme.putExtra("DownloadIcon", "DownloadIcon");
                    // Three slot groups each get their own page in Download_Stamps.linkBackground
                    // plus the LOAD_BG extra: the menu and pad backgrounds, the three 720 x 112
                    // strips, and the four full-screen backgrounds. Icon slots get another page
                    // and no LOAD_BG extra. The views are compared by reference against the
                    // current page's fields.
                    if (CurrentButton == bg_menuTopNormal || CurrentButton == bg_menuToponTouch || CurrentButton == bg_menuBottomNormal || CurrentButton == bg_menuBottomonTouch || CurrentButton == bgPassNumbers) {
                        Download_Stamps.linkBackground = "http://themes.example/2017/01/blog-post.html";
                        gopicktheme.putExtra("LOAD_BG", "LOAD_BG");
                    } else if (CurrentButton == header1 || CurrentButton == header2 || CurrentButton == bgInputext) {
                        Download_Stamps.linkBackground = "http://themes.example/2017/02/tabbar.html";
                        gopicktheme.putExtra("LOAD_BG", "LOAD_BG");
                    } else if (CurrentButton == background_Main || CurrentButton == background_Chatroom || CurrentButton == background_Passcodelock || CurrentButton == Splash_Image) {
                        Download_Stamps.linkBackground = "http://themes.example/2017/02/blog-post.html";
                        gopicktheme.putExtra("LOAD_BG", "LOAD_BG");
                    } else {
                        Download_Stamps.linkBackground = "http://editor.example";
                    }

                    startActivityForResult(gopicktheme, PICKIMG_Edittheme_CUSTOMSIZE);
                    alertDialogChooseimg.dismiss();

                }
            });

            // Edit: the existing slot image, or a blank image of the slot's size, goes to the same
            // thumbnail file before EditActivity starts under EDIT_IMAGE.
            layEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bitmap Filterbitmap;


                    // true sends the edit result through the width-and-height rules in
                    // onActivityResult; no square size is left from an earlier slot.
                    FixWidthHeight = true;
                    CurrentSize = 0;
                    CurrentSizeWidth = imgSizeWidth;
                    CurrentSizeHeight = imgSizeHeight;
                    iconThemePath = folder.getAbsolutePath() + "/" + name;
                    CurrentButton = Button;
                    EditActivity.pathImageTheme = folder.getAbsolutePath() + "/" + name;


                    Intent goEdit = new Intent(NewThemeEditor.this, EditActivity.class);
                    goEdit.putExtra("EditImgTheme", "EditImgTheme");


                    if (new File(filepath).exists()) {
                        Filterbitmap = BitmapFactory.decodeFile(filepath);

                        try {
                            Filterbitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb"));
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                        } finally {

                            startActivityForResult(goEdit, EDIT_IMAGE);

                        }
                    } else {
                        // When no slot file exists, a transparent imgSizeWidth x imgSizeHeight
                        // bitmap is written instead, for example 607 x 1038 for a full background.
                        Filterbitmap = Bitmap.createBitmap(imgSizeWidth, imgSizeHeight, Bitmap.Config.ARGB_8888);

                        try {
                            Filterbitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/.backgroundthumb"));
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                        } finally {

                            startActivityForResult(goEdit, EDIT_IMAGE);

                        }
                    }
                    alertDialogChooseimg.dismiss();

                }
            });

            // Delete: same confirm-then-delete flow as the square dialog, shown only when the file
            // exists.
            layDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(NewThemeEditor.this);
                    builder.setTitle(getString(R.string.delete) + "?");
                    builder.setIcon(R.drawable.edit_delete_btn);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (new File(folder.getAbsolutePath() + "/" + name).exists()) {
                                new File(folder.getAbsolutePath() + "/" + name).delete();
                                Button.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pickphoto));
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    if (new File(folder.getAbsolutePath() + "/" + name).exists()) {
                        AlertDialog alertbox = builder.create();
                        alertbox.show();
                    }

                    alertDialogChooseimg.dismiss();


                }
            });

            // Sticker: returns under PICKIMG_Edittheme_CUSTOMSIZE; this path deletes no sticker
            // files first, unlike the square dialog.
            layStickerline.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iconThemePath = folder.getAbsolutePath() + "/" + name;
                    CurrentButton = Button;
                    CurrentSizeWidth = imgSizeWidth;
                    CurrentSizeHeight = imgSizeHeight;
                    Intent goStickerChooser = new Intent(NewThemeEditor.this, StickerChooser.class);
                    startActivityForResult(goStickerChooser, PICKIMG_Edittheme_CUSTOMSIZE);
                    alertDialogChooseimg.dismiss();

                }
            });

            // The sticker option is hidden for the twelve background and strip slots, leaving it
            // for the 72 and 116 icon slots.
            if (Button == bg_menuTopNormal || Button == bg_menuToponTouch || Button == bg_menuBottomNormal || Button == bg_menuBottomonTouch || Button == bgPassNumbers) {
                layStickerline.setVisibility(View.GONE);
            } else if (Button == header1 || Button == header2 || Button == bgInputext) {
                layStickerline.setVisibility(View.GONE);
            } else if (Button == background_Main || Button == background_Chatroom || Button == background_Passcodelock || Button == Splash_Image) {
                layStickerline.setVisibility(View.GONE);
            } else {
                layStickerline.setVisibility(View.VISIBLE);
            }

        }

        alertDialogChooseimg = builder.create();
        alertDialogChooseimg.show();
    }


    /**
     * Three-button dialog for a chat bubble: gallery, download and delete. Its icon shows the
     * saved bubble when one exists. Both pick options return under PICKIMG_Edittheme_BUBBLECHAT,
     * whose handler copies to iconThemeBubblePath set earlier by butThemeClicked.
     */
    public void ShowDialog_chooseBubble(final String name, final ImageView Button) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String filepath = folder.getAbsolutePath() + "/" + name;


        // Without a saved bubble the dialog has no icon.
        if (new File(filepath).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(filepath);
            builder.setIcon(new BitmapDrawable(this.getResources(), bitmap));
        }

        builder.setTitle(R.string.ChooseimageFrom);
        builder.setMessage(getString(R.string.bubbleninepatch));

        // Gallery: CurrentButton must be set here because the bubble result draws into it.
        builder.setPositiveButton(getString(R.string.Gallery), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                iconThemePath = folder.getAbsolutePath() + "/" + name;
                CurrentButton = Button;


                List<Intent> intentList = new ArrayList<Intent>();
                PackageManager pkManager = getPackageManager();


                // Gallery intents come from CropImage.getGalleryIntents with ACTION_GET_CONTENT,
                // and from ACTION_PICK only when the first search finds none.
                List<Intent> intentListPhotoGallery = CropImage.getGalleryIntents(pkManager, Intent.ACTION_GET_CONTENT, true);
                if (intentListPhotoGallery.size() == 0) {
                    intentListPhotoGallery = CropImage.getGalleryIntents(pkManager, Intent.ACTION_PICK, true);
                }
                intentList.addAll(intentListPhotoGallery);


                Intent intent;
                // The last intent becomes the chooser's main target and is removed from the list;
                // with no intents at all a bare Intent is passed to the chooser.
                if (intentList.isEmpty()) {
                    intent = new Intent();
                } else {
                    intent = intentList.get(intentList.size() - 1);
                    intentList.remove(intentList.size() - 1);
                }
                Intent chooserIntent = Intent.createChooser(intent, getString(R.string.ChooseimageFrom));


                // The remaining gallery intents are offered as extra entries in the same chooser.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));


                // The chooser's result arrives with the picked Uri in data, which the bubble case
                // resolves to a file path.
                startActivityForResult(chooserIntent, PICKIMG_Edittheme_BUBBLECHAT);


            }
        });

        // Download: Download_BubbleChat is started under the bubble request code, and its page is
        // chosen by which bubble is edited.
        builder.setNegativeButton(getString(R.string.Download) + " bubble", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                iconThemePath = folder.getAbsolutePath() + "/" + name;
                CurrentButton = Button;
                // The page goes through the static Download_BubbleChat.linkpageBubble; if
                // CurrentButton is neither bubble the field keeps its earlier value.
                if (CurrentButton == Chat_receive_ms) {
                    Download_BubbleChat.linkpageBubble = "http://themes.example/2017/03/blog-post.html";
                } else if (CurrentButton == Chat_send_ms) {
                    Download_BubbleChat.linkpageBubble = "http://themes.example/2017/03/blog-post_8.html";
                }

                Intent Download_bubble = new Intent(NewThemeEditor.this, Download_BubbleChat.class);
                startActivityForResult(Download_bubble, PICKIMG_Edittheme_BUBBLECHAT);
            }
        });

        // Delete: confirmation is shown only when the bubble file exists; OK deletes it and shows
        // the pickphoto resource.
        builder.setNeutralButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog.Builder builder = new AlertDialog.Builder(NewThemeEditor.this);
                builder.setTitle(getString(R.string.delete) + "?");
                builder.setIcon(R.drawable.edit_delete_btn);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (new File(folder.getAbsolutePath() + "/" + name).exists()) {
                            new File(folder.getAbsolutePath() + "/" + name).delete();
                            Button.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pickphoto));
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // With no bubble file this button just closes the dialog.
                if (new File(folder.getAbsolutePath() + "/" + name).exists()) {
                    AlertDialog alertbox = builder.create();
                    alertbox.show();
                }


            }
        });


        // The bubble dialog is local, so the option buttons close it through the builder's default
        // button handling.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Adds a press tint: ACTION_DOWN draws translucent white over the view's background with
     * SRC_ATOP and ACTION_UP clears it. The view must have a background drawable, or
     * getBackground() returns null at the first touch.
     */
    public static void buttonEffect(View button) {
        button.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // SRC_ATOP tints only where the background has pixels, so transparent
                        // areas stay clear.
                        v.getBackground().setColorFilter(Color.parseColor("#88FFFFFF"), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                // Returning false leaves the event to the view, so its click listener still fires
                // after the tint.
                return false;
            }
        });
    }

    /**
     * Same press tint as buttonEffect but with translucent black, used on the chooser rows.
     */
    public static void buttonEffectChooseimg(View button) {
        button.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // This filter stays until an ACTION_UP reaches the listener.
                        v.getBackground().setColorFilter(Color.parseColor("#B7000000"), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * The back key steps one page back in the same order as Back_page and finishes only from the
     * splash page. The event is consumed for every page; other keys and the key-up event go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event moves the page, so one press moves one page.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:

                    if (Current_View.equals("O2home_friends_View")) {
                        includeLayout.removeAllViews();
                        includeLayout.addView(O1splash_screen_View);
                        Current_View = "O1splash_screen_View";
                        RunSetAllIcons();
                    } else if (Current_View.equals("O3chats_View")) {
                        includeLayout.removeAllViews();
                        includeLayout.addView(O2home_friends_View);
                        Current_View = "O2home_friends_View";
                        RunSetAllIcons();
                    } else if (Current_View.equals("O4chatroom_View")) {
                        includeLayout.removeAllViews();
                        includeLayout.addView(O3chats_View);
                        Current_View = "O3chats_View";
                        RunSetAllIcons();
                    } else if (Current_View.equals("O5chatroom2_View")) {
                        includeLayout.removeAllViews();
                        includeLayout.addView(O4chatroom_View);
                        Current_View = "O4chatroom_View";
                        RunSetAllIcons();
                    } else if (Current_View.equals("O6addfriend_View")) {
                        includeLayout.removeAllViews();
                        includeLayout.addView(O5chatroom2_View);
                        Current_View = "O5chatroom2_View";
                        RunSetAllIcons();
                    } else if (Current_View.equals("O7passcode_lock_View")) {
                        includeLayout.removeAllViews();
                        includeLayout.addView(O6addfriend_View);
                        Current_View = "O6addfriend_View";
                        RunSetAllIcons();
                    } else if (Current_View.equals("O1splash_screen_View")) {
                        // From the splash page the back key closes the editor.
                        finish();
                    }

                    // Returning true stops the default back handling, so the activity is not
                    // closed from the other pages.
                    return true;
            }

        }

        // Keys other than back reach the superclass unchanged.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the normal and selected pair for a tab slot and lets a tap put the saved image on that
     * tab's normal slot in the preview. Unlike butThemeClicked, no picker opens and nothing is
     * written. Taps on icons whose file is missing do nothing, and the pair dialog stays open.
     */
    public void ClickNew(View v) {


        // Five tab slots are handled with the same pattern: Friends, Chats, Timeline, News and
        // More.
        if (v.getId() == R.id.Friendnormal) {


            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            View dialog = inflater.inflate(R.layout.dialog_newtheme_choose_icon, null);
            builder.setView(dialog);

            ImageView icon_normal = (ImageView) dialog.findViewById(R.id.icon_normal);
            ImageView icon_selected = (ImageView) dialog.findViewById(R.id.icon_selected);

            if (new File(folder.getAbsolutePath() + "/" + nameFriendsNormal).exists()) {
                icon_normal.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameFriendsNormal));
            }

            if (new File(folder.getAbsolutePath() + "/" + nameFriendsSelected).exists()) {
                icon_selected.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameFriendsSelected));
            }

            // The lookup by id finds the normal tab view only while the page holding it is
            // attached.
            icon_normal.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both icons target the normal slot, so the selected image can be previewed in
                    // the normal position.
                    if (new File(folder.getAbsolutePath() + "/" + nameFriendsNormal).exists()) {
                        ImageView btn = (ImageView) findViewById(R.id.Friendnormal);
                        btn.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameFriendsNormal));
                        btn.setBackground(null);
                    }


                }
            });

            icon_selected.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (new File(folder.getAbsolutePath() + "/" + nameFriendsSelected).exists()) {
                        ImageView btn = (ImageView) findViewById(R.id.Friendnormal);
                        btn.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameFriendsSelected));
                        btn.setBackground(null);
                    }


                }
            });


            // The pair dialog is not stored, so it closes only through the user.
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } else if (v.getId() == R.id.Chatnormal) {

            // Chats pair: same flow with the chats file names and the Chatnormal view.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            View dialog = inflater.inflate(R.layout.dialog_newtheme_choose_icon, null);
            builder.setView(dialog);

            ImageView icon_normal = (ImageView) dialog.findViewById(R.id.icon_normal);
            ImageView icon_selected = (ImageView) dialog.findViewById(R.id.icon_selected);

            if (new File(folder.getAbsolutePath() + "/" + nameChatsNormal).exists()) {
                icon_normal.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameChatsNormal));
            }

            if (new File(folder.getAbsolutePath() + "/" + nameChatsSelected).exists()) {
                icon_selected.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameChatsSelected));
            }

            icon_normal.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (new File(folder.getAbsolutePath() + "/" + nameChatsNormal).exists()) {
                        ImageView btn = (ImageView) findViewById(R.id.Chatnormal);
                        btn.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameChatsNormal));
                        btn.setBackground(null);
                    }
                }
            });

            icon_selected.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (new File(folder.getAbsolutePath() + "/" + nameChatsSelected).exists()) {
                        ImageView btn = (ImageView) findViewById(R.id.Chatnormal);
                        btn.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameChatsSelected));
                        btn.setBackground(null);
                    }

                }
            });


            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } else if (v.getId() == R.id.Timelinenormal) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            View dialog = inflater.inflate(R.layout.dialog_newtheme_choose_icon, null);
            builder.setView(dialog);

            ImageView icon_normal = (ImageView) dialog.findViewById(R.id.icon_normal);
            ImageView icon_selected = (ImageView) dialog.findViewById(R.id.icon_selected);

            if (new File(folder.getAbsolutePath() + "/" + nameTimelineNormal).exists()) {
                icon_normal.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameTimelineNormal));
            }

            if (new File(folder.getAbsolutePath() + "/" + nameTimelineSelected).exists()) {
                icon_selected.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameTimelineSelected));
            }

            icon_normal.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (new File(folder.getAbsolutePath() + "/" + nameTimelineNormal).exists()) {
                        ImageView btn = (ImageView) findViewById(R.id.Timelinenormal);
                        btn.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameTimelineNormal));
                        btn.setBackground(null);
                    }

                }
            });

            icon_selected.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (new File(folder.getAbsolutePath() + "/" + nameTimelineSelected).exists()) {
                        ImageView btn = (ImageView) findViewById(R.id.Timelinenormal);
                        btn.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameTimelineSelected));
                        btn.setBackground(null);
                    }

                }
            });


            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } else if (v.getId() == R.id.Newsnormal) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            View dialog = inflater.inflate(R.layout.dialog_newtheme_choose_icon, null);
            builder.setView(dialog);

            ImageView icon_normal = (ImageView) dialog.findViewById(R.id.icon_normal);
            ImageView icon_selected = (ImageView) dialog.findViewById(R.id.icon_selected);

            if (new File(folder.getAbsolutePath() + "/" + nameNewsNormal).exists()) {
                icon_normal.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameNewsNormal));
            }

            if (new File(folder.getAbsolutePath() + "/" + nameNewsSelected).exists()) {
                icon_selected.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameNewsSelected));
            }

            icon_normal.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (new File(folder.getAbsolutePath() + "/" + nameNewsNormal).exists()) {
                        ImageView btn = (ImageView) findViewById(R.id.Newsnormal);
                        btn.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameNewsNormal));
                        btn.setBackground(null);
                    }

                }
            });

            icon_selected.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (new File(folder.getAbsolutePath() + "/" + nameNewsSelected).exists()) {
                        ImageView btn = (ImageView) findViewById(R.id.Newsnormal);
                        btn.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameNewsSelected));
                        btn.setBackground(null);
                    }

                }
            });


            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } else if (v.getId() == R.id.Morenormal) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            View dialog = inflater.inflate(R.layout.dialog_newtheme_choose_icon, null);
            builder.setView(dialog);

            ImageView icon_normal = (ImageView) dialog.findViewById(R.id.icon_normal);
            ImageView icon_selected = (ImageView) dialog.findViewById(R.id.icon_selected);

            if (new File(folder.getAbsolutePath() + "/" + nameMoreNormal).exists()) {
                icon_normal.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameMoreNormal));
            }

            if (new File(folder.getAbsolutePath() + "/" + nameMoreSelected).exists()) {
                icon_selected.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameMoreSelected));
            }

            icon_normal.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (new File(folder.getAbsolutePath() + "/" + nameMoreNormal).exists()) {
                        ImageView btn = (ImageView) findViewById(R.id.Morenormal);
                        btn.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameMoreNormal));
                        btn.setBackground(null);
                    }

                }
            });

            icon_selected.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (new File(folder.getAbsolutePath() + "/" + nameMoreSelected).exists()) {
                        ImageView btn = (ImageView) findViewById(R.id.Morenormal);
                        btn.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameMoreSelected));
                        btn.setBackground(null);
                    }

                }
            });


            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }


    }


    /**
     * Rebinds every slot field with findViewById, which searches only the attached page, so slots
     * on other pages become null and their blocks below are skipped. Each slot then shows its
     * saved file from folder if present. Without a file most slots get the transparent image,
     * while several keep what the layout gave them, such as the normal tab icons, the first six
     * chat option icons, the off passcode icons, the bubbles and the menu cells.
     */
    public void RunSetAllIcons() {
        // The numbered menu and pad cells show how saved images look repeated across a grid; they
        // are not slots of their own.
        bg_menuTops_1 = (ImageView) findViewById(R.id.bg_menuTops_1);
        bg_menuTops_2 = (ImageView) findViewById(R.id.bg_menuTops_2);
        bg_menuTops_3 = (ImageView) findViewById(R.id.bg_menuTops_3);
        bg_menuTops_4 = (ImageView) findViewById(R.id.bg_menuTops_4);
        bg_menuTops_5 = (ImageView) findViewById(R.id.bg_menuTops_5);
        bg_menuTops_6 = (ImageView) findViewById(R.id.bg_menuTops_6);
        bg_menuTops_7 = (ImageView) findViewById(R.id.bg_menuTops_7);
        bg_menuTops_8 = (ImageView) findViewById(R.id.bg_menuTops_8);
        bg_menuTops_9 = (ImageView) findViewById(R.id.bg_menuTops_9);
        bg_menuTops_10 = (ImageView) findViewById(R.id.bg_menuTops_10);
        bg_menuTops_11 = (ImageView) findViewById(R.id.bg_menuTops_11);
        bg_menuTops_12 = (ImageView) findViewById(R.id.bg_menuTops_12);

        bg_menuBottoms_1 = (ImageView) findViewById(R.id.bg_menuBottoms_1);
        bg_menuBottoms_2 = (ImageView) findViewById(R.id.bg_menuBottoms_2);
        bg_menuBottoms_3 = (ImageView) findViewById(R.id.bg_menuBottoms_3);
        bg_menuBottoms_4 = (ImageView) findViewById(R.id.bg_menuBottoms_4);

        bgPassNumbers_1 = (ImageView) findViewById(R.id.bgPassNumbers_1);
        bgPassNumbers_2 = (ImageView) findViewById(R.id.bgPassNumbers_2);
        bgPassNumbers_3 = (ImageView) findViewById(R.id.bgPassNumbers_3);
        bgPassNumbers_4 = (ImageView) findViewById(R.id.bgPassNumbers_4);
        bgPassNumbers_5 = (ImageView) findViewById(R.id.bgPassNumbers_5);
        bgPassNumbers_6 = (ImageView) findViewById(R.id.bgPassNumbers_6);
        bgPassNumbers_7 = (ImageView) findViewById(R.id.bgPassNumbers_7);
        bgPassNumbers_8 = (ImageView) findViewById(R.id.bgPassNumbers_8);
        bgPassNumbers_9 = (ImageView) findViewById(R.id.bgPassNumbers_9);
        bgPassNumbers_10 = (ImageView) findViewById(R.id.bgPassNumbers_10);


        // Fields bound here are also what the dialogs compare CurrentButton and Button against, so
        // the comparisons match views of the current page.
        header1 = (ImageView) findViewById(R.id.header1);
        header2 = (ImageView) findViewById(R.id.header2);
        Friendnormal = (ImageView) findViewById(R.id.Friendnormal);
        Chatnormal = (ImageView) findViewById(R.id.Chatnormal);
        Timelinenormal = (ImageView) findViewById(R.id.Timelinenormal);
        Newsnormal = (ImageView) findViewById(R.id.Newsnormal);
        Morenormal = (ImageView) findViewById(R.id.Morenormal);
        Friendselected = (ImageView) findViewById(R.id.Friendselected);
        Chatselected = (ImageView) findViewById(R.id.Chatselected);
        Timelineselected = (ImageView) findViewById(R.id.Timelineselected);
        Newsselected = (ImageView) findViewById(R.id.Newsselected);
        Moreselected = (ImageView) findViewById(R.id.Moreselected);
        background_Main = (ImageView) findViewById(R.id.background_Main);

        Member = (ImageView) findViewById(R.id.Member);
        Recommend = (ImageView) findViewById(R.id.Recommend);
        Invite = (ImageView) findViewById(R.id.Invite);
        Search = (ImageView) findViewById(R.id.Search);
        Mutechat = (ImageView) findViewById(R.id.Mutechat);
        Block = (ImageView) findViewById(R.id.Block);
        Albums = (ImageView) findViewById(R.id.Albums);
        Photos = (ImageView) findViewById(R.id.Photos);
        Events = (ImageView) findViewById(R.id.Events);
        Editmessages = (ImageView) findViewById(R.id.Editmessages);
        Chatsettings = (ImageView) findViewById(R.id.Chatsettings);
        Unmutechat = (ImageView) findViewById(R.id.Unmutechat);
        Unblock = (ImageView) findViewById(R.id.Unblock);
        LeaveGroup = (ImageView) findViewById(R.id.LeaveGroup);

        bg_menuTopNormal = (ImageView) findViewById(R.id.bg_menuTopNormal);
        bg_menuToponTouch = (ImageView) findViewById(R.id.bg_menuToponTouch);
        bg_menuBottomNormal = (ImageView) findViewById(R.id.bg_menuBottomNormal);
        bg_menuBottomonTouch = (ImageView) findViewById(R.id.bg_menuBottomonTouch);

        ic_add = (ImageView) findViewById(R.id.ic_add);
        ic_camera = (ImageView) findViewById(R.id.ic_camera);
        ic_photo = (ImageView) findViewById(R.id.ic_photo);
        ic_stickers = (ImageView) findViewById(R.id.ic_stickers);
        ic_sendbutton = (ImageView) findViewById(R.id.ic_sendbutton);
        ic_voice = (ImageView) findViewById(R.id.ic_voice);
        backbutton = (ImageView) findViewById(R.id.backbutton);
        bgInputext = (ImageView) findViewById(R.id.bgInputext);
        background_Chatroom = (ImageView) findViewById(R.id.background_Chatroom);
        Chat_receive_ms = (ImageView) findViewById(R.id.Chat_receive_ms);
        Chat_send_ms = (ImageView) findViewById(R.id.Chat_send_ms);

        ic_contacts = (ImageView) findViewById(R.id.ic_contacts);
        ic_qrcode = (ImageView) findViewById(R.id.ic_qrcode);
        ic_shakeit = (ImageView) findViewById(R.id.ic_shakeit);
        ic_search = (ImageView) findViewById(R.id.ic_search);
        password_ic_01_off = (ImageView) findViewById(R.id.password_ic_01_off);
        password_ic_02_off = (ImageView) findViewById(R.id.password_ic_02_off);
        password_ic_03_off = (ImageView) findViewById(R.id.password_ic_03_off);
        password_ic_04_off = (ImageView) findViewById(R.id.password_ic_04_off);

        password_ic_01_on = (ImageView) findViewById(R.id.password_ic_01_on);
        password_ic_02_on = (ImageView) findViewById(R.id.password_ic_02_on);
        password_ic_03_on = (ImageView) findViewById(R.id.password_ic_03_on);
        password_ic_04_on = (ImageView) findViewById(R.id.password_ic_04_on);

        bgPassNumbers = (ImageView) findViewById(R.id.bgPassNumbers);
        background_Passcodelock = (ImageView) findViewById(R.id.background_Passcodelock);
        Splash_Image = (ImageView) findViewById(R.id.Splash_Image);


        // The strips are set as background, not image, so the saved picture fills the view bounds.
        if (header1 != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameHeader).exists()) {
                header1.setBackground(new BitmapDrawable(this.getResources(), BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameHeader)));
            } else {
                header1.setBackground(emptyBitmapDrawable);

            }
        }
        if (header2 != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameTabBar).exists()) {
                header2.setBackground(new BitmapDrawable(this.getResources(), BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameTabBar)));
            } else {
                header2.setBackground(emptyBitmapDrawable);

            }
        }
        // Normal tab icons replace the layout image only when a file exists and have their
        // background cleared.
        if (Friendnormal != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameFriendsNormal).exists()) {
                Friendnormal.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameFriendsNormal));
                Friendnormal.setBackground(null);

            }
        }
        if (Chatnormal != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameChatsNormal).exists()) {
                Chatnormal.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameChatsNormal));
                Chatnormal.setBackground(null);

            }
        }
        if (Timelinenormal != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameTimelineNormal).exists()) {
                Timelinenormal.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameTimelineNormal));
                Timelinenormal.setBackground(null);

            }
        }
        if (Newsnormal != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameNewsNormal).exists()) {
                Newsnormal.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameNewsNormal));
                Newsnormal.setBackground(null);

            }
        }
        if (Morenormal != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameMoreNormal).exists()) {
                Morenormal.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameMoreNormal));
                Morenormal.setBackground(null);

            }
        }
        // Selected tab icons fall back to the transparent image when no file exists, replacing the
        // layout image.
        if (Friendselected != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameFriendsSelected).exists()) {
                Friendselected.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameFriendsSelected));
                Friendselected.setBackground(null);

            } else {
                Friendselected.setImageBitmap(emptyBitmap);

            }
        }
        if (Chatselected != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameChatsSelected).exists()) {
                Chatselected.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameChatsSelected));
                Chatselected.setBackground(null);

            } else {
                Chatselected.setImageBitmap(emptyBitmap);

            }
        }
        if (Timelineselected != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameTimelineSelected).exists()) {
                Timelineselected.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameTimelineSelected));
                Timelineselected.setBackground(null);

            } else {
                Timelineselected.setImageBitmap(emptyBitmap);

            }
        }
        if (Newsselected != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameNewsSelected).exists()) {
                Newsselected.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameNewsSelected));
                Newsselected.setBackground(null);

            } else {
                Newsselected.setImageBitmap(emptyBitmap);

            }
        }
        if (Moreselected != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameMoreSelected).exists()) {
                Moreselected.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameMoreSelected));
                Moreselected.setBackground(null);

            } else {
                Moreselected.setImageBitmap(emptyBitmap);

            }
        }
        if (background_Main != null) {
            // Full-screen backgrounds go in as the view background so they fill the view; without
            // a file the transparent drawable is used.
            if (new File(folder.getAbsolutePath() + "/" + nameBackgroundMain).exists()) {
                background_Main.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameBackgroundMain)));

            } else {
                background_Main.setBackground(emptyBitmapDrawable);

            }
        }


        // One non-null cell is enough to enter. When nameMenuTopNormal is saved, every top-menu cell gets a
        // BitmapDrawable over the same plain white 100 x 100 bitmap, not the saved image.
        if ((bg_menuTops_1 != null) || (bg_menuTops_2 != null) || (bg_menuTops_3 != null) || (bg_menuTops_4 != null) ||
                (bg_menuTops_5 != null) || (bg_menuTops_6 != null) || (bg_menuTops_7 != null) || (bg_menuTops_8 != null) ||
                (bg_menuTops_9 != null) || (bg_menuTops_10 != null) || (bg_menuTops_11 != null) || (bg_menuTops_12 != null)) {
            if (new File(folder.getAbsolutePath() + "/" + nameMenuTopNormal).exists()) {

                // A new 100 x 100 bitmap filled with white is made on each call and shared by all
                // twelve drawables.
                Bitmap mutableBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                mutableBitmap.eraseColor(Color.WHITE);

                bg_menuTops_1.setBackground(new BitmapDrawable(mutableBitmap));
                bg_menuTops_2.setBackground(new BitmapDrawable(mutableBitmap));
                bg_menuTops_3.setBackground(new BitmapDrawable(mutableBitmap));
                bg_menuTops_4.setBackground(new BitmapDrawable(mutableBitmap));
                bg_menuTops_5.setBackground(new BitmapDrawable(mutableBitmap));
                bg_menuTops_6.setBackground(new BitmapDrawable(mutableBitmap));
                bg_menuTops_7.setBackground(new BitmapDrawable(mutableBitmap));
                bg_menuTops_8.setBackground(new BitmapDrawable(mutableBitmap));
                bg_menuTops_9.setBackground(new BitmapDrawable(mutableBitmap));
                bg_menuTops_10.setBackground(new BitmapDrawable(mutableBitmap));
                bg_menuTops_11.setBackground(new BitmapDrawable(mutableBitmap));
                bg_menuTops_12.setBackground(new BitmapDrawable(mutableBitmap));


            }
        }
        // Each of the four bottom cells gets its own decode of nameMenuBottomNormal, so the file is read four
        // times.
        if ((bg_menuBottoms_1 != null) || (bg_menuBottoms_2 != null) || (bg_menuBottoms_3 != null) || (bg_menuBottoms_4 != null)) {
            if (new File(folder.getAbsolutePath() + "/" + nameMenuBottomNormal).exists()) {
                bg_menuBottoms_1.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameMenuBottomNormal)));
                bg_menuBottoms_2.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameMenuBottomNormal)));
                bg_menuBottoms_3.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameMenuBottomNormal)));
                bg_menuBottoms_4.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameMenuBottomNormal)));
            }
        }


        // When the pad file exists, each of the ten cells gets its own decode of it, and each
        // cell's background becomes the transparent drawable.
        if ((bgPassNumbers_1 != null) || (bgPassNumbers_2 != null) || (bgPassNumbers_3 != null) || (bgPassNumbers_4 != null) ||
                (bgPassNumbers_5 != null) || (bgPassNumbers_6 != null) || (bgPassNumbers_7 != null) || (bgPassNumbers_8 != null) ||
                (bgPassNumbers_9 != null) || (bgPassNumbers_10 != null)) {
            if (new File(folder.getAbsolutePath() + "/" + namebgPassnumbers).exists()) {
                bgPassNumbers_1.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + namebgPassnumbers));
                bgPassNumbers_2.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + namebgPassnumbers));
                bgPassNumbers_3.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + namebgPassnumbers));
                bgPassNumbers_4.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + namebgPassnumbers));
                bgPassNumbers_5.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + namebgPassnumbers));
                bgPassNumbers_6.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + namebgPassnumbers));
                bgPassNumbers_7.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + namebgPassnumbers));
                bgPassNumbers_8.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + namebgPassnumbers));
                bgPassNumbers_9.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + namebgPassnumbers));
                bgPassNumbers_10.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + namebgPassnumbers));


                bgPassNumbers_1.setBackground(emptyBitmapDrawable);
                bgPassNumbers_2.setBackground(emptyBitmapDrawable);
                bgPassNumbers_3.setBackground(emptyBitmapDrawable);
                bgPassNumbers_4.setBackground(emptyBitmapDrawable);
                bgPassNumbers_5.setBackground(emptyBitmapDrawable);
                bgPassNumbers_6.setBackground(emptyBitmapDrawable);
                bgPassNumbers_7.setBackground(emptyBitmapDrawable);
                bgPassNumbers_8.setBackground(emptyBitmapDrawable);
                bgPassNumbers_9.setBackground(emptyBitmapDrawable);
                bgPassNumbers_10.setBackground(emptyBitmapDrawable);


            }
        }


        // Member through Block show a saved file when one exists and otherwise keep their layout
        // image.
        if (Member != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameMember).exists()) {
                Member.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameMember));
                Member.setBackground(null);

            }
        }
        if (Recommend != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameRecommend).exists()) {
                Recommend.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameRecommend));
                Recommend.setBackground(null);

            }
        }
        if (Invite != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameInvite).exists()) {
                Invite.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameInvite));
                Invite.setBackground(null);

            }
        }
        if (Search != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameSearch).exists()) {
                Search.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameSearch));
                Search.setBackground(null);

            }
        }
        if (Mutechat != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameMutechat).exists()) {
                Mutechat.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameMutechat));
                Mutechat.setBackground(null);

            }
        }
        if (Block != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameBlock).exists()) {
                Block.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameBlock));
                Block.setBackground(null);

            }
        }
        // From Albums on, chat option icons without a file get the transparent image.
        if (Albums != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameAlbums).exists()) {
                Albums.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameAlbums));
                Albums.setBackground(null);

            } else {
                Albums.setImageBitmap(emptyBitmap);

            }
        }
        if (Photos != null) {
            if (new File(folder.getAbsolutePath() + "/" + namePhotos).exists()) {
                Photos.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + namePhotos));
                Photos.setBackground(null);

            } else {
                Photos.setImageBitmap(emptyBitmap);

            }
        }
        if (Events != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameEvents).exists()) {
                Events.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameEvents));
                Events.setBackground(null);

            } else {
                Events.setImageBitmap(emptyBitmap);

            }
        }
        if (Editmessages != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameEditmessages).exists()) {
                Editmessages.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameEditmessages));
                Editmessages.setBackground(null);

            } else {
                Editmessages.setImageBitmap(emptyBitmap);

            }
        }
        if (Chatsettings != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameChatsettings).exists()) {
                Chatsettings.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameChatsettings));
                Chatsettings.setBackground(null);

            } else {
                Chatsettings.setImageBitmap(emptyBitmap);

            }
        }
        if (Unmutechat != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameUnmutechat).exists()) {
                Unmutechat.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameUnmutechat));
                Unmutechat.setBackground(null);

            } else {
                Unmutechat.setImageBitmap(emptyBitmap);

            }
        }
        if (Unblock != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameUnblock).exists()) {
                Unblock.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameUnblock));
                Unblock.setBackground(null);

            } else {
                Unblock.setImageBitmap(emptyBitmap);

            }
        }

        if (Editgroup != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameEditgroup).exists()) {
                Editgroup.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameEditgroup));
                Editgroup.setBackground(null);

            } else {
                Editgroup.setImageBitmap(emptyBitmap);

            }
        }

        if (LeaveGroup != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameLeaveGroup).exists()) {
                LeaveGroup.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameLeaveGroup));
                LeaveGroup.setBackground(null);

            } else {
                LeaveGroup.setImageBitmap(emptyBitmap);

            }
        }
        // Chat-room icons use the same rule: saved file when present, transparent image otherwise.
        if (ic_add != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameAdd).exists()) {
                ic_add.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameAdd));
                ic_add.setBackground(null);

            } else {
                ic_add.setImageBitmap(emptyBitmap);

            }
        }
        if (ic_camera != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameCamera).exists()) {
                ic_camera.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameCamera));
                ic_camera.setBackground(null);

            } else {
                ic_camera.setImageBitmap(emptyBitmap);

            }
        }

        if (ic_photo != null) {
            if (new File(folder.getAbsolutePath() + "/" + namePhoto).exists()) {
                ic_photo.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + namePhoto));
                ic_photo.setBackground(null);

            } else {
                ic_photo.setImageBitmap(emptyBitmap);

            }
        }

        if (ic_stickers != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameStickers).exists()) {
                ic_stickers.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameStickers));
                ic_stickers.setBackground(null);

            } else {
                ic_stickers.setImageBitmap(emptyBitmap);

            }
        }

        if (ic_sendbutton != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameSendbutton).exists()) {
                ic_sendbutton.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameSendbutton));
                ic_sendbutton.setBackground(null);

            } else {
                ic_sendbutton.setImageBitmap(emptyBitmap);

            }
        }
        if (ic_voice != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameVoice).exists()) {
                ic_voice.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameVoice));
                ic_voice.setBackground(null);

            } else {
                ic_voice.setImageBitmap(emptyBitmap);

            }
        }
        if (backbutton != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameBackbutton).exists()) {
                backbutton.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameBackbutton));
                backbutton.setBackground(null);

            } else {
                backbutton.setImageBitmap(emptyBitmap);

            }
        }
        // The chat-room background fills the view as a background drawable, with the transparent
        // drawable as fallback.
        if (background_Chatroom != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameBackgroundChatroom).exists()) {
                background_Chatroom.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameBackgroundChatroom)));

            } else {
                background_Chatroom.setBackground(emptyBitmapDrawable);

            }
        }

        // Bubbles are set as background drawables, so the saved bubble sizes to the view; without
        // a file they keep their current background.
        if (Chat_receive_ms != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameBubbleReceive).exists()) {
                Chat_receive_ms.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameBubbleReceive)));

            }
        }
        if (Chat_send_ms != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameBubbleSend).exists()) {
                Chat_send_ms.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameBubbleSend)));

            }
        }
        // The input strip is shown as the image, unlike the two header strips, which are
        // backgrounds.
        if (bgInputext != null) {
            if (new File(folder.getAbsolutePath() + "/" + namebgInputext).exists()) {
                bgInputext.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + namebgInputext));
                bgInputext.setBackground(null);

            } else {
                bgInputext.setImageBitmap(emptyBitmap);

            }
        }

        if (ic_contacts != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameContacts).exists()) {
                ic_contacts.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameContacts));
                ic_contacts.setBackground(null);

            } else {
                ic_contacts.setImageBitmap(emptyBitmap);

            }
        }
        if (ic_qrcode != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameQrcode).exists()) {
                ic_qrcode.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameQrcode));
                ic_qrcode.setBackground(null);

            } else {
                ic_qrcode.setImageBitmap(emptyBitmap);

            }
        }

        if (ic_shakeit != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameShakeit).exists()) {
                ic_shakeit.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameShakeit));
                ic_shakeit.setBackground(null);

            } else {
                ic_shakeit.setImageBitmap(emptyBitmap);

            }
        }
        if (ic_search != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameSearchFriend).exists()) {
                ic_search.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameSearchFriend));
                ic_search.setBackground(null);

            } else {
                ic_search.setImageBitmap(emptyBitmap);

            }
        }

        // Off passcode icons get the transparent drawable as background when a file exists;
        // without a file they are left as they are.
        if (password_ic_01_off != null) {
            if (new File(folder.getAbsolutePath() + "/" + namePassword01Off).exists()) {
                password_ic_01_off.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + namePassword01Off));
                password_ic_01_off.setBackground(emptyBitmapDrawable);

            }
        }
        if (password_ic_02_off != null) {
            if (new File(folder.getAbsolutePath() + "/" + namePassword02Off).exists()) {
                password_ic_02_off.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + namePassword02Off));
                password_ic_02_off.setBackground(emptyBitmapDrawable);

            }
        }

        if (password_ic_03_off != null) {
            if (new File(folder.getAbsolutePath() + "/" + namePassword03Off).exists()) {
                password_ic_03_off.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + namePassword03Off));
                password_ic_03_off.setBackground(emptyBitmapDrawable);

            }
        }
        if (password_ic_04_off != null) {
            if (new File(folder.getAbsolutePath() + "/" + namePassword04Off).exists()) {
                password_ic_04_off.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + namePassword04Off));
                password_ic_04_off.setBackground(emptyBitmapDrawable);

            }
        }

        // On passcode icons follow the usual rule: saved file with a cleared background, or the
        // transparent image.
        if (password_ic_01_on != null) {
            if (new File(folder.getAbsolutePath() + "/" + namePassword01On).exists()) {
                password_ic_01_on.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + namePassword01On));
                password_ic_01_on.setBackground(null);

            } else {
                password_ic_01_on.setImageBitmap(emptyBitmap);

            }
        }
        if (password_ic_02_on != null) {
            if (new File(folder.getAbsolutePath() + "/" + namePassword02On).exists()) {
                password_ic_02_on.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + namePassword02On));
                password_ic_02_on.setBackground(null);

            } else {
                password_ic_02_on.setImageBitmap(emptyBitmap);

            }
        }

        if (password_ic_03_on != null) {
            if (new File(folder.getAbsolutePath() + "/" + namePassword03On).exists()) {
                password_ic_03_on.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + namePassword03On));
                password_ic_03_on.setBackground(null);

            } else {
                password_ic_03_on.setImageBitmap(emptyBitmap);

            }
        }
        if (password_ic_04_on != null) {
            if (new File(folder.getAbsolutePath() + "/" + namePassword04On).exists()) {
                password_ic_04_on.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + namePassword04On));
                password_ic_04_on.setBackground(null);

            } else {
                password_ic_04_on.setImageBitmap(emptyBitmap);

            }
        }

        // The single pad preview follows the same rule as the on icons.
        if (bgPassNumbers != null) {
            if (new File(folder.getAbsolutePath() + "/" + namebgPassnumbers).exists()) {
                bgPassNumbers.setImageBitmap(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + namebgPassnumbers));
                bgPassNumbers.setBackground(null);

            } else {
                bgPassNumbers.setImageBitmap(emptyBitmap);

            }
        }
        // Without a saved file the passcode-lock slot gets the transparent image as its source
        // while its background stays.
        if (background_Passcodelock != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameBackgroundPasscodelock).exists()) {
                background_Passcodelock.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameBackgroundPasscodelock)));

            } else {
                background_Passcodelock.setImageBitmap(emptyBitmap);

            }
        }

        // There is no fallback: without nameSplashImage the splash slot keeps its current background.
        if (Splash_Image != null) {
            if (new File(folder.getAbsolutePath() + "/" + nameSplashImage).exists()) {
                Splash_Image.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(folder.getAbsolutePath() + "/" + nameSplashImage)));

            }
        }


    }


    /**
     * List adapter over the static Menu.pathArrayList: each row shows a path's file name and the
     * thumbnail at the same index in Menu.bitmapslistTheme. getItem and getItemId return fixed
     * null and 0, and each getView call inflates a fresh row.
     */
    public class Theme_adapter extends BaseAdapter {
        Context context;
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();


        public Theme_adapter(Context c) {
            context = c;

        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The row count follows the path list, not the thumbnail list; the two lists are read
            // by the same index.
            return Menu.pathArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no item object or stable id.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            if (layoutInflater != null) {
                // convertView is overwritten with a new inflation, so rows are not recycled.
                convertView = layoutInflater.inflate(R.layout.theme_onsdcard, null);

                final TextView nametheme = (TextView) convertView.findViewById(R.id.themename);
                final ImageView thumb = (ImageView) convertView.findViewById(R.id.thumb);
                // The label is only the last part of the path.
                nametheme.setText(new File(Menu.pathArrayList.get(position)).getName());
                final ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progress);
                ImageView bg = (ImageView) convertView.findViewById(R.id.bg);


                try {
                    // With an empty thumbnail list the progress bar keeps its layout visibility.
                    // With a non-empty list shorter than position, get throws and the catch below
                    // runs.
                    if (Menu.bitmapslistTheme.size() > 0) {
                        thumb.setImageBitmap(Menu.bitmapslistTheme.get(position));
                        progress.setVisibility(View.GONE);
                    }
                } catch (IndexOutOfBoundsException e) {
                    // The progress bar shows for 5000 ms, then the platform image
                    // ic_menu_report_image replaces it on this row's thumbnail.
                    progress.setVisibility(View.VISIBLE);

                    // thumbnail not loaded yet: show a placeholder after a delay
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            progress.setVisibility(View.GONE);
                            thumb.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_menu_report_image));
                        }
                    }, 5000);

                }


                // Even rows get a dark gray label and a lighter translucent gray behind the
                // thumbnail, odd rows a black label and a darker translucent black. The bg
                // drawable is set only on API 16 and up.
                if (position % 2 == 0) {
                    nametheme.setBackgroundColor(Color.DKGRAY);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        bg.setBackground(context.getResources().getDrawable(R.drawable.transparent));
                    }
                    thumb.setBackgroundColor(Color.parseColor("#D8707070"));

                } else {
                    nametheme.setBackgroundColor(Color.BLACK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        bg.setBackground(context.getResources().getDrawable(R.drawable.transparent));
                    }
                    thumb.setBackgroundColor(Color.parseColor("#8B000000"));

                }


            }


            // The row is returned whether or not a thumbnail was found.
            return convertView;
        }
    }
}
