/*
 * Drives the matching-offers screen. It keeps the loaded offers in one list, pages through them 20
 * at a time through the model, and reports the total count, which it loads only when none was
 * supplied. A Pagination object guards against overlapping or repeated page requests, and a
 * refresh swaps in a fresh one so replies to requests made before the refresh are dropped. Page
 * results are applied on the main thread, and view calls are skipped when no valid view is
 * attached.
 */
package com.telredor.android.ui.fragment.products.matching_offers.core;

import android.os.Bundle;
import android.util.Log;

import com.telredor.android.model.Product;
import com.telredor.android.ui.mvp.MVPPresenterImpl;
import com.telredor.android.utils.ThreadUtils;
import com.telredor.android.utils.callbacks.Callback;

import java.util.ArrayList;
import java.util.List;

public class MatchingOffersPresenterImpl
        extends MVPPresenterImpl<MatchingOffersContactor.View>
        implements MatchingOffersContactor.Presenter {

    private final int OFFERS_LIMIT = 20;
    private static final String TAG = "MatchingOffersPresenterImpl";
    private MatchingOffersModel model;
    private int wantedId;
    /**
     * Zero or less means unknown; loadOffersCount fills it in, and it is saved to the bundle.
     */
    int offersCount;

    /**
     * Replaced on refresh; callbacks compare their captured instance with this field to spot stale
     * replies.
     */
    volatile Pagination pagination;

    List<Product> offers;

    public MatchingOffersPresenterImpl(MatchingOffersModel model, int wantedId, int offersCount) {
        this.model = model;
        this.wantedId = wantedId;
        this.offersCount = offersCount;
        this.pagination = new Pagination();
        this.offers = new ArrayList<>();
    }

    @Override
    protected void updateView() {
        setOffersCount();
        view().setupAdapter(offers);
        fetchOffers();
    }

    private void setOffersCount() {
        if (offersCount > 0) {
            view().setMatchingOffersCount(offersCount);
            return;
        }

        // On error the count text is left as it is.
        model.loadOffersCount(wantedId, new Callback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                ThreadUtils.executeOnMainThread(() -> {
                    // Stored before the view check, so a later state save keeps the loaded count.
                    offersCount = data;
                    if (!isViewValid()) return;
                    view().setMatchingOffersCount(offersCount);
                });
            }

            @Override
            public void onError(Throwable error) {
            }
        });
    }

    private void fetchOffers() {
        // Derives the next page from the items held: 0 items give page 0 and 40 give page 2. 45
        // also give page 2, which then equals lastPageNumber and is skipped.
        int pageNumber = offers.size() / OFFERS_LIMIT;
        fetchOffers(pageNumber);
    }

    private void fetchOffers(int pageNumber) {

        Log.i(TAG, "fetchOffers: " + pageNumber);
        // Skip while a request is running or when this page was already requested
        if (pagination.loading || pageNumber == pagination.lastPageNumber)
            return;

        Log.i(TAG, "fetchOffers: success " + pageNumber);

        pagination.lastPageNumber = pageNumber;
        pagination.loading = true;

        // Captured so a reply can tell whether a refresh replaced the pagination while the request
        // was in flight.
        final Pagination requestPagination = pagination;
        model.fetch(wantedId, OFFERS_LIMIT, pageNumber, new Callback<List<Product>>() {
            @Override
            public void onSuccess(List<Product> data) {
                if (!isViewValid())
                    return;

                ThreadUtils.executeOnMainThread(() -> {
                    // A stale reply from before a refresh; its items belong to the list that was
                    // cleared.
                    if (requestPagination != pagination)
                        return;
                    offers.addAll(data);

                    if (isViewValid()) view().adapterNotifySetChanged();
                    pagination.loading = false;
                });
            }

            @Override
            public void onError(Throwable error) {
                // Clears the flag on the captured object, which after a refresh is no longer the
                // current one.
                requestPagination.loading = false;
            }
        });
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void clickListItem(Product product, int position) {
        long productId = product.getId();
        view().goProduct(productId, product);
    }

    @Override
    public void listScrolledToBottom() {
        fetchOffers();
    }

    @Override
    public void clickBack() {
        view().goBack();
    }

    @Override
    public void onRefresh() {
        // The new pagination resets lastPageNumber to -1 so page 0 can be requested again;
        // clearing and notifying empties the grid before the reload.
        pagination = new Pagination();
        offers.clear();
        view().adapterNotifySetChanged();
        fetchOffers();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These are the keys the fragment reads in initData as a fallback.
        outState.putInt("com.telredor.android.extra_item_id", wantedId);
        outState.putInt("com.telredor.android.extra_count", offersCount);
    }

    /**
     * lastPageNumber starts at -1 so no real page number equals it before the first request.
     */
    public static class Pagination {
        public int lastPageNumber;
        public boolean loading;

        public Pagination() {
            reset();
        }

        public void reset() {
            lastPageNumber = -1;
            loading = false;
        }
    }
}
