/*
 * Hosts MainFragment in cropContainer and forwards every action to it. The gallery result goes to
 * setImageUri, and each button id maps to one fragment call. mCurrentFragment is read by
 * onActivityResult and by every button, so it must be set through setCurrentFragment before a pick
 * returns or a button is tapped.
 */
package evnobex.downloadtheme.Photoeditor.CropImage;

import evnobex.downloadtheme.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * EditActivity's "add photo": the user picks a gallery image, which opens in MainFragment; the buttons set
 * the window's shape and ratio, turn the image and save. MainFragment writes the crop to .thumb and
 * answers 1000. A cancelled pick closes the screen.
 */
public class MainCropActivity extends AppCompatActivity {

    private static final int PICK_IMAGE = 1;

    private MainFragment mCurrentFragment;

    private CropImageViewOptions mCurrentOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_crop);
        // Runs only on a fresh start. After re-creation the fragment manager restores the
        // fragment, and the chooser is not opened again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.cropContainer, MainFragment.newInstance(CropDemoPreset.RECT)).commit();
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // The chooser opens right after the commit, which runs asynchronously; the picked
            // image comes back later through onActivityResult.
            startActivityForResult(Intent.createChooser(intent, "choose image"), PICK_IMAGE);
        }
    }

    public void setCurrentFragment(MainFragment fragment) {
        mCurrentFragment = fragment;
    }

    public void setCurrentOptions(CropImageViewOptions options) {
        mCurrentOptions = options;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                // Hands the picked image to the fragment, which shows it for cropping.
                mCurrentFragment.setImageUri(data.getData());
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
                mCurrentFragment.setShapeOval();
                break;
            case R.id.cropRect:
                mCurrentFragment.setShapeRect();
                break;
            case R.id.cropRatio1_1:
                // setratio takes width then height: here, one unit wide for one unit tall.
                mCurrentFragment.setratio(1, 1);
                break;
            case R.id.cropRatio4_3:
                mCurrentFragment.setratio(4, 3);
                break;
            case R.id.cropRatio16_9:
                // 16 wide per 9 tall, a wide window.
                mCurrentFragment.setratio(16, 9);
                break;
            case R.id.cropFree:
                // Drops the fixed ratio so the window's sides can be dragged independently.
                mCurrentFragment.Clearratio();
                break;
            case R.id.cropReset:
                mCurrentFragment.resetCropRect();
                break;
            case R.id.cropRotate:
                mCurrentFragment.rotateImage();
                break;
            case R.id.cropSave:
                mCurrentFragment.SaveCrop();
                break;
        }
    }
}
