/*
 * Collects the details of a new or edited product: name, category, condition, quantity,
 * description, unit, location, price, pricing terms, payment method, target market and chat
 * audience. The constructors inflate the layout, find the views, register the required fields with
 * the validator and load the cached lists. initWithOldProduct can then prefill everything from an
 * existing product. Each picker row opens a dialog whose callback stores the chosen object in a
 * field and writes its label into the row. Tapping Done validates, copies the typed text into
 * fields, builds a NewProductMetadata and hands it to the Callback; price, isNegotiable and
 * freePrice are shared by initWithOldProduct, the price dialog and setPrice.
 */
package com.telredor.android.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.google.android.libraries.places.compat.Place;
import com.google.android.material.snackbar.Snackbar;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.CategoriesDataResponse;
import com.telredor.android.model.Currency;
import com.telredor.android.model.FullProductInfo;
import com.telredor.android.model.NewProductMetadata;
import com.telredor.android.model.Payment;
import com.telredor.android.model.PricingTerms;
import com.telredor.android.model.ProductType;
import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.model.StoreItem;
import com.telredor.android.model.TargetMarketType;
import com.telredor.android.model.Unit;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.product.ChatWithType;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.system.validation.UniversalFieldValidator;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.ui.abs.AbsPlacePickerFragment;
import com.telredor.android.ui.fragment.CategoriesFragment;
import com.telredor.android.ui.fragment.search.ProductFiltersFragment;
import com.telredor.android.utils.DecimalDigitsInputFilter;
import com.telredor.android.utils.LocationAddress;
import com.telredor.android.utils.PlaceAddress;
import com.telredor.android.utils.Predicate;
import com.telredor.android.utils.ProductUtils;
import com.telredor.android.utils.callbacks.ErrorView;

import java.util.List;

public class NewProductInfoView extends FrameLayout implements View.OnClickListener, ErrorView{

    private Context mContext;
    /**
     * Picker rows that act as buttons; each one shows the label of the current selection, and the
     * validator checks that text.
     */
    private TextView btnLocation, btnCategory, btnCondition, btnPrice, btnPriceTerms, btnPaymentMethod, btnTargetMarket, btnChatWith, btnUnit;
    private Button btnDone;
    private View  dividerCondition, сonditionHint;
    private EditText editTextDescription;
    private EditText quantityDescription;
    private EditText edittextSelling;

    private LocationAddress pickedLocation;
    private Place pickedPlace;

    private SimpleFilterable selectedCategory, selectedCondition;
    private Currency selectedCurrency;
    /**
     * Snapshots of the typed text, filled by validateFieldsOrShowError; createMataData reads name,
     * description and storeAddress from here, not from the views.
     */
    private String name, description, quantity, price, storeAddress, productAddress;
    private Unit selectedUnit;
    private Payment selectedPayment;
    private PricingTerms selectedPricingTerms;
    private StoreItem selectedStore;

    /**
     * isNegotiable and freePrice are 0/1 flags, with isNegotiable taking precedence. paymentId and
     * pricingTermsId are parsed from the selected items during validation.
     */
    private int isNegotiable, paymentId, pricingTermsId, freePrice;
    private List<Unit> unitsList;
    private List<Payment> paymentsList;
    private List<PricingTerms> pricingTermsList;

    /**
     * Time in milliseconds of the last successful hand-off to the callback;
     * createMetadataAndNotify uses it to drop repeated taps.
     */
    private long lastClicked = 0;
    private CategoriesDataResponse categoryList;
    private FullProductInfo oldProduct;
    private Callback callback;
    private TargetMarketType selectedTargetMarket = TargetMarketType.ALL_COUNTRIES;
    private ChatWithType chatWith = ChatWithType.WITH_EVERYONE;
    /**
     * Only the FragmentManager constructor sets this, so views inflated from XML keep it null and
     * cannot open the condition picker.
     */
    private FragmentManager fragmentManager;

    /**
     * Field initializers such as the validator run before this body, so the validator already
     * exists when init reaches findViews.
     */
    public NewProductInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewProductInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NewProductInfoView(Context context, FragmentManager fragmentManager) {
        super(context);
        this.fragmentManager = fragmentManager;
        init(context);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void init(Context context) {
        // In the layout editor nothing is inflated, so every view field stays null and no click
        // handling is set up.
        if (isInEditMode()) return;
        inflate(context, R.layout.view_new_product_info, this);
        findViews();
        initViews(context);
    }

    private void initViews(Context context) {
        this.mContext = context;

        // The lists must be loaded before initWithOldProduct, which looks up the old category,
        // unit, pricing terms and payment among them.
        getLists();
        setOnClickListener();
        setBtnTargetMarket(selectedTargetMarket);
    }

    private void setOnClickListener() {
        btnCategory.setOnClickListener(this);
        btnCondition.setOnClickListener(this);
        btnPrice.setOnClickListener(this);
        btnPriceTerms.setOnClickListener(this);
        btnPaymentMethod.setOnClickListener(this);
        btnLocation.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        btnUnit.setOnClickListener(this);
        btnChatWith.setOnClickListener(this);
        btnTargetMarket.setOnClickListener(this);
    }

    private void getLists() {
        categoryList = ZupaMartApp.getInstance().getCategoriesRepository().fetchCategories(ProductType.Product);
        unitsList = ZupaMartApp.getInstance().getUnitsRepository().fetch().getItems();
        paymentsList = ZupaMartApp.getInstance().getPaymentsRepository().fetch().getItems();
        pricingTermsList = ZupaMartApp.getInstance().getPricingTermsRepository().fetch().getItems();
        // The user's currency arrives asynchronously. It only fills the field when nothing set it
        // first, so a currency already taken from an old product is kept.
        ZupaMartApp.getInstance().dataManager().currentUser(new NetworkCallback<UserFullInfo>() {

            @Override
            public void onSuccess(UserFullInfo userFullInfo) {
                if (selectedCurrency == null) selectedCurrency = userFullInfo.getCurrency();
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    /**
     * A null store is ignored, so a previous selection survives.
     */
    private void onStoreSelected(@Nullable StoreItem storeItem) {
        if (storeItem == null) {
            return;
        }

        selectedStore = storeItem;
    }

    private void findViews() {

        btnCategory = findViewById(R.id.text_category_value);
        btnCondition = findViewById(R.id.text_condition);
        btnLocation = findViewById(R.id.spinner_location);
        btnPrice = findViewById(R.id.spinner_price);
        btnPriceTerms = findViewById(R.id.spinner_price_terms);
        btnPaymentMethod = findViewById(R.id.spinner_payment_method);
        btnTargetMarket = findViewById(R.id.spinner_target_market);
        btnChatWith = findViewById(R.id.spinner_chat_with_premium);
        btnUnit = findViewById(R.id.unit_btn);
        editTextDescription = findViewById(R.id.edittext_description);
        quantityDescription = findViewById(R.id.quantity_description);
        edittextSelling = findViewById(R.id.edittext_selling);
        // Focus changes of the description field are printed to standard output.
        editTextDescription.setOnFocusChangeListener((v, hasFocus) -> System.out.println("description -> "+hasFocus));
        // Each FieldListener registers itself on its field in its constructor, so no reference
        // needs to be kept here.
        new FieldListener(editTextDescription);
        new FieldListener(quantityDescription);
        new FieldListener(edittextSelling);
        btnDone = findViewById(R.id.btnDone);
        dividerCondition = findViewById(R.id.divider_4);

        // The order of registration decides which message getFirstError reports when several
        // fields are empty, starting with the item name. The price-terms row reuses the price
        // message.
        validator.addRequiredField(edittextSelling, R.string.name_your_item);
        validator.addRequiredField(btnCategory, R.string.select_category);
        validator.addRequiredField(btnCondition, R.string.select_condition_of_your_item);
        validator.addRequiredField(quantityDescription, R.string.enter_item_quantity);
        validator.addRequiredField(editTextDescription, R.string.enter_item_description);
        validator.addRequiredField(btnUnit, R.string.enter_item_unit);
        validator.addRequiredField(btnLocation, R.string.enter_item_location);

        validator.addRequiredField(btnPrice, R.string.enter_item_price);
        validator.addRequiredField(btnChatWith, R.string.enter_chat_with);
        validator.addRequiredField(btnPriceTerms, R.string.enter_item_price);
        validator.addRequiredField(btnPaymentMethod, R.string.enter_item_payment_method);


    }
    @NonNull
    public  String stripHtml(@NonNull String html) {
        return Html.fromHtml(html).toString();
    }

    private UniversalFieldValidator validator = new UniversalFieldValidator(false,false);

    @UiThread
    public void initWithOldProduct(@NonNull FullProductInfo productInfo) {
        oldProduct = productInfo;
        isNegotiable = oldProduct.autoNegotiation;
        freePrice = oldProduct.freePrice;
        edittextSelling.setText(stripHtml(oldProduct.name));
        // The currency is assigned before any price is formatted, so setPrice can append it to the
        // label.
        selectedCurrency = oldProduct.originalCurrency;
        freePrice = oldProduct.freePrice;
        // A negotiable product shows the localized "negotiable" text and keeps price as that text.
        // A free one is formatted through setPrice, which yields "0,00" because freePrice is
        // already 1. Otherwise the stored price is reformatted.
        if (isNegotiable == 1) {
            price = getContext().getString(R.string.negotiable);
            btnPrice.setText(price);
        } else if(freePrice == 1){
            setPrice("0");
        } else {
            setPrice(oldProduct.originalPrice);
        }

        String categoryId = oldProduct.getCategoryId();
        if (categoryId != null) {
            setCategory(categoryId);
        }

        String unitId = oldProduct.getUnitId();
        if (unitId != null) {
            setUnit(unitId);
        }

        // The server's integer chat code is mapped to a ChatWithType by setChatWith.
        setChatWith(oldProduct.isOnlyForPremium());

        if (productInfo.quantity != null)
            quantityDescription.setText(oldProduct.quantity);

        if (productInfo.description != null)
            editTextDescription.setText(stripHtml(oldProduct.description));

        setPricingTerm(productInfo.pricingTermsId);

        setPaymentMethod(productInfo.paymentId);
        productAddress = productInfo.address;
        btnLocation.setText(productAddress);

        setBtnTargetMarket(oldProduct.getTargetMarket());

        // Conditions come from their own repository rather than the preloaded lists; an unknown id
        // leaves the row text unchanged.
        if (oldProduct.conditionId != null) {
            selectedCondition = ZupaMartApp
                    .getInstance()
                    .getConditionsRepository()
                    .fetch()
                    .findById(oldProduct.conditionId);

            if (selectedCondition != null) {
                btnCondition.setText(selectedCondition.toString());
            }
        }
        checkStoreCount();
    }

    /**
     * Only a user with exactly one store gets it selected automatically and triggers onDataReady;
     * with zero or several stores nothing happens here and selectedStore stays as it was.
     */
    private void checkStoreCount() {
        ZupaMartApp.getInstance().getStoresRepository().getCurrentUserStores(storeItems -> {
            if (storeItems.size() == 1) {
                selectedStore = storeItems.get(0);
                onStoreSelected(selectedStore);
                callback.onDataReady();
            }
        });
    }

    /**
     * findById must return a category, because getName is called on the result without a null
     * check.
     */
    private void setCategory(String categoryId){
        selectedCategory = categoryList.findById(categoryId);
        btnCategory.setError(null);
        btnCategory.setText(selectedCategory.getName());
    }

    /**
     * Linear search by id. If several items match, the last one wins; with no match, the previous
     * selection and label stay.
     */
    private void setUnit(String oldUnitId){
        if (unitsList != null && unitsList.size() > 0) {
            for (int i = 0; i < unitsList.size(); i++) {
                Unit item = unitsList.get(i);

                if (item.getId().equals(oldUnitId)) {
                    selectedUnit = item;
                    btnUnit.setText(item.getName());
                    btnUnit.setError(null);
                }
            }
        }
    }

    /**
     * Also used in initViews to show the default ALL_COUNTRIES label before any product is loaded.
     */
    private void setBtnTargetMarket(TargetMarketType targetMarket) {
        selectedTargetMarket = targetMarket;
        btnTargetMarket.setText(targetMarket.toString());
        btnTargetMarket.setError(null);
    }

    /**
     * Same lookup rule as setUnit: the last match wins, and an id not in the list leaves the row
     * untouched.
     */
    private void setPricingTerm(String pricingTermsId){
        if (pricingTermsList != null && pricingTermsList.size() > 0) {
            for (int i = 0; i < pricingTermsList.size(); i++) {
                PricingTerms item = pricingTermsList.get(i);
                if (item.getId().equals(pricingTermsId)) {
                    selectedPricingTerms = item;
                    btnPriceTerms.setText(item.getName());
                    btnPriceTerms.setError(null);
                }
            }
        }
    }

    /**
     * Same lookup rule as setUnit. The chosen Payment's id is converted to paymentId only later,
     * during validation.
     */
    private void setPaymentMethod(String paymentMethodId){
        if (paymentsList != null && paymentsList.size() > 0) {
            for (int i = 0; i < paymentsList.size(); i++) {
                Payment item = paymentsList.get(i);
                if (item.getId().equals(paymentMethodId)) {
                    selectedPayment = item;
                    btnPaymentMethod.setText(item.getName());
                    btnPaymentMethod.setError(null);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every id handled here belongs to a view registered in setOnClickListener.
        switch (v.getId()) {

            case R.id.text_category_value:
                showCategoriesDialog();
                break;
            case R.id.text_condition:
                showConditionDialog();
                break;
            case R.id.spinner_location:
                showGetPlaceDialog(mContext);
                break;
            case R.id.spinner_price:
                showPriceDialog();
                break;
            case R.id.spinner_price_terms:
                showPriceTermsDialog();
                break;
            case R.id.spinner_payment_method:
                showPaymentsDialog();
                break;
            case R.id.btnDone:
                createMetadataAndNotify();
                break;
            case R.id.unit_btn:
                showUnitsDialog();
                break;
            case R.id.spinner_target_market:
                showTargetMarketDialog();
                break;
            case R.id.spinner_chat_with_premium:
                showChatWithDialog();
                break;

        }
    }

    /**
     * Returns true when validation passes, even if no callback is set. lastClicked advances only
     * when the callback actually receives metadata.
     */
    public boolean createMetadataAndNotify() {
        // Ignore repeated taps within 1.5 seconds
        if (lastClicked + 1500 > System.currentTimeMillis()) {
            return false;
        }

        if (validateFieldsOrShowError()) {
            NewProductMetadata metadata = createMataData();

            if (callback != null) {
                lastClicked = System.currentTimeMillis();
                callback.onNewProductMetadataReady(metadata);
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Relies on validateFieldsOrShowError having run, because name, description, storeAddress and
     * paymentId are only refreshed there. selectedCategory and selectedCondition are dereferenced
     * and must be set.
     */
    public NewProductMetadata createMataData() {
        // A negotiable item sends cost "0" instead of the "negotiable" label held in price.
        String cost = isNegotiable == 1 ? "0" : price;
        // Quantity is read live from its EditText. Payment is passed as the parsed paymentId,
        // while pricing terms go as the whole object.
        NewProductMetadata metadata = new NewProductMetadata(name,
                selectedCategory.toCategory(), selectedCondition.toCondition(), selectedCurrency, quantityDescription.getText().toString(), description,
                storeAddress, paymentId, selectedPricingTerms, selectedStore, isNegotiable, cost, selectedUnit, selectedTargetMarket, chatWith);
        metadata.setType(ProductType.Product);
        metadata.setFreePrice(freePrice);
        return metadata;
    }

    private boolean validateFieldsOrShowError() {

        // Stops at the validator's first message, so only one problem is reported per tap.
        String error = validator.getFirstError();
        if (!TextUtils.isEmpty(error)) {
            showError(error);
            return false;
        }

        String quantity = quantityDescription.getText().toString();
        if(quantity == null || TextUtils.isEmpty(quantity)) {
            showError(R.string.quantity_error);
            quantityDescription.requestFocus();
            // A single space gives the field the error marker without a message. FieldListener
            // clears it once text is typed.
            quantityDescription.setError(" ");
            return false;
        }


        this.name = edittextSelling.getText().toString();
        this.description = editTextDescription.getText().toString();
        this.quantity = quantityDescription.getText().toString();
        this.storeAddress = btnLocation.getText().toString();

        if (selectedPayment != null) {
            // The id string must be a whole number; otherwise Integer.parseInt throws
            // NumberFormatException.
            paymentId = Integer.parseInt(selectedPayment.getId());

        }

        if(selectedPricingTerms!=null) {
            pricingTermsId = Integer.parseInt(selectedPricingTerms.getId());
        }

        return true;
    }

    private void showError(@NonNull String error) {
        Snackbar.make(this, error, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showError(@StringRes int error) {
        Snackbar.make(this, error, Snackbar.LENGTH_LONG).show();
    }

    private void hideKeyboard() {
        // Assumes the view lives in an AbsActivity; any other Context makes this cast throw
        // ClassCastException.
        AbsActivity activity = (AbsActivity)  getContext();
        if (activity != null) {
            activity.hideSoftKeyboard();
        }
    }

    public void  clearViews() {
        editTextDescription.setText(null);
    }

    private void showGetPlaceDialog(Context mContext) {
        hideKeyboard();
        // Both results end the same way: the address is taken through PlaceAddress, shown in the
        // row, and any validation error on the row is cleared.
        AppDialogMaster.getInstance(mContext).showGetPlace(fragmentManager).setCallback(new AbsPlacePickerFragment.Callback() {

            @Override
            public void onLocationPicked(LocationAddress locationAddress) {
                pickedLocation = locationAddress;
                productAddress = new PlaceAddress(pickedLocation.getAddress()).getAddress();
                btnLocation.setText(productAddress);
                btnLocation.setError(null);
            }

            @Override
            public void onPlacePicked(Place place) {
                pickedPlace = place;
                productAddress = new PlaceAddress(pickedPlace).getAddress();
                btnLocation.setText(productAddress);
                btnLocation.setError(null);
            }
        });
    }

    private void showCategoriesDialog() {
        hideKeyboard();
        CategoriesFragment categoriesFragment = new CategoriesFragment();
        // Shown on the activity's support FragmentManager, so unlike the condition picker it works
        // for views inflated from XML.
        categoriesFragment.setCallBack(selectedCategory -> {
            NewProductInfoView.this.selectedCategory = (SimpleFilterable) selectedCategory;
            NewProductInfoView.this.btnCategory.setText(selectedCategory.getName());
            NewProductInfoView.this.btnCategory.setError(null);
        });
        AbsActivity activity = (AbsActivity) getContext();
        categoriesFragment.show(activity.getSupportFragmentManager(), "CategoriesFragment");
    }

    private void showConditionDialog() {
        hideKeyboard();
        // Opens the same picker in "conditions" mode, starting from the current condition.
        CategoriesFragment fragment = CategoriesFragment.newInstance(selectedCondition, "conditions");
        fragment.setCallBack(selected -> {
            selectedCondition = (SimpleFilterable) selected;
            btnCondition.setText(selected.getName());
            btnCondition.setError(null);
        });
        // Without an injected FragmentManager the tap does nothing. setFirstItem runs after show.
        if (fragmentManager != null) {
            fragment.show(fragmentManager, fragment.getClass().getSimpleName());
            fragment.setFirstItem(ProductFiltersFragment.CATEGORY_ALL);
        }
    }

    /**
     * Handles the price dialog's positive button.
     */
    static void onShowPriceDialogClick(NewProductInfoView view, Switch negotiable_switch, AbsActivity context,
                                       CheckedTextView free_checked_tv, EditText negotiable_et,
                                       AlertDialog dialog, View v) {
        String result;

        // Negotiable wins: price becomes the localized label and freePrice is left as it was.
        if(negotiable_switch.isChecked()) {
            view.price = context.getResources().getString(R.string.negotiable);
            view.isNegotiable = 1;
            view.btnPrice.setText(view.price);
        } else {
            view.isNegotiable = 0;
            view.freePrice = free_checked_tv.isChecked() ? 1 : 0;
            result = negotiable_et.getText().toString();
            // setPrice reads view.freePrice, which was just updated, so a checked "free" box
            // stores "0,00" whatever is typed.
            if(view.freePrice == 1) {
                view.setPrice("0");
            } else if(TextUtils.isEmpty(result)) {
                view.btnPrice.setText("");
                view.price = "";
            } else {
                // Commas become dots before parsing, so "12,5" parses as 12.5. Text that is not a
                // number would throw NumberFormatException.
                double price = Double.parseDouble(result.replace(",","."));
                // A zero price such as "0" or "0.00" is refused with a toast. Returning early
                // keeps the dialog open, because dismiss is never reached.
                if(price == 0) {
                    Toast.makeText(view.getContext(), R.string.price_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                view.setPrice(result);
            }
        }
        view.btnPrice.setError(null);
        dialog.dismiss();
    }

    private void showPriceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        AbsActivity context = (AbsActivity) getContext();
        View view = context.getLayoutInflater().inflate(R.layout.layout_price_with_free_option, null);
        LinearLayout llNegotiation = view.findViewById(R.id.llNegotiation);
        Switch negotiable_switch = view.findViewById(R.id.negotiable_switch);
        EditText negotiable_et = view.findViewById(R.id.negotiable_et);
        CheckedTextView free_checked_tv = view.findViewById(R.id.free_checked_tv);
        free_checked_tv.setOnClickListener(v->{
            free_checked_tv.toggle();
            negotiable_et.setText("");
            negotiable_et.setEnabled(!free_checked_tv.isChecked());
        });

        negotiable_et.setFilters(new InputFilter[] { new DecimalDigitsInputFilter() });
        negotiable_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                negotiable_et.setVisibility(GONE);
            } else {
                negotiable_et.setVisibility(VISIBLE);
            }
        });

        // The negotiable switch is only offered when editing a product that is already negotiable;
        // new products never see it.
        if (oldProduct == null || isNegotiable == 0) {
            llNegotiation.setVisibility(GONE);
        }

        builder.setTitle(getContext().getString(R.string.price_per_unit).toUpperCase());
        free_checked_tv.setText(ProductUtils.getPriceFreeText(getContext()));
        builder.setPositiveButton(R.string.done, null);
        builder.setNegativeButton(R.string.cancel, null);

        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        // The listener is set after show because AlertDialog creates its buttons only then.
        // Replacing the default handler means the dialog closes only when that handler dismisses
        // it, which lets an invalid price keep it open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new PriceDialogClickListener(this,
                negotiable_switch, context, free_checked_tv, negotiable_et, dialog));

        // Prefills from the current state, in the order free, then negotiable, then plain price.
        // setChecked on the CheckedTextView does not run its click listener, so the field is
        // disabled here by hand.
        if(freePrice == 1) {
            free_checked_tv.setChecked(true);
            negotiable_et.setEnabled(false);
        } else if (isNegotiable == 1) {
            // The switch's change listener, registered above, hides the price field when this
            // fires.
            negotiable_switch.setChecked(true);
        } else if (price != null && !TextUtils.isEmpty(price)){
            negotiable_et.setText(price);
        }

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorBtnGreenDark));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colorBtnGreenDark));


        if(!negotiable_switch.isChecked()) {
            negotiable_et.requestFocus();
        }

    }

    private void setChatWith(int chatWithPremium) {
        chatWith = ChatWithType.fetchFromServerCode(chatWithPremium);
        btnChatWith.setText(chatWith.toString());
        btnChatWith.setError(null);
    }

    private void showPriceTermsDialog(){
        hideKeyboard();
        // The dialog is given the current terms so it can start from them; the result replaces
        // both the field and the row label.
        AppDialogMaster.getPriceTermsDialog(mContext, selectedPricingTerms, pricingTerms -> {
            selectedPricingTerms = pricingTerms;
            btnPriceTerms.setText(pricingTerms.toString());
            btnPriceTerms.setError(null);
        }).show();

    }

    private void showPaymentsDialog(){
        hideKeyboard();
        AppDialogMaster.getPaymentsDialog(mContext, selectedPayment, payment -> {
            selectedPayment = payment;
            btnPaymentMethod.setText(payment.toString());
            btnPaymentMethod.setError(null);
        }).show();
    }

    private void showTargetMarketDialog(){
        hideKeyboard();
        AppDialogMaster.getMarketDialog(mContext, selectedTargetMarket, marketType -> {
            selectedTargetMarket = marketType;
            btnTargetMarket.setText(marketType.toString());
            btnTargetMarket.setError(null);
        }).show();
    }

    private void showChatWithDialog(){
        hideKeyboard();
        AppDialogMaster.getChatWithDialog(mContext, chatWith, type -> {
            chatWith = type;
            btnChatWith.setText(type.toString());
            btnChatWith.setError(null);
        }).show();
    }

    private void showUnitsDialog(){
        hideKeyboard();
        // Only units whose status is 1 are offered in the picker.
        Predicate<Unit> predicate = unit -> unit.getStatus() == 1;
        AppDialogMaster.getUnitsDialog(mContext, predicate, selectedUnit, unit -> {
            selectedUnit = unit;
            btnUnit.setText(unit.toString());
            btnUnit.setError(null);
        }).show();
    }

    public interface Callback {
        void onNewProductMetadataReady(@NonNull NewProductMetadata metadata);
        void showHelp();
        void onDataReady();
    }

    /**
     * Example: "12,5" becomes 12.5, whose remainder 0.5 is above zero, so it is formatted with two
     * decimals as "12.50" (using the default locale's decimal mark). "30" becomes 30.0, whose
     * remainder is 0, so it is cut to "30". With freePrice 1 the argument is ignored and price is
     * "0,00".
     */
    private void setPrice(String originalPrice) {
        if(freePrice == 1) {
            price = "0,00";
        } else {
            if (TextUtils.isEmpty(originalPrice)) {
                price = "";
            } else {
                double p = Double.parseDouble(originalPrice.replace(",", "."));
                if(p % 1 > 0) {
                    price = String.format("%.2f", p);
                } else {
                    price = String.valueOf((int) p);
                }
            }

        }

        // The label carries the currency when one is known; the price field itself never includes
        // it.
        if (selectedCurrency != null) {
            btnPrice.setText(selectedCurrency.addCurrency(price));
        } else {
            btnPrice.setText(price);
        }
    }

    /**
     * Clears a field's error marker as soon as the field has text again. Without it, the marker
     * set during validation would stay after the user corrected the input.
     */
    private class FieldListener implements TextWatcher {

        private final EditText field;

        public FieldListener(EditText field) {
            this.field = field;
            field.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(field.getError()) && s.length() > 0) {
                field.setError(null);
            }
        }
    }
}
