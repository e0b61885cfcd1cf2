/*
 * Callbacks for a registered device token, an incoming push message and a Play services error.
 */
package com.telredor.android.system.fcm;

import com.google.firebase.messaging.RemoteMessage;

public interface FCMListener {

    void onDeviceRegistered(String token);
    void onMessage(RemoteMessage remoteMessage);
    void onPlayServiceError();
}
