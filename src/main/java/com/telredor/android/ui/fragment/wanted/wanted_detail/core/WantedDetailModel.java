/*
 * Loads one wanted entry for the detail screen and resolves its country ids into country objects.
 * It extends the create-screen model, whose data manager and countries repository it reuses. The
 * category and condition repositories turn the raw network response into a WantedDataItem. Country
 * lookup reads the country list already held in the repository and makes no network call.
 */
package com.telredor.android.ui.fragment.wanted.wanted_detail.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telredor.android.model.Country;
import com.telredor.android.model.wanted.WantedResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.system.datamanager.cache.CategoriesRepository;
import com.telredor.android.system.datamanager.cache.ConditionsRepository;
import com.telredor.android.system.datamanager.cache.CountriesRepository;
import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.ui.fragment.wanted.WantedDataAdapter;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedCreateModel;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedDataItem;
import com.telredor.android.utils.callbacks.Callback;

import java.util.ArrayList;
import java.util.List;

public class WantedDetailModel extends WantedCreateModel {

    private CategoriesRepository categoriesRepository;
    private ConditionsRepository conditionsRepository;

    public WantedDetailModel(
            @NonNull IDataManager dataManager
            , @NonNull CategoriesRepository categoriesRepository
            , @NonNull ConditionsRepository conditionsRepository
            , @NonNull CountriesRepository countriesRepository
    ) {
        super(dataManager, countriesRepository);
        this.categoriesRepository = categoriesRepository;
        this.conditionsRepository = conditionsRepository;
        // countriesRepository is a field declared in WantedCreateModel; it is assigned here as
        // well as being passed to the super constructor.
        this.countriesRepository = countriesRepository;
    }

    /**
     * Looks up the item by id and converts the response's data through WantedDataAdapter with the
     * category and condition repositories. Errors are passed on to the caller's callback
     * unchanged.
     */
    public void fetchWantedItem(int itemId, @NonNull final Callback<WantedDataItem> callback) {
        dataManager.fetchWantedById(itemId, new NetworkCallback<WantedResponse>() {
            @Override
            public void onSuccess(WantedResponse wantedResponse) {

                WantedDataItem item = WantedDataAdapter.toWantedFromResponse(
                        wantedResponse.getData()
                        , categoriesRepository
                        , conditionsRepository
                );

                callback.onSuccess(item);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    public ArrayList<Filterable> fetchCountriesByIds(int[] countryIds) {

        // A null or empty id array returns null rather than an empty list, so callers get null
        // when there are no ids.
        if ((countryIds == null) || (countryIds.length == 0)) return null;

        ArrayList<Filterable> countries = new ArrayList<>();

        // Each wanted id is turned into a string and compared with each cached country's string
        // id. For example, ids {5, 9} become "5" and "9". Ids with no match are skipped, and a
        // repeated id adds the same country twice. Results follow the order of countryIds.
        List<Country> fetch = countriesRepository.fetch();

        for (int id = 0; id < countryIds.length; id++) {
            String needId = String.valueOf(countryIds[id]);

            for (int i = 0; i < fetch.size(); i++) {

                if (TextUtils.equals(needId, fetch.get(i).getId())) {
                    countries.add(fetch.get(i));
                    // Stops at the first match, so only the first country with a given id is used.
                    break;
                }
            }
        }

        return countries;
    }
}
