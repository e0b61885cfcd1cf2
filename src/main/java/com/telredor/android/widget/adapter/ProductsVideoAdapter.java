/*
 * Product list that differs from ProductsAdapter only in the layout used for ordinary rows; those
 * rows still use ProductVH with user fields on, and priced rows keep the standard layout.
 */
package com.telredor.android.widget.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.telredor.android.R;
import com.telredor.android.model.Product;

import java.util.List;

public class ProductsVideoAdapter extends ProductsAdapter {

    public ProductsVideoAdapter(List<Product> products) {
        super(products);
    }

    @Override
    protected View getViewForMainVH(ViewGroup parent) {
        return inflateView(R.layout.item_product_with_video, parent);
    }
}
