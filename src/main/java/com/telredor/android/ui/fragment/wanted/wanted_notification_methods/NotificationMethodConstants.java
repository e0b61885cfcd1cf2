/*
 * Three integer codes, 0 to 2, for the notification method choices.
 */
package com.telredor.android.ui.fragment.wanted.wanted_notification_methods;

public interface NotificationMethodConstants {
    int NOTIFICATION_TYPE_INSTANT = 0;
    int NOTIFICATION_TYPE_ONCE_A_DAY = 1;
    int NOTIFICATION_TYPE_ONCE_A_WEEK = 2;
}
