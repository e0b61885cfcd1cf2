/*
 * Shows a paged purchase-order list with pull to refresh, holding either sold or bought orders as
 * chosen by a flag in the arguments. The list view calls loadNextPage with the number of items it
 * already has. The fetch result comes back through onSuccess or onError, which add the page to the
 * adapter and update the refresh, loading and empty views. The list refreshes on each resume, and
 * while the view exists a push listener reloads from the start when a push about bargains arrives.
 */
package com.telredor.android.ui.po;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.PurchaseOrder;
import com.telredor.android.model.pushes.PushType;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.system.PushNotificationsManager;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.widget.SimpleBaseListView;
import com.telredor.android.widget.adapter.PurchaseOrdersAdapter;

public class POFragment extends Fragment implements
        SimpleBaseListView.Callback,
        NetworkCallback<ModelList<PurchaseOrder>>,
        PurchaseOrdersAdapter.Callback {
    private static final int PAGE_SIZE = 10;
    private static final String EXTRA_SOLD = "POFragment.SOLD";

    private SimpleBaseListView list;
    private PurchaseOrdersAdapter adapter;
    /**
     * Stays false, meaning the purchased list, when the arguments lack the key.
     */
    private boolean sold;

    public static POFragment getInstance(boolean sold) {
        POFragment fragment = new POFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_SOLD, sold);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null && args.containsKey(EXTRA_SOLD)) {
            sold = args.getBoolean(EXTRA_SOLD);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new SimpleBaseListView(inflater.getContext());
        list.setCallback(this);
        list.setPullToRefreshEnabled(true);
        // This text is replaced by a second one in onViewCreated.
        list.setEmptyText(R.string.empty);
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new PurchaseOrdersAdapter(this);
        list.setAdapter(adapter);
        list.setEmptyText(R.string.po_emptry);

        // The listener is registered here and removed in onDestroyView, so pushes trigger reloads
        // only while the list view exists.
        ZupaMartApp.getInstance().getPushNotificationsManager().addListener(pushListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ZupaMartApp.getInstance().getPushNotificationsManager().removeListener(pushListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        list.onRefresh();
    }

    @Override
    public void loadNextPage(final int currentItemsCount) {
        if (!ZupaMartApp.getInstance().isConnected()) {
            list.stopRefreshing();
            Toast.makeText(getActivity(), R.string.no_connection, Toast.LENGTH_SHORT).show();
            return;
        }

        // A count from 1 to PAGE_SIZE - 1 means the last page came back short, so no more is
        // fetched. With 7 items nothing is requested, with 0 the first page is fetched, and with
        // 10 the next 10 are requested from offset 10.
        if (!(currentItemsCount < PAGE_SIZE && currentItemsCount > 0)) {
            ZupaMartApp.getInstance().dataManager().fetchPOs(sold, PAGE_SIZE,  currentItemsCount,
                    new NetworkCallback<ModelList<PurchaseOrder>>() {
                        @Override
                        public void onSuccess(ModelList<PurchaseOrder> modelList) {
                            // A count of 0 is a fresh load, so the old rows are cleared only after
                            // the new page has arrived.
                            if (currentItemsCount == 0) resetAdapter();
                            POFragment.this.onSuccess(modelList);
                        }

                        @Override
                        public void onError(Throwable error) {
                            POFragment.this.onError(error);
                        }
                    });
        }
    }

    @Override
    public void resetAdapter() {
        adapter.clear();
    }

    @Override
    public void onSuccess(ModelList<PurchaseOrder> modelList) {
        list.stopRefreshing();
        for (int i = 0, n = modelList.size(); i < n; i++) {
            PurchaseOrder po = modelList.get(i);
            // Each order is marked as a purchase on the purchased tab and as not one on the sold
            // tab.
            po.setPurchase(!sold);
        }
        adapter.addData(modelList);
        list.hideLoadingView();
        // The empty view depends on the adapter's total count, not on this page, so an empty later
        // page keeps the rows already shown.
        if (adapter.getItemCount() == 0) list.showEmptyView();
        else list.hideEmptyView();
    }

    @Override
    public void onError(Throwable error) {
        list.stopRefreshing();
        showToast(error);
        list.showEmptyView();
    }

    //region PurchaseOrdersAdapter.Callback

    @Override
    public void onPOClicked(@NonNull PurchaseOrder po) {
        final FragmentActivity activity = getActivity();
        if (activity != null) AppUISwitcher.launchPurchaseOrderDetailsActivity(activity, po);
    }

    //endregion

    private void showToast(Throwable error) {
        // The toast is skipped once the fragment is no longer added, since getActivity may then be
        // null.
        if (!isAdded()) return;

        Toast.makeText(getActivity(), error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }

   private PushNotificationsManager.PushCallbackAdapter pushListener =
           new PushNotificationsManager.PushCallbackAdapter() {
      @Override
      public void onAnyPushReceived(@NonNull PushType pushType, @NonNull String pushData) {
         if (pushType.isRelatedToBargains()) {
            // Offset 0 makes the success handler clear the adapter before it adds the new first
            // page.
            loadNextPage(0);
         }
      }
   };
}
