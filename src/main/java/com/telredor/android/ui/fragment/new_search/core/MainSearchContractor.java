/*
 * Contract between the search screen and its presenter: the presenter takes load requests, tab
 * changes and see-all clicks, and answers through the view's result, empty-state and navigation
 * calls.
 */
package com.telredor.android.ui.fragment.new_search.core;

import com.telredor.android.model.Product;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.ui.mvp.MVPPresenter;
import com.telredor.android.ui.mvp.MVPView;

import java.util.List;

public interface MainSearchContractor {
    interface View extends MVPView {
        void showOffers(List<Product> items, int totalCount, String query, boolean needUpdate);
        void showUsers(List<UserFullInfo> items, int totalCount, String query, boolean needUpdate);
        void openAllOffers();
        void openAllUsers();
        void showEmpty(boolean isEmpty);
    }

    interface Presenter extends MVPPresenter<View> {
        void load(int offset, int limit, String query, boolean needUpdate);
        void setupTab(int page);
        void userClickSeeAll();
    }

}
