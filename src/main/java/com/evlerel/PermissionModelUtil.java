/*
 * Requests, in one system request, each storage and camera permission that is not yet granted. The
 * answer arrives at the activity's onRequestPermissionsResult with the code REQUEST_PERMISSIONS.
 */
package com.evlerel;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public class PermissionModelUtil {

    public static final int REQUEST_PERMISSIONS = 1;

    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Asks for the storage and camera permissions that are not granted yet.
     */
    public static void checkPermission(Activity activity) {
        // Before Android M these permissions are granted at install time, and Activity has no
        // checkSelfPermission or requestPermissions to call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When every permission is already granted, no request is made and no result callback
        // follows.
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_PERMISSIONS);
        }
    }
}
