/*
 * Runs a permission-guarded action: checkAndRequest asks only for the permissions not yet granted,
 * or runs the callback at once when none are missing. onPermissionGranted and onPermissionDenied
 * handle the result of that request; the first runs the same callback, and the second only shows a
 * toast.
 */
package com.renvevel.videodownload.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

public class PermissionRequester {
    int requestCode;
    Runnable callback;
    String[] permissions = new String[0];

    public PermissionRequester(String[] permissions, Runnable callback, int requestCode) {
        this.permissions = permissions;
        this.callback = callback;
        this.requestCode = requestCode;
    }


    public void checkAndRequest(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Grows the array by one for each missing permission and keeps the original order: two
            // of three missing gives a length-2 array.
            String[] makeArrayRequest = new String[0];
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity,
                        permission) != PackageManager.PERMISSION_GRANTED) {
                    makeArrayRequest = Arrays.copyOf(makeArrayRequest, makeArrayRequest.length + 1);
                    makeArrayRequest[makeArrayRequest.length - 1] = permission;
                }
            }
            if (makeArrayRequest.length > 0) {
                // The callback is not run here; the result of the request comes back later under
                // requestCode.
                ActivityCompat.requestPermissions(activity, makeArrayRequest, requestCode);
            } else {
                // Runs synchronously when everything is already granted.
                callback.run();
            }
        } else {
            // Permissions are granted at install time on older versions
            callback.run();
        }


    }


    public void onPermissionGranted(Activity activity) { // when permission is granted.
        // Runs the callback only if it is set; the toast shows either way.
        if (callback != null) {
            callback.run();

        }
        Toast.makeText(activity, "The Application has been granted Successful.", Toast.LENGTH_SHORT).show();


    }

    public void onPermissionDenied(Activity activity) { // when permission is denied.

        Toast.makeText(activity, "The app was not allowed to write to your storage. Hence, it cannot function properly. " +
                "Please consider granting it this permission", Toast.LENGTH_SHORT).show();


    }
}
