/*
 * Runtime permission checks for account access and reading external storage. On API 23 and above
 * each method asks the Context whether the permission is held; below that it returns true, because
 * permissions are granted at install time there. The two is-methods also open the system request
 * dialog when the permission is missing, and the answer arrives in the hosting activity's
 * permission result callback under the matching request code. The check-method only reports and
 * never prompts.
 */
package oss.photogallery.android.Utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class Permission {
    /**
     * The hosting activity compares these codes in its permission result callback to tell which
     * request was answered.
     */
    public static final int REQUEST_CODE_READ_EXTERNAL_STORAGE_ASK_PERMISSIONS = 101;
    public static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE_ASK_PERMISSIONS = 102;
    public static final int REQUEST_CODE_GET_ACCOUNT_ASK_PERMISSIONS = 103;

    public final Context mContext;

    public Permission(Context context) {
        this.mContext = context;
    }

    public boolean isAccountPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(Manifest.permission.GET_ACCOUNTS)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Cantact Persion", "Permission is granted");
                return true;
            } else {

                Log.v("Contact Persion", "Permission is revoked");
                // The cast requires the constructor to have received an AppCompatActivity; any
                // other Context throws ClassCastException. Returning false means the dialog was
                // started, not that the user refused.
                ActivityCompat.requestPermissions((AppCompatActivity) mContext,
                        new String[]{Manifest.permission.GET_ACCOUNTS},
                        REQUEST_CODE_GET_ACCOUNT_ASK_PERMISSIONS);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }


    /**
     * Performs the same check as isExternalStorageReadPermissionGranted without requesting
     * anything; a missing permission falls through to the final false.
     */
    public boolean checkExternalStorageReadPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Cantact Persion", "Permission is granted");
                return true;
            } else {
                Log.v("Contact Persion", "Permission is revoked");
            }
        } else {
            return true;
        }
        return  false;
    }

   public boolean isExternalStorageReadPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Cantact Persion", "Permission is granted");
                return true;
            } else {

                Log.v("Contact Persion", "Permission is revoked");
                ActivityCompat.requestPermissions((AppCompatActivity) mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE_READ_EXTERNAL_STORAGE_ASK_PERMISSIONS);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }
}
