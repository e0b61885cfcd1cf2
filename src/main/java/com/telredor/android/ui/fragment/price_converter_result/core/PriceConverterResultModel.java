/*
 * Data access for the conversion screen. loadResult hands all inputs and the callback straight to
 * the data manager's convert, which reports back through that callback. isPremium reads a flag
 * from PrefsHelper through the application context. It needs no activity and works off the app
 * singleton.
 */
package com.telredor.android.ui.fragment.price_converter_result.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.price_converter.PriceConverterResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.system.fcm.PrefsHelper;

public class PriceConverterResultModel {

    /**
     * Supplied by the caller, as the activity does with ZupaMartApp's data manager; loadResult
     * depends on it.
     */
    private IDataManager dataManager;

    public PriceConverterResultModel(@NonNull IDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void loadResult(long prodactId, int quantity, String unitId, String price, String currencyId, @NonNull NetworkCallback<PriceConverterResponse> callback) {
        dataManager.convert(prodactId, quantity, unitId, price, currencyId, callback);
    }

    public boolean isPremium() {
        Context context = ZupaMartApp.getInstance().getApplicationContext();
        return PrefsHelper.isInPremiumOnly(context);
    }
}
