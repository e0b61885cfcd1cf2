package com.telredor.android.system.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.telredor.android.utils.ThreadUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands Firebase Cloud Messaging events to the registered listeners on the main thread: incoming
 * messages, and the device token when a listener registers and whenever SaveFCMIdService reports
 * a new one.
 */
public class FCMManager {

    private static FCMManager instance;

    private final Context context;
    private final List<FCMListener> listeners = new CopyOnWriteArrayList<>();

    private FCMManager(Context context) {
        this.context = context.getApplicationContext();

        // SaveFCMIdService broadcasts this after storing a new token.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String token = PrefsHelper.getFCMToken(context);
                if (TextUtils.isEmpty(token)) return;
                for (FCMListener listener : listeners) {
                    listener.onDeviceRegistered(token);
                }
            }
        }, new IntentFilter(PrefsHelper.REGISTRATION_COMPLETE));
    }

    public static synchronized FCMManager getInstance(Context context) {
        if (instance == null) {
            instance = new FCMManager(context);
        }
        return instance;
    }

    /**
     * A listener registered twice is kept once. The current token is then passed to it.
     */
    public void registerListener(FCMListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        // Without an initialised FirebaseApp (no Firebase set-up) only a token stored earlier is
        // known; none means no token yet.
        if (FirebaseApp.getApps(context).isEmpty()) {
            String token = PrefsHelper.getFCMToken(context);
            if (!TextUtils.isEmpty(token)) {
                listener.onDeviceRegistered(token);
            }
            return;
        }

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(instanceIdResult -> {
                    PrefsHelper.saveFCMToken(context, instanceIdResult.getToken());
                    listener.onDeviceRegistered(instanceIdResult.getToken());
                })
                .addOnFailureListener(e -> listener.onPlayServiceError());
    }

    /**
     * Called on the messaging service's thread; listeners get the message on the main thread.
     */
    public void onMessage(RemoteMessage remoteMessage) {
        ThreadUtils.executeOnMainThread(() -> {
            for (FCMListener listener : listeners) {
                listener.onMessage(remoteMessage);
            }
        });
    }
}
