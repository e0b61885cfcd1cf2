/*
 * Receives broadcasts but acts on none; onReceive returns at once without reading its arguments.
 */
package com.telredor.android.system.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
