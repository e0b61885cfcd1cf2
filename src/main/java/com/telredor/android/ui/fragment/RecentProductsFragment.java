/*
 * Shows a filtered, paged list of products as a two-column staggered grid or, in video mode, as a
 * single-column video list. setFilters stores the countries, categories, conditions and the video
 * and fulfilled flags, and loadingData passes all of them to dataManager().products on each load
 * the base list fragment requests. The video flag also picks the adapter and layout manager, so
 * both should be created after it is set.
 */
package com.telredor.android.ui.fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telredor.android.R;
import com.telredor.android.model.Product;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.ui.abs.AbsListFragment;
import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.widget.adapter.AbsModelAdapter;
import com.telredor.android.widget.adapter.ProductsAdapter;
import com.telredor.android.widget.adapter.ProductsVideoAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecentProductsFragment extends AbsListFragment<Product> {

    private List<Filterable> countries = new ArrayList<>();
    private List<Filterable> categories = new ArrayList<>();

    private List<Filterable> conditions = new ArrayList<>();

    private boolean video=false;
    private boolean fulfilled =false;

    /**
     * Enables pull-to-refresh in the base list fragment.
     */
    @Override
    protected boolean withRefreshLayout() {
        return true;
    }

    /**
     * Replaces the stored filter lists and flags; they apply from the next load on.
     */
    public void setFilters(List<Filterable> countries, List<Filterable> categories ,List<Filterable> conditions,boolean video,boolean fulfilled){
        this.countries = countries;
        this.categories = categories;
        this.conditions = conditions;
        this.video = video;
        this.fulfilled = fulfilled;
    }

    @Override
    protected void loadingData(QueryCondition qCondition) {
        dataManager().products(qCondition,countries,categories,conditions,video,fulfilled);
    }

    @NonNull
    @Override
    protected AbsModelAdapter createAdapter() {
        AbsModelAdapter<Product, AbsModelAdapter.AbsViewHolder> adapter ;

        // The video flag picks the adapter type; both start with an empty list and share one empty
        // message.
        if (video) {
            adapter  = new ProductsVideoAdapter(new ArrayList<Product>());
        }else {
            adapter =  new ProductsAdapter(new ArrayList<Product>());
        }

        adapter.setTextForEmpty(R.string.no_matching_offers);


        return adapter;

        }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {




        // Video rows use a plain vertical list; products otherwise use a two-column vertical
        // staggered grid.
        if (video) {
            return new LinearLayoutManager(getActivity());
        }else {
            StaggeredGridLayoutManager staggeredGridLayoutManager =
                    new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

            // Lets the grid take its height from its content.
            staggeredGridLayoutManager.setAutoMeasureEnabled(true);
            return staggeredGridLayoutManager;
        }

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Exposes the base class's product RecyclerView to callers outside this fragment.
     */
    public RecyclerView getRecyclerView() {
        return productList;
    }

    @Override
    protected int getOffsetLimit() {
        return 30;
    }



}
