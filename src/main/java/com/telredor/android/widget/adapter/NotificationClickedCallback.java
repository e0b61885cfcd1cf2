/*
 * Callback for notification actions (click, accept, ignore, delete), each receiving the affected
 * Notification.
 */
package com.telredor.android.widget.adapter;

import com.telredor.android.model.notifications.Notification;

public interface NotificationClickedCallback {
    void onClicked(Notification notification);

    void onAccept(Notification notification);

    void onIgnore(Notification notification);

    void onDeleteNotification(Notification notification);
}
