/*
 * Drives the wanted-list screen. It keeps the displayed items in its own list, hands that list to
 * the view once loaded, and edits it in place on delete so adapter notifications line up with
 * positions. Network results arrive through model callbacks and are not applied to the view when
 * isViewValid reports it gone. Notification toggles are serialized with an AtomicBoolean, so only
 * one update request runs at a time.
 */
package com.telredor.android.ui.fragment.wanted.wanted_list.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedDataItem;
import com.telredor.android.ui.mvp.MVPPresenterImpl;
import com.telredor.android.utils.ThreadUtils;
import com.telredor.android.utils.callbacks.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WantedListPresenterImpl extends MVPPresenterImpl<WantedListContractor.View> implements WantedListContractor.Presenter {

    private final WantedListModel model;
    /**
     * Shared with the adapter through setupAdapter, so it must only change together with a notify
     * call on the view.
     */
    private final List<WantedDataItem> items;
    /**
     * True while a notification update is in flight; further toggle clicks return at once until
     * the request ends.
     */
    AtomicBoolean blockUI;

    public WantedListPresenterImpl(@NonNull WantedListModel model) {
        this.model = model;
        items = new ArrayList<>();
        blockUI = new AtomicBoolean(false);
    }

    @Override
    protected void updateView() {
        fetchData();
    }


    /**
     * Appends to items without clearing; callers that need a fresh list clear it first, as
     * refreshData does.
     */
    private void fetchData() {
        view().showProgress(true);
        model.fetchWantedList(new Callback<List<WantedDataItem>>() {
            @Override
            public void onSuccess(List<WantedDataItem> dataItems) {
                // Items are stored before the view check, so the data is kept even when the view
                // is gone.
                items.addAll(dataItems);

                if (!isViewValid()) return;
                view().showProgress(false);
                view().setupAdapter(items);
                view().showPlaceholder(items.isEmpty());
            }

            @Override
            public void onError(Throwable t) {
                if (!isViewValid()) return;
                view().showProgress(false);
                String message = t.getMessage();
                if (!TextUtils.isEmpty(t.getMessage()))
                    view().showToast(message);
            }
        });
    }

    @Override
    public void refreshData() {
        // Clearing and notifying before the fetch keeps the adapter from reading positions that no
        // longer exist.
        items.clear();
        view().adapterNotifySetChanged();
        fetchData();
    }

    @Override
    public void clickCreateList() {
        view().goCreateWantedItem();
    }

    @Override
    public void clickAddWantedItem() {
        // Non-premium users may create only while the list is empty; for example a non-premium
        // user with one item is sent to subscription.
        if (model.isPremium() || items.size() < 1)
            view().goCreateWantedItem();
        else
            view().goToSubscription();
    }

    @Override
    public void clickListItem(@NonNull WantedDataItem item, int position) {
        view().goDetailWantedItem(item);
    }

    @Override
    public void clickListItemOptions(@NonNull WantedDataItem item, int position) {
        view().showWantedOptionDialog(item, position);
    }


    @Override
    public void clickListItemEdit(@NonNull WantedDataItem item, int position) {
        view().goEditWantedItem(item);
    }

    @Override
    public void clickListItemDelete(@NonNull WantedDataItem item, int position) {
        // item.id must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException before any request is sent.
        int wantedId = Integer.parseInt(item.id);
        model.deleteWanted(wantedId, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel model) {
                if (!isViewValid()) return;
                // Removes by the position captured at click time, then tells the adapter about
                // that same index.
                items.remove(position);
                view().adapterNotifyItemRemoved(position);
                view().showPlaceholder(items.isEmpty());
            }

            @Override
            public void onError(Throwable t) {
                if (!isViewValid()) return;
                String message = t.getMessage();
                if (!TextUtils.isEmpty(message))
                    view().showToast(message);
            }
        });
    }

    @Override
    public void clickListItemNotificationsToggle(WantedDataItem item, int position, boolean isNotificationEnabled) {
        if (blockUI.get()) return;
        blockUI.set(true);

        // Flipped locally before the request, and restored if the request fails. The row is
        // rebound once the request ends.
        item.notificationEnabled = !isNotificationEnabled;

        model.updateWanted(item, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel model) {
                // The adapter update is posted to the main thread; blockUI is cleared right after
                // posting, not after the update runs.
                ThreadUtils.executeOnMainThread(() -> {
                    if (!isViewValid()) return;
                    view().adapterNotifyItemChanged(position);
                });

                blockUI.set(false);
            }

            @Override
            public void onError(Throwable t) {
                // Restores the value shown before the click, and the row is then rebound to it.
                item.notificationEnabled = isNotificationEnabled;
                ThreadUtils.executeOnMainThread(() -> {
                    if (!isViewValid()) return;
                    view().adapterNotifyItemChanged(position);
                });
                blockUI.set(false);
            }
        });
    }
}
