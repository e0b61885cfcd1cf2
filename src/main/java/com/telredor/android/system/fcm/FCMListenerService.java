/*
 * Adds message handling to the token service it extends, passing each received push to the
 * FCMManager instance obtained from the application context.
 */
package com.telredor.android.system.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMListenerService extends FCMIdListenerService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // send this to push manager
        FCMManager.getInstance(getApplicationContext()).onMessage(remoteMessage);
    }

}
