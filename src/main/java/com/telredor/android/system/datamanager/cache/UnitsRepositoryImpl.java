/*
 * Holds the units response in memory and saves it, with its fetch time, through AppSettings. The
 * constructor asks the data manager for units when the saved time is over an hour old. It also
 * loads the saved copy in the background, and that copy fills the field only while it is still
 * null. As its own network callback, this class replaces the field on success and saves the new
 * data.
 */
package com.telredor.android.system.datamanager.cache;

import android.util.Log;

import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.UnitsResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.system.AppSettings;
import com.telredor.android.utils.ThreadUtils;

public class UnitsRepositoryImpl implements UnitsRepository, NetworkCallback<UnitsResponse> {

    private static final String EXTRA_LAST_TIME_UPDATED = "last_time_fetched_units";
    /**
     * One hour in milliseconds (3,600,000).
     */
    private static final long TTL = 1000 /* sec */ * 60 * /* min */ 60 /* hours */;
    private ZupaMartApp app;

    private UnitsResponse unitsResponse;

    public UnitsRepositoryImpl(ZupaMartApp app) {
        this.app = app;

        refreshIfNeeded();

        ThreadUtils.executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                UnitsResponse stored = AppSettings.getInstance().getUnits();
                synchronized (UnitsRepositoryImpl.this) {
                    if (unitsResponse == null) unitsResponse = stored;
                }
            }
        });
    }

    @Override
    public void refreshIfNeeded() {
        long last = AppSettings.getInstance().getLong(EXTRA_LAST_TIME_UPDATED);
        // A saved time of 0 always fetches, and so does any time more than an hour old.
        if ((last + TTL) > System.currentTimeMillis())
            return;


        app.dataManager().fetchUnitsAsync(this);
    }

    @Override
    public UnitsResponse fetch() {
        return unitsResponse;
    }

    @Override
    public void clearCache() {
        unitsResponse = null;
        // Resetting the saved time to 0 makes the next refreshIfNeeded call fetch again.
        AppSettings.getInstance().putLong(EXTRA_LAST_TIME_UPDATED, 0);
    }


    @Override
    public synchronized void onSuccess(final UnitsResponse entity) {
        // The field updates at once, and the time and data are saved later on a background thread.
        unitsResponse = entity;
        ThreadUtils.executeOnBackgroundThread(() -> {
            AppSettings.getInstance().putLong(EXTRA_LAST_TIME_UPDATED, System.currentTimeMillis());
            AppSettings.getInstance().putString(".units", entity.toString());
        });
    }

    @Override
    public void onError(Throwable error) {
        // Errors are only logged, and the saved time stays the same, so the next check tries
        // again.
        Log.d("", "onError: ");
    }
}
