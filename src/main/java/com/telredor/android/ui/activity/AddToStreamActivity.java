/*
 * Hosts AddToStreamFragment and runs image cropping for it. The fragment asks for a crop through
 * cropImage, and the cropper activity returns its result to onActivityResult. The cropped Uri is
 * then handed to the fragment, which is found by its tag. The tag is kept across recreation in the
 * saved state. The back button and the toolbar arrow both open a leave dialog instead of closing
 * the screen directly.
 */
package com.telredor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.telredor.android.R;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.ui.fragment.AddToStreamFragment;
import com.theartofdev.edmodo.cropper.CropImage;

public class AddToStreamActivity extends AbsActivity implements AddToStreamFragment.ImageCropCallback {

    /**
     * Bundle key under which fragmentTag is saved and restored.
     */
    private static final String FRAGMENT_TAG = "tag";

    private String fragmentTag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_stream);

        if (savedInstanceState != null && savedInstanceState.containsKey(FRAGMENT_TAG)) {
            fragmentTag = savedInstanceState.getString(FRAGMENT_TAG);
        }

        Toolbar toolbar = findViewById(R.id.stream_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationOnClickListener(v -> showDialog());

        // The fragment is created only on first launch. After recreation the fragment manager
        // restores it, and the restored tag locates it.
        if (savedInstanceState == null) {
            AddToStreamFragment fragment = new AddToStreamFragment();
            fragmentTag = fragment.getFragmentTag();
            showFragment(fragment);
        }
    }

    public static Intent getIntentForAddToStream(@NonNull Context context) {
        return new Intent(context, AddToStreamActivity.class);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(FRAGMENT_TAG, fragmentTag);
    }

    @Override
    public void onBackPressed() {
        showDialog();
    }

    @Override
    public void cropImage(@NonNull Uri uri) {
        CropImage
                .activity(uri)
                .start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                if (resultUri != null) {
                    // A result is passed on only when it is OK, has a non-null Uri and the
                    // fragment is still found by its tag. Other outcomes are dropped, except the
                    // cropper's error code, which shows its message.
                    AddToStreamFragment fragment = (AddToStreamFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
                    if (fragment != null) {
                        fragment.onImageCropped(resultUri);
                    }
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                showToast(result.getError().getLocalizedMessage());
            }
        }
    }

    private void showDialog() {
        AppDialogMaster.getInstance(this)
                .showLeaveDialog(this, getResources().getString(R.string.do_you_want_to_leave_stream_description));
    }
}
