/*
 * Keeps the currency list in memory and in AppSettings, fetching it from the server only when the
 * last successful fetch is at least an hour old. The constructor may start that fetch, then on a
 * background thread loads the stored JSON unless a server reply has already filled the field.
 * onSuccess replaces the in-memory copy at once and writes the JSON and the fetch time in the
 * background. onError only logs, so the cached copy stays.
 */
package com.telredor.android.system.datamanager.cache;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.CurrenciesResponse;
import com.telredor.android.model.Currency;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.system.AppSettings;
import com.telredor.android.utils.ThreadUtils;

/**
 * Currencies cached across launches. Serves as the network callback for its own refresh.
 */
public class CurrenciesRepository implements NetworkCallback<CurrenciesResponse> {

    private static final String EXTRA_LAST_TIME_UPDATED = "last_time_fetched_currencies";
    private static final String KEY_CURRENCIES = ".currencies";
    /**
     * 1000 × 60 × 60 = 3,600,000 ms, one hour.
     */
    private static final long TTL = 1000 /* sec */ * 60 * /* min */ 60 /* hours */;
    private ZupaMartApp app;

    private CurrenciesResponse currenciesResponse;

    public CurrenciesRepository(ZupaMartApp app) {
        this.app = app;

        refreshIfNeeded();

        ThreadUtils.executeOnBackgroundThread(() -> {
            String stored = AppSettings.getInstance().getString(KEY_CURRENCIES);
            // A reply that came in first is newer than the stored copy.
            if (currenciesResponse == null && !TextUtils.isEmpty(stored)) {
                currenciesResponse = CurrenciesResponse.fromJson(stored);
            }
        });
    }

    public void refreshIfNeeded() {
        // The time is written only in onSuccess, so after a failed fetch the next call tries
        // again.
        long last = AppSettings.getInstance().getLong(EXTRA_LAST_TIME_UPDATED);
        if ((last + TTL) > System.currentTimeMillis())
            return;

        app.dataManager().fetchCurrenciesAsync(this);
    }

    /**
     * The in-memory copy, null until currencies are loaded.
     */
    @Nullable
    public CurrenciesResponse fetch() {
        return currenciesResponse;
    }

    /**
     * Null when the id is unknown or nothing is loaded.
     */
    @Nullable
    public Currency getById(String id) {
        CurrenciesResponse response = currenciesResponse;
        // Reads the field once, so a reply arriving in between cannot change it between the null
        // check and the lookup.
        return response == null ? null : response.findCurrencyById(id);
    }

    @Override
    public void onSuccess(CurrenciesResponse entity) {
        currenciesResponse = entity;
        // Serialised on the calling thread; the background task only stores the two values.
        final String json = entity.toString();
        ThreadUtils.executeOnBackgroundThread(() -> {
            AppSettings.getInstance().putLong(EXTRA_LAST_TIME_UPDATED, System.currentTimeMillis());
            AppSettings.getInstance().putString(KEY_CURRENCIES, json);
        });
    }

    @Override
    public void onError(Throwable error) {
        Log.d("", "onError: ");
    }
}
