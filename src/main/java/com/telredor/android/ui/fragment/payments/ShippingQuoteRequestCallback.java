/*
 * Handles the reply to a shipping quote request for ShippingQuoteFragment, ending its loading
 * state first in every case. A successful reply shows a completion dialog whose callback leaves
 * the screen; a rejected reply or a network error shows the error and puts the saved rows back
 * into the adapter.
 */
package com.telredor.android.ui.fragment.payments;

import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.ui.AppDialogMaster;

import java.util.List;

class ShippingQuoteRequestCallback implements NetworkCallback<ResponseModel> {
    final ShippingQuoteFragment fragment;
    /**
     * Rows copied by onClick before the adapter was emptied.
     */
    final List oldList;

    ShippingQuoteRequestCallback(ShippingQuoteFragment fragment, List oldList) {
        this.fragment = fragment;
        this.oldList = oldList;
    }

    @Override
    public void onSuccess(ResponseModel responseModel) {
        fragment.mListAdapter.setLoading(false);
        if(responseModel.isSuccess()){
            AppDialogMaster.showShippingQuoteRequestComplete(fragment.getActivity(), dialog -> fragment.getActivity().onBackPressed());
        } else {
            fragment.showErrorDialog(responseModel.getMessage());

            fragment.mListAdapter.replaceItems(oldList);
            fragment.mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(Throwable error) {
        fragment.mListAdapter.setLoading(false);
        fragment.showInetError(error, null);
        fragment.mListAdapter.replaceItems(oldList);
        fragment.mListAdapter.notifyDataSetChanged();
    }
}
