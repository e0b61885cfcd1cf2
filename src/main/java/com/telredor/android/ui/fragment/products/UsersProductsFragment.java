/*
 * Shows one user's products in a two-column staggered grid, grouped by store under header rows,
 * and lets the owner delete or restore items. onViewCreated works out whose products these are and
 * whether they belong to the signed-in user, and only then hands off to the base list fragment.
 * loadingData asks the data manager for pages of ten. onSuccess sorts each result, inserts the
 * store headers and tells a listener whether the grid is empty. Taps and long presses ignore
 * header rows, and owner-only actions go through dialogs and the data manager. The hosting
 * activity or parent fragment hears about loads and removals through ProductLoadListener.
 */
package com.telredor.android.ui.fragment.products;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telredor.android.R;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.Product;
import com.telredor.android.model.StoreItem;
import com.telredor.android.model.UserFullInfo;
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
import java.util.Collections;

public class UsersProductsFragment extends AbsListFragment<Product> {

    /**
     * Set when the shown user's type is 2 and passed to the adapter in createAdapter, so it must
     * be decided before the adapter is built.
     */
    boolean sticky = false;

    private long userId;
    private boolean productsOfCurrentUser;
    private UserFullInfo userFullInfo;
    private DeletableProductAdapter adapter;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // -1 means no user was passed; it stays -1 only when there are no arguments, and then
        // resolves to the signed-in user below.
        userId = -1;
        Bundle arguments = getArguments();
        if (arguments != null) {
            userFullInfo = arguments.getParcelable("user");
            userId = arguments.getLong("userId");
            if (userFullInfo != null && userFullInfo.getType() == 2)
                sticky = true;
        }

        long currentUserId = getUserId();
        if (userId == -1) userId = currentUserId;
        // Gates every owner-only action: long-press delete and the sold-out restore/delete dialog.
        productsOfCurrentUser = currentUserId == userId;
        super.onViewCreated(view, savedInstanceState);
    }

    QueryCondition queryCondition;

    @Override
    protected void loadingData(QueryCondition condition) {
        queryCondition = condition;
        // Each request asks for at most ten products.
        queryCondition.setLimit(10);
        dataManager().usersProducts(userId, queryCondition);
    }

    @NonNull
    @Override
    protected AbsModelAdapter createAdapter() {
        ArrayList<Product> products = new ArrayList<>();
        adapter = new DeletableProductAdapter(products, false, sticky);
        adapter.setTextForEmpty(R.string.no_items_in_store);
        return adapter;
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected CharSequence getFragmentTitle() {
        return null;
    }

    @Override
    public void onSuccess(ModelList result) {
        // Because the arguments are swapped, this sorts by store id in descending order, so
        // products of one store end up next to each other; a pair that is not two Products
        // compares as -1.
        Collections.sort(result, (o1, o2) -> {
            if (o1 instanceof Product && o2 instanceof Product) {
                Product p1 = (Product) o2;
                Product p2 = (Product) o1;
                return Long.compare(p1.getStoreId(), p2.getStoreId());
            }
            return -1;
        });

        // insert a store header before each group of products of the same store
        long prevId = -1;
        // Inserting a header at i shifts the current product to i+1, which the next pass reads
        // with the same store id, so each group gets exactly one header. Example: sorted ids [5,
        // 5, 3] become [H5, 5, 5, H3, 3]. A product without a StoreItem still updates prevId, so
        // its whole group gets no header.
        for (int i = 0; i < result.size(); i++) {
            Product product = (Product) result.get(i);
            long storeId = product.getStoreId();
            if (storeId != prevId) {
                StoreItem storeItem = product.getStoreItem();
                if (storeItem != null) {
                    String name = storeItem.getName();
                    ProductsAdapter.ProductSticky sticky
                            = new ProductsAdapter.ProductSticky(name);
                    sticky.setStoreId(storeId);
                    result.add(i, sticky);
                }
                prevId = storeId;
            }
        }

        super.onSuccess(result);
        ProductLoadListener listener = getProductListener();
        if (listener != null) {
            // The count is read only after the result has been passed to the base class, so it
            // reflects the list just loaded.
            listener.onProductsLoaded(adapter.getContentCount() == 0);
        }
    }

    @Override
    public void onModelLongClick(Product model) {
        super.onModelLongClick(model);
        // Products of other users cannot be deleted from this screen.
        if (!productsOfCurrentUser) return;
        // Header rows are not products and cannot be deleted.
        if (model instanceof ProductsAdapter.ProductSticky) return;
        deleteProduct(model);
    }

    @Override
    public void onModelChoose(Product model) {
        if (model instanceof ProductsAdapter.ProductSticky) return;
        // Quantity 0 marks a sold-out item; only the owner gets the restore/delete choice, and
        // everyone else opens the detail screen.
        if (productsOfCurrentUser && model.getQuantity() == 0) {
            new MaterialDialog.Builder(getActivity())
                    .content("This item was sold out.")
                    .negativeText(R.string.restore)
                    .onNegative((dialog, which) -> {
                        doRestoreProductApi(model);
                        if (getModelAdapter() != null) {
                            // The quantity is set to 1 locally and the row redrawn at once,
                            // without waiting for the server reply handled in doRestoreProductApi.
                            model.setQuantity(1);
                            getModelAdapter().notifyItemChanged(model);
                        }
                    })
                    .positiveText(R.string.delete)
                    .onPositive((dialog, which) -> {
                        if (getModelAdapter() != null) {
                            // This delete passes no callback, so the row is removed locally
                            // whatever the server answers, unlike the long-press path through
                            // deleteProductApi.
                            dataManager().deleteProduct(model.getId(), null);
                            getModelAdapter().removeItem(model);
                            ProductLoadListener listener = getProductListener();
                            if (listener != null)
                                listener.onProductRemoved();
                        }
                    })
                    .show();
        } else {
            AppUISwitcher.launchProductDetailActivity(getActivity(), model.getId(), model);
        }
    }


    private void doRestoreProductApi(Product model) {
        dataManager().restoreProduct(model, new NetworkCallback<ResponseModel>() {

            @Override
            public void onSuccess(ResponseModel data) {
                // Skips the toast when the fragment was closed before the reply arrived.
                if (fragmentWasClosed()) return;
                showToast(R.string.success);
            }

            @Override
            public void onError(Throwable error) {
                if (fragmentWasClosed()) return;
                showToast(error.getMessage());
            }
        });
    }

    private void deleteProduct(final Product model) {
        AppDialogMaster.getInstance(getActivity()).getDialog(4, confirmed -> {
            // The delete request is sent only after the user confirms in the dialog.
            if (confirmed) deleteProductApi(model);
        }).show();
    }

    private void deleteProductApi(Product model) {
        dataManager().deleteProduct(model.getId(), new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel data) {
                // The reply can arrive after the fragment lost its activity or view; it is then
                // dropped.
                if (getActivity() == null || getView() == null) return;
                // The row is removed only when the server reports success; an unsuccessful
                // response leaves the list unchanged and shows nothing.
                if (data.isSuccess()) {
                    if (getModelAdapter() == null) return;
                    showToast(R.string.product_deleted);
                    getModelAdapter().removeItem(model);
                    ProductLoadListener listener = UsersProductsFragment.this.getProductListener();
                    if (listener != null)
                        listener.onProductRemoved();
                }
            }

            @Override
            public void onError(Throwable error) {
                AppDialogMaster.getInstance(getActivity()).showErrorDialog(error.getMessage());
            }
        });
    }

    @Nullable
    private ProductLoadListener getProductListener() {
        // The activity is checked first, so a listening activity takes precedence over a listening
        // parent fragment.
        if (getActivity() != null && getActivity() instanceof ProductLoadListener) {
            return (ProductLoadListener) getActivity();
        } else if (getParentFragment() != null && getParentFragment() instanceof ProductLoadListener)
            return (ProductLoadListener) getParentFragment();
        return null;
    }

    /**
     * Implemented by the host activity or parent fragment to learn when a load finished, and
     * whether the grid is empty, and when a product was removed.
     */
    public interface ProductLoadListener {
        void onProductsLoaded(boolean isEmpty);

        void onProductRemoved();
    }

}
