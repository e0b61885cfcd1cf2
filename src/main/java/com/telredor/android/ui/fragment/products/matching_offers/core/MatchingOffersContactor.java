/*
 * Declares the contract between the matching-offers screen and its presenter. The View exposes
 * count display, list setup and refresh, and navigation, while the Presenter receives state saving
 * and user events.
 */
package com.telredor.android.ui.fragment.products.matching_offers.core;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.telredor.android.model.Product;
import com.telredor.android.ui.mvp.MVPPresenter;
import com.telredor.android.ui.mvp.MVPView;

import java.util.List;

public interface MatchingOffersContactor {

    interface View extends MVPView {

        void setMatchingOffersCount(int count);

        void setupAdapter(@NonNull List<Product> offers);

        void adapterNotifySetChanged();

        void goBack();

        void goProduct(long productId, Product product);
    }

    interface Presenter extends MVPPresenter<View> {

        void onSaveInstanceState(Bundle outState);

        /**
         * Can be called many times in a row while the list rests at its end.
         */
        void listScrolledToBottom();

        void clickListItem(Product product, int position);

        void clickBack();

        void onRefresh();
    }
}
