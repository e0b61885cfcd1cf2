/*
 * Contract between the price converter screen and its presenter. The view receives loaded units,
 * currencies and an asking price. The presenter loads the two lists and an asking price for a
 * product's quantity, unit, price and currency.
 */
package com.telredor.android.ui.fragment.price_converter.core;

import com.telredor.android.model.price_converter.Currency;
import com.telredor.android.model.price_converter.PriceConverter;
import com.telredor.android.model.price_converter.Unit;
import com.telredor.android.ui.mvp.MVPPresenter;
import com.telredor.android.ui.mvp.MVPView;

import java.util.List;

public interface PriceConverterContractor {
    interface View extends MVPView {
        void showUnits(List<Unit> response);

        void showAsking(PriceConverter priceConverter);

        void showCurrency(List<Currency> response);

    }

    interface Presenter extends MVPPresenter<View> {
        void loadItems();

        void loadAskingPrice(long productId, int quantity, String unitId, String price, String currencyId);
    }

}
