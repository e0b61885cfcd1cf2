/*
 * Hosts NewProductFragment, either for a new product or for editing one when launched with a
 * product id, and forwards picture results to it. The fragment's tag is captured when the fragment
 * is created, saved and restored with instance state, and then used in onActivityResult to find
 * the fragment again. An image result can reach the fragment only if that tag survives recreation.
 */
package com.telredor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.telredor.android.R;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.ui.fragment.sell.NewProductFragment;

public class NewProductActivity extends AbsActivity {
    /**
     * Request code matched in onActivityResult; a result carrying it is treated as a picture URI
     * for the fragment.
     */
    public static final int PICTURE = 111;
    private static final String FRAGMENT_TAG = "tag";
    /**
     * Present only in update intents, so its absence means a new product.
     */
    private static final String EXTRA_EDIT_PRODUCT_ID = ".edit_product_id";
    /**
     * Tag used to find the hosted fragment when a picture result arrives.
     */
    private String fragmentTag;
    private String editableProductId;

    public static Intent getIntentForNewProduct(@NonNull Context context) {
        return new Intent(context, NewProductActivity.class);
    }

    public static Intent getIntentForUpdateProduct(@NonNull Context context, @NonNull String productId) {
        Intent intent = new Intent(context, NewProductActivity.class);
        intent.putExtra(EXTRA_EDIT_PRODUCT_ID, productId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.white);
        setContentView(R.layout.activity_sell);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.description);
        showBackButton(true);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_EDIT_PRODUCT_ID)) {
            editableProductId = intent.getStringExtra(EXTRA_EDIT_PRODUCT_ID);
        }
        // After recreation the tag comes back from saved state, and no new fragment is added, so
        // the one restored by the fragment manager is not duplicated.
        if (savedInstanceState != null && savedInstanceState.containsKey(FRAGMENT_TAG)) {
            fragmentTag = savedInstanceState.getString(FRAGMENT_TAG);
        }
        if (savedInstanceState == null) {
            // editableProductId is still null for a new-product launch and is passed on as it is.
            NewProductFragment fragment = NewProductFragment.getInstance(editableProductId);
            // The tag is kept so onActivityResult can look this fragment up later.
            fragmentTag = fragment.getFragmentTag();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(FRAGMENT_TAG, fragmentTag);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same key onCreate already read, so the field holds the saved tag on either
        // path.
        if (savedInstanceState != null && savedInstanceState.containsKey(FRAGMENT_TAG)) {
            fragmentTag = savedInstanceState.getString(FRAGMENT_TAG);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful PICTURE result with a data URI reaches the fragment; a cancelled
        // result, a null intent or a missing URI is ignored.
        if (requestCode == PICTURE) {
            if (resultCode == RESULT_OK) {
                Uri imageUri = data != null ? data.getData() : null;
                if (imageUri != null) {
                    NewProductFragment fragment = (NewProductFragment) getSupportFragmentManager()
                            .findFragmentByTag(fragmentTag);
                    // The lookup returns null when no fragment carries the tag, and the image is
                    // then dropped.
                    if (fragment != null) {
                        fragment.onImageCaptured(imageUri, null);
                    }
                }
            }
        }
    }
}
