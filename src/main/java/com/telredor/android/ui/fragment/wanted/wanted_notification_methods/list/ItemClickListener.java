/*
 * Callback a list row uses to report the tapped item and its position.
 */
package com.telredor.android.ui.fragment.wanted.wanted_notification_methods.list;

public interface ItemClickListener {
    void clickListItem(NotificationMethodItem item, int itemPosition);
}
