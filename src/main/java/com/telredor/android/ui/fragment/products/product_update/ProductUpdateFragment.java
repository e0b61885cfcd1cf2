/*
 * Reuses the product creation screen to edit an existing product. newInstance packs the photo list
 * and product id into arguments, and initPresenter reads them back and wires an update presenter
 * over the app-wide repositories. The presenter then fills the inherited form widgets through the
 * setters here. When the update succeeds, the hosting activity is closed with RESULT_OK.
 */
package com.telredor.android.ui.fragment.products.product_update;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.product.ProductUpdateItem;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.system.datamanager.cache.CategoriesRepository;
import com.telredor.android.system.datamanager.cache.ConditionsRepository;
import com.telredor.android.system.datamanager.cache.CountriesRepository;
import com.telredor.android.system.datamanager.cache.CurrenciesRepository;
import com.telredor.android.system.datamanager.cache.PricingTermsRepository;
import com.telredor.android.system.datamanager.cache.UnitsRepository;
import com.telredor.android.ui.fragment.products.product_create.ProductCreateFragment;
import com.telredor.android.ui.fragment.products.product_update.core.ProductUpdateContractor;
import com.telredor.android.ui.fragment.products.product_update.core.ProductUpdateModel;
import com.telredor.android.ui.fragment.products.product_update.core.ProductUpdatePresenterImpl;

import java.util.ArrayList;

public class ProductUpdateFragment extends ProductCreateFragment implements ProductUpdateContractor.View {

    /**
     * The two argument keys must match the ones read in initPresenter. The model later parses
     * productId as a long.
     */
    public static ProductUpdateFragment newInstance(ArrayList<String> photo, @NonNull String productId) {

        Bundle args = new Bundle();
        args.putStringArrayList("com.telredor.android.extra_items", photo);
        args.putString("com.telredor.android.extra_product_id", productId);

        ProductUpdateFragment fragment = new ProductUpdateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initPresenter(@Nullable Bundle savedInstanceState) {
        // The arguments are only populated when the fragment was built through newInstance.
        ArrayList<String> photos = getArguments().getStringArrayList("com.telredor.android.extra_items");
        String productId = getArguments().getString("com.telredor.android.extra_product_id");

        // Repositories come from the application singleton, so this screen shares the same
        // repository instances as the rest of the app.
        ZupaMartApp app = ZupaMartApp.getInstance();

        IDataManager dataManager = app.dataManager();
        CountriesRepository countriesRepository = app.getCountriesRepository();
        ConditionsRepository conditionsRepository = app.getConditionsRepository();
        CategoriesRepository categoriesRepository = app.getCategoriesRepository();
        PricingTermsRepository pricingTermsRepository = app.getPricingTermsRepository();
        UnitsRepository unitsRepository = app.getUnitsRepository();
        CurrenciesRepository currenciesRepository = app.getCurrenciesRepository();
        ProductUpdateModel model = new ProductUpdateModel(dataManager, countriesRepository,
                conditionsRepository, categoriesRepository, pricingTermsRepository, unitsRepository, currenciesRepository);
        // Starts from an empty ProductUpdateItem, which the presenter fills once the product is
        // fetched and casts back to ProductUpdateItem when sending the update.
        presenter = new ProductUpdatePresenterImpl(model, new ProductUpdateItem(), photos, productId);
        presenter.attach(this);
    }

    @Override
    public void setName(String name) {
        materialNameEt.setText(name);
    }

    @Override
    public void setDescription(String description) {
        descEt.setText(SpannableString.valueOf(description));
    }

    @Override
    public void setQuantity(String quantity) {
        qtyEt.setText(quantity);
    }

    @Override
    public void setUnit(int position) {
        // The position is an index into the unit tabs.
        unitTabs.setCurrPos(position);
    }

    @Override
    public void setPrice(String price) {
        priceEt.setText(price);
    }

    @Override
    public void setStreetAddress(String streetAddress) {
        addressEt.setText(streetAddress);
    }

    @Override
    public void setCity(String city) {
        cityEt.setText(city);
    }

    @Override
    public void setZip(String zip) {
        zipEt.setText(zip);
    }

    @Override
    public void goBackWithResultOk() {
        // Finishes the whole hosting activity, not just this fragment, so the caller receives
        // RESULT_OK through its activity result.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

}
