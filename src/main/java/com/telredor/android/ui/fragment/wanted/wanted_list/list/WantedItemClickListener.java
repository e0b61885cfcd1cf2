/*
 * Receives row actions from the list view holder, each with the bound WantedDataItem and its
 * adapter position; the toggle also carries the switch state before the click.
 */
package com.telredor.android.ui.fragment.wanted.wanted_list.list;

import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedDataItem;

public interface WantedItemClickListener {

    void clickListItem(WantedDataItem wantedItem, int pos);

    void clickListItemDelete(WantedDataItem wantedItem, int pos);

    void clickListItemEdit(WantedDataItem wantedItem, int pos);

    void clickListItemOptions(WantedDataItem wantedItem, int pos);

    void clickListItemNotificationsToggle(WantedDataItem wantedItem, int pos, boolean isNotificationEnabled);
}
