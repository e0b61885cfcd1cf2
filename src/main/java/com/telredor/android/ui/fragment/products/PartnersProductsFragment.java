/*
 * A list page of products tied to one user's partners. bindArguments takes the user id from the
 * "userId" argument, and loadingData passes it with the base class's query condition to the data
 * manager. Items show in a two-column staggered grid through a ProductsAdapter that starts empty
 * and has its own empty-list text.
 */
package com.telredor.android.ui.fragment.products;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telredor.android.R;
import com.telredor.android.model.Product;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.ui.abs.AbsListFragment;
import com.telredor.android.widget.adapter.AbsModelAdapter;
import com.telredor.android.widget.adapter.ProductsAdapter;

import java.util.ArrayList;

public class PartnersProductsFragment extends AbsListFragment<Product> {

    private long userId;

    @Override
    protected CharSequence getFragmentTitle() {
        // The "Following" title is used only when the fragment stands alone. Nested inside a
        // parent fragment, such as a pager page, it supplies no title.
        return getParentFragment() == null ? "Following" : null;
    }

    @Override
    protected void bindArguments(@NonNull Bundle arguments) {
        super.bindArguments(arguments);
        // If the argument is absent, getLong gives 0, and that id is used for loading.
        userId = arguments.getLong("userId");
    }

    @Override
    protected void loadingData(QueryCondition<Product> condition) {
        dataManager().userPartnersProducts(userId, condition);
    }

    @NonNull
    @Override
    protected AbsModelAdapter createAdapter() {
        ArrayList<Product> items = new ArrayList<Product>();
        ProductsAdapter adapter = new ProductsAdapter(items);
        adapter.setTextForEmpty(R.string.product_following_empty);
        return adapter;
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two columns stacked vertically.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }


}
