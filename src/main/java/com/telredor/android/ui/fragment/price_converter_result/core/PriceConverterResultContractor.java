package com.telredor.android.ui.fragment.price_converter_result.core;

import com.telredor.android.model.price_converter.PriceConverter;
import com.telredor.android.ui.mvp.MVPPresenter;
import com.telredor.android.ui.mvp.MVPView;

/**
 * MVP contract between the conversion result screen and its presenter.
 */
public interface PriceConverterResultContractor {

    interface Presenter extends MVPPresenter<View> {
        /**
         * Starts loading the conversion for these inputs. The result comes back through
         * View.showResult, a failure's message through View.showToast.
         */
        void upload(long prodactId, int quantity, String unitId, String price, String currencyId);
    }

    interface View extends MVPView {

        void showResult(PriceConverter converterResult);

        void showToast(String message);
    }
}
