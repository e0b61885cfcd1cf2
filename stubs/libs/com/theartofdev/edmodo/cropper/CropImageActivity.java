// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper), written from this app's calls.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Crops nothing: it answers at once with the picture it was given, uncut.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, source));
        finish();
    }
}
