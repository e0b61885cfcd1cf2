/*
 * Holds the payments response in memory and saves it, with its fetch time, through AppSettings.
 * The constructor requests fresh data when the saved time is over an hour old. It also loads the
 * saved copy in the background, which fills the field only if no server result has arrived. The
 * class is its own network callback, so a successful fetch replaces the field and saves the new
 * data.
 */
package com.telredor.android.system.datamanager.cache;

import android.util.Log;

import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.PaymentsResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.system.AppSettings;
import com.telredor.android.utils.ThreadUtils;

public class PaymentsRepositoryImpl implements PaymentsRepository, NetworkCallback<PaymentsResponse> {

    private static final String EXTRA_LAST_TIME_UPDATED = "last_time_fetched_payments";
    /**
     * One hour in milliseconds (3,600,000).
     */
    private static final long TTL = 1000 /* sec */ * 60 * /* min */ 60 /* hours */;
    private ZupaMartApp app;

    private PaymentsResponse paymentsResponse;

    public PaymentsRepositoryImpl(ZupaMartApp app) {
        this.app = app;

        refreshIfNeeded();

        ThreadUtils.executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                PaymentsResponse stored = AppSettings.getInstance().getPayments();
                synchronized (PaymentsRepositoryImpl.this) {
                    if (paymentsResponse == null) paymentsResponse = stored;
                }
            }
        });
    }

    @Override
    public void refreshIfNeeded() {
        long last = AppSettings.getInstance().getLong(EXTRA_LAST_TIME_UPDATED);
        // A saved time of 0, whether never set or cleared, always causes a fetch.
        if ((last + TTL) > System.currentTimeMillis())
            return;


        app.dataManager().fetchPaymentMethodsAsync(this);
    }

    @Override
    public PaymentsResponse fetch() {
        return paymentsResponse;
    }

    @Override
    public void clearCache() {
        paymentsResponse = null;
        // Resetting the saved time to 0 makes the next refreshIfNeeded call fetch again.
        AppSettings.getInstance().putLong(EXTRA_LAST_TIME_UPDATED, 0);
    }


    @Override
    public synchronized void onSuccess(final PaymentsResponse entity) {
        // The field changes at once, but the time and data are saved on a background thread, so a
        // refreshIfNeeded call right after may still read the old time.
        paymentsResponse = entity;
        ThreadUtils.executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                AppSettings.getInstance().putLong(EXTRA_LAST_TIME_UPDATED, System.currentTimeMillis());
                AppSettings.getInstance().putString(".payments", entity.toString());
            }
        });
    }

    @Override
    public void onError(Throwable error) {
        // Errors are only logged, and the saved time stays the same, so the next refreshIfNeeded
        // call tries again.
        Log.d("", "onError: ");
    }
}
