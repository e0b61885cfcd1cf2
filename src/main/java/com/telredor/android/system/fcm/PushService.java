/*
 * Keeps a started service alive that registers the signed-in user for push notifications through
 * the app's PushNotificationsManager, and stops itself when no user is signed in. onCreate decides
 * whether a manager is kept, and onStartCommand relies on that field.
 */
package com.telredor.android.system.fcm;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.system.PushNotificationsManager;

public class PushService extends Service {

    private PushNotificationsManager pushNotificationsManager;

    /**
     * Only started, never bound, so no binder is offered.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // From Android O a service started with startForegroundService must enter the foreground,
        // so a minimum-priority notification on the app's channel is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Notification.Builder builder = new Notification.Builder(this, getString(R.string.notification_channel_id));
            builder.setPriority(Notification.PRIORITY_MIN);
            startForeground(101, builder.build());
        }

        TokenHolder tokenHolder = ZupaMartApp.getInstance().dataManager().getTokenHolder();
        // A user id of 0 is treated as signed out, leaving the manager field null so
        // onStartCommand stops the service.
        if (tokenHolder != null && tokenHolder.getUserId() != 0) {
            pushNotificationsManager = ZupaMartApp.getInstance().getPushNotificationsManager();
            // Registration failures are only printed, so the service keeps running even when
            // register throws.
            try {
                pushNotificationsManager.register();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The field is null only when onCreate found no signed-in user.
        if (pushNotificationsManager == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        try {
            // Because onCreate already registered, a first start calls register twice.
            pushNotificationsManager.register();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which repeats
        // the onCreate check.
        return START_STICKY;
    }
}
