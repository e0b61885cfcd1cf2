/*
 * Collects the fields of a new product listing and acts as the view for a presenter that holds the
 * form logic. initUI binds every widget. setupUI prepares the two lists and then builds the
 * presenter from the app's data manager and cached repositories, passing it the string list stored
 * by newInstance. Click listeners forward user actions to the presenter, which answers through the
 * set*, show* and goPick* methods. Picker screens report back through onActivityResult, whose
 * request codes map each result to a matching select* call, and the getters let the presenter read
 * the typed text on demand.
 */
package com.telredor.android.ui.fragment.products.product_create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.AddressDataResponse;
import com.telredor.android.model.Currency;
import com.telredor.android.model.PricingTerms;
import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.model.product.ProductCreateItem;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.system.datamanager.cache.CategoriesRepository;
import com.telredor.android.system.datamanager.cache.ConditionsRepository;
import com.telredor.android.system.datamanager.cache.CountriesRepository;
import com.telredor.android.system.datamanager.cache.CurrenciesRepository;
import com.telredor.android.system.datamanager.cache.PricingTermsRepository;
import com.telredor.android.system.datamanager.cache.UnitsRepository;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.ui.activity.filter.single_select.SingleFilterListActivity;
import com.telredor.android.ui.fragment.BaseFragment;
import com.telredor.android.ui.fragment.dialogs.ProductInReviewDialog;
import com.telredor.android.ui.fragment.dialogs.SupplyDialog;
import com.telredor.android.ui.fragment.products.product_create.core.ProductCreateContractor;
import com.telredor.android.ui.fragment.products.product_create.core.ProductCreateModel;
import com.telredor.android.ui.fragment.products.product_create.core.ProductCreatePresenterImpl;
import com.telredor.android.ui.fragment.products.product_create.list.IdNameAdapter;
import com.telredor.android.ui.fragment.products.product_create.list.IdNameItem;
import com.telredor.android.ui.fragment.sell.DescriptionActivity;
import com.telredor.android.utils.ProductUtils;
import com.telredor.android.utils.pick_strategy.PickStrategy;
import com.telredor.android.utils.widgets.SimpleTextWatcher;
import com.telredor.android.widget.EditTextWithError;
import com.telredor.android.widget.TextCheckedTabs;
import com.telredor.android.widget.TextViewWithError;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the view side of ProductCreateContractor. The widget fields are null until initUI
 * runs, and setupListeners dereferences them, so binding must happen first.
 */
public class ProductCreateFragment extends BaseFragment implements ProductCreateContractor.View {
    protected EditTextWithError materialNameEt;
    protected EditTextWithError descEt;
    protected EditTextWithError priceEt;
    protected EditTextWithError qtyEt;
    protected EditTextWithError addressEt;
    protected EditTextWithError cityEt;
    protected EditTextWithError zipEt;
    protected TextViewWithError categoryTv;
    protected TextViewWithError conditionTv;
    protected TextViewWithError supplyTv;
    protected LinearLayout supplyLayout;
    protected TextViewWithError countryTv;
    protected TextViewWithError pricingTermsTv;
    protected TextViewWithError packagingTv;
    protected TextViewWithError codeTv;
    protected TextViewWithError statesTv;
    protected TextView currencyTv;
    protected TextView freePriceTv;
    protected View freePayLayout;
    protected View perPriceLayout;
    protected View codeLayout;
    protected View packagingLayout;
    protected View statesLayout;
    protected View progressLayout;
    protected View productFreeLayout;
    protected View hideLocationLayout;
    protected RadioButton freeRButton;
    protected RadioButton hideLocButton;
    protected AppCompatImageView hideLocInfoButton;
    protected RecyclerView showListingRv;
    protected RecyclerView openToChatRv;
    protected TextCheckedTabs unitTabs;
    protected View doneBtn;

    /**
     * Created in initPresenter and stays null until then, which is why releaseData checks it
     * before detaching.
     */
    protected ProductCreateContractor.Presenter presenter;

    /**
     * Stores the list under the same extra key that initPresenter reads back. initPresenter calls
     * getArguments() without a null check, so the fragment needs arguments and should be created
     * through this method.
     */
    public static ProductCreateFragment newInstance(ArrayList<String> selectedItems) {
        Bundle args = new Bundle();
        args.putStringArrayList("com.telredor.android.extra_items", selectedItems);

        ProductCreateFragment fragment = new ProductCreateFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_create;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initUI(View view) {
        // Every id below must exist in R.layout.fragment_product_create. findViewById returns null
        // for a missing id, and most later calls use these fields without a check.
        super.initUI(view);

        materialNameEt = view.findViewById(R.id.product_name_et);
        descEt = view.findViewById(R.id.product_description_et);
        priceEt = view.findViewById(R.id.product_price_et);
        qtyEt = view.findViewById(R.id.product_qty_et);
        addressEt = view.findViewById(R.id.product_address_et);
        cityEt = view.findViewById(R.id.product_city_et);
        zipEt = view.findViewById(R.id.product_zip_et);
        categoryTv = view.findViewById(R.id.product_category_tv);
        conditionTv = view.findViewById(R.id.product_condition_tv);
        supplyTv = view.findViewById(R.id.product_supply_tv);
        supplyLayout = view.findViewById(R.id.product_supply_container);
        countryTv = view.findViewById(R.id.product_country_tv);

        pricingTermsTv = view.findViewById(R.id.product_pricing_terms_tv);
        currencyTv = view.findViewById(R.id.product_currency_tv);
        freePriceTv = view.findViewById(R.id.product_free_tv);
        freePayLayout = view.findViewById(R.id.freePayLayout);
        perPriceLayout = view.findViewById(R.id.product_per_price_layout);
        codeLayout = view.findViewById(R.id.product_code_layout);
        codeTv = view.findViewById(R.id.product_code_tv);
        packagingLayout = view.findViewById(R.id.product_packaging_layout);
        packagingTv = view.findViewById(R.id.product_packaging_tv);
        statesLayout = view.findViewById(R.id.product_state_layout);
        statesTv = view.findViewById(R.id.product_state_tv);
        progressLayout = view.findViewById(R.id.product_progress_layout);
        productFreeLayout = view.findViewById(R.id.product_free_layout);
        hideLocationLayout = view.findViewById(R.id.hideLocLayout);
        freeRButton = view.findViewById(R.id.product_free_rb);
        hideLocButton = view.findViewById(R.id.hideLocBtn);
        hideLocInfoButton = view.findViewById(R.id.hideLocInfoBtn);
        showListingRv = view.findViewById(R.id.product_show_listing_rv);
        openToChatRv = view.findViewById(R.id.product_open_to_chat_rv);
        unitTabs = view.findViewById(R.id.product_unit_tabs);
        doneBtn = view.findViewById(R.id.product_create_btn);
    }

    @Override
    protected void setupUI(View view, Bundle savedInstanceState) {
        super.setupUI(view, savedInstanceState);
        getActivity().setTitle(getString(R.string.description));

        // Layout managers are set here, before setupShowListingList and setupOpenToChatList attach
        // their adapters.
        showListingRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        openToChatRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        freePriceTv.setText(ProductUtils.getPriceFreeText(getContext()));

        // The presenter is built last, after the views are bound and the lists are prepared, so
        // any view method it calls while attaching finds them ready.
        initPresenter(savedInstanceState);
    }

    /**
     * Gathers the model's dependencies from the app singleton, wraps them in a ProductCreateModel,
     * and gives the presenter a fresh empty ProductCreateItem plus the items from the arguments.
     * It is protected, so a subclass can build a different presenter.
     */
    protected void initPresenter(@Nullable Bundle savedInstanceState) {
        ArrayList<String> extraItems = getArguments().getStringArrayList("com.telredor.android.extra_items");

        ZupaMartApp app = ZupaMartApp.getInstance();
        IDataManager dataManager = app.dataManager();
        CountriesRepository countriesRepository = app.getCountriesRepository();
        ConditionsRepository conditionsRepository = app.getConditionsRepository();
        CategoriesRepository categoriesRepository = app.getCategoriesRepository();
        PricingTermsRepository pricingTermsRepository = app.getPricingTermsRepository();
        UnitsRepository unitsRepository = app.getUnitsRepository();
        CurrenciesRepository currenciesRepository = app.getCurrenciesRepository();

        ProductCreateModel model = new ProductCreateModel(dataManager, countriesRepository, conditionsRepository,
                categoriesRepository, pricingTermsRepository, unitsRepository, currenciesRepository);
        presenter = new ProductCreatePresenterImpl(model, new ProductCreateItem(), extraItems);
        presenter.attach(this);
    }

    @Override
    protected void releaseData() {
        super.releaseData();

        // The null check covers a release that comes before initPresenter ever ran. The presenter
        // is detached from this view first and then released.
        if (presenter != null) {
            presenter.detach();
            presenter.release();
        }
    }

    /**
     * Click listeners are assigned on every call and replace the earlier ones. Only the price
     * watcher depends on flag: true adds it and false removes it.
     */
    @Override
    protected void setupListeners(boolean flag) {
        super.setupListeners(flag);

        categoryTv.setOnClickListener(view -> presenter.clickCategory());
        conditionTv.setOnClickListener(view -> presenter.clickCondition());
        pricingTermsTv.setOnClickListener(view -> presenter.clickPricingTerms());
        supplyTv.setOnClickListener(view -> presenter.clickSupply());
        countryTv.setOnClickListener(view -> presenter.clickCountry());
        statesTv.setOnClickListener(view -> presenter.clickStates());
        packagingTv.setOnClickListener(view -> presenter.clickPackaging());
        codeTv.setOnClickListener(view -> presenter.clickProductCode());
        doneBtn.setOnClickListener(view -> presenter.clickDone());
        // Sends the radio button's current checked state rather than a toggled one. The presenter
        // answers through setFreePriceEnable.
        productFreeLayout.setOnClickListener(view -> presenter.clickFreePrice(freeRButton.isChecked()));
        hideLocationLayout.setOnClickListener(view -> presenter.clickHideLocation(hideLocButton.isChecked()));
        hideLocInfoButton.setOnClickListener(view -> showHideLocationDialog());
        // The tab position is sent as is. The titles at each position come from setUnit.
        unitTabs.setTabSelectedListener(position -> presenter.selectUnit(position));

        if (flag) {
            priceEt.addTextChangedListener(priceTextWatcher);
        } else {
            priceEt.removeTextChangedListener(priceTextWatcher);
        }
    }

    private void showHideLocationDialog() {
        String title = getString(R.string.hide_product_loc_title);
        String message = getString(R.string.hide_product_loc_desc);
        AppDialogMaster.showSingleInfoDialog(getActivity(), title, message).show();
    }

    /**
     * Each case matches the request code its goPick method starts with. For example, goPickCountry
     * uses 131, so the item it returns reaches selectCountry. A cancelled pick, missing data or an
     * unknown code changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean success = resultCode == Activity.RESULT_OK;
        // The picker returns its choice under the extra_item key. The value must be a parcelable
        // that implements Filterable, or the cast fails.
        Filterable selectedItem = (success && data != null) ? (Filterable) data.getParcelableExtra("com.telredor.android.extra_item") : null;

        switch (requestCode) {
            case 131:
                if (selectedItem != null) presenter.selectCountry(selectedItem);
                break;
            case 133:
                if (selectedItem != null) presenter.selectCategory(selectedItem);
                break;
            case 132:
                if (selectedItem != null) presenter.selectCondition(selectedItem);
                break;
            case 137:
                if (selectedItem != null) presenter.selectProductCode(selectedItem);
                break;
            case 136:
                if (selectedItem != null) presenter.selectPackaging(selectedItem);
                break;
            case 134:
                if (selectedItem != null) presenter.selectSupply(selectedItem);
                break;
            case 138:
                if (selectedItem != null) presenter.selectPricingTerms(selectedItem);
                break;
            case 135:
                if (selectedItem != null) presenter.selectState(selectedItem);
        }
    }

    /**
     * Builds the list from a string array resource, using array indexes as ids. For example, three
     * entries get ids "0", "1" and "2". The presenter's pick strategy controls selection, and each
     * click goes back to the presenter with the item and its position.
     */
    @Override
    public void setupShowListingList(PickStrategy pickStrategy) {
        String[] items = getResources().getStringArray(R.array.product_show_listing);
        IdNameAdapter adapter = new IdNameAdapter(convertArrayToIdNameItemList(items), pickStrategy);
        adapter.setClickListener((item, position) -> presenter.clickListItemShowListing(item, position));
        showListingRv.setAdapter(adapter);
    }

    @Override
    public void setupOpenToChatList(PickStrategy pickStrategy) {
        String[] items = getResources().getStringArray(R.array.product_open_chat);
        IdNameAdapter adapter = new IdNameAdapter(convertArrayToIdNameItemList(items), pickStrategy);
        adapter.setClickListener((item, position) -> presenter.clickListItemOpenToChat(item, position));
        openToChatRv.setAdapter(adapter);
    }

    @Override
    public void adapterShowListingNotifyDataSetChanged() {
        // The adapter exists only once setupShowListingList has run, so a refresh before that is
        // skipped.
        if (showListingRv.getAdapter() != null) {
            showListingRv.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void adapterOpenToChatNotifyDataSetChanged() {
        // Skips the refresh until setupOpenToChatList has attached an adapter.
        if (openToChatRv.getAdapter() != null) {
            openToChatRv.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void setCategory(String selectedItem) {
        categoryTv.setText(selectedItem);
    }

    @Override
    public void setCountry(String selectedItem) {
        countryTv.setText(selectedItem);
    }

    @Override
    public void setCondition(String selectedItem) {
        conditionTv.setText(selectedItem);
    }

    @Override
    public void setPackaging(String selectedItem) {
        packagingTv.setText(selectedItem);
    }

    @Override
    public void setProductCode(String selectedItem) {
        codeTv.setText(selectedItem);
    }

    @Override
    public void setSupply(String selectedItem) {
        // A null or empty value hides the whole supply container. A later non-empty value only
        // updates the text and leaves the container's visibility as it is.
        if (selectedItem == null || selectedItem.isEmpty() ||
                TextUtils.isEmpty(selectedItem)) {
            supplyLayout.setVisibility(View.GONE);

        } else {
            supplyTv.setText(selectedItem);
        }
    }

    @Override
    public void setState(String selectedItem) {
        statesTv.setText(selectedItem);
    }

    @Override
    public void setPricingTerms(String selectedItem) {
        pricingTermsTv.setText(selectedItem);
    }

    /**
     * Replaces the unit tab titles. The positions that selectUnit and setUnitSelected use index
     * into this list.
     */
    @Override
    public void setUnit(List<String> items) {
        unitTabs.setTextCheckedTitles(items);
    }

    @Override
    public void setUnitSelected(int position) {
        unitTabs.setCurrPos(position);
    }

    @Override
    public void setPerUnitSelected(int position) {
    }

    @Override
    public void setCurrency(String currency) {
        currencyTv.setText(currency);
    }

    /**
     * The two layouts switch together: true shows the free/pay layout and hides the hide-location
     * row, and false does the opposite. The null checks let this run even if either view is absent
     * from the layout.
     */
    @Override
    public void setupFullfilled(boolean flag) {
        if (freePayLayout != null) {
            freePayLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
        }

        if (hideLocationLayout != null) {
            hideLocationLayout.setVisibility(flag ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Selects the given pricing terms through the presenter as if the user had picked them, then
     * locks the pricing terms field. The open-to-chat adapter gets an empty click listener, so
     * list clicks no longer reach the presenter. setupOpenToChatList must already have run,
     * because the adapter is dereferenced. setOnClickListener makes a view clickable again, so a
     * later setupListeners call would undo the lock.
     */
    @Override
    public void setupFullfilledTerm(PricingTerms terms) {
        SimpleFilterable simpleFilterable = new SimpleFilterable(terms.id, terms.name);
        presenter.selectPricingTerms(simpleFilterable);
        pricingTermsTv.setClickable(false);
        ((IdNameAdapter) openToChatRv.getAdapter()).setClickListener((item, position) -> {

        });
    }

    @Override
    public void setPreloadedPickupData(AddressDataResponse preloadedPickupData) {
        // Each field is filled only when its value is non-null. Country and state go both to the
        // presenter and to their labels. Any exception, such as a null data object, stops the
        // filling quietly and keeps the fields set before it.
        try {
            if (preloadedPickupData.data.getAddress() != null) {
                addressEt.setText(preloadedPickupData.data.getAddress());
            }
            if (preloadedPickupData.data.getCity() != null) {
                cityEt.setText(preloadedPickupData.data.getCity());
            }
            if (preloadedPickupData.data.getCountry() != null) {
                presenter.selectCountry(preloadedPickupData.data.getCountry());
                countryTv.setText(preloadedPickupData.data.getCountry().getName());
            }
            if (preloadedPickupData.data.getState() != null) {
                presenter.selectState(preloadedPickupData.data.getState());
                statesTv.setText(preloadedPickupData.data.getState().getName());
            }
            if (preloadedPickupData.data.getZip() != null) {
                zipEt.setText(preloadedPickupData.data.getZip());
            }
        } catch (Exception e) {
            // Do nothing for exception
        }
    }

    /**
     * These getters return the live text of each field, so an untouched field yields an empty
     * string rather than null.
     */
    @Override
    public String getMaterialName() {
        return materialNameEt.getText().toString();
    }

    @Override
    public String getMaterialDescription() {
        return descEt.getText().toString();
    }

    @Override
    public String getPrice() {
        return priceEt.getText().toString();
    }

    @Override
    public String getQuantity() {
        return qtyEt.getText().toString();
    }

    @Override
    public String getAddress() {
        return addressEt.getText().toString();
    }

    @Override
    public String getCity() {
        return cityEt.getText().toString();
    }

    @Override
    public String getZip() {
        return zipEt.getText().toString();
    }

    /**
     * True checks the free option, disables the price input and greys its text. False re-enables
     * it and restores black text. The typed price is left in place either way.
     */
    @Override
    public void setFreePriceEnable(boolean isFreePriceEnable) {
        freeRButton.setChecked(isFreePriceEnable);

        perPriceLayout.setEnabled(!isFreePriceEnable);
        priceEt.setEnabled(!isFreePriceEnable);
        int colorId = !isFreePriceEnable ? R.color.md_black_1000 : R.color.grey_b2;
        final int color = ContextCompat.getColor(getActivity(), colorId);
        priceEt.setTextColor(color);
    }

    @Override
    public void setHideLocation(boolean isHideLocaEnable) {
        hideLocButton.setChecked(isHideLocaEnable);
    }

    @Override
    public void showProgress(boolean isShowProgress) {
        changeViewVisibility(progressLayout, isShowProgress);
    }

    /**
     * Hiding the state row also resets the selected state to a SimpleFilterable with a null id and
     * an empty name, so a hidden field keeps no earlier choice. Product code and packaging are
     * always shown or hidden together.
     */
    @Override
    public void showOnlyUsaFields(boolean showStateField, boolean showProductCodePackagingFields) {
        changeViewVisibility(statesLayout, showStateField);
        if (!showStateField) {
            presenter.selectState(new SimpleFilterable(null, ""));
        }
        changeViewVisibility(codeLayout, showProductCodePackagingFields);
        changeViewVisibility(packagingLayout, showProductCodePackagingFields);
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden rows take no space. A null view is skipped.
     */
    private void changeViewVisibility(@Nullable View view, boolean isVisible) {
        if (view == null) {
            return;
        }

        int visibility = isVisible ? View.VISIBLE : View.GONE;
        view.setVisibility(visibility);
    }

    @Override
    public void showProductOnReviewDialog() {
        // Inside DescriptionActivity the host shows the success state itself. Anywhere else, a
        // review dialog is shown, and its OK button marks the activity RESULT_OK, opens the main
        // screen and finishes the host.
        if (getActivity() instanceof DescriptionActivity) {
            ((DescriptionActivity) getActivity()).showProductCreateSuccess();

        } else {
            ProductInReviewDialog dialog = new ProductInReviewDialog();
            dialog.setOkClickListener(() -> {
                Activity activity = getActivity();
                activity.setResult(Activity.RESULT_OK);

                AppUISwitcher.launchMainActivity(getActivity());
                getActivity().finish();
            });
            dialog.show(getFragmentManager());
        }
    }

    @Override
    public void showPickCurrencyDialog(@Nullable Currency currentSelectedCurrency) {
        // The dialog starts on the current currency, which may be null. The chosen currency goes
        // straight back to the presenter.
        AppDialogMaster.getCurrencyPickerDialog(getActivity(), currentSelectedCurrency, new AppDialogMaster.DialogResultCallback<Currency>() {
            @Override
            public void onResult(Currency result) {
                presenter.selectCurrency(result);
            }
        }).show();
    }

    @Override
    public void goPickCountry(@NonNull ArrayList<Filterable> items, @Nullable String selectedId) {
        // The keyboard is hidden before the list screen opens. Results arrive in onActivityResult
        // under code 131.
        hideKeyboard(this);

        String title = getString(R.string.country);
        boolean isShowRadioBtns = true;
        boolean isShowSearch = false;
        Intent intent = SingleFilterListActivity.createIntent(getActivity(), title, items,
                selectedId, isShowRadioBtns, isShowSearch);
        startActivityForResult(intent, 131);
    }

    /**
     * Opens a radio-button list without search. Results return under code 133.
     */
    @Override
    public void goPickCategory(@NonNull ArrayList<Filterable> items, @Nullable String selectedId) {
        hideKeyboard(this);
        String title = getString(R.string.category);
        boolean isShowRadioBtns = true;
        boolean isShowSearch = false;
        Intent intent = SingleFilterListActivity.createIntent(getActivity(), title, items,
                selectedId, isShowRadioBtns, isShowSearch);
        startActivityForResult(intent, 133);
    }

    /**
     * Opens a radio-button list without search. Results return under code 132.
     */
    @Override
    public void goPickCondition(@NonNull ArrayList<Filterable> items, @Nullable String selectedId) {
        hideKeyboard(this);
        String title = getString(R.string.condition);
        boolean isShowRadioBtns = true;
        boolean isShowSearch = false;
        Intent intent = SingleFilterListActivity.createIntent(getActivity(), title, items,
                selectedId, isShowRadioBtns, isShowSearch);
        startActivityForResult(intent, 132);
    }

    /**
     * Opens a radio-button list without search. Results return under code 136.
     */
    @Override
    public void goPickPackaging(@NonNull ArrayList<Filterable> items, @Nullable String selectedId) {
        hideKeyboard(this);
        String title = getString(R.string.packaging);
        boolean isShowRadioBtns = true;
        boolean isShowSearch = false;
        Intent intent = SingleFilterListActivity.createIntent(getActivity(), title, items,
                selectedId, isShowRadioBtns, isShowSearch);
        startActivityForResult(intent, 136);
    }

    /**
     * This is the only picker with search turned on. Results return under code 137.
     */
    @Override
    public void goPickProductCode(@NonNull ArrayList<Filterable> items, @Nullable String selectedId) {
        hideKeyboard(this);
        String title = getString(R.string.product_code);
        boolean isShowRadioBtns = true;
        boolean isShowSearch = true;
        Intent intent = SingleFilterListActivity.createIntent(getActivity(), title, items,
                selectedId, isShowRadioBtns, isShowSearch);
        startActivityForResult(intent, 137);
    }

    /**
     * Opens a radio-button list without search. Results return under code 138.
     */
    @Override
    public void goPickPricingTerms(@NonNull ArrayList<Filterable> items, @Nullable String selectedId) {
        hideKeyboard(this);
        String title = getString(R.string.pricing_terms);
        boolean isShowRadioBtns = true;
        boolean isShowSearch = false;
        Intent intent = SingleFilterListActivity.createIntent(getActivity(), title, items,
                selectedId, isShowRadioBtns, isShowSearch);
        startActivityForResult(intent, 138);
    }

    /**
     * Supply is picked in a child dialog instead of a list activity, so its result comes back
     * through the callback and not through onActivityResult.
     */
    @Override
    public void goPickSupply(@Nullable String selectedId) {
        hideKeyboard(this);
        SupplyDialog supplyDialog = new SupplyDialog();
        supplyDialog.show(getChildFragmentManager(), supplyDialog.getClass().getSimpleName());
        supplyDialog.setCallback(filterable -> presenter.selectSupply(filterable));
    }

    /**
     * Opens a radio-button list without search. Results return under code 135.
     */
    @Override
    public void goPickStates(@NonNull ArrayList<Filterable> items, @Nullable String selectedId) {
        hideKeyboard(this);
        String title = getString(R.string.state);
        boolean isShowRadioBtns = true;
        boolean isShowSearch = false;
        Intent intent = SingleFilterListActivity.createIntent(getActivity(), title, items,
                selectedId, isShowRadioBtns, isShowSearch);
        startActivityForResult(intent, 135);
    }

    @Override
    public void goBack() {
        getActivity().finish();
    }

    /**
     * Helpers
     */

    private ArrayList<Filterable> convertArrayToFilterableList(@NonNull String[] items) {
        return convertArrayToFilterableList(items, 0);
    }

    /**
     * Ids are each index plus offset, as strings. For example, offset 1 with {"A", "B"} gives ids
     * "1" and "2". The one-argument overload starts at 0.
     */
    private ArrayList<Filterable> convertArrayToFilterableList(@NonNull String[] items, int offset) {
        ArrayList<Filterable> filterItems = new ArrayList<>();

        for (int i = 0; i < items.length; i++) {
            SimpleFilterable filterable = new SimpleFilterable(String.valueOf(i + offset), items[i]);
            filterItems.add(filterable);
        }

        return filterItems;
    }

    /**
     * Ids are the zero-based array indexes as strings, so the id of an item matches its position
     * in the list.
     */
    private ArrayList<IdNameItem> convertArrayToIdNameItemList(@NonNull String[] items) {
        ArrayList<IdNameItem> idNameItems = new ArrayList<>();

        for (int i = 0; i < items.length; i++) {
            IdNameItem item = new IdNameItem(String.valueOf(i), items[i]);
            idNameItems.add(item);
        }

        return idNameItems;
    }

    /**
     * Listeners
     */

    private TextWatcher priceTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);

            // Clears the field when its whole text is a single "0", so a price cannot begin with a
            // lone zero. Typing "0" into an empty field empties it again, while "10" is kept. The
            // clear fires this watcher once more with length 0, which does nothing.
            if (s.length() == 1 && s.toString().equals("0")) {
                s.clear();
            }
        }
    };
}
