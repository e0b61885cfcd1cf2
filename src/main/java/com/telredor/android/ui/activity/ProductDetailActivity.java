/*
 * Opens the product detail screen from intent extras: a product id, an optional parcelled product
 * and a need_home flag feed a fragment built by AppUISwitcher, and the flag is later returned from
 * clearStack.
 */
package com.telredor.android.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.telredor.android.model.Product;
import com.telredor.android.ui.AppUISwitcher;

public class ProductDetailActivity extends BackWithFragmentActivity
{
    boolean needHome = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Without extras no fragment is shown and needHome stays false.
        if (bundle != null)
        {
            long productId = bundle.getLong("productId");
            needHome = bundle.getBoolean("need_home");
            Product product = bundle.getParcelable("extra_product");
            showFragment(AppUISwitcher.productFragment(productId, product));
        }
    }

    @Override
    public boolean clearStack()
    {
        return needHome;
    }
}
