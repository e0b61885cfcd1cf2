/*
 * Adds the two network calls that editing needs to the creation model: loading an existing product
 * and sending its changed fields. Both go through the inherited data manager and deliver their
 * results to a NetworkCallback, while the repositories are only handed to the parent constructor.
 */
package com.telredor.android.ui.fragment.products.product_update.core;

import androidx.annotation.NonNull;

import com.telredor.android.model.ProductV3Response;
import com.telredor.android.model.product.ProductUpdateItem;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.system.datamanager.cache.CategoriesRepository;
import com.telredor.android.system.datamanager.cache.ConditionsRepository;
import com.telredor.android.system.datamanager.cache.CountriesRepository;
import com.telredor.android.system.datamanager.cache.CurrenciesRepository;
import com.telredor.android.system.datamanager.cache.PricingTermsRepository;
import com.telredor.android.system.datamanager.cache.UnitsRepository;
import com.telredor.android.ui.fragment.products.product_create.core.ProductCreateModel;

public class ProductUpdateModel extends ProductCreateModel {

    public ProductUpdateModel(@NonNull IDataManager dataManager, @NonNull CountriesRepository countriesRepository,
                              @NonNull ConditionsRepository conditionsRepository, @NonNull CategoriesRepository categoriesRepository,
                              @NonNull PricingTermsRepository pricingTermsRepository, @NonNull UnitsRepository unitsRepository,
                              @NonNull CurrenciesRepository currenciesRepository) {
        super(dataManager, countriesRepository, conditionsRepository, categoriesRepository, pricingTermsRepository
                , unitsRepository, currenciesRepository);
    }

    public void sendUpdateProduct(@NonNull String productId, @NonNull ProductUpdateItem item,
                                  @NonNull NetworkCallback<ProductV3Response> networkCallback) {
        // The id stays a string for the update call, while getProduct converts it to a number.
        dataManager.updateProductV3(productId, item, networkCallback);
    }

    public void getProduct(@NonNull String productId, @NonNull NetworkCallback<ProductV3Response> networkCallback) {
        // productId must be a decimal number within long range; otherwise Long.parseLong throws
        // NumberFormatException before any request is made.
        dataManager.getProductV3(Long.parseLong(productId), networkCallback);
    }

}
