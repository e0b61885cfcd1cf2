package com.telredor.android.system.datamanager.cache;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.CountriesResponse;
import com.telredor.android.model.Country;
import com.telredor.android.model.ModelList;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.system.AppSettings;
import com.telredor.android.utils.ThreadUtils;

import java.util.List;

/**
 * All countries, cached across launches. Serves as the network callback for its own refresh.
 */
public class CountriesRepository implements NetworkCallback<ModelList<Country>> {

    private static final String EXTRA_LAST_TIME_UPDATED = "last_time_fetched_countries";
    private static final String KEY_COUNTRIES = ".countries";
    private static final long TTL = 1000 /* sec */ * 60 * /* min */ 60 /* hours */;
    private ZupaMartApp app;

    private List<Country> countries;

    public CountriesRepository(ZupaMartApp app) {
        this.app = app;

        refreshIfNeeded();

        // fetch returns null until this background read of the stored copy completes.
        ThreadUtils.executeOnBackgroundThread(() -> {
            String stored = AppSettings.getInstance().getString(KEY_COUNTRIES);
            // A reply that came in first is newer than the stored copy.
            if (countries == null && !TextUtils.isEmpty(stored)) {
                countries = CountriesResponse.fromJson(stored);
            }
        });
    }

    public void refreshIfNeeded() {
        long last = AppSettings.getInstance().getLong(EXTRA_LAST_TIME_UPDATED);
        // The fetch time is persisted, so the one-hour TTL holds across restarts.
        if ((last + TTL) > System.currentTimeMillis())
            return;

        app.dataManager().fetchCountriesAsync(this);
    }

    /**
     * The in-memory copy, null until countries are loaded.
     */
    @Nullable
    public List<Country> fetch() {
        return countries;
    }

    /**
     * The country with this name, ignoring case, or null when it is unknown or nothing is loaded.
     */
    @Nullable
    public Country getCountry(String name) {
        List<Country> list = countries;
        if (list == null) return null;
        for (Country country : list) {
            if (country.name != null && country.name.equalsIgnoreCase(name)) return country;
        }
        return null;
    }

    @Override
    public void onSuccess(ModelList<Country> entity) {
        countries = entity;
        final String json = new CountriesResponse(entity).toString();
        ThreadUtils.executeOnBackgroundThread(() -> {
            // Written only on success, so a failed fetch is retried on the next refreshIfNeeded.
            AppSettings.getInstance().putLong(EXTRA_LAST_TIME_UPDATED, System.currentTimeMillis());
            AppSettings.getInstance().putString(KEY_COUNTRIES, json);
        });
    }

    @Override
    public void onError(Throwable error) {
        Log.d("", "onError: ");
    }
}
