/*
 * Runs once per start intent on a worker thread, storing the current FCM token, recording whether
 * that worked in the sent-to-server flag, and then broadcasting REGISTRATION_COMPLETE locally.
 * FCMIdListenerService starts it, with startForegroundService from Android O on.
 */
package com.telredor.android.system.fcm;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.telredor.android.R;

public class SaveFCMIdService extends IntentService {

    private static final String TAG = "SaveFCMIdService.class.getSimpleName()";

    @Override
    public void onCreate() {
        super.onCreate();

        // Required because the service may be started with startForegroundService, which expects
        // startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Notification.Builder builder = new Notification.Builder(this, getString(R.string.notification_channel_id));
            startForeground(103, builder.build());
        }
    }

    public SaveFCMIdService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The flag becomes true only if reading and saving the token both finish without an
            // exception.
            PrefsHelper.saveFCMToken(SaveFCMIdService.this, FirebaseInstanceId.getInstance().getToken());
            PrefsHelper.sendFCMTokenToServer(SaveFCMIdService.this, true);
        } catch (Exception e) {
            // Any failure stores false, so hasFCMToken reports false afterwards.
            PrefsHelper.sendFCMTokenToServer(SaveFCMIdService.this, false);
        }

        // Notify listeners that registration has completed.
        Intent registrationComplete = new Intent(PrefsHelper.REGISTRATION_COMPLETE);
        // Sent whether saving succeeded or not; receivers read hasFCMToken to tell which.
        LocalBroadcastManager.getInstance(SaveFCMIdService.this).sendBroadcast(registrationComplete);
    }

}
