/*
 * The saved-products list. It shows products in a two-column staggered grid and lets the user drag
 * a card onto a garbage slot to drop it from the list. When the base class reports the list is
 * created, an ItemTouchHelper with a DeleteProductCallback is attached. That callback's
 * shouldDeleteImmediately starts the server request through doRemoveProduct and returns true, so
 * the card leaves the adapter at once while the request runs. Tapping a card opens product
 * details, except for sticky entries and sold-out products.
 */
package com.telredor.android.ui.fragment.products;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telredor.android.R;
import com.telredor.android.model.Product;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsListFragment;
import com.telredor.android.widget.adapter.AbsModelAdapter;
import com.telredor.android.widget.adapter.DeletableProductAdapter;
import com.telredor.android.widget.adapter.ProductsAdapter;

import java.util.ArrayList;

public class PinnedProductsFragment extends AbsListFragment<Product> {


    private StaggeredGridLayoutManager gridLayoutManager;
    /**
     * Kept because DeleteProductCallback casts the list's adapter to DeletableProductAdapter, so
     * this fragment must supply one.
     */
    private DeletableProductAdapter deletebleProductAdapter;

    @Override
    protected CharSequence getFragmentTitle() {
        return getParentFragment() == null ? "Saved" : null;
    }

    @Override
    protected void loadingData(QueryCondition queryCondition) {
        // Loads the saved list through the base class's query condition.
        dataManager().pinnedProducts(queryCondition
        );
    }

    @NonNull
    @Override
    protected AbsModelAdapter createAdapter() {
        final ArrayList<Product> items = new ArrayList<>();
        deletebleProductAdapter = new DeletableProductAdapter(items, true, false);
        deletebleProductAdapter.setTextForEmpty(R.string.product_saved_empty);
        return deletebleProductAdapter;
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Called while the layout manager is being created, alongside the grid setup.
        isFakeScroll(true);
        return gridLayoutManager;
    }

    protected void makeDragAndDrop(RecyclerView listView) {
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new DeleteProductCallback(listView) {
            @Override
            boolean shouldDeleteImmediately(Product product) {
                doRemoveProduct(product);
                // Returning true removes the card from the adapter right away, without waiting for
                // the response from doRemoveProduct.
                return true;
            }
        });
        itemTouchHelper.attachToRecyclerView(listView);
    }

    private void doRemoveProduct(Product product) {
        // Sets the product's pinned flag before handing it to pinUnpinProduct, which sends it.
        product.setPinned(true);
        dataManager().pinUnpinProduct(product, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // The confirmation toast appears only when the response reports success. Errors
                // open an error dialog with the throwable's message.
                if (responseModel.isSuccess()) {
                    showToast(R.string.product_unsave);
                }
            }

            @Override
            public void onError(Throwable e) {
                AppDialogMaster.getInstance(getActivity()).showErrorDialog(e.getMessage());
            }
        });
    }

    @Override
    protected boolean withRefreshLayout() {
        return true;
    }

    @Override
    protected void onListCreated(RecyclerView listView) {
        // The drag helper needs the created RecyclerView, so it is attached here and not earlier.
        makeDragAndDrop(listView);
    }

    @Override
    public void onModelChoose(Product model) {
        // Sticky entries are not real products and have nothing to open.
        if (model instanceof ProductsAdapter.ProductSticky) {
            return;
        }
        // A quantity of 0 shows a sold-out notice instead of the product page.
        if (model.getQuantity() == 0) {
            new MaterialDialog.Builder(getActivity())
                    .content("This item was sold out.")
                    .positiveText(R.string.ok)
                    .onPositive(null)
                    .show();
            return;
        }

        AppUISwitcher.launchProductDetailActivity(getActivity(), model.getId(), model);

    }
}
