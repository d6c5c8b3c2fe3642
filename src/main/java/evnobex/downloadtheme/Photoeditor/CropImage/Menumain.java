/*
 * Shows one image: the static mImage if another class has set it, otherwise the image at the
 * intent's "URI" extra, otherwise a toast saying nothing is set.
 */
package evnobex.downloadtheme.Photoeditor.CropImage;

import evnobex.downloadtheme.R;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Menumain extends AppCompatActivity {

  /**
   * Static, so a bitmap set here outlives this activity and takes priority over any URI on later
   * launches.
   */
  static Bitmap mImage=null;
  ImageView imageView ;
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_manu);
    imageView = ( ImageView )findViewById( R.id.imageView  ) ;
    imageView.setBackgroundResource(R.drawable.backdrop);

    if ( mImage != null ) {
      imageView.setImageBitmap(mImage);

    }
    else {

      Uri uri = getIntent().getParcelableExtra( "URI" ) ;

      if ( uri != null )  {
        imageView.setImageURI( uri );

      }
      else {
        Toast.makeText(Menumain.this, "No image is set to show", Toast.LENGTH_LONG ).show();
      }
    }
  }

}
