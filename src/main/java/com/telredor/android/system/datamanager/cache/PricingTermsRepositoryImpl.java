/*
 * Holds the pricing terms response in memory and saves it, with its fetch time, through
 * AppSettings. The constructor requests fresh data when the saved time is over an hour old. It
 * also loads the saved copy in the background, which fills the field only when it is still null,
 * so a server result that arrives first is kept. The class is its own network callback: success
 * sets the field under the instance lock and then saves the data.
 */
package com.telredor.android.system.datamanager.cache;

import android.util.Log;

import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.PricingTermsResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.system.AppSettings;
import com.telredor.android.utils.ThreadUtils;

public class PricingTermsRepositoryImpl implements PricingTermsRepository, NetworkCallback<PricingTermsResponse> {

    private static final String EXTRA_LAST_TIME_UPDATED = "last_time_fetched_pricingTerms";
    /**
     * One hour in milliseconds (3,600,000).
     */
    private static final long TTL = 1000 /* sec */ * 60 * /* min */ 60 /* hours */;
    private ZupaMartApp app;

    private PricingTermsResponse pricingTermsResponse;

    public PricingTermsRepositoryImpl(ZupaMartApp app) {
        this.app = app;

        refreshIfNeeded();

        ThreadUtils.executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                PricingTermsResponse stored = AppSettings.getInstance().getPricingTerms();
                synchronized (PricingTermsRepositoryImpl.this) {
                    if (pricingTermsResponse == null)
                        pricingTermsResponse = stored;
                }
            }
        });
    }

    @Override
    public void refreshIfNeeded() {
        long last = AppSettings.getInstance().getLong(EXTRA_LAST_TIME_UPDATED);
        // For example, a fetch saved at t = 1,000,000 is reused until t = 4,600,000; a saved time
        // of 0 always fetches.
        if ((last + TTL) > System.currentTimeMillis())
            return;


        app.dataManager().fetchPricingTerms(this);
    }

    @Override
    public PricingTermsResponse fetch() {
        return pricingTermsResponse;
    }

    @Override
    public void clearCache() {
        pricingTermsResponse = null;
        // Resetting the saved time to 0 makes the next refreshIfNeeded call fetch again.
        AppSettings.getInstance().putLong(EXTRA_LAST_TIME_UPDATED, 0);
    }


    @Override
    public void onSuccess(final PricingTermsResponse entity) {
        // Uses the same lock as the constructor's background load, so the stored copy cannot
        // replace this newer result.
        synchronized (this) {
            pricingTermsResponse = entity;
        }
        ThreadUtils.executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // Saved on a background thread, so a refreshIfNeeded call right after success may
                // still see the old time.
                AppSettings.getInstance().putLong(EXTRA_LAST_TIME_UPDATED, System.currentTimeMillis());
                AppSettings.getInstance().putString(".pricing_terms", entity.toString());
            }
        });
    }

    @Override
    public void onError(Throwable error) {
        // Errors are only logged, and the saved time stays the same, so the next check tries
        // again.
        Log.d("", "onError: ");
    }
}
