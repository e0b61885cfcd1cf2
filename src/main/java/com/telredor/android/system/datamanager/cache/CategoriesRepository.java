package com.telredor.android.system.datamanager.cache;

import android.util.Log;

import androidx.annotation.Nullable;

import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.CategoriesDataResponse;
import com.telredor.android.model.ProductType;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.system.AppSettings;
import com.telredor.android.utils.ThreadUtils;

/**
 * Product categories cached across launches, kept as the JSON of the last reply. Serves as the
 * network callback for its own refresh.
 */
public class CategoriesRepository implements NetworkCallback<CategoriesDataResponse> {

    private static final String EXTRA_LAST_TIME_UPDATED = "last_time_fetched_categories";
    private static final String KEY_CATEGORIES = ".categories";
    private static final long TTL = 1000 /* sec */ * 60 * /* min */ 60 /* hours */;
    private ZupaMartApp app;

    private String categoriesJson;

    public CategoriesRepository(ZupaMartApp app) {
        this.app = app;

        refreshCategoriesIfNeeded();

        // fetchCategories returns null until this background read of the stored copy completes.
        ThreadUtils.executeOnBackgroundThread(() -> {
            String stored = AppSettings.getInstance().getString(KEY_CATEGORIES);
            // A reply that came in first is newer than the stored copy.
            if (categoriesJson == null) categoriesJson = stored;
        });
    }

    public void refreshCategoriesIfNeeded() {
        long last = AppSettings.getInstance().getLong(EXTRA_LAST_TIME_UPDATED);
        // The fetch time is persisted, so the one-hour TTL holds across restarts.
        if ((last + TTL) > System.currentTimeMillis())
            return;

        app.dataManager().fetchCategories(this);
    }

    /**
     * Null until categories are loaded. The server keeps one list for every type, so the type
     * does not narrow it. Each call gives a new copy, since screens add their own entries (such
     * as "All") to it.
     */
    @Nullable
    public CategoriesDataResponse fetchCategories(ProductType type) {
        String json = categoriesJson;
        return json == null ? null : CategoriesDataResponse.fromJson(json);
    }

    @Override
    public void onSuccess(CategoriesDataResponse entity) {
        final String json = entity.toString();
        categoriesJson = json;
        ThreadUtils.executeOnBackgroundThread(() -> {
            // Written only on success, so a failed fetch is retried on the next refresh.
            AppSettings.getInstance().putLong(EXTRA_LAST_TIME_UPDATED, System.currentTimeMillis());
            AppSettings.getInstance().putString(KEY_CATEGORIES, json);
        });
    }

    @Override
    public void onError(Throwable error) {
        Log.d("", "onError: ");
    }
}
