package com.telredor.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.telredor.android.R;
import com.telredor.android.ui.AppUISwitcher;

/**
 * Tells the user about denied camera and storage permissions, as AbsFragment and
 * ImagePickAbsActivity do for their own requests.
 */
public class PermissionsUtils {

    /**
     * For the first denied camera or storage permission of the result: when the system will not
     * ask again, a snackbar on root leads to the app settings; otherwise a toast explains the need.
     * The permissions are matched by name, so the request code is not consulted.
     */
    public static void handleCameraPermissionsDenied(@NonNull Activity activity, @NonNull View root,
                                                     int requestCode, @NonNull String[] permissions,
                                                     @NonNull int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_DENIED) continue;
            String permission = permissions[i];
            if (Manifest.permission.CAMERA.equals(permission)) {
                explain(activity, root, permission, R.string.permission_camera_denied);
                return;
            }
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                    || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                explain(activity, root, permission, R.string.permission_need);
                return;
            }
        }
    }

    private static void explain(Activity activity, View root, String permission, @StringRes int reason) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            Snackbar.make(root, reason, Snackbar.LENGTH_LONG)
                    .setAction(R.string.action_go_to_settings, v -> AppUISwitcher.startApplicationSettings(activity))
                    .show();
        } else {
            Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
        }
    }
}
