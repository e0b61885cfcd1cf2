package com.telredor.android.widget.adapter.view_holders;

import android.view.View;

import com.telredor.android.widget.adapter.AbsModelAdapter;

/**
 * The drop target row of a deletable product list. It binds no data; a product dragged over it
 * presses it, and a product dropped there is offered for deletion.
 */
public class GarbageViewHolder extends AbsModelAdapter.AbsViewHolder {

    public GarbageViewHolder(View itemView) {
        super(itemView);
    }
}
