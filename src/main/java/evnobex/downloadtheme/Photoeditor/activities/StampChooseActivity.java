/*
 * Lists stamps in tabs that StampChooseActivityHelper builds into this activity's layouts, under
 * an ad banner. A button opens Download_Stamps. Tapping a stamp whose name starts with "#" returns
 * a color extra with result -2. Tapping any other stamp decodes the asset with that name into the
 * static EditActivity.Stampchooser and returns result -3. A downloaded stamp arrives as a thumb
 * file, which is decoded into the same static field, scaled down first when it is wider than 900
 * px.
 */
package evnobex.downloadtheme.Photoeditor.activities;

import evnobex.downloadtheme.Photoeditor.activities.helper.StampChooseActivityHelper;
import evnobex.downloadtheme.Photoeditor.common.ExifUtils;
import evnobex.downloadtheme.Photoeditor.common.ImageFilePath;
import evnobex.downloadtheme.Photoeditor.custom.ImageViewNameMap;
import evnobex.downloadtheme.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.startapp.sdk.ads.banner.Banner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class StampChooseActivity extends Activity implements View.OnClickListener {
    StampChooseActivityHelper mActivityHelper;

    private ProgressDialog mProgressDialog = null;

    LinearLayout mStampTab;
    LinearLayout mStampList;

    ScrollView scrollViewstamp;

    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    LoadingDialog loadingDialog;


    private Animation loading_animation;
    HorizontalScrollView stamp_tab;
    TextView progressBar;
    AssetManager assetManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stamp);

        Banner startAppBanner = (Banner) findViewById(R.id.startAppBanner);
        startAppBanner.showBanner();
        startAppBanner.loadAd();


        // The helper receives this activity, and inflateView runs after the tab and list layouts
        // have been looked up.
        mActivityHelper = new StampChooseActivityHelper(this);

        loadingDialog = new LoadingDialog(this);

        // This TextView serves as the loading indicator: it starts hidden, and a tab click shows
        // it with an animation.
        progressBar= (TextView) this.findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);

        mStampTab = (LinearLayout) this.findViewById(R.id.stamp_tab_layout);
        mStampList = (LinearLayout) this.findViewById(R.id.stamp_list_layout);

        mActivityHelper.inflateView();

        scrollViewstamp = (ScrollView) this.findViewById(R.id.stamp_list);

        assetManager = getAssets();

        ImageView btndwnStamps = (ImageView) findViewById(R.id.btn_Downloadstamps);

        btndwnStamps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StampChooseActivity.this, Download_Stamps.class);
                startActivityForResult(i, DOWNLOAD_STAMPS);
            }
        });
    }

    /**
     * Used both as the request code and as the result code that Download_Stamps must return for
     * the thumb file to be read.
     */
    static final int DOWNLOAD_STAMPS = 2002;

    @Override
    protected void onActivityResult(
            final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DOWNLOAD_STAMPS) {
            if (resultCode == DOWNLOAD_STAMPS) {
                // Decoded here only to read the width; the thumb file must exist, or decodeFile
                // returns null and getWidth throws.
                Bitmap bitmapfordimension = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().
                        getAbsolutePath() + "/Photoeditor_Pro" + "/." + "thumb");
                if (bitmapfordimension.getWidth() > 900)
                {
                    EditActivity.Stampchooser = ResizeBitmapFromUri(Uri.fromFile(new File(Environment.
                            getExternalStorageDirectory().getAbsolutePath() + "/Photoeditor_Pro" + "/." + "thumb")), 900);
                    setResult(-3);
                    finish();
                } else {
                    EditActivity.Stampchooser = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().
                            getAbsolutePath() + "/Photoeditor_Pro" + "/." + "thumb");
                    setResult(-3);
                    finish();

                }
            }
        }
    }

    /**
     * Reads only the image bounds first, then halves both sides until each is below maxsize,
     * doubling the sample size each time. For example, 3000x2000 with a maxsize of 900 goes to
     * 1500x1000 and then 750x500, so it is decoded with inSampleSize 4. The comparison is >=, so
     * an image exactly 900 wide is still halved. The decoded bitmap is then passed to
     * ExifUtils.rotateBitmap with its path.
     */
    public Bitmap ResizeBitmapFromUri(Uri bitmapUri, int maxsize) {
        Bitmap bitmap = null;
        String imagePath = ImageFilePath.getPath(this, bitmapUri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        //resample if dimension of image is too large
        int resample = 1;

        while (width >= maxsize || height >= maxsize) {
            width /= 2;
            height /= 2;
            resample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = resample;
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        bitmap = ExifUtils.rotateBitmap(imagePath, bitmap);
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        int clickid = v.getId();
        if ((R.id.stamp_icon) == clickid) {
            // A fresh animation is loaded on each tab click, and hideprogressbar clears it.
            loading_animation = AnimationUtils.loadAnimation(StampChooseActivity.this, R.anim.loading);
            progressBar.startAnimation(loading_animation);
            progressBar.setVisibility(View.VISIBLE);
            getStampList().removeAllViews();
            mActivityHelper.switchStampTab(v);
        } else if ((R.id.stamp_view_row1) == clickid || (R.id.stamp_view_row2) == clickid ||
                (R.id.stamp_view_row3) == clickid || (R.id.stamp_view_row4) == clickid || (R.id.stamp_view_row5) == clickid) {
            Intent hostIntent = new Intent();
            ImageViewNameMap imageViewNameMap = (ImageViewNameMap) v;
            if (imageViewNameMap.getName().startsWith("#")) {
                // A name starting with "#" is a color swatch, not an asset, so it is returned as a
                // color extra and no bitmap is decoded.
                hostIntent.putExtra("color", StampChooseActivityHelper.convertNameToColor(imageViewNameMap.getName()));
                setResult(-2, hostIntent);
                finish();
            } else {
                // try-with-resources closes the asset stream. If decoding yields null or an
                // IOException occurs, no result is set and the picker stays open.
                try (InputStream in = assetManager.open(imageViewNameMap.getName())) {
                    EditActivity.Stampchooser = BitmapFactory.decodeStream(in);
                    if (EditActivity.Stampchooser != null) {
                        setResult(-3, hostIntent);
                        finish();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    public LinearLayout getStampTab() {
        return mStampTab;
    }

    public void setStampTab(LinearLayout mStampTab) {
        this.mStampTab = mStampTab;
    }

    public LinearLayout getStampList() {
        return mStampList;
    }

    public void setStampList(LinearLayout mStampList) {
        this.mStampList = mStampList;
    }

    public ScrollView getScrollView() {

        return scrollViewstamp;
    }

    public AssetManager getAsset() {
        return null;
    }

    public void showProgress() {
        loadingDialog.show();
    }

    public void hideProgress() {
        // Calls cancel and then dismiss on the loading dialog.
        loadingDialog.cancel();
        loadingDialog.dismiss();
    }

    public void showprogressbar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideprogressbar() {
        progressBar.setVisibility(View.GONE);
        progressBar.clearAnimation();
        // Dropping the reference matches onClick, which loads a new animation on every tab switch.
        this.loading_animation = null;
    }
}
