/*
 * Shows products in a horizontal layout, keeping ProductsAdapter's view-type choice and binding
 * while swapping the layout and holder used for ordinary rows. Each of those rows is forced to the
 * width given at construction.
 */
package com.telredor.android.widget.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.telredor.android.R;
import com.telredor.android.model.Product;
import com.telredor.android.widget.adapter.view_holders.ProductVH;

import java.util.List;

public class ProductsHorizontalAdapter extends ProductsAdapter {

    /**
     * Read only when holders are created, so it is always set in time even though it is assigned
     * after super returns.
     */
    private int viewWidth;

    public ProductsHorizontalAdapter(List<Product> products, int viewWidth) {
        super(products);
        this.viewWidth = viewWidth;
    }

    @Override
    protected View getViewForMainVH(ViewGroup parent) {
        return inflateView(R.layout.item_product_horizontal, parent);
    }

    @Override
    protected ProductVH createMainVH(ViewGroup parent) {
        return new ProductHorizontalVH(getViewForMainVH(parent), viewWidth);
    }

    public static class ProductHorizontalVH extends ProductVH {

        /**
         * Always turns user fields on; the width is set only when the inflated view already has
         * layout params.
         */
        public ProductHorizontalVH(View itemView, int widthPortraitScreen) {
            super(itemView, true);
            if (itemView.getLayoutParams() != null) {
                itemView.getLayoutParams().width = widthPortraitScreen;
            }
        }
    }
}
