/*
 * Forwards currency and unit requests to the injected data manager and passes the caller's
 * callback through unchanged, so results reach the presenter's callbacks directly. isPremium reads
 * a stored flag through PrefsHelper using the application context instead of a data manager call.
 */
package com.telredor.android.ui.fragment.price_converter.core;

import androidx.annotation.NonNull;

import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.price_converter.CurrencyResponse;
import com.telredor.android.model.price_converter.UnitsResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.system.fcm.PrefsHelper;

public class PriceConverterModel {

    private IDataManager dataManager;

    public PriceConverterModel(@NonNull IDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void loadCurrencies(@NonNull NetworkCallback<CurrencyResponse> callback) {
        dataManager.currencies(callback);
    }

    public void loadUnits(@NonNull NetworkCallback<UnitsResponse> callback) {
        dataManager.units(callback);
    }

    public boolean isPremium() {
        return PrefsHelper.isInPremiumOnly(ZupaMartApp.getInstance().getApplicationContext());
    }
}
