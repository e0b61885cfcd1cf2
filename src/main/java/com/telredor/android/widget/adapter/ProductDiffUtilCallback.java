/*
 * Tells DiffUtil how to compare two product lists: products match by id and count as unchanged
 * when their names are equal. Other fields are not compared, and a null payload means changed rows
 * are rebound in full.
 */
package com.telredor.android.widget.adapter;

import com.telredor.android.model.Product;
import com.telredor.android.widget.adapter.diffutils.ModelListDiffCallback;

import java.util.List;

public class ProductDiffUtilCallback extends ModelListDiffCallback<Product> {
    public ProductDiffUtilCallback(List<Product> old, List<Product> newer) {
        super(old, newer);
    }

    @Override
    public boolean areItemsTheSame(Product old, Product newer) {
        return old.getId() == newer.getId();
    }

    @Override
    public boolean areContentsTheSame(Product old, Product newer) {
        return old.getName().equals(newer.getName());
    }

    @Override
    public Object getChangePayload(Product oldItem, Product newItem) {
        return null;
    }
}
