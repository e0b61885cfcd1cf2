/*
 * Links the result screen to its model. upload builds an anonymous NetworkCallback and passes it
 * with the inputs to PriceConverterResultModel.loadResult. The callback then talks to whatever
 * view() returns at the moment the response arrives, so the view must be attached through attach
 * before upload is called.
 */
package com.telredor.android.ui.fragment.price_converter_result.core;

import com.telredor.android.model.price_converter.PriceConverterResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.ui.mvp.MVPPresenterImpl;

/**
 * Forwards the request to the model and passes the result object, or the error's message, to the
 * attached view.
 */
public class PriceConvertorPresenterResultImpl extends MVPPresenterImpl<PriceConverterResultContractor.View> implements PriceConverterResultContractor.Presenter {

    /**
     * Page constants with a current page field that no method here reads or changes after its
     * initial value.
     */
    public static final int PAGE_OFFERS = 0;
    public static final int PAGE_USERS = 1;

    private PriceConverterResultModel model;

    public PriceConvertorPresenterResultImpl(PriceConverterResultModel model) {
        this.model = model;
    }

    private int curentPage = PAGE_OFFERS;

    @Override
    protected void updateView() {

    }

    @Override
    public void upload(long prodactId, int quantity, String unitId, String price, String currencyId) {
        model.loadResult(prodactId, quantity, unitId, price, currencyId, new NetworkCallback<PriceConverterResponse>() {

            @Override
            public void onSuccess(PriceConverterResponse priceConverterResponse) {
                // Only the response's result field goes to the view, not the response wrapper.
                view().showResult(priceConverterResponse.result);
            }

            @Override
            public void onError(Throwable e) {
                // The view receives only the throwable's message text, which can be null for
                // exceptions created without one.
                view().showToast(e.getMessage());
            }
        });
    }


}
