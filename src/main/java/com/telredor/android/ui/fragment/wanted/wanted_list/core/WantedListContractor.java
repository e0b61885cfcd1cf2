/*
 * Defines the contract between the wanted-list screen and its presenter. The presenter gets
 * refresh and click calls carrying an item and its adapter position. It answers through View calls
 * for navigation, progress, placeholder, toasts and adapter change notices.
 */
package com.telredor.android.ui.fragment.wanted.wanted_list.core;

import androidx.annotation.NonNull;

import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedDataItem;
import com.telredor.android.ui.mvp.MVPPresenter;
import com.telredor.android.ui.mvp.MVPView;

import java.util.List;

public interface WantedListContractor {

    interface View extends MVPView {

        void showToast(String msg);

        /**
         * The presenter hands over its own live list, so later removals from that list must be
         * followed by the matching notify call.
         */
        void setupAdapter(@NonNull List<WantedDataItem> list);

        void showProgress(boolean show);

        void goCreateWantedItem();

        void showPlaceholder(boolean show);

        void adapterNotifyItemRemoved(int position);

        void adapterNotifySetChanged();

        void goDetailWantedItem(@NonNull WantedDataItem item);

        void showWantedOptionDialog(@NonNull WantedDataItem item, int position);

        void goEditWantedItem(@NonNull WantedDataItem item);

        void goToSubscription();

        void adapterNotifyItemChanged(int position);
    }

    interface Presenter extends MVPPresenter<View> {

        void refreshData();

        void clickCreateList();

        void clickAddWantedItem();

        void clickListItem(@NonNull WantedDataItem item, int position);

        void clickListItemOptions(@NonNull WantedDataItem item, int position);

        void clickListItemEdit(@NonNull WantedDataItem item, int position);

        void clickListItemDelete(@NonNull WantedDataItem item, int position);

        /**
         * isNotificationEnabled is the state shown before the click; the presenter stores its
         * inverse.
         */
        void clickListItemNotificationsToggle(WantedDataItem item, int position, boolean isNotificationEnabled);
    }
}
