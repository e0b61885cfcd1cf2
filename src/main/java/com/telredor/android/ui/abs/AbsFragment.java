/*
 * Base fragment that gives subclasses a fixed view lifecycle and shared media, permission,
 * messaging and connectivity helpers. When the view is created it runs these steps in order: set
 * the title, initData, initUI, setupUI, then setupListeners(true). On destroy it calls
 * setupListeners(false) and releaseData. The media entry points check runtime permissions first.
 * When a permission request returns, onRequestPermissionsResult uses its request code to resume
 * the right flow. The launched camera, gallery or file pickers report to onActivityResult, which
 * resolves a Uri or path and passes it to an overridable callback. cameraTempURI and imageFilePath
 * are set before a launch, read back when the result arrives, and kept in the instance state so
 * they survive recreation. Toolbar, progress and connection handling are delegated to the host
 * when it is an AbsActivity.
 */
package com.telredor.android.ui.abs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.AllowedFileType;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.utils.AppFileUtil;
import com.telredor.android.utils.AppUtils;
import com.telredor.android.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class AbsFragment extends DialogFragment {
    /**
     * Indefinite "no connection" snackbar created by showInetError. onConnectionAvaileble changes
     * its text, and onDestroyView dismisses it and sets the field to null.
     */
    private Snackbar mNoInetSnackbar;
    /**
     * Request codes for startActivityForResult; onActivityResult branches on them, so they must
     * stay distinct. Camera and gallery image flows share 946, and camera and gallery video flows
     * share 939, so each pair lands in one branch.
     */
    private static final int PICK_IMG_ACTIVTY_CODE = 946;
    private static final int PICK_FILE_ACTIVTY_CODE = 948;
    private static final int PICK_VIDEO_ACTIVTY_CODE = 939;
    private static final int PICK_IMG_VID_ACTIVTY_CODE = 932;
    private static final int REQUEST_CODE_PICK_VIDEO = 116;


    /**
     * Output Uri handed to the camera through EXTRA_OUTPUT. It is the fallback when a result
     * Intent carries no data, and it is set to null once that fallback has used it.
     */
    private Uri cameraTempURI;
    /**
     * Absolute DCIM path computed before a capture. The image branch takes the cache file name
     * from it, and the video branch needs it non-null and takes the extension from it.
     */
    private String imageFilePath;

    /**
     * Bundle keys: onSaveInstanceState writes them and onCreate reads them, so a capture launched
     * before the fragment is recreated can still be matched to its result.
     */
    private static final String STATE_CAMERA_TEMP_URI = "camera_temp_uri";
    private static final String STATE_IMAGE_FILE_PATH = "image_file_path";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraTempURI = savedInstanceState.getParcelable(STATE_CAMERA_TEMP_URI);
            imageFilePath = savedInstanceState.getString(STATE_IMAGE_FILE_PATH);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Both fields are stored even when null, so restoring brings back exactly the state at
        // save time.
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_TEMP_URI, cameraTempURI);
        outState.putString(STATE_IMAGE_FILE_PATH, imageFilePath);
    }

    /**
     * Type codes for getOutputMediaFile; any other value makes it return null.
     */
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;

    private static final String IMAGE_DIRECTORY_NAME = "Camera";


    /**
     * Hook run first among the setup hooks, with the saved-state bundle, which is null on first
     * creation.
     */
    protected void initData(Bundle bundle) {
    }

    protected void initUI(View view) {
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CharSequence fragmentTitle = getFragmentTitle();
        if (!TextUtils.isEmpty(fragmentTitle))
            setActivityTitle(fragmentTitle);

        initData(savedInstanceState);
        initUI(view);
        setupUI(view, savedInstanceState);
        setupListeners(true);
    }

    public void setActivityTitle(CharSequence title) {
        // Does nothing while the fragment is not attached.
        if (getActivity() == null) return;
        getActivity().setTitle(title);
    }


    @Override
    public void onResume() {
        // Reapplies this fragment's toolbar transparency on every resume, so returning to it
        // restores its own setting. Skipped when the host is not an AbsActivity.
        super.onResume();
        if (getAbsActivity() != null) {
            getAbsActivity().makeTransparentToolbar(withTransparentToolbar());
        }
    }

    protected CharSequence getFragmentTitle() {
        return " ";
    }

    protected void setupUI(View view, Bundle savedInstanceState) {
    }

    /**
     * Called with true from onViewCreated and with false from onDestroyView, so subclasses
     * register listeners in one branch and remove them in the other.
     */
    protected void setupListeners(boolean isSetup) {

    }

    protected void showGoToSettings(@StringRes int textId) {
        // Long snackbar whose action opens this app's settings screen. Shows nothing when there is
        // no view or activity.
        if (getView() != null && getActivity() != null) {
            Snackbar.make(getView(), textId, Snackbar.LENGTH_LONG)
                    .setAction(R.string.action_go_to_settings, v -> AppUISwitcher.startApplicationSettings(getActivity())).show();
        }
    }

    protected void showKeyboard(View v) {
        if (getActivity() == null) {
            return;
        }
        // Asks with SHOW_IMPLICIT. Returns quietly when there is no activity or no input service.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    protected void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm == null) {
            return;
        }
        // Hides the keyboard using the window token of the given view, so the view must be
        // attached to a window for this to take effect.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void hideKeyboard() {
        // Delegates to the host activity. Does nothing when the host is not an AbsActivity.
        AbsActivity activity = getAbsActivity();

        if (activity == null) {
            return;
        }

        activity.hideSoftKeyboard();
    }


    protected void captureImage() {
        // From API 23, permissions are granted at runtime. If they are missing, code 65 is
        // requested, and onRequestPermissionsResult later resumes with captureImageInner. Below 23
        // the flow starts immediately.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean permGranted = checkPermissions();

            if (permGranted) {
                captureImageInner(true);

            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 65);
            }

        } else {
            captureImageInner(true);
        }

    }

    protected void takeVideo() {

        // Missing permissions are requested under code 69; after the result,
        // onRequestPermissionsResult calls realTakeVideo.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean permGranted = checkPermissions();

            if (permGranted) {
                realTakeVideo();

            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 69);
            }
        } else {
            realTakeVideo();
        }
    }


    protected void takeImage() {

        // Requests only CAMERA and READ_EXTERNAL_STORAGE under code 63; on the result the flow
        // resumes through realTakeImage.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean permGranted = checkPermissions();

            if (permGranted) {
                realTakeImage();

            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 63);
            }
        } else {
            realTakeImage();
        }
    }


    protected void takeImageWithGallery() {
        // Shares code 63 with takeImage, so after a permission prompt the resumed flow is
        // realTakeImage, the camera-only launch, not the gallery chooser.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean permGranted = checkPermissions();

            if (permGranted) {
                realTakeImageWithGallery();

            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 63);
            }
        } else {
            realTakeImageWithGallery();
        }
    }


    protected void takeVideoWithGallery() {
        // Shares code 69 with takeVideo, so after a permission prompt the resumed flow is
        // realTakeVideo.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean permGranted = checkPermissions();

            if (permGranted) {
                realTakeVideoWithGallery();

            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 69);
            }
        } else {
            realTakeVideoWithGallery();
        }
    }

    private void realTakeVideo() {

        if (getActivity() == null) return;
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        // Launches only when some app handles ACTION_VIDEO_CAPTURE; otherwise nothing happens.
        // imageFilePath comes from getOutputMediaFile and the output Uri from getOutputVideoUri,
        // so they name different files. If getOutputMediaFile returns null, the intent starts
        // without EXTRA_OUTPUT and both fields keep their old values.
        if (takeVideoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File f = getOutputMediaFile(MEDIA_TYPE_VIDEO);
            if (f != null) {
                imageFilePath = f.getAbsolutePath();
                cameraTempURI = getOutputVideoUri();
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                // EXTRA_VIDEO_QUALITY 1 asks the camera for high quality; 0 would ask for low.
                takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                takeVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takeVideoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraTempURI);
            }

            startActivityForResult(takeVideoIntent, PICK_VIDEO_ACTIVTY_CODE);
        }
    }


    /**
     * Builds a file Uri in a fixed subfolder of the public DCIM directory and creates the folder
     * when missing. Returns null if the folder cannot be made. Only the Uri is built; the camera
     * app writes the file.
     */
    private static Uri getOutputVideoUri() {
        if (Environment.getExternalStorageState() == null) {
            return null;
        }
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "TELREDOR");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Locale.US keeps the timestamp digits ASCII on any device locale. The name has one-second
        // resolution, so two captures in the same second get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir, "VID_" + timeStamp + ".mp4");


        return Uri.fromFile(mediaFile);
    }

    /**
     * Same scheme as getOutputVideoUri, with an IMG_ prefix and a .jpg suffix.
     */
    private Uri getOutputImageUri() {
        if (Environment.getExternalStorageState() == null) {
            return null;
        }
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "TELREDOR");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");

        return Uri.fromFile(mediaFile);
    }


    private void realTakeImage() {
        if (getActivity() == null) return;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Same preparation as realTakeVideo, without a quality extra. Results arrive under
        // PICK_IMG_ACTIVTY_CODE, where an empty result Intent falls back to cameraTempURI.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File compressedImage = getOutputMediaFile(MEDIA_TYPE_IMAGE);
            if (compressedImage != null) {
                imageFilePath = compressedImage.getAbsolutePath();
                cameraTempURI = getOutputImageUri();
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraTempURI);
            }
            startActivityForResult(takePictureIntent, PICK_IMG_ACTIVTY_CODE);
        }
    }

    private void realTakeImageWithGallery() {
        if (getActivity() == null) return;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File compressedImage = getOutputMediaFile(MEDIA_TYPE_IMAGE);
            if (compressedImage != null) {
                imageFilePath = compressedImage.getAbsolutePath();
                cameraTempURI = getOutputImageUri();
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraTempURI);
            }
            Intent[] extraIntents = {takePictureIntent, pickPhoto};
            Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
            getIntent.setType("image/*");
            getIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            Intent chooserIntent = Intent.createChooser(getIntent, getString(R.string.dialog_title_choose_img));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            startActivityForResult(chooserIntent, PICK_IMG_ACTIVTY_CODE);
        }
    }

    private void realTakeVideoWithGallery() {
        if (getActivity() == null) return;
        File videoFile = null;
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        videoFile = getOutputMediaFile(MEDIA_TYPE_VIDEO);
        if (videoFile != null) {
            imageFilePath = videoFile.getAbsolutePath();
            cameraTempURI = getOutputImageUri();

        }

        Intent[] extraIntents = {pickPhoto};

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.dialog_title_choose_video));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        startActivityForResult(chooserIntent, PICK_VIDEO_ACTIVTY_CODE);

    }

    private static File getOutputMediaFile(int type) {
        // Uses the DCIM root with a default-locale timestamp and an IMG_ or VIDEO_ prefix. Returns
        // a File object without creating it, or null when DCIM cannot be created or the type is
        // unknown.
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!mediaStorageDir.exists())
            if (!mediaStorageDir.mkdirs())
                return null;


        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir, mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir, mediaStorageDir.getPath() + File.separator + "VIDEO_" + timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }


    protected void selectImage() {
        // Launches without any permission check. The gallery result carries a data Uri, and
        // because imageFilePath is usually null then, the image branch gets the path from
        // AppFileUtil.createFileFromInputStream.
        Intent Getintent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Getintent.setType("image/*");
        startActivityForResult(Getintent, PICK_IMG_ACTIVTY_CODE);
    }



    protected void selectImageAndVideo() {
        // From API 23, needs only READ_EXTERNAL_STORAGE; if it is missing, code 71 is requested
        // instead of launching.
        if (Build.VERSION.SDK_INT >= 23) {
            if (AppUtils.isPermissionAllow(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Intent intent = new Intent();
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});

                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, PICK_IMG_VID_ACTIVTY_CODE);
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 71);
            }
        } else {
            Intent intent = new Intent();
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, PICK_IMG_VID_ACTIVTY_CODE);
        }
    }


    private void startCaptureImageIntent(Intent[] intents) {

        // Local-only image chooser whose extra entries come from the caller. Results arrive under
        // PICK_IMG_ACTIVTY_CODE.
        Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);

        getIntent.setType("image/*");

        getIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        Intent chooserIntent = Intent.createChooser(getIntent, getString(R.string.dialog_title_choose_img));


        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);


        startActivityForResult(chooserIntent, PICK_IMG_ACTIVTY_CODE);
    }

    protected void captureVideo() {
        // Checks camera permissions through checkPermissions but requests only
        // READ_EXTERNAL_STORAGE, under code 66; the result resumes with captureVideoInner.
        if (Build.VERSION.SDK_INT >= 23) {

            boolean permGranted = checkPermissions();

            if (permGranted) {
                captureVideoInner();

            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 66);
            }


        } else {
            captureVideoInner();
        }
    }

    private void captureVideoInner() {
        // A local-only video picker. Its result goes to the REQUEST_CODE_PICK_VIDEO branch, which
        // turns the Uri into a file system path.
        Intent video = new Intent();
        video.setType("video/*");
        video.setAction(Intent.ACTION_GET_CONTENT);
        video.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        startActivityForResult(Intent.createChooser(video, "Select Video"), REQUEST_CODE_PICK_VIDEO);

    }

    protected void captureFile() {

        // Missing permissions are requested under code 64; after the result the picker opens with
        // every AllowedFileType.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean permGranted = checkPermissions();

            if (permGranted) {
                captureFileInner(AllowedFileType.values());
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 64);
            }


        } else {
            captureFileInner(AllowedFileType.values());
        }

    }

    private void captureFileInner(AllowedFileType... values) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        final ArrayList<String> extraTypes = values == null && (values.length >= 0) ? null : new ArrayList<String>(20);

        if (values != null) {
            for (AllowedFileType type : values) {
                extraTypes.addAll(type.generateTypesForIntent());
            }
        }

        if (extraTypes != null) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, extraTypes.toArray(new String[extraTypes.size()]));
        }

        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        startActivityForResult(Intent.createChooser(intent, "Attach file"), PICK_FILE_ACTIVTY_CODE);
    }

    private void captureImageInner(boolean photoShoot) {

        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        Intent[] extraIntents;


        if (photoShoot) {

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File f = AppFileUtil.getTempImgFile();
            if (f != null) {
                cameraTempURI = Uri.fromFile(f);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraTempURI);
            }

            extraIntents = new Intent[]{takePictureIntent, pickPhoto};

        } else {
            extraIntents = new Intent[]{pickPhoto};
        }


        startCaptureImageIntent(extraIntents);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 65 || requestCode == 63 || requestCode == 69) {
            boolean readDeniedAndTicked = false;
            boolean cameraDenied = false;

            // Stops at the first READ denial, so a CAMERA denial listed later in the array is not
            // reported.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                    String permission = permissions[i];

                    if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                        readDeniedAndTicked = true;
                        break;
                    } else if (Manifest.permission.CAMERA.equals(permission)) {
                        checkRationale(Manifest.permission.CAMERA, R.string.permission_camera_denied);
                        cameraDenied = true;
                    }
                }
            }

            if (readDeniedAndTicked) {
                checkRationale(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.permission_need);
            } else {
                // Resumes the flow that matches the code: 63 opens the image camera, 69 the video
                // camera, and 65 the mixed chooser, which includes the camera only if CAMERA was
                // granted.
                if (requestCode == 63) {
                    realTakeImage();
                } else if(requestCode==69){ //video
                    realTakeVideo();
                }else {
                    captureImageInner(!cameraDenied);
                }
            }
        } else if (requestCode == 66 || requestCode == 64) {
            boolean readDeniedAndTicked = false;

            // Only READ_EXTERNAL_STORAGE matters for these codes; afterwards, 66 reopens the video
            // picker and 64 the file picker.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                    String permission = permissions[i];

                    if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                        readDeniedAndTicked = true;
                        break;
                    }
                }
            }

            if (readDeniedAndTicked) {
                checkRationale(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.permission_need);
            } else {
                if (requestCode == 66) {
                    captureVideoInner();

                } else {
                    captureFileInner(AllowedFileType.values());
                }
            }


        }
    }


    private void checkRationale(String permission, @StringRes int errorReason) {
        if (getActivity() == null) return;
        // shouldShowRequestPermissionRationale returns false when further prompts are blocked, so
        // the user is sent to settings. Otherwise a toast explains the denial.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {

            //ok, user "never mind", let's take him to app settings
            showGoToSettings(errorReason);

        } else {
            showToast(errorReason);
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed and data released before super tears the view down, so subclass
        // cleanup can still reach its views.
        setupListeners(false);
        releaseData();

        super.onDestroyView();
        if (mNoInetSnackbar != null) {
            mNoInetSnackbar.dismiss();
            mNoInetSnackbar = null;
        }
    }

    protected void releaseData() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Cancelled or failed results are ignored, and any pending capture state is left as it
        // was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == PICK_IMG_ACTIVTY_CODE) {
            Uri uri = null;
            // A camera given EXTRA_OUTPUT returns no data Uri, so cameraTempURI is used and
            // cleared in that case, and only then.
            if (data != null && data.getData() != null) {
                uri = data.getData();
            } else {
                uri = cameraTempURI;
                cameraTempURI = null;
            }
            if (uri != null) {
                String path;
                // The camera path set before launch supplies the file name. Gallery picks leave it
                // null, so AppFileUtil.createFileFromInputStream provides one instead.
                if (imageFilePath != null) {
                    path = imageFilePath;
                } else {
                    path = AppFileUtil.createFileFromInputStream(getContext(), uri).getPath();
                }
                // The substring keeps the leading slash: "/sdcard/DCIM/IMG_1.jpg" yields
                // "/IMG_1.jpg", which File resolves to cacheDir/IMG_1.jpg. A path with no '/'
                // would make lastIndexOf return -1 and substring throw.
                File file = new File(getContext().getCacheDir(), path.substring(path.lastIndexOf("/"), path.length()));
                // Copies the content into the cache file in 1024-byte chunks. The loop ends on -1
                // at end of stream, or on a 0 read, and each write covers only the bytes actually
                // read.
                byte[] buffer = new byte[1024];
                try (InputStream in = getContext().getContentResolver().openInputStream(uri);
                     OutputStream output = new FileOutputStream(file)) {
                    int read = 0;
                    while ((read = in.read(buffer)) > 0) {
                        output.write(Arrays.copyOfRange(buffer, 0, Math.max(0, read)));
                    }

                } catch (Exception e) {
                    // On any copy failure the pending path is cleared and no callback runs.
                    e.printStackTrace();
                    imageFilePath = null;
                    return;
                }
                if (path != null) {
                    // The copy is rotated in place before the callback, which gets the cache file
                    // Uri and the source path.
                    ImageUtils.rotateImage(file.getAbsolutePath());
                    onImageCaptured(Uri.fromFile(file), path);
                }
                imageFilePath = null;

            }
        } else if (requestCode == REQUEST_CODE_PICK_VIDEO) {
            // Calls back only when the picked Uri resolves to a path; the file type is the
            // extension of the path's file name.
            Uri selectedVideoUri = data.getData();
            String videoPath = AppFileUtil.getPath(getActivity(), selectedVideoUri);
            if (videoPath != null) {
                onVideoCaptured(videoPath, AppFileUtil.extension(AppFileUtil.getFileName(videoPath)));
            }
        } else if (requestCode == PICK_FILE_ACTIVTY_CODE) {
            // An empty resolved path skips the callback.
            Uri uri = data.getData();
            String path = AppFileUtil.getPath(getActivity(), uri);
            if (!TextUtils.isEmpty(path)) {
                onFileChoosed(path, AppFileUtil.extension(AppFileUtil.getFileName(path)));
            }

        } else if (requestCode == PICK_VIDEO_ACTIVTY_CODE) {
            Uri uri = null;
            if (data != null && data.getData() != null) {
                uri = data.getData();
            } else {
                uri = cameraTempURI;
                cameraTempURI = null;
            }

            // The path comes from the returned Uri, but the extension comes from imageFilePath.
            // This branch does not clear imageFilePath.
            if (imageFilePath != null) {
                onVideoCaptured(AppFileUtil.getPath(getContext(), uri), AppFileUtil.extension(AppFileUtil.getFileName(imageFilePath)));
            }
        } else if (requestCode == PICK_IMG_VID_ACTIVTY_CODE) {

            List<Uri> imageVideoUriList = new ArrayList<>();

            Uri mImageUri;
            // Multiple selections arrive as ClipData and a single one as getData. In the multiple
            // case each path is rotated first. Each entry is a file path parsed into a Uri, not
            // the original content Uri.
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    mImageUri = data.getClipData().getItemAt(i).getUri();
                    String path = AppFileUtil.getPath(getContext(), mImageUri);
                    ImageUtils.rotateImage(path);
                    imageVideoUriList.add(Uri.parse(path));
                }
            } else if (data.getData() != null) {
                mImageUri = data.getData();
                imageVideoUriList.add(Uri.parse(AppFileUtil.getPath(getContext(), mImageUri)));
            }
            if (!imageVideoUriList.isEmpty()) {
                onImageVideoChoosed(imageVideoUriList);
            }
        }


    }


    /**
     * Hook for PICK_FILE results; does nothing by default.
     */
    protected void onFileChoosed(String path, String fileType) {

    }

    /**
     * Receives results from both the picker and the camera video flows.
     */
    protected void onVideoCaptured(String path, String fileType) {
    }

    /**
     * Called only with a non-empty list.
     */
    protected void onImageVideoChoosed(List<Uri> uriList) {

    }

    /**
     * fileUri points to the rotated copy in the cache directory; imgPath is the source path.
     */
    protected void onImageCaptured(Uri fileUri, String imgPath) {

    }

    protected void showToast(Object object) {
        // Long toast of toString(). An int argument does not reach this overload, because the
        // exact int match wins over boxing.
        if (getActivity() == null || object == null) return;
        Toast.makeText(getActivity(), object.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Only the fragment is passed on; viewsBackstack is not used, and nothing happens when the
     * host is not an AbsActivity.
     */
    protected void showFragment(AbsFragment fragment, View... viewsBackstack) {

        if (getActivity() instanceof AbsActivity) {
            ((AbsActivity) getActivity()).showFragment(fragment);
        }
    }


    protected void showToastNoInternetConnection() {
        // The int resource id resolves to showToast(int), not showToast(Object).
        showToast(R.string.no_connection);
    }


    public void showToast(@StringRes int msgId) {
        // getString throws while the fragment is not added, so this checks first.
        if (!isAdded()) {
            return;
        }

        showToast(getString(msgId));
    }

    public void showToast(String msg) {
        // Short toast, dropped when the text is empty or the fragment is detached.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void showSnackBarMessage(View v, @StringRes int message) {
        showSnackBarMessage(v, getString(message));
    }

    protected void showSnackBarMessage(View v, String message) {
        // Long snackbar, skipped for a null view, an empty message or a detached fragment.
        if (v == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        Snackbar.make(v, message, Snackbar.LENGTH_LONG).show();
    }

    protected void showJustOkSnackBar(View v, @StringRes int message, @StringRes int buttonText) {
        if (!isAdded()) {
            return;
        }

        // The action only dismisses the snackbar.
        final Snackbar snackBar = Snackbar.make(v, message, Snackbar.LENGTH_LONG);
        snackBar.setAction(buttonText, view -> {
            snackBar.dismiss();
        });

        snackBar.show();
    }


    protected void showProgress() {
        // Shows the host's progress with getProgressMessage(), which subclasses may override; does
        // nothing on other hosts.
        if (getActivity() instanceof AbsActivity)
            ((AbsActivity) getActivity()).showProgress(getProgressMessage());
    }

    public void hideProgress() {
        if (getActivity() instanceof AbsActivity)
            ((AbsActivity) getActivity()).hideProgress();
    }

    public void showErrorDialog(String errorMessage) {
        AppDialogMaster.getInstance(getActivity()).showErrorDialog(errorMessage);
    }

    protected CharSequence getProgressMessage() {
        return getText(R.string.dialog_progress_message);
    }

    /**
     * Only changes the existing snackbar's text; it does not dismiss it or rerun anything.
     */
    public void onConnectionAvaileble() {
        if (mNoInetSnackbar == null) {
            return;
        }
        mNoInetSnackbar.setText(R.string.connection_restored);
    }

    protected boolean performInetRunnable(Runnable runnable) {
        // Runs the task immediately when online and returns true. Offline it returns false and
        // shows a snackbar whose retry calls this method again, so retries repeat until a
        // connection exists.
        if (isConnectionAvailable()) {
            runnable.run();
            return true;
        }
        return showInetError(null, runnable);
    }

    /**
     * Shows a "No connection" message with a retry action when offline,
     * or an error dialog for the given error when online.
     *
     * @param error     error to show when a connection is available
     * @param restarter action to run again on retry
     * @return true if an error dialog was shown, false otherwise
     */
    public boolean showInetError(Throwable error, @Nullable final Runnable restarter) {
        return showInetError(error, restarter, getView());
    }


    protected boolean showInetError(Throwable error, @Nullable final Runnable restarter, @Nullable View targetView) {
        // Returns false when detached or being removed. Offline it uses the fragment's own view
        // when none is given, and shows a toast if there is still no view. Each offline call
        // replaces mNoInetSnackbar. Online, a non-null error opens the dialog and returns true; a
        // null error returns false.
        if (getActivity() == null) {
            return false;
        }

        if (isRemoving()) {
            return false;
        }

        if (!isConnectionAvailable()) {
            if (targetView == null) {
                targetView = getView();
            }

            if (targetView == null) {
                showToast(R.string.error_noconnection);
            } else {
                mNoInetSnackbar = Snackbar.make(targetView, R.string.error_noconnection, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.action_try_again, v -> {
                            if (restarter != null) {
                                performInetRunnable(restarter);
                            }
                        });

                mNoInetSnackbar.show();
            }

        } else {

            if (error != null) {
                showErrorDialog(error.getMessage());
                return true;
            }
        }
        return false;
    }

    public boolean isConnectionAvailable() {
        // False whenever the host is not an AbsActivity.
        return getActivity() instanceof AbsActivity && ((AbsActivity) getActivity()).isConnectionAvailable();
    }

    @SuppressWarnings("WeakerAccess")
    public String getFragmentTag() {
        // The tag is the simple class name, so two instances of one class share a tag.
        return getClass().getSimpleName();
    }

    public IDataManager dataManager() {
        return ZupaMartApp.getInstance().dataManager();
    }

    private boolean checkPermissions() {

        // Every API 23+ media flow uses this check, which AppUtils.hasCameraPermissions decides.
        return AppUtils.hasCameraPermissions(getActivity());

    }

    @Nullable
    public AbsActivity getAbsActivity() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }

        if (activity instanceof AbsActivity) {
            return (AbsActivity) activity;
        }

        return null;
    }


    /**
     * Returns false, meaning back was not handled; subclasses return true to consume it.
     */
    public boolean onBackPressedHandle() {
        return false;
    }


    public boolean fragmentWasClosed() {
        // True when the fragment has no activity, is not added, or is detached.
        return (getActivity() == null || !isAdded() || isDetached());
    }

    protected void releaseCurrentFragment() {
        if (getActivity() instanceof AbsActivity) {
            ((AbsActivity) getActivity()).releaseCurrentFragment();
        }
    }

    protected void changeViewVisibility(View view, boolean isVisible) {
        if (view == null) {
            return;
        }
        // GONE, not INVISIBLE, so a hidden view takes no layout space. A null view is ignored.
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    public boolean withTransparentToolbar() {
        return false;
    }


    public long getUserId() {
        // Returns -1 when there is no data manager or no token holder; otherwise returns the
        // holder's user id.
        IDataManager dataManager = dataManager();

        if (dataManager == null) {
            return -1L;
        }

        TokenHolder tokenHolder = dataManager.getTokenHolder();

        if (tokenHolder == null) {
            return -1L;
        }

        return tokenHolder.getUserId();
    }

}
