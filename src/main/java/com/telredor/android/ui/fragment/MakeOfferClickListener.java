/*
 * Holds a fragment, an index, an amount and a position captured at construction and, on each
 * click, passes them with the clicked view to a static handler on MakeOfferFragment.
 */
package com.telredor.android.ui.fragment;

import android.view.View;

public final class MakeOfferClickListener implements View.OnClickListener {

    private final MakeOfferFragment offerFragment;
    private final int index;
    private final double amount;
    private final int position;

    public MakeOfferClickListener(MakeOfferFragment offerFragment, int index, double amount, int position) {
        this.offerFragment = offerFragment;
        this.index = index;
        this.amount = amount;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        MakeOfferFragment._lambda$calculateDiscountDistance$0(offerFragment, index, amount, position, v);
    }
}
