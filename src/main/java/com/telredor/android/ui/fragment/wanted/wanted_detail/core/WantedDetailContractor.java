/*
 * Declares the detail screen's presenter and view contracts, each extending the create-screen
 * contract with matching-offer navigation and a match count, so the detail screen reuses the
 * create flow.
 */
package com.telredor.android.ui.fragment.wanted.wanted_detail.core;

import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedCreateContractor;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedDataItem;

public interface WantedDetailContractor {

    interface Presenter extends WantedCreateContractor.Presenter {
        void clickMatchesView();
    }

    interface View extends WantedCreateContractor.View {
        void goEditWanted(WantedDataItem wantedData);

        void goMatchingOffers(WantedDataItem wantedData);

        void setMatchingOffers(int matchesCount);
    }
}
