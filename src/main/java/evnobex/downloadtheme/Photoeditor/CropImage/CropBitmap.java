/*
 * Loads one image into a CropImageView and lets the user change the shape, rotate and save. It
 * writes the crop as PNG over a fixed file, then finishes with a result code the caller checks.
 * onCreate chooses the target path and result code from the intent extras. With "CropIconTheme"
 * the image comes from a gallery pick handled in onActivityResult; otherwise the target file
 * itself is loaded, so the crop replaces its own source. Loading and cropping run asynchronously
 * and report back through the two listener callbacks.
 */
package evnobex.downloadtheme.Photoeditor.CropImage;

import evnobex.downloadtheme.NewThemeEditor;
import evnobex.downloadtheme.Photoeditor.common.SaveToStorageUtil;
import evnobex.downloadtheme.Photoeditor.helpcropper.CropImage;
import evnobex.downloadtheme.Photoeditor.helpcropper.CropImageView;
import evnobex.downloadtheme.R;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Crops a picture, by mode. "CropIconTheme" (the theme editor): picks a gallery image and writes the crop
 * to NewThemeEditor.iconThemePath, at NewThemeEditor.ratioWidth:ratioHeight with "CropIconTheme_setRatio"
 * when both are above 0. "crop_background": crops the photo editor's .backgroundthumb into itself, result
 * 113. No extra: crops the stamp EditActivity wrote to .thumb into itself, result 1000.
 */
public class CropBitmap extends AppCompatActivity
        implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    /**
     * Request code for the gallery chooser, matched in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;

    private CropImageView mCropImageView;
    /** The file the crop is written to, and the result that tells the caller so. */
    private String mTarget;
    /**
     * RESULT_OK in icon mode, 113 for a background, 1000 for a stamp.
     */
    private int mResultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_bitmap);
        mCropImageView = findViewById(R.id.cropImageView);
        mCropImageView.setOnSetImageUriCompleteListener(this);
        mCropImageView.setOnCropImageCompleteListener(this);

        Intent intent = getIntent();
        if (intent.hasExtra("CropIconTheme")) {
            mTarget = NewThemeEditor.iconThemePath;
            mResultCode = RESULT_OK;
            // The ratio is applied only when that extra is present and both sides are positive.
            // With 0 or a negative side the crop window stays free.
            if (intent.hasExtra("CropIconTheme_setRatio") && NewThemeEditor.ratioWidth > 0 && NewThemeEditor.ratioHeight > 0) {
                mCropImageView.setAspectRatio(NewThemeEditor.ratioWidth, NewThemeEditor.ratioHeight);
            }
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setType("image/*");
            // The image is loaded only after the pick returns; until then the crop view is empty.
            startActivityForResult(Intent.createChooser(pick, "choose image"), PICK_IMAGE);
        } else {
            boolean background = intent.hasExtra("crop_background");
            // For example, with "crop_background" the target is
            // <storage>/Photoeditor_Pro/.backgroundthumb and the result is 113; without it the
            // target is .thumb and the result is 1000.
            mTarget = Environment.getExternalStorageDirectory() + "/Photoeditor_Pro/" + (background ? ".backgroundthumb" : ".thumb");
            mResultCode = background ? 113 : 1000;
            mCropImageView.setImageUriAsync(Uri.fromFile(new File(mTarget)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes pass through untouched.
        if (requestCode == PICK_IMAGE) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                mCropImageView.setImageUriAsync(data.getData());
            } else {
                // A cancelled pick, or one with no data, closes the screen without setting a
                // result.
                finish();
            }
        }
    }

    /** The buttons under the crop view (android:onClick). */
    public void cropButtonClicked(View view) {
        switch (view.getId()) {
            case R.id.cropOval:
                mCropImageView.setCropShape(CropImageView.CropShape.OVAL);
                break;
            case R.id.cropRect:
                mCropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
                break;
            case R.id.cropRotate:
                // Each tap turns by 90 degrees, so four taps come back to the start.
                mCropImageView.rotateImage(90);
                break;
            case R.id.cropSave:
                // This only starts the crop; the bitmap arrives later in onCropImageComplete.
                mCropImageView.getCroppedImageAsync();
                break;
        }
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // A load error only shows a toast, and the screen stays open with nothing loaded.
        if (error != null) {
            Log.e("AIC", "Failed to load image by URI", error);
            Toast.makeText(this, "Image load failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /** Writes the crop (through toOvalBitmap for an oval) as PNG to mTarget, answers mResultCode and closes. */
    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        if (result.getError() != null) {
            Log.e("AIC", "Failed to crop image", result.getError());
            Toast.makeText(this, "Image crop failed: " + result.getError().getMessage(), Toast.LENGTH_LONG).show();
            // On failure no file is written and no result is set, so the user can tap save again.
            return;
        }
        // The shape is read from the view when the crop completes, so the last shape button tapped
        // decides whether the corners outside the oval are cut away.
        Bitmap crop = view.getCropShape() == CropImageView.CropShape.OVAL ? CropImage.toOvalBitmap(result.getBitmap()) : result.getBitmap();
        SaveToStorageUtil.save(crop, this, mTarget);
        // An empty Intent goes back; the caller learns from the code alone that the file at
        // mTarget has changed.
        setResult(mResultCode, new Intent());
        finish();
    }
}
