/*
 * Lets the user into Menu only when three runtime permissions are held: storage write, fine
 * location and phone state. checkpermission runs on creation and on each tap of the button image.
 * When all three are held, it starts Menu, finishes and ends the process; otherwise, on API 23+,
 * it shows a dialog whose OK requests all three. onRequestPermissionsResult then handles each
 * answer: a denial the system will no longer prompt for sends the user to this app's settings
 * through permission(), any other denial re-requests that one permission, and a grant opens Menu
 * once all three are held.
 */
package evnobex.downloadtheme;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.startapp.sdk.adsbase.StartAppAd;

public class Splash_Activity extends AppCompatActivity {
    /**
     * Request code for every permission request here, both the dialog's request and the single
     * re-requests, so all their answers reach the same case of onRequestPermissionsResult.
     */
    final int MY_PERMISSIONS_REQUEST = 102;
    /**
     * Request code passed when permission() opens the app settings screen.
     */
    final int REQUEST_PERMISSION_SETTINGS = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Turns off the ad SDK's own splash screen before this screen's checks run.
        StartAppAd.disableSplash();
        // Runs at once, so a user who already granted everything goes straight to Menu without
        // seeing a prompt.
        checkpermission(Splash_Activity.this);
        ImageView image = findViewById(R.id.button);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user try again after Cancel or a denial, because the dialog is rebuilt
                // whenever any permission is still missing.
                checkpermission(Splash_Activity.this);
            }
        });

    }

    /**
     * All three permissions must be granted to reach Menu; any single one missing shows the
     * dialog. Below API 23 a missing permission does nothing here. context is cast to Activity in
     * the OK handler, so it must be an Activity.
     */
    public void checkpermission( Context context){
        // Example: with storage and location granted but phone state not, only the third test is
        // true, and that alone is enough to show the dialog.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED)  {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(getString(R.string.Permission_needed));
                // Back presses and outside taps cannot close the dialog; only OK or Cancel do.
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks for all three even if some are already held; the answers come back
                        // to onRequestPermissionsResult under MY_PERMISSIONS_REQUEST.
                        ActivityCompat.requestPermissions((Activity) context, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel leaves the user on this screen, where a tap on the image asks
                        // again.
                        dialog.dismiss();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        }else{

            // Every permission is already held here, so Menu opens with no prompt at all.
            Intent intent = new Intent(Splash_Activity.this,Menu.class );
            startActivity(intent);
            finish();
            System.exit(0);
        }}

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                for (int x = 0; x < permissions.length; x++) {
                    String permission = permissions[x];
                    // x indexes permissions and grantResults alike, because the two arrays are
                    // parallel.
                    if(grantResults[x]== PackageManager.PERMISSION_DENIED){

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // After a denial, a false rationale means the system will not show its
                            // own prompt for this permission again, so only the settings screen
                            // can grant it.
                            if (!shouldShowRequestPermissionRationale(permission)) {
                                permission();
                            } else {

                                // Each re-request names just the denied permission under the same
                                // code, so its answer comes back through this method again.
                                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission))
                                    ActivityCompat.requestPermissions(Splash_Activity.this,new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST);

                                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission))
                                    ActivityCompat.requestPermissions(Splash_Activity.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST);

                                if (Manifest.permission.READ_PHONE_STATE.equals(permission))
                                    ActivityCompat.requestPermissions(Splash_Activity.this,new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST);

                            }
                        }
                    }else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        // A granted entry opens Menu only once all three permissions are held.
                        Intent intent = new Intent(Splash_Activity.this,Menu.class );
                        startActivity(intent);
                        finish();
                        System.exit(0);
                    }
                }
            }
        }
    }

    /**
     * Opens this app's details page in system settings and shows a toast asking the user to allow
     * the permissions there; below API 23 it does nothing.
     */
    public void permission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package" URI names this app, so the settings action opens this app's own page.
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, REQUEST_PERMISSION_SETTINGS);
            Toast.makeText(Splash_Activity.this, R.string.PLease_Allow_permission, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key-down event is consumed here, not only back, so other keys get no default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // back key closes the whole task
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                }
            }
            return true;
        }
        // Only events other than ACTION_DOWN reach the default handling.
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        // On API 16+, destroying this screen also finishes the activities below it in the task
        // that share its affinity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        }
        super.onDestroy();
    }
}
