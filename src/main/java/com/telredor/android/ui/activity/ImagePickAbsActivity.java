/*
 * Base activity that lets a subclass obtain an image (camera or gallery) or a video and receive it
 * through the onImageCaptured and onVideoCaptured hooks. captureImage and captureVideo check
 * runtime permissions on API 23 and above. If permissions are missing they request them, and
 * onRequestPermissionsResult continues the flow. The inner methods open a chooser with
 * startActivityForResult, and onActivityResult resolves a file path before calling the hook. A
 * camera photo may come back with no data, so the temp-file URI handed to the camera is kept in
 * cameraTempURI and saved across recreation. Denied permissions lead to a toast or to a snackbar
 * linking to app settings.
 */
package com.telredor.android.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.telredor.android.R;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.utils.AppFileUtil;
import com.telredor.android.utils.AppUtils;
import com.telredor.android.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public abstract class ImagePickAbsActivity extends AbsActivity {

    /**
     * These two are permission request codes. Chooser results come back under the two private
     * codes below, so a subclass's own request codes must avoid all four values.
     */
    public static final int CAPTURE_IMG_REQUEST_CODE = 66;
    public static final int CAPTURE_VIDEO_REQUEST_CODE = 68;
    private static final int PICK_IMG_ACTIVTY_CODE = 947;
    private static final int REQUEST_CODE_PICK_VIDEO = 119;

    private static final String STATE_CAMERA_TEMP_URI = "camera_temp_uri";

    /**
     * Set when a camera intent gets an output file. onActivityResult reads and clears it when the
     * result carries no data URI.
     */
    private Uri cameraTempURI;

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The system can recreate the activity while the camera app is in front. Without this, the
        // photo's location would be lost.
        outState.putParcelable(STATE_CAMERA_TEMP_URI, cameraTempURI);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraTempURI = savedInstanceState.getParcelable(STATE_CAMERA_TEMP_URI);
    }

    protected void captureImage() {
        // Below API 23, permissions are granted at install time, so no runtime request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            captureImageInner(true);
            return;
        }
        // If camera or write-storage is missing, the request below asks for camera and
        // read-storage, and the picker then opens from onRequestPermissionsResult.
        if (!checkPermissions().isEmpty()) {
            requestPermissions(new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    CAPTURE_IMG_REQUEST_CODE);
            return;
        }
        captureImageInner(true);
    }

    @SuppressWarnings("all")
    private void captureImageInner(boolean includeCamera) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent[] intents;
        if (includeCamera) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
            boolean addExtraOutputData = !(manufacturer.contains("samsung") || manufacturer.contains("sony"));
            if (addExtraOutputData) { // Samsung and Sony devices get no output file
                File tempImgFile = AppFileUtil.getTempImgFile();
                // getTempImgFile may return null. In that case no output file is set and
                // cameraTempURI keeps its previous value.
                if (tempImgFile != null) {
                    cameraTempURI = Uri.fromFile(tempImgFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraTempURI);
                }
            }
            intents = new Intent[]{takePictureIntent, pickIntent};
        } else {
            intents = new Intent[]{pickIntent};
        }
        // The chooser's base intent is a local-only GET_CONTENT for images. The camera and
        // ACTION_PICK intents are added as extra entries through EXTRA_INITIAL_INTENTS, and all of
        // them report under PICK_IMG_ACTIVTY_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.dialog_title_choose_img));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        startActivityForResult(chooserIntent, PICK_IMG_ACTIVTY_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CAPTURE_IMG_REQUEST_CODE) {
            boolean allowCamera = true;
            // A denied read-storage permission stops the flow. A denied camera permission only
            // drops the camera option. Example: for [CAMERA, READ] with results [GRANTED, DENIED],
            // it returns without a picker. With [DENIED, GRANTED], the picker opens without the
            // camera.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    String permission = permissions[i];
                    if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                        checkRationale(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.permission_need);
                        return;
                    }
                    if (Manifest.permission.CAMERA.equals(permission)) {
                        allowCamera = false;
                        checkRationale(Manifest.permission.CAMERA, R.string.permission_camera_denied);
                    }
                }
            }
            captureImageInner(allowCamera);
        } else if (requestCode == CAPTURE_VIDEO_REQUEST_CODE) {
            // For video, only a denied read-storage permission stops the flow. Otherwise the video
            // chooser opens.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    String permission = permissions[i];
                    if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                        checkRationale(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.permission_need);
                        return;
                    }
                }
            }
            captureVideoInner();
        }
    }

    private void checkRationale(String key, @StringRes int rationale) {
        // After a denial, false means the system will not ask again, so the user is pointed to
        // settings. True means a toast with the rationale is enough.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, key)) {
            showGoToSettings(rationale);
        } else {
            showToast(rationale);
        }
    }

    protected void showGoToSettings(@StringRes int rationale) {
        // The snackbar is anchored to the content root. Its action opens this app's system
        // settings page.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), rationale, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.action_go_to_settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUISwitcher.startApplicationSettings(ImagePickAbsActivity.this);
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both codes, and cameraTempURI stays set after a
        // cancel.
        if (resultCode != RESULT_OK) return;

        if (requestCode == PICK_IMG_ACTIVTY_CODE) {
            Uri uri;
            // A camera that wrote to EXTRA_OUTPUT may return no data, so the temp URI is used. It
            // is then cleared so a later pick cannot reuse it.
            if (data == null || data.getData() == null) {
                uri = cameraTempURI;
                cameraTempURI = null;
            } else {
                uri = data.getData();
            }

            if (uri != null) {
                // The path is resolved and rotateImage is applied to it before the subclass hook
                // receives both the URI and the path.
                String path = AppFileUtil.getPath(this, uri);
                ImageUtils.rotateImage(path);
                onImageCaptured(uri, path);
            }

        }
        if (requestCode == REQUEST_CODE_PICK_VIDEO) {
            // Assumes a non-null result intent here. RESULT_OK with null data throws a
            // NullPointerException.
            String filePath = AppFileUtil.getPath(this, data.getData());
            if (filePath != null) {
                String fileName = AppFileUtil.getFileName(filePath);
                String extension = AppFileUtil.extension(fileName);
                onVideoCaptured(filePath, extension);
            }
        }
    }

    /**
     * Empty by default. Subclasses override it to use the picked image.
     */
    protected void onImageCaptured(Uri uri, String imagePath) {

    }

    /**
     * Empty by default. Subclasses override it to use the picked video file and its extension.
     */
    protected void onVideoCaptured(String filePath, String extension) {

    }

    /**
     * Returns the missing permissions among camera and write-storage. An empty list means both are
     * granted.
     */
    private ArrayList<String> checkPermissions() {
        boolean camera = AppUtils.isPermissionAllow(this, Manifest.permission.CAMERA);
        boolean storage = AppUtils.isPermissionAllow(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ArrayList<String> permissionsNeeded = new ArrayList<>(2);
        if (!camera) {
            permissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!storage) {
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        permissionsNeeded.trimToSize();
        return permissionsNeeded;
    }

    /**
     * Only write-storage affects the result: a one-element list when it is missing, otherwise
     * empty.
     */
    private ArrayList<String> checkPermissionsForVideo() {
        AppUtils.isPermissionAllow(this, Manifest.permission.CAMERA);
        boolean storage = AppUtils.isPermissionAllow(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ArrayList<String> permissionsNeeded = new ArrayList<>(2);
        if (!storage) {
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        permissionsNeeded.trimToSize();
        return permissionsNeeded;
    }

    protected void captureVideo() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            captureVideoInner();
            return;
        }
        if (!checkPermissionsForVideo().isEmpty()) {
            // Only read-storage is requested. The answer arrives in onRequestPermissionsResult
            // under CAPTURE_VIDEO_REQUEST_CODE.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    CAPTURE_VIDEO_REQUEST_CODE);
            return;
        }
        captureVideoInner();
    }

    private void captureVideoInner() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Any app handling GET_CONTENT for video can answer. The pick returns under
        // REQUEST_CODE_PICK_VIDEO.
        startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_CODE_PICK_VIDEO);
    }
}
