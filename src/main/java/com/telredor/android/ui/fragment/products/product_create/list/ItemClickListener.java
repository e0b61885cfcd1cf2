/*
 * Callback for a tapped row, giving its item and adapter position.
 */
package com.telredor.android.ui.fragment.products.product_create.list;

public interface ItemClickListener {
    void clickListItem(IdNameItem item, int position);
}
