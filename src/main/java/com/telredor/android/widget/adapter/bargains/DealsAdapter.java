/*
 * Plain list of deals: rows use the item_deal layout with the base view holder, and bindInner adds
 * nothing, so each row shows only what the base adapter binds.
 */
package com.telredor.android.widget.adapter.bargains;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telredor.android.R;
import com.telredor.android.model.bargains.Deal;

public class DealsAdapter extends AbsDealsAdapter<Deal, AbsDealsAdapter.DealsVH> {

    public DealsAdapter(Callback callback) {
        super(callback);
    }

    @Override
    protected DealsVH createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new DealsVH(inflater.inflate(R.layout.item_deal, parent, false));
    }

    @Override
    protected void bindInner(DealsVH holder, Deal data) {
    }
}
