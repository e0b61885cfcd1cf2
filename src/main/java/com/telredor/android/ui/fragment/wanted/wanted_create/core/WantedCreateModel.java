/*
 * Thin data access for the create form. Sending goes straight to the data manager, and the country
 * list is read from the countries cache repository.
 */
package com.telredor.android.ui.fragment.wanted.wanted_create.core;

import androidx.annotation.NonNull;

import com.telredor.android.model.Country;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.system.datamanager.cache.CountriesRepository;

import java.util.List;

public class WantedCreateModel {
    protected IDataManager dataManager;
    protected CountriesRepository countriesRepository;

    public WantedCreateModel(@NonNull IDataManager dataManager,
                             @NonNull CountriesRepository repository) {
        this.dataManager = dataManager;
        this.countriesRepository = repository;
    }

    /**
     * The result arrives through callback, and the presenter clears its busy flag there.
     */
    public void sendCreateWanted(WantedDataItem item, @NonNull NetworkCallback<ResponseModel> callback) {
        dataManager.createWanted(item, callback);
    }

    public List<Country> getCountries() {
        return countriesRepository.fetch();
    }
}
