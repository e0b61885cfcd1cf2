/*
 * Shows a paged two-column staggered grid of products similar to one product, whose id arrives in
 * the fragment arguments. The base list fragment calls loadingData with a QueryCondition. Its
 * limit and page are logged and passed to the data manager's similarProducts call, and the result
 * goes back to the base class's onSuccess or onError. getOffsetLimit returns 30 to the base class,
 * and the pull-to-refresh layout is turned on.
 */
package com.telredor.android.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telredor.android.R;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.Product;
import com.telredor.android.model.ProductListResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.ui.abs.AbsListFragment;
import com.telredor.android.widget.adapter.AbsModelAdapter;
import com.telredor.android.widget.adapter.ProductsAdapter;

import java.util.ArrayList;

public class SimilarProductsFragment extends AbsListFragment<Product> {
  private static final String TAG = "SimilarProductsFragment";

  private String productId;

  /**
   * The argument key must match the one read in onViewCreated, or productId stays null.
   */
  public static SimilarProductsFragment newInstance(String productId) {
    Bundle args = new Bundle();
    args.putString("com.telredor.android.extra_product_id", productId);
    SimilarProductsFragment fragment = new SimilarProductsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Without arguments there is no product to query, so the host activity is closed before
    // anything is read.
    if (getArguments() == null) {
      getActivity().finish();
      return;
    }
    productId = getArguments().getString("com.telredor.android.extra_product_id");
    setActivityTitle(getString(R.string.similar_offers));
  }

  @Override
  protected void loadingData(final QueryCondition condition) {
    Log.i(TAG, "loadingData: limit = " + condition.getLimit() + ", page-number = " + condition.getPage());
    dataManager().similarProducts(productId, condition.getLimit(), condition.getPage(), new NetworkCallback<ProductListResponse>() {
      @Override
      public void onSuccess(ProductListResponse response) {
        // super is named explicitly because the anonymous callback's own onSuccess and onError
        // would otherwise shadow the fragment's versions and recurse.
        ModelList<Product> products = new ModelList<>(response.getData());
        SimilarProductsFragment.super.onSuccess(products);
      }

      @Override
      public void onError(Throwable error) {
        SimilarProductsFragment.super.onError(error);
      }
    });
  }

  @Override
  protected int getOffsetLimit() {
    return 30;
  }

  @NonNull
  @Override
  protected AbsModelAdapter createAdapter() {
    // The adapter starts empty; the base class fills it as pages arrive.
    ArrayList<Product> data = new ArrayList<>();
    return new ProductsAdapter(data);
  }

  @NonNull
  @Override
  protected RecyclerView.LayoutManager createLayoutManager() {
    // Two columns stacked vertically, with items of different heights.
    StaggeredGridLayoutManager staggeredGridGridLayoutManager = new StaggeredGridLayoutManager(2,
        StaggeredGridLayoutManager.VERTICAL);
    staggeredGridGridLayoutManager.setAutoMeasureEnabled(true);
    return staggeredGridGridLayoutManager;
  }

  @Override protected boolean withRefreshLayout() {
    return true;
  }

  /**
   * Exposes the base class's productList so that code outside can reach the grid.
   */
  public RecyclerView getRecyclerView() {
    return productList;
  }
}
