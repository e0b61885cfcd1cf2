/*
 * Keeps the current tab, offers by default, as set by setupTab, and sends each load to the offer
 * or user search to match. A null or empty query skips the network and reports an empty state.
 * Each request builds a fresh search condition from offset, limit and query and passes it to the
 * model; its callback checks isViewValid first, so results that arrive after detach are dropped.
 * See-all clicks are routed to the matching open call on the view by the same tab value.
 */
package com.telredor.android.ui.fragment.new_search.core;

import android.text.TextUtils;

import com.telredor.android.model.Product;
import com.telredor.android.model.SearchResults;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.condition.ItemsSearchCondition;
import com.telredor.android.network.condition.SearchCondition;
import com.telredor.android.network.condition.UserSearchCondition;
import com.telredor.android.ui.mvp.MVPPresenterImpl;

public class MainSearchPresenterImpl extends MVPPresenterImpl<MainSearchContractor.View> implements MainSearchContractor.Presenter {


    /**
     * Tab ids shared with the fragment's radio buttons and passed on to the result activity.
     */
    public static final int PAGE_OFFERS = 0;
    public static final int PAGE_USERS = 1;

    private MainSearchModel model;
    private int curentPage = PAGE_OFFERS;

    public MainSearchPresenterImpl(MainSearchModel model) {
        this.model = model;
    }

    @Override
    protected void updateView() {

    }

    @Override
    public void load(int offset, int limit, String query, boolean needUpdate) {
        // TextUtils.isEmpty is true for null and "", but a query of only spaces goes on to the
        // network.
        if(TextUtils.isEmpty(query)){
            view().showEmpty(true);
            return;
        }
        if(curentPage == PAGE_OFFERS) {
            loadOffers(offset, limit, query, needUpdate);
        } else {
            loadUsers(offset, limit, query, needUpdate);
        }
    }

    private void loadOffers(int offset, int limit, String query, boolean needUpdate) {
        SearchCondition<Product> searchCondition = new ItemsSearchCondition();
        // The offset is used as the page number; the fragment always passes 0.
        searchCondition.setPage(offset);
        searchCondition.setLimit(limit);
        searchCondition.setSearchCondition(query);
        model.loadOffers(searchCondition, new NetworkCallback<SearchResults<Product>>() {
            @Override
            public void onSuccess(SearchResults<Product> data) {
                // The network answer may arrive after the view is detached.
                if (!isViewValid()) return;
                view().showOffers(data.items, data.totalCount, query, needUpdate);
            }

            @Override
            public void onError(Throwable e) {
                if (!isViewValid()) return;
                // A failed search shows the empty state, and the view also clears both lists when
                // the query is not blank.
                view().showEmpty(true);
            }
        });
    }

    @Override
    public void setupTab(int page) {
        this.curentPage = page;
    }

    @Override
    public void userClickSeeAll() {
        // Any page value other than PAGE_OFFERS is treated as users.
        if(curentPage == PAGE_OFFERS) {
            view().openAllOffers();
        } else {
            view().openAllUsers();
        }
    }

    private void loadUsers(int offset, int limit, String query, boolean needUpdate) {
        SearchCondition<UserFullInfo> searchCondition = new UserSearchCondition();
        searchCondition.setPage(offset);
        searchCondition.setLimit(limit);
        searchCondition.setSearchCondition(query);
        model.loadUsers(searchCondition, new NetworkCallback<SearchResults<UserFullInfo>>() {
            @Override
            public void onSuccess(SearchResults<UserFullInfo> data) {
                if (!isViewValid()) return;
                view().showUsers(data.items, data.totalCount, query, needUpdate);
            }

            @Override
            public void onError(Throwable e) {
                if (!isViewValid()) return;
                view().showEmpty(true);
            }
        });
    }
}
