/*
 * Drives the price converter view. loadItems starts the currency and unit requests back to back
 * without waiting for either, and each success hands the response's valid list to the matching
 * view method, so the lists can arrive in either order. loadAskingPrice reuses the result screen's
 * model, built from the app-wide data manager, and forwards the response's result to showAsking.
 * Failed list requests are only printed, and a failed asking request leaves the view untouched.
 * Every callback calls view(), so the view has to be attached before any load starts, as the
 * activity does in onCreate.
 */
package com.telredor.android.ui.fragment.price_converter.core;

import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.price_converter.CurrencyResponse;
import com.telredor.android.model.price_converter.PriceConverterResponse;
import com.telredor.android.model.price_converter.UnitsResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.ui.fragment.price_converter_result.core.PriceConverterResultModel;
import com.telredor.android.ui.mvp.MVPPresenterImpl;

public class PriceConvertorPresenterImpl extends MVPPresenterImpl<PriceConverterContractor.View> implements PriceConverterContractor.Presenter {
    public static final int PAGE_OFFERS = 0;
    public static final int PAGE_USERS = 1;

    private PriceConverterModel model;

    private int curentPage = PAGE_OFFERS;

    public PriceConvertorPresenterImpl(PriceConverterModel pageContractor) {
        model = pageContractor;
    }

    @Override
    public void loadItems() {
        model.loadCurrencies(new NetworkCallback<CurrencyResponse>() {
            @Override
            public void onSuccess(CurrencyResponse loadedDataBaseResponse) {

                view().showCurrency(loadedDataBaseResponse.valid);
            }


            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }
        });
        model.loadUnits(new NetworkCallback<UnitsResponse>() {
            @Override
            public void onSuccess(UnitsResponse loadedDataBaseResponse) {

                view().showUnits(loadedDataBaseResponse.valid);
            }


            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }
        });


    }

    @Override
    public void loadAskingPrice(long product_id, int quantity,
                                String unit_id, String price, String currency_id) {

        // A fresh result model is built on each call from the application data manager, not from
        // the injected model.
        PriceConverterResultModel resultmodel = new PriceConverterResultModel(ZupaMartApp.getInstance().dataManager());
        resultmodel.loadResult(product_id, quantity, unit_id, price, currency_id, new NetworkCallback<PriceConverterResponse>() {
            @Override
            public void onSuccess(PriceConverterResponse loadedDataBaseResponse) {
                view().showAsking(loadedDataBaseResponse.result);

            }


            @Override
            public void onError(Throwable e) {

            }
        });


    }


    @Override
    protected void updateView() {

    }


}
