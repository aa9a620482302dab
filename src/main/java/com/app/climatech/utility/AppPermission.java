/*
 * Wraps runtime permission checks and requests, and gives a fallback for a permission the user has
 * permanently refused: a dialog whose positive button runs the caller's listener, which can start
 * the intent that opens this app's system settings page. Every method is static and keeps no
 * state.
 */
package com.app.climatech.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.climatech.R;

public class AppPermission {

    /**
     * A null context counts as not granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        //if below Android M or has permission, return true
        return !(isMarshmallow()) || ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        if (activity == null) {
            return;
        }
        // The result arrives later in the activity's permission result callback, tagged with
        // requestCode; a null activity makes this a silent no-op.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static Intent getSettingIntent(Context context) {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI makes the details screen open for this app and not for another one.
        i.setData(Uri.fromParts("package", context.getPackageName(), null));
        return i;
    }


    public static void showNeverShowPermissionDialog(final Context context,
                                                     DialogInterface.OnClickListener btnOkListener) {

        String message = context.getString(R.string.app_requires_permission_dialog_message);
        String title = context.getString(R.string.permission_required);

        // The dialog is cancelable, so the user can dismiss it without the listener ever running.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.app_setting), btnOkListener)
                .setNegativeButton("", null)
                .setCancelable(true)
                .create()
                .show();
    }


}
