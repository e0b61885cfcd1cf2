/*
 * Runs a product search and shows the results in a two-column staggered grid. loadingData passes
 * the search condition given by the parent to the data manager and reuses one callback field for
 * every request. On success the callback hands the items to the base list, sets a plural header
 * from the total count and the query text, and shows the back button. releaseData clears that
 * callback, so any later load does nothing.
 */
package com.telredor.android.ui.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telredor.android.R;
import com.telredor.android.model.Product;
import com.telredor.android.model.SearchResults;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.widget.adapter.AbsModelAdapter;
import com.telredor.android.widget.adapter.ProductsAdapter;

import java.util.ArrayList;

public class ProductsSearchListFragment extends SearchListFragment<Product> {

    /**
     * One callback object is shared by all loads; once releaseData sets it to null, loadingData
     * stops issuing requests.
     */
    private NetworkCallback<SearchResults<Product>> networkCallback = new NetworkCallback<SearchResults<Product>>() {
        @Override
        public void onSuccess(SearchResults<Product> result) {
            // A result that arrives after the fragment has closed is dropped, so the UI of a dead
            // view is never touched.
            if (fragmentWasClosed())
                return;

            // The qualified super call is needed from inside the anonymous class to reach the base
            // list's onDataLoaded.
            ProductsSearchListFragment.super.onDataLoaded(result.items);
            // totalCount is passed twice, once to pick the plural form and once as the first
            // format argument, with the query text as the second; for example totalCount 1 selects
            // the singular form.
            setHeaderTitle(getResources().getQuantityString(
                    R.plurals.search_products_found,
                    result.totalCount, result.totalCount, searchCondition.getSearchCondition()));
            getAbsActivity().showBackButton(true);
        }

        @Override
        public void onError(Throwable e) {
            if (fragmentWasClosed())
                return;

            ProductsSearchListFragment.super.onError(e);
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment may not be attached to an activity yet, so the back-button flag is only set
        // when one exists.
        if (getAbsActivity() != null)
            getAbsActivity().setNeedBackButton(true);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (getAbsActivity() == null)
            return;

        getAbsActivity().setNeedBackButton(false);
    }

    @Override
    protected void onListCreated(RecyclerView listView) {
        listView.setItemAnimator( new DefaultItemAnimator());
        setActivityTitle(getString(R.string.search_result));
        setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void loadingData(QueryCondition<Product> queryCondition) {
        // Without a condition from setSearchCondition there is nothing to query, so no request is
        // made.
        if (searchCondition == null)
            return;

        if (networkCallback == null)
            return;

        dataManager().searchItems(searchCondition, networkCallback);
    }

    @Override
    protected AbsModelAdapter createInnerAdapter() {
        // The adapter starts with an empty list, and items arrive later through onDataLoaded.
        ArrayList<Product> productList = new ArrayList<>();
        return new ProductsAdapter(productList);
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager createInnerLayoutManager() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With cells of different heights, this strategy moves items between the two spans to
        // close gaps in the grid.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        return layoutManager;
    }

    @Override
    protected void releaseData() {
        networkCallback = null;
    }

    @Override
    protected int emptySearchText() {
        return R.string.search_empty_items;
    }
}
