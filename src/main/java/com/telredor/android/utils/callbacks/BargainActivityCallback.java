/*
 * Declares what a bargaining screen provides: reading both parties' offers, updating the price
 * display and info text, closing or completing a deal, and loading or opening a purchase order.
 */
package com.telredor.android.utils.callbacks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.model.PurchaseOrder;
import com.telredor.android.network.NetworkCallback;

public interface BargainActivityCallback {

    void changePriceColor(boolean increased);

    void setBothPrices(@NonNull String price);

    /**
     * Both offer getters may return null, so callers must handle a missing offer.
     */
    @Nullable
    String getAnotherUserOffer();

    @Nullable
    String getMyOffer();

    void successDeal(String myOffer);

    void back();

    void changeInfoLineText(@Nullable String text);

    void showMakeOfferWithAmount(boolean visible);

    void refreshData();

    void loadPurchaseOrder(NetworkCallback<PurchaseOrder> callback);

    void openPurchaseOrder();
}
