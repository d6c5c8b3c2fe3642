/*
 * Wraps a crop view in a fragment that the hosting MainCropActivity drives. newInstance stores the
 * preset name in the arguments, and onAttach reads it back into mDemoPreset before onCreateView
 * uses it to pick a layout. onViewCreated finds mCropImageView, so the host's setters (image,
 * shape, ratio, rotate, SaveCrop) only work after it has run. A crop result arrives either from
 * the async crop through onCropImageComplete or from onActivityResult with request code 203. Both
 * go to handleCropResult, which writes a PNG to filethumb and finishes the activity with result
 * code 1000.
 */
package evnobex.downloadtheme.Photoeditor.CropImage;

import evnobex.downloadtheme.Photoeditor.helpcropper.CropImage;
import evnobex.downloadtheme.Photoeditor.helpcropper.CropImageView;
import evnobex.downloadtheme.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;

public final class MainFragment extends Fragment
    implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {
    /**
     * Stays null until onViewCreated builds it as a hidden ".thumb" file inside Folderthumb.
     */
    String filethumb;
  /**
   * Resolved once per instance against the external storage root; onViewCreated creates it if
   * missing.
   */
  File Folderthumb = new File(Environment.getExternalStorageDirectory() + "/Photoeditor_Pro");
  /** Instance of the demo preset for the current fragment. */
  private CropDemoPreset mDemoPreset;
  private CropImageView mCropImageView;
  private Bitmap setBitmap;
  /** Create fragment class for the given demo preset. */
  public static MainFragment newInstance(CropDemoPreset demoPreset) {

    MainFragment fragment = new MainFragment();
    Bundle args = new Bundle();
    // The enum constant's name is stored, and onAttach turns it back with valueOf, so the name
    // must match a CropDemoPreset constant.
    args.putString("DEMO_PRESET", demoPreset.name());
    fragment.setArguments(args);
    return fragment;
  }

  /** Set the given image to crop. */
  public void setImageUri(Uri uri) {
    // Loading runs asynchronously, and its outcome is reported to onSetImageUriComplete.
    mCropImageView.setImageUriAsync(uri);
  }

  public void setImageBitmap(Bitmap bitmap) {
    mCropImageView.setImageBitmap(bitmap);
  }

  public void setShapeOval(){
    mCropImageView.setCropShape(CropImageView.CropShape.OVAL);
  }

  public void setShapeRect(){
    mCropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
  }

  public void resetCropRect(){
    mCropImageView.resetCropRect();
  }
  /** Pass the crop view's current options to the hosting activity. */
  public void updateCurrentCropViewOptions() {

    // Copies the view's live settings into a fresh options object; the cast below requires the
    // host activity to be a MainCropActivity.
    CropImageViewOptions options = new CropImageViewOptions();
    options.scaleType = mCropImageView.getScaleType();
    options.cropShape = mCropImageView.getCropShape();
    options.guidelines = mCropImageView.getGuidelines();
    options.aspectRatio = mCropImageView.getAspectRatio();
    options.fixAspectRatio = mCropImageView.isFixAspectRatio();
    options.showCropOverlay = mCropImageView.isShowCropOverlay();
    options.showProgressBar = mCropImageView.isShowProgressBar();
    options.autoZoomEnabled = mCropImageView.isAutoZoomEnabled();
    options.maxZoomLevel = mCropImageView.getMaxZoom();

    ((MainCropActivity)getActivity()).setCurrentOptions(options);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root;

    // mDemoPreset is set in onAttach, which runs before onCreateView; CUSTOM reuses the rectangle
    // layout.
    switch (mDemoPreset) {
      case RECT:
        root = inflater.inflate(R.layout.fragment_main_rect, container, false);
        break;
      case CIRCULAR:
        root = inflater.inflate(R.layout.fragment_main_oval, container, false);
        break;
      case CUSTOMIZED_OVERLAY:
        root = inflater.inflate(R.layout.fragment_main_customized, container, false);
        break;
      case MIN_MAX_OVERRIDE:
        root = inflater.inflate(R.layout.fragment_main_min_max, container, false);
        break;
      case SCALE_CENTER_INSIDE:
        root = inflater.inflate(R.layout.fragment_main_scale_center, container, false);
        break;
      case CUSTOM:
        root = inflater.inflate(R.layout.fragment_main_rect, container, false);
        break;
      default:
        throw new IllegalStateException("Unknown preset: " + mDemoPreset);
    }

    return root;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The inflated layout must hold a view with this id, or the listener calls below throw.
    mCropImageView = view.findViewById(R.id.cropImageView);
    mCropImageView.setOnSetImageUriCompleteListener(this);
    mCropImageView.setOnCropImageCompleteListener(this);


    // Runs after the view is found, so the activity receives the layout's initial settings.
    updateCurrentCropViewOptions();
    // mkdir creates only the last folder level, and its result is not checked.
    if (!Folderthumb.exists()) {
      Folderthumb.mkdir();
    }  filethumb = Folderthumb.getAbsolutePath() + "/.thumb";
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Requires arguments set by newInstance; an instance built another way has none here.
    String presetName = getArguments().getString("DEMO_PRESET");
    mDemoPreset = CropDemoPreset.valueOf(presetName);

    ((MainCropActivity) activity).setCurrentFragment(this);
  }

    public void setratio( int aspectRatioX, int aspectRatioY) {
        // An 16:9 call fixes the crop frame to that proportion until Clearratio is called.
        mCropImageView.setAspectRatio(aspectRatioX, aspectRatioY);
        mCropImageView.invalidate();
    }
    public void Clearratio(){
       mCropImageView.clearAspectRatio();
   }

    public void SaveCrop() {

                    // The crop completes later on onCropImageComplete, which hands the result to
                    // handleCropResult.
                    mCropImageView.getCroppedImageAsync();


                } public void rotateImage() {
        // Each call turns the image a further 90 degrees, so four calls bring it back.
        mCropImageView.rotateImage(90);
    }


  @Override
  public void onDetach() {
    super.onDetach();

    // The null check covers a detach that happens before onViewCreated ever ran.
    if (mCropImageView != null) {
      mCropImageView.setOnSetImageUriCompleteListener(null);
      mCropImageView.setOnCropImageCompleteListener(null);
    }
  }

  /** Shows a toast with the outcome of loading the image. */
  @Override
  public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
    if (error == null) {
      Toast.makeText(getActivity(), "Image load successful", Toast.LENGTH_SHORT).show();
    } else {
      Log.e("AIC", "Failed to load image by URI", error);
      Toast.makeText(getActivity(), "Image load failed: " + error.getMessage(), Toast.LENGTH_LONG)
          .show();
    }
  }

  @Override
  public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
    handleCropResult(result);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only request code 203 is treated as a crop result.
    if (requestCode == 203) {
      handleCropResult(CropImage.getActivityResult(data));
    }
  }

  private void handleCropResult(CropImageView.CropResult result) {
    if (result.getError() == null) {
try {


  // The shape is read from the view at save time, so an oval crop is masked into an oval bitmap
  // before saving.
  Bitmap cropped = mCropImageView.getCropShape() == CropImageView.CropShape.OVAL ? CropImage.toOvalBitmap(result.getBitmap()) : result.getBitmap();
  try (FileOutputStream out = new FileOutputStream(filethumb)) {
    // PNG keeps transparency, so the area outside an oval stays clear; the quality argument does
    // not change lossless PNG output.
    cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
  }
  Intent intent = new Intent();
  // The intent carries no data; the cropped image is passed on only through the file at filethumb.
  getActivity().setResult(1000,intent);

  getActivity().finish();
} catch(Exception e){
  // The screen stays open with no result, so the user can try again or go back.
  e.printStackTrace();
  Toast.makeText(getActivity(), "Image save failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
}
    } else {
      Log.e("AIC", "Failed to crop image", result.getError());
      Toast.makeText(
              getActivity(), "Image crop failed: " + result.getError().getMessage(), Toast.LENGTH_LONG)
          .show();
    }
  }
}
