/*
 * Screen callbacks that the bargain offer logic drives: progress, errors, button states, and
 * notices about offers, limits, price requests and closed deals.
 */
package com.telredor.android.ui.bargain;

import com.telredor.android.model.bargains.DealSocketResponse;
import com.telredor.android.ui.AppDialogMaster;

public interface BargainOfferView {

	void enableOffersSet(boolean enable);

	void enableAcceptButton(boolean enable);

    void showProgress();

    void hideProgress();

    void showError(Throwable error);

    void showOfferDialogMessage(String title, String message);

    void onOfferLimitChange();

    /**
     * The logic sends the buyer's offer only if the dialog reports true through this callback.
     */
    void onOfferHigherThanSeller(AppDialogMaster.DialogResultCallback<Boolean> onAddressChanged);

    void onOfferLowerThanBuyer(AppDialogMaster.DialogResultCallback<Boolean> onAddressChanged);

    void onBuyersOfferHigher();

    void onSellerOfferLower();

    void onOfferSent();

    void showInfoMessage(String message);

    void showPriceRequestButton(boolean visible);

    void showAcceptButton();

    /**
     * Called on error code 110 or 111, right after offers are disabled.
     */
    void onOffersLimitExceeded();

    void onPriceRequested();

    /**
     * Receives the socket's non-empty final price as text.
     */
    void onMyOfferAcceptedAutomatically(String sellerOfferValue);

    void onMyOfferChanged(double value);

    void dealIsClosed(DealSocketResponse socket);

    void successDeal();
}
