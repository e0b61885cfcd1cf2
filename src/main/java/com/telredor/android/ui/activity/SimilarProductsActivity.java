/*
 * Shows the similar-products fragment for one product id. createIntent stores the id as a string
 * extra under a fully qualified key. onCreate reads it back from the same key and passes it to the
 * fragment factory.
 */
package com.telredor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.ui.AppUISwitcher;

public class SimilarProductsActivity extends BackWithFragmentActivity {

    public static Intent createIntent(@NonNull Context context, String productId) {
        Intent intent = new Intent(context, SimilarProductsActivity.class);
        intent.putExtra("com.telredor.android.extra_product_id", productId);

        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle state) {
        super.onCreate(state);

        Bundle extras = getIntent().getExtras();
        // With no extras at all no fragment is shown; if extras exist but lack the key, productId
        // is null and is still passed on.
        if (extras != null) {
            String productId = extras.getString("com.telredor.android.extra_product_id");
            showFragment(
                    AppUISwitcher.similarProducts(productId)
            );
        }
    }
}
