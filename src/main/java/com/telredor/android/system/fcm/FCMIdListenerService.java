/*
 * Keeps the locally stored FCM token current whenever Firebase issues a new one, then starts
 * SaveFCMIdService to store it again and mark whether it was sent.
 */
package com.telredor.android.system.fcm;

import android.content.Intent;
import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

public class FCMIdListenerService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The token argument is not used; the current instance id is fetched asynchronously and
        // its token is saved only if that lookup succeeds.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult ->
                PrefsHelper.saveFCMToken(FCMIdListenerService.this, instanceIdResult.getToken()));

        // From Android O a background start must use startForegroundService, and SaveFCMIdService
        // then calls startForeground in its onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, SaveFCMIdService.class));
        } else {
            startService(new Intent(this, SaveFCMIdService.class));
        }
    }
}
