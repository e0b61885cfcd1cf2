/*
 * Forwards offer and user search conditions to the app's data manager, whose results arrive later
 * through the given callback, and reads a premium-only flag from preferences using the application
 * context.
 */
package com.telredor.android.ui.fragment.new_search.core;

import androidx.annotation.NonNull;

import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.Product;
import com.telredor.android.model.SearchResults;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.condition.SearchCondition;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.system.fcm.PrefsHelper;

public class MainSearchModel {

    private IDataManager dataManager;

    public MainSearchModel(@NonNull IDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void loadOffers(@NonNull SearchCondition<Product> searchCondition, @NonNull NetworkCallback<SearchResults<Product>> callback) {
        dataManager.searchItems(searchCondition, callback);
    }

    public void loadUsers(@NonNull SearchCondition<UserFullInfo> searchCondition, @NonNull NetworkCallback<SearchResults<UserFullInfo>> callback) {
        dataManager.searchUsers(searchCondition, callback);
    }

    public boolean isPremium() {
        // Uses the application-wide context, so it can be read without any fragment or activity
        // context.
        return PrefsHelper.isInPremiumOnly(ZupaMartApp.getInstance().getApplicationContext());
    }
}
