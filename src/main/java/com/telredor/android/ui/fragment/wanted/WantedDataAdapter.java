/*
 * Converts a wanted-item server response into the editable WantedDataItem and can resolve its
 * category and condition ids into selectable filter entries through the caches. Both fetch helpers
 * map the id "-1" to the shared all-entry constant from ProductFiltersFragment before any
 * repository is consulted.
 */
package com.telredor.android.ui.fragment.wanted;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.model.CategoriesDataResponse;
import com.telredor.android.model.ProductType;
import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.model.wanted.WantedItemResponse;
import com.telredor.android.system.datamanager.cache.CategoriesRepository;
import com.telredor.android.system.datamanager.cache.ConditionsRepository;
import com.telredor.android.ui.fragment.search.ProductFiltersFragment;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedDataItem;

public class WantedDataAdapter {

    /**
     * Category and condition stay null because no repositories are passed.
     */
    public static WantedDataItem toWantedFromResponse(@NonNull WantedItemResponse response) {
        return toWantedFromResponse(response, null, null);
    }

    public static WantedDataItem toWantedFromResponse(@NonNull WantedItemResponse response,
                                                      CategoriesRepository categoriesRepository,
                                                      ConditionsRepository conditionsRepository) {

        WantedDataItem item = new WantedDataItem();
        
        item.id = String.valueOf(response.getId());
        item.userId = response.getUserId();
        item.material = response.getMaterial();

        // Missing or empty country list means all countries were selected
        item.countryIds = response.getCountries();
        item.countryAll = response.getCountries() == null || response.getCountries().length == 0;

        item.notificationType = response.getNotificationMethod();
        // Only a flag of exactly 1 counts as enabled; 0 or any other value reads as disabled.
        item.notificationEnabled = response.getNotificationFlag() == 1;
        item.matchesCount = response.getMatchesCount();

        // Prefetch category and condition if possible
        if (categoriesRepository != null) {
            // The numeric id is turned into text, so an id of -1 becomes "-1" and resolves to
            // CATEGORY_ALL without a lookup.
            item.category = fetchCategoryById(categoriesRepository, String.valueOf(response.getCategoryId()));
        }
        if (conditionsRepository != null) {
            item.condition = fetchConditionById(conditionsRepository, String.valueOf(response.getConditionId()));
        }

        return item;
    }

    /**
     * Looks the id up among Product-type categories and returns null when the id is null or empty,
     * or when the repository yields no categories response.
     */
    public static SimpleFilterable fetchCategoryById(@Nullable CategoriesRepository categoriesRepository,
                                                     @Nullable String categoryId) {

        // "-1" stands for all categories
        if (TextUtils.equals("-1", categoryId)) {
            return ProductFiltersFragment.CATEGORY_ALL;
        }

        CategoriesDataResponse categoriesDataResponse = categoriesRepository.fetchCategories(ProductType.Product);
        return !TextUtils.isEmpty(categoryId) && categoriesDataResponse != null ?
                categoriesDataResponse.findById(categoryId) : null;
    }

    public static SimpleFilterable fetchConditionById(ConditionsRepository conditionsRepository,
                                                      @Nullable String conditionId) {

        // "-1" stands for all conditions
        if (TextUtils.equals("-1", conditionId)) {
            return ProductFiltersFragment.CONDITION_ALL;
        }

        // Any id other than "-1", null included, goes straight to findById on the fetched
        // conditions.
        return conditionsRepository.fetch().findById(conditionId);
    }
}
