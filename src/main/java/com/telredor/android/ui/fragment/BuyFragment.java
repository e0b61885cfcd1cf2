/*
 * Buy-offer form that gathers what the user wants to buy and sends it to the server. initUI binds
 * the views; setupUI fills in the user's name, registers the required fields with the validator
 * and loads categories and pricing terms. Both dereference those views, so initUI must run first.
 * Taps are routed by view id to picker dialogs. Each picker writes its choice into a field of this
 * class and onto its button, then clears that button's error. The Done button validates the
 * fields, builds a BuyFormRequest from the chosen values and the entered text, and posts it
 * through the data manager. FieldListener instances clear field errors as the user types; they
 * exist only between setupListeners(true) and setupListeners(false).
 */
package com.telredor.android.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.BuyFormRequest;
import com.telredor.android.model.CategoriesDataResponse;
import com.telredor.android.model.PricingTerms;
import com.telredor.android.model.ProductType;
import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.validation.UniversalFieldValidator;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.activity.DrawerActivity;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.fragment.search.ProductFiltersFragment;
import com.telredor.android.utils.DecimalDigitsInputFilter;
import com.telredor.android.utils.callbacks.ErrorView;
import com.telredor.android.utils.widgets.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BuyFragment extends AbsFragment implements View.OnClickListener, ErrorView {

    // Views
    private EditText etMaterial;
    /**
     * Package-private, unlike the other views. It is disabled while a request is being validated
     * or is in flight.
     */
    Button btnDone;
    private EditText etMaterialDescription;
    private TextView btnCategory;
    private TextView btnCondition;
    private EditText etQuantity;
    private TextView btnDemand;
    private EditText etPhone;
    private TextView etUserName;
    private TextView btnMinPrice;
    private TextView btnMaxPrice;
    private TextView btnPriceTerms;

    private EditText etPortOfDelivery;
    private TextView btnCountry;

    // Lists
    private CategoriesDataResponse categoryList;

    // Selection
    private SimpleFilterable selectedCategory;
    /**
     * Set only by the condition picker callback. sendRequest parses its id, so a condition must
     * have been picked before a request is built.
     */
    private SimpleFilterable selectedCondition;

    /**
     * Holds the watchers created on resume so that the pause call can detach exactly those and
     * empty the list.
     */
    private List<FieldListener> mFieldsList;
    private UniversalFieldValidator validator;

    /**
     * Passed back into the pricing terms dialog so it opens with the previous choice selected.
     */
    private PricingTerms selectedPricingTerms;

    // Data
    private String demand;
    private String description;
    private String quantity;
    private String productAddress;
    private String storeAddress;

    /**
     * Numeric id of the chosen pricing terms, sent as the shipping terms. It stays 0 until a
     * choice is made.
     */
    private int pricingTermsId;
    private List<PricingTerms> pricingTermsList;
    /**
     * Normalised price text written by setPrice, such as "12.50" or "12". An empty string means
     * the price was cleared.
     */
    private String minPrice;
    private String maxPrice;
    /**
     * Never assigned or read here, so it keeps its default of 0.
     */
    private int paymentId;
    
    {
        // Instance initialiser, so the validator exists at construction, before setupValidators
        // registers any field with it.
        validator = new UniversalFieldValidator(false, false);
    }

    @Override
    protected CharSequence getFragmentTitle() {
        return this.getString(R.string.buy_offer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the buy form directly into the container without attaching it.
        return inflater.inflate(R.layout.fragment_buy, container, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mFieldsList = new ArrayList<>();

    }

    @Override
    protected void initUI(View view) {
        ((TextView) view.findViewById(R.id.text_hint_top)).setText(Html.fromHtml(this.getString(R.string.buy_header)));

        // Bound as a plain TextView even though it is read-only here, so the validator can still
        // check it like the other required fields.
        etUserName = ((TextView) view.findViewById(R.id.edittext_user_name));

        etPhone = ((EditText) view.findViewById(R.id.edittext_user_phone));
        etMaterial = ((EditText) view.findViewById(R.id.edittext_user_material));

        btnCategory = ((TextView) view.findViewById(R.id.text_category_value));
        btnCondition = ((TextView) view.findViewById(R.id.text_condition));

        etMaterialDescription = ((EditText) view.findViewById(R.id.edittext_material_description));
        etQuantity = ((EditText) view.findViewById(R.id.quantity_description));

        btnDemand = ((TextView) view.findViewById(R.id.demand_btn));

        btnMinPrice = view.findViewById(R.id.spinner_price_min);
        btnMaxPrice = view.findViewById(R.id.spinner_price_max);

        btnPriceTerms = view.findViewById(R.id.spinner_price_terms);

        etPortOfDelivery = view.findViewById(R.id.et_location);
        btnCountry = view.findViewById(R.id.et_country);

        btnDone = view.findViewById(R.id.btnDone);
    }

    @Override
    protected void setupUI(View view, Bundle savedInstanceState) {
        // Order matters only in that fields are registered with the validator before any
        // validation can happen on Done.
        this.setUserFullName();

        this.setupValidators();

        this.getLists();
    }

    private void setUserFullName(){
        TokenHolder tokenHolder = this.dataManager().getTokenHolder();
        // The name is filled in only when a token holder exists with a non-empty full name;
        // otherwise the field is left as it is.
        if(tokenHolder != null && !TextUtils.isEmpty(tokenHolder.getFullName())){
            etUserName.setText(tokenHolder.getUserFullName());
        }
    }

    /**
     * Each view is paired with the message the validator reports for it. Several fields share one
     * message, so the text shown does not always identify a single field.
     */
    private void setupValidators(){
        validator.addRequiredField(etUserName, R.string.name_your_item);
        validator.addRequiredField(btnCategory, R.string.select_category);
        validator.addRequiredField(btnCondition, R.string.select_condition_of_your_item);
        validator.addRequiredField(etPhone, R.string.buy_phone_error);
        validator.addRequiredField(etMaterial, R.string.enter_item_description);
        validator.addRequiredField(etMaterialDescription, R.string.enter_item_description);

        validator.addRequiredField(etQuantity, R.string.enter_item_quantity);

        validator.addRequiredField(btnDemand, R.string.enter_item_price);
        validator.addRequiredField(btnPriceTerms, R.string.enter_item_price);
        validator.addRequiredField(btnMinPrice, R.string.enter_item_payment_method);
        validator.addRequiredField(btnMaxPrice, R.string.enter_item_payment_method);

        validator.addRequiredField(etPortOfDelivery, R.string.enter_item_payment_method);
        validator.addRequiredField(btnCountry, R.string.enter_item_payment_method);
    }

    private void getLists(){
        // Categories are read through the app's repository for the Product type; pricing terms
        // come from the pricing terms repository.
        categoryList = ZupaMartApp.getInstance().getCategoriesRepository().fetchCategories(ProductType.Product);

        pricingTermsList = ZupaMartApp.getInstance().getPricingTermsRepository().fetch().getItems();
    }

    @Override
    protected void setupListeners(boolean enable) {
        // Passing null removes the click listener, so the form ignores taps while paused.
        btnCategory.setOnClickListener(enable ? this : null);
        btnCondition.setOnClickListener(enable ? this : null);

        btnDemand.setOnClickListener(enable ? this : null);

        btnPriceTerms.setOnClickListener(enable ? this : null);
        btnMinPrice.setOnClickListener(enable ? this : null);
        btnMaxPrice.setOnClickListener(enable ? this : null);

        btnDone.setOnClickListener(enable ? this : null);

        // Every resume creates new watchers on the five editable fields. The pause branch releases
        // and clears them, so resume and pause cycles do not pile up watchers on the same field.
        if(enable){
            mFieldsList.add(new FieldListener(etPhone));
            mFieldsList.add(new FieldListener(etPortOfDelivery));

            mFieldsList.add(new FieldListener(etMaterial));
            mFieldsList.add(new FieldListener(etMaterialDescription));
            mFieldsList.add(new FieldListener(etQuantity));

        }else{
            for (int i = 0; i < mFieldsList.size(); i++) {
                mFieldsList.get(i).release();
            }
            mFieldsList.clear();
        }
    }


    @NonNull
    public String stripHtml(@NonNull String html) {
        return Html.fromHtml(html).toString();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids not listed, such as the country field, do nothing on click.
        switch (v.getId()) {
            case R.id.demand_btn:
                showDemandDialog();
                break;
            case R.id.text_category_value:
                showCategoriesDialog();
                break;
            case R.id.text_condition:
                showConditionDialog();
                break;
            case R.id.spinner_price_min:
                this.showPriceDialog(R.id.spinner_price_min);
                break;
            case R.id.spinner_price_max:
                this.showPriceDialog(R.id.spinner_price_max);
                break;
            case R.id.spinner_price_terms:
                this.showPriceTermsDialog();
                break;

            case R.id.btnDone:
                this.sendRequest();
                break;
        }
    }

    /**
     * The context is cast to AbsActivity for its support fragment manager. The callback stores the
     * chosen category, shows its name and clears the pending error.
     */
    private void showCategoriesDialog() {
        hideKeyboard();
        AbsActivity activity = (AbsActivity) getContext();
        CategoriesFragment fragment = new CategoriesFragment();
        final BuyFragment buyFragment = BuyFragment.this;
        fragment.setCallBack(selectedItem -> {
            buyFragment.selectedCategory = (SimpleFilterable) selectedItem;
            buyFragment.btnCategory.setText(selectedItem.getName());
            buyFragment.btnCategory.setError(null);
        });
        fragment.show(activity.getSupportFragmentManager(), "CategoriesFragment");
    }


    private void showConditionDialog() {
        hideKeyboard();
        // Opens the shared picker in "conditions" mode with the current condition preselected.
        CategoriesFragment fragment = CategoriesFragment.newInstance(selectedCondition, "conditions");
        final BuyFragment buyFragment = BuyFragment.this;
        fragment.setCallBack(selectedItem -> {
            buyFragment.selectedCondition = (SimpleFilterable) selectedItem;
            buyFragment.btnCondition.setText(selectedItem.getName());
            buyFragment.btnCondition.setError(null);
        });
        fragment.show(this.getFragmentManager(), fragment.getClass().getSimpleName());
        // The first entry of the list is set to ProductFiltersFragment.CATEGORY_ALL after the
        // dialog has been shown.
        fragment.setFirstItem(ProductFiltersFragment.CATEGORY_ALL);
    }


    /**
     * Normalises typed price text. A fractional value is fixed to two decimals, for example "12.5"
     * gives 12.5 % 1 = 0.5, which is more than 0, so "12.50". A whole value drops its decimals,
     * for example "12.0" gives "12". Empty input gives "".
     */
    private void setPrice(int minOrMax, String priceFrom) {
        double priceFromD;
        String price;
        if (TextUtils.isEmpty(priceFrom)) {
            price = "";
        } else {
            priceFromD = Double.parseDouble(priceFrom);
            // Locale.US keeps a '.' separator so the stored value parses back later
            price = priceFromD % 1 > 0 ? String.format(Locale.US, "%.2f", priceFromD) : String.valueOf((int) priceFromD);
        }

        if(TextUtils.isEmpty(price)){
            this.setPriceValue(minOrMax, "");
        }else{
            this.setPriceValue(minOrMax, price);
        }
    }

    /**
     * Any id other than spinner_price_min is treated as the maximum price.
     */
    private void setPriceValue(int minOrMax, String price){
        if(minOrMax == R.id.spinner_price_min){
            minPrice = price;
            btnMinPrice.setText(price);
        }else{
            maxPrice = price;
            btnMaxPrice.setText(price);
        }
    }

    /**
     * Checks run in a fixed order: phone, quantity, prices, then the validator's required fields.
     * After the phone check, each later check runs only while everything so far is valid, so at
     * most one snackbar is shown. The phone check fails for empty text, fewer than 3 characters,
     * or text that Patterns.PHONE cannot find a number in.
     */
    private boolean validateFieldsOrShowError() {
        boolean isValid = true;
        String phone = etPhone.getText().toString();

        if (TextUtils.isEmpty(phone) || phone.length() < 3 || !Patterns.PHONE.matcher(phone).find()) {
            showError(this.getString(R.string.buy_phone_error));
            isValid = false;
        }

        // Unparseable quantity text becomes 0 and so fails the range check below. For example
        // "abc" gives 0, which is outside 1 to 999999.
        int quantityInt = this.parseInt(etQuantity.getText().toString());

        if (isValid && (quantityInt < 1 || quantityInt > 999999)) {
            showError(this.getString(R.string.buy_quantity_error));
            isValid = false;
        }

        if (isValid) {
            double minD = this.parseDouble(minPrice);
            double maxD = this.parseDouble(maxPrice);
            // An empty or unparseable maximum becomes 0 and gets its own message. Otherwise the
            // maximum must be strictly greater than the minimum, so min 50 with max 50 fails.
            if (maxD == 0) {
                showError(this.getString(R.string.buy_max_price_error));
                isValid = false;
            } else if (maxD <= minD) {
                showError(this.getString(R.string.buy_price_error));
                isValid = false;
            }
        }

        // Required-field errors are reported only when the explicit checks above all passed.
        String error = this.validator.getFirstError();
        if(!TextUtils.isEmpty(error) && isValid){
            showError(error);
            isValid = false;
        }

        return isValid;
    }

    /**
     * Returns 0 for null, empty or malformed text, so callers never see a parse exception. That is
     * why 0 doubles as "not set" in the price checks.
     */
    private double parseDouble(String doubleS){
        try{
            if(TextUtils.isEmpty(doubleS)){
                return 0;
            }
            return Double.parseDouble(doubleS);
        }catch (NumberFormatException e){
            return  0;
        }
    }

    /**
     * Only the exact empty string is caught early. Any other bad text, such as "12a", reaches
     * Integer.parseInt, throws, and also becomes 0.
     */
    private int parseInt(String intS){
        try{
            if("".equals(intS)){
                return 0;
            }
            return Integer.parseInt(intS);
        }catch (NumberFormatException e){
            return  0;
        }
    }


    /**
     * The button is disabled before validating to block repeated taps. It is enabled again on a
     * validation failure and in both network callbacks.
     */
    private void sendRequest(){
        btnDone.setEnabled(false);
        if(!validateFieldsOrShowError()){
            btnDone.setEnabled(true);
            return;
        }

        BuyFormRequest request = new BuyFormRequest();
        // Category and condition ids are kept as strings on the picked items and parsed to int
        // here.
        request.setCategoryId(Integer.parseInt(this.selectedCategory.getId()));
        request.setConditionId(Integer.parseInt(this.selectedCondition.getId()));

        // The demand is compared case-insensitively with the localized "ongoing" text: a match
        // sends 1 and any other choice sends 2.
        request.setDemand(demand.equalsIgnoreCase(getString(R.string.ongoing)) ? 1 : 2);
        request.setDescription(etMaterialDescription.getText().toString());
        request.setMaterial(etMaterial.getText().toString());
        request.setMaxPrice(this.parseDouble(this.maxPrice));
        request.setMinPrice(this.parseDouble(minPrice));

        request.setPhoneNumber(etPhone.getText().toString());
        request.setPlaceOfDelivery(etPortOfDelivery.getText().toString());
        // The quantity is sent as the raw field text, even though validation parsed it as an int.
        request.setQuantity(etQuantity.getText().toString());

        request.setShippingTerms(pricingTermsId);

        final BuyFragment fragment = this;

        // The callback keeps this fragment through the captured reference, so it checks for a view
        // before showing anything that needs one.
        this.dataManager().requestBuyForm(request, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel data) {
                btnDone.setEnabled(true);
                // On success a completion dialog is shown. Its callback returns to the home page
                // only when the host is a MainActivity. A failed response shows the server's
                // message in an error dialog.
                if(data.isSuccess()){
                    AppDialogMaster.showBuyRequestComplete(fragment.getActivity(), result -> {
                        if(fragment.getActivity() instanceof MainActivity){
                            ((MainActivity)fragment.getActivity()).showPageByIdentifier(DrawerActivity.HOME);
                        }
                    }, false);

                }else{
                    AppDialogMaster.getInstance(fragment.getActivity()).showErrorDialog(data.getMessage());
                }
            }

            @Override
            public void onError(Throwable error) {
                btnDone.setEnabled(true);
                // A Snackbar needs the fragment's view, which may be gone by the time the response
                // arrives.
                if(fragment.getView() != null){
                    fragment.showError(error.getMessage());
                }
            }
        });

    }

    /**
     * Both overloads anchor the snackbar to this fragment's view, so they need the view to exist.
     */
    private void showError(@NonNull String message){
        Snackbar.make(this.getView(), message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Implements ErrorView, so other code can report a string resource through the same snackbar.
     */
    @Override
    public void showError(@StringRes int message){
        Snackbar.make(this.getView(), message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Opens with the current demand preselected. The chosen value is kept in demand, which
     * sendRequest compares against the "ongoing" text.
     */
    private void showDemandDialog() {
        hideKeyboard();
        final BuyFragment fragment = this;
        AppDialogMaster.getDemandDialogV2(this.getActivity(), demand,
                value -> {
                    fragment.demand = value;
                    fragment.btnDemand.setText(value);
                    fragment.btnDemand.setError(null);
                }
        ).show();
    }

    private void showPriceDialog(final int minOrMax){
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_price, null);
        // The shared price layout's negotiation section is hidden, so only the amount field is
        // used here.
        dialogView.findViewById(R.id.llNegotiation).setVisibility(View.GONE);
        final EditText negotiableEt = dialogView.findViewById(R.id.negotiable_et);
        negotiableEt.setFilters(new InputFilter[] { new DecimalDigitsInputFilter() });

        // The text is centred while the field has content and returns to the top-left when it is
        // emptied. The watcher is removed on dismiss so it does not outlive the dialog.
        final TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    negotiableEt.setGravity(Gravity.CENTER);
                } else {
                    negotiableEt.setGravity(Gravity.TOP | Gravity.LEFT);
                }
            }
        };
        negotiableEt.addTextChangedListener(watcher);
        builder.setOnDismissListener(dialog -> {
            negotiableEt.removeTextChangedListener(watcher);
        });
        builder.setTitle(this.getString(minOrMax == R.id.spinner_price_min ? R.string.buy_minimum_price : R.string.buy_maximum_price).toUpperCase());
        builder.setPositiveButton(R.string.done, null);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // Asks for the soft keyboard to open together with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        dialog.show();

        final BuyFragment fragment = this;
        // Dialog buttons exist only after show(), so the positive click handler and the button
        // colours are set afterwards. Because the handler replaces the default one, it dismisses
        // the dialog itself after saving the price.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                view -> {
                    String str = negotiableEt.getText().toString();
                    fragment.setPrice(minOrMax, str);
                    dialog.dismiss();
                });

        // The stored value is pre-filled after the watcher is attached, so the gravity is updated
        // for the pre-filled text as well.
        if(minOrMax == R.id.spinner_price_min){
            if(!TextUtils.isEmpty(minPrice)){
                negotiableEt.setText(minPrice);
            }
        }else{
            if(!TextUtils.isEmpty(maxPrice)){
                negotiableEt.setText(maxPrice);
            }
        }

        int greenColor = ContextCompat.getColor(this.getContext(), R.color.colorBtnGreenDark);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(greenColor);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(greenColor);
    }

    /**
     * Opens with the previous terms preselected. The callback keeps the object, parses its string
     * id into pricingTermsId and shows its toString text.
     */
    private void showPriceTermsDialog() {
        hideKeyboard();
        final BuyFragment fragment = this;
        AppDialogMaster.getPriceTermsDialogV2(this.getActivity(), selectedPricingTerms,
                value -> {
                    fragment.selectedPricingTerms = value;
                    fragment.pricingTermsId = Integer.parseInt(value.getId());
                    fragment.btnPriceTerms.setText(value.toString());
                    fragment.btnPriceTerms.setError(null);
                }
        ).show();
    }


    /**
     * Clears a field's error as soon as it has text. The watcher registers itself on construction.
     * release detaches it and drops the field, which makes a second release and any late callback
     * do nothing.
     */
    public static class FieldListener implements TextWatcher {
        private EditText field;

        FieldListener(EditText field) {
            this.field = field;
            this.field.addTextChangedListener(this);
        }

        void release(){
            if(this.field == null){
                return;
            }

            field.removeTextChangedListener(this);
            field = null;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(this.field == null){
                return;
            }

            // The error is cleared only when there is one and the field now has text, so emptying
            // the field does not remove an error.
            if (!TextUtils.isEmpty(field.getError()) && s.length() > 0) {
                field.setError(null);
            }
        }
    }
}
