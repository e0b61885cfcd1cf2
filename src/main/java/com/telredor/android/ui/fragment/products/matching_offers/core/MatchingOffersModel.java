/*
 * Wraps two data-manager requests for a wanted item and turns their network responses into plain
 * values for a generic callback: one page of matching products, and the total matches count.
 * Errors are passed through unchanged, and no state is kept besides the data manager.
 */
package com.telredor.android.ui.fragment.products.matching_offers.core;

import androidx.annotation.NonNull;

import com.telredor.android.model.Product;
import com.telredor.android.model.wanted.ProductMatchesResponse;
import com.telredor.android.model.wanted.WantedResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.utils.callbacks.Callback;

import java.util.Arrays;
import java.util.List;

public class MatchingOffersModel {
    private IDataManager dataManager;

    public MatchingOffersModel(IDataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * pageNumber is zero-based as the presenter computes it; for example, 40 loaded items with a
     * limit of 20 request page 2.
     */
    public void fetch(int wantedId, int limit, int pageNumber, @NonNull Callback<List<Product>> callback) {
        dataManager.wantedMatches(wantedId, limit, pageNumber, new NetworkCallback<ProductMatchesResponse>() {
            @Override
            public void onSuccess(ProductMatchesResponse response) {
                // Arrays.asList gives a fixed-size list view over the response array; the
                // presenter copies it with addAll rather than growing it.
                List<Product> acquiredOffers = Arrays.asList(response.getData());
                callback.onSuccess(acquiredOffers);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    public void loadOffersCount(int wantedId, @NonNull Callback<Integer> callback) {
        dataManager.fetchWantedById(wantedId, new NetworkCallback<WantedResponse>() {
            @Override
            public void onSuccess(WantedResponse response) {
                // Only the count is passed on; the rest of the wanted item is dropped.
                int matchesCount = response.getData().getMatchesCount();
                callback.onSuccess(matchesCount);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }
}
