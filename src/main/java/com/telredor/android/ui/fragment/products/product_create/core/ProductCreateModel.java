/*
 * Gives the product-creation presenter one entry point to its data. Reference lists such as
 * countries, conditions, categories, pricing terms, units and currencies are read synchronously
 * from cache repositories. States, product codes, packaging codes, the last address, product
 * creation and media upload go through IDataManager and answer later through a NetworkCallback.
 * Conditions and categories can be read either way. Profile data comes from the token holder kept
 * by the data manager, and all collaborators are passed to the constructor and held for the
 * model's lifetime.
 */
package com.telredor.android.ui.fragment.products.product_create.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.model.AddressDataResponse;
import com.telredor.android.model.CategoriesDataResponse;
import com.telredor.android.model.Country;
import com.telredor.android.model.CurrenciesResponse;
import com.telredor.android.model.Currency;
import com.telredor.android.model.PricingTerms;
import com.telredor.android.model.ProductCreateResponse;
import com.telredor.android.model.ProductType;
import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.Unit;
import com.telredor.android.model.product.ProductCodeResponse;
import com.telredor.android.model.product.ProductCreateItem;
import com.telredor.android.model.product.items.DataResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.system.datamanager.cache.CategoriesRepository;
import com.telredor.android.system.datamanager.cache.ConditionsRepository;
import com.telredor.android.system.datamanager.cache.CountriesRepository;
import com.telredor.android.system.datamanager.cache.CurrenciesRepository;
import com.telredor.android.system.datamanager.cache.PricingTermsRepository;
import com.telredor.android.system.datamanager.cache.UnitsRepository;
import com.telredor.android.ui.activity.filter.Filterable;

import java.util.ArrayList;
import java.util.List;

public class ProductCreateModel {
    /**
     * Protected so subclasses can reach the repositories directly.
     */
    protected CountriesRepository countriesRepository;
    protected ConditionsRepository conditionsRepository;
    protected CategoriesRepository categoriesRepository;
    protected PricingTermsRepository pricingTermsRepository;
    protected UnitsRepository unitsRepository;

    protected IDataManager dataManager;

    protected CurrenciesRepository currenciesRepository;

    public ProductCreateModel(@NonNull final IDataManager dataManager_,
                              @NonNull final CountriesRepository countriesRepository_,
                              @NonNull final ConditionsRepository conditionsRepository_,
                              @NonNull final CategoriesRepository categoriesRepository_,
                              @NonNull final PricingTermsRepository pricingTermsRepository_,
                              @NonNull final UnitsRepository unitsRepository_,
                              @NonNull final CurrenciesRepository currenciesRepository_) {
        dataManager = dataManager_;
        countriesRepository = countriesRepository_;
        conditionsRepository = conditionsRepository_;
        categoriesRepository = categoriesRepository_;
        pricingTermsRepository = pricingTermsRepository_;
        unitsRepository = unitsRepository_;
        currenciesRepository = currenciesRepository_;
    }

    public List<Country> getCountries() {
        return countriesRepository.fetch();
    }

    public CategoriesDataResponse getConditions(){
        return conditionsRepository.fetch();
    }

    /**
     * Only categories for the Product type are returned here.
     */
    public CategoriesDataResponse getCategories(){
        return categoriesRepository.fetchCategories(ProductType.Product);
    }

    /**
     * Converts each pricing term into a SimpleFilterable of its id and name, in list order, so
     * three terms in give three entries out at the same positions. The output list is presized to
     * the source size.
     */
    public List<Filterable> getPricingTerms() {
        final List<PricingTerms> items = pricingTermsRepository.fetch().items;
        final ArrayList<Filterable> r = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); ++i) {
            r.add(new SimpleFilterable(items.get(i).id, items.get(i).name));
        }
        return r;
    }

    public List<Unit> getUnits() {
        return unitsRepository.fetch().items;
    }

    /**
     * Delegates only, so the result arrives through the callback and not as a return value.
     */
    public void fetchStates(final NetworkCallback<DataResponse> callback) {
        dataManager.fetchUSAStates(callback);
    }

    public void fetchProductCodes(final NetworkCallback<ProductCodeResponse> callback) {
        dataManager.fetchProductCodes(callback);
    }

    public void fetchCategories(final NetworkCallback<CategoriesDataResponse> callback) {
        dataManager.fetchCategories(callback);
    }

    public void fetchConditions(final NetworkCallback<CategoriesDataResponse> callback) {
        dataManager.fetchConditions(callback);
    }

    public void fetchPackagingCodes(final NetworkCallback<DataResponse> callback) {
        dataManager.fetchPackagingCodes(callback);
    }


    /**
     * A null or empty id falls back to the entry at the response's dollar index, cast to Currency.
     * Any other id is looked up with findCurrencyById, which reads the repository a second time.
     */
    public Currency getCurrency(@Nullable final String currencyId) {
        final CurrenciesResponse currenciesResponse = currenciesRepository.fetch();
        if (TextUtils.isEmpty(currencyId)) {
            return (Currency) currenciesResponse.getItems().get(currenciesResponse.getDollarIndex());
        } else {
            return currenciesRepository.fetch().findCurrencyById(currencyId);
        }
    }

    public void sendCreateProduct(@NonNull final ProductCreateItem item, @NonNull final NetworkCallback<ProductCreateResponse> callback) {
        dataManager.createProduct(item, callback);
    }

    /**
     * Takes the numeric id of an existing product, with the images given as a list of strings, and
     * reports through the callback.
     */
    public void sendMediaForProduct(final long productId, final List<String> uriImages, @NonNull final NetworkCallback<ResponseModel> callback) {
        dataManager.addMediaFilesToProduct(productId, uriImages, callback);
    }

    /**
     * Returns null when there is no token holder or its country is empty, so callers must handle
     * null. Otherwise it returns the repository's match for that country value.
     */
    public Filterable getProfileCountry() {
        final TokenHolder holder = dataManager.getTokenHolder();
        return (holder == null || TextUtils.isEmpty(holder.getCountry())) ? null : countriesRepository.getCountry(holder.getCountry());
    }

    /**
     * Returns null when no token holder is stored, otherwise the holder's full name.
     */
    public String getProfileName() {
        final TokenHolder holder = dataManager.getTokenHolder();
        return holder == null ? null : holder.getUserFullName();
    }

    /**
     * The address arrives asynchronously through the callback, so this returns before the data is
     * available.
     */
    public void getLastAddress(final NetworkCallback<AddressDataResponse> callback) {
        dataManager.fetchLatestAddress(callback);
    }
}
