/*
 * Callback that receives an externalId when a chat notification is clicked.
 */
package com.telredor.android.widget.adapter;

public interface ChatNotificationCallback {
    void onClickedNotification(String externalId);
}
