/*
 * Wraps the data manager for the wanted list screen. It fetches the wanted entries and turns each
 * response record into a WantedDataItem, using the category and condition repositories. Delete and
 * update requests are forwarded unchanged. Results reach the presenter only through callbacks, so
 * each method returns at once. The premium check reads app-wide preferences rather than anything
 * passed in.
 */
package com.telredor.android.ui.fragment.wanted.wanted_list.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.wanted.WantedItemResponse;
import com.telredor.android.model.wanted.WantedListResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.system.datamanager.cache.CategoriesRepository;
import com.telredor.android.system.datamanager.cache.ConditionsRepository;
import com.telredor.android.system.fcm.PrefsHelper;
import com.telredor.android.ui.fragment.wanted.WantedDataAdapter;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedDataItem;
import com.telredor.android.utils.callbacks.Callback;

import java.util.ArrayList;
import java.util.List;

public class WantedListModel {

    private IDataManager dataManager;
    private CategoriesRepository categoriesRepository;
    private ConditionsRepository conditionsRepository;

    public WantedListModel(
            @NonNull IDataManager dataManager,
            @NonNull CategoriesRepository categoriesRepository,
            @NonNull ConditionsRepository conditionsRepository) {
        this.dataManager = dataManager;
        this.categoriesRepository = categoriesRepository;
        this.conditionsRepository = conditionsRepository;
    }

    /**
     * A non-empty message in the response counts as failure even if data is also present; null or
     * empty data gives an empty list rather than an error.
     */
    public void fetchWantedList(@NonNull final Callback<List<WantedDataItem>> callback) {
        dataManager.fetchWantedList(new NetworkCallback<WantedListResponse>() {
            @Override
            public void onSuccess(WantedListResponse response) {
                if (!TextUtils.isEmpty(response.getMessage())) {
                    callback.onError(new Throwable(response.getMessage()));
                } else {
                    List<WantedDataItem> list = new ArrayList<>();

                    WantedItemResponse[] data = response.getData();

                    if (data == null || data.length == 0) {
                        callback.onSuccess(list);
                    } else {
                        // Records are converted in response order, so list indexes follow that
                        // order; the repositories supply the category and condition objects for
                        // each item.
                        for (int i = 0; i < data.length; i++) {

                            WantedDataItem dataItem = WantedDataAdapter.toWantedFromResponse(
                                    data[i], categoriesRepository, conditionsRepository
                            );
                            list.add(dataItem);
                        }
                        callback.onSuccess(list);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }

    /**
     * id is the numeric wanted id; the callback receives the raw network result.
     */
    public void deleteWanted(int id, @NonNull NetworkCallback<ResponseModel> callback) {
        dataManager.deleteWanted(id, callback);
    }

    public void updateWanted(@NonNull WantedDataItem wanted, @NonNull NetworkCallback<ResponseModel> callback) {
        dataManager.updateWanted(wanted, callback);
    }

    /**
     * Uses the application context from the app singleton, so it needs no screen context; the
     * answer comes from PrefsHelper.isInPremiumOnly.
     */
    public boolean isPremium() {
        Context context = ZupaMartApp.getInstance().getApplicationContext();
        return PrefsHelper.isInPremiumOnly(context);
    }
}
