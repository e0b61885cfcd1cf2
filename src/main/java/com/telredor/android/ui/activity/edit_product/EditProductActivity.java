package com.telredor.android.ui.activity.edit_product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.telredor.android.ui.activity.BackWithFragmentActivity;

/**
 * Edits the photos and the video of an existing product. EditProductFragment loads the product
 * named by the ".edit_product_id" extra, sets the title and offers the delete menu.
 */
public class EditProductActivity extends BackWithFragmentActivity {

    private static final String EXTRA_EDIT_PRODUCT_ID = ".edit_product_id";

    public static Intent getIntentForUpdateProduct(@NonNull Context context, @NonNull String productId) {
        Intent intent = new Intent(context, EditProductActivity.class);
        intent.putExtra(EXTRA_EDIT_PRODUCT_ID, productId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(EditProductFragment.getInstance(getIntent().getStringExtra(EXTRA_EDIT_PRODUCT_ID)));
    }
}
