/*
 * Holds no state or behavior; only a no-argument constructor is declared.
 */
package com.telredor.android.ui.fragment.wanted.wanted_notification_methods.core;

public class WantedNotificationsMethodModel {

    public WantedNotificationsMethodModel() {
    }
}
