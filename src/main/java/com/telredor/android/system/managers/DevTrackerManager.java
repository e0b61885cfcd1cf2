/*
 * Lazily builds one shared holder for a development event tracker, created on the first get() call
 * from the application instance, and hands that tracker to callers.
 */
package com.telredor.android.system.managers;

import android.content.Context;

import com.telredor.android.ZupaMartApp;
import com.telredor.android.system.analytics.DevTracker;
import com.telredor.android.system.analytics.IEventTracker;

/**
 * Singleton to manage development tracking & diagnostics
 */

public class DevTrackerManager {

    /**
     * Volatile so that a thread passing the unlocked null check sees a fully constructed instance
     * published by another thread.
     */
    private static volatile DevTrackerManager sInstance;

    private IEventTracker eventTracker;
    private Context appContext;

    private DevTrackerManager(Context appContext) {

        this.appContext = appContext.getApplicationContext();
        this.eventTracker = new DevTracker(appContext);
    }

    public static DevTrackerManager get() {
        // The outer check skips locking once the instance exists; the inner check stops two racing
        // threads from both constructing one.
        if (sInstance == null) {
            synchronized (DevTrackerManager.class) {
                if (sInstance == null) {
                    sInstance = new DevTrackerManager(ZupaMartApp.getInstance());
                }
            }
        }
        return sInstance;
    }

    public IEventTracker getEventTracker() {
        return eventTracker;
    }

}
