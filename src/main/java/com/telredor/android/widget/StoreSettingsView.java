/*
 * Form for creating or editing a store, placed inside a scroll view. init inflates the layout,
 * wires the buttons and registers the required fields with the validator. The host then calls
 * setShouldCreateNewStore to choose between an empty form and one prefilled from the user's
 * stores. Pickers and the host Callback feed choices back through onTypePicked, onStorePicked,
 * setPlace, setLocation and onPaymentMethodsSelected, which update the shared type, currency,
 * coordinates, payment and negotiation state. Pressing Done validates that state and passes a
 * StoreMetadata to Callback.onDonePressed.
 */
package com.telredor.android.widget;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.google.android.libraries.places.compat.Place;
import com.google.android.material.snackbar.Snackbar;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.Currency;
import com.telredor.android.model.ProductType;
import com.telredor.android.model.StoreItem;
import com.telredor.android.model.StoreMetadata;
import com.telredor.android.model.StoreMetadataBuilder;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.validation.UniversalFieldValidator;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.utils.LocationAddress;
import com.telredor.android.utils.ThreadUtils;

import java.util.Collections;
import java.util.List;

@SuppressLint("ViewConstructor")
public class StoreSettingsView extends ScrollView
        implements AppDialogMaster.StorePickedCallback, View.OnClickListener, AppDialogMaster.DialogResultCallback<ProductType> {

    private TextView btnItemType;
    private TextView btnLocation;
    private TextView btnCurrency;
    private TextView btnNegotitaion;
    private View inviteSalesman;
    /**
     * Assigned only when setShouldCreateNewStore runs with createNew false, so it stays null for a
     * new store.
     */
    @Nullable
    private TextView btnSelectStore;

    /**
     * Null until a currency is picked or matched from a loaded store; executeUpdate sends nothing
     * while it is null.
     */
    @Nullable
    private Currency pickedCurrency;
    private Callback callback;
    private ProductType pickedType;
    /**
     * Records who may negotiate: 1 means only you, 2 means you and salesmen, and 3 means only
     * salesmen, as set by showNegotiationPicker and onStorePicked. The value -1 means nothing has
     * been chosen.
     */
    private int selectedNegotiation = -1;

    /**
     * The store being edited, or null when a new one is being created. Its id goes into the
     * metadata, payment methods are selected by that id, and the delete button acts on this store.
     */
    private StoreItem oldStore;

    /**
     * NaN until a store is loaded or executeUpdate resolves a picked location or place; if none of
     * these happens, NaN is what the metadata receives.
     */
    private double lat = Double.NaN;
    private double lng = Double.NaN;

    /**
     * Latest choice from onPaymentMethodsSelected, with 0 for cash and 1 for PayPal. It is passed
     * on only when there is no store whose id can be used instead.
     */
    private long[] selectedPaymentMethods;
    private String selectedPaymentEmail;

    private UniversalFieldValidator validator = new UniversalFieldValidator(false, false);
    /**
     * Read once in init; onStorePicked searches this list to turn a store's currency code into a
     * Currency.
     */
    private List<Currency> currencies;
    private TextViewWithError btnPaymentMethods;
    /**
     * When set, its coordinates are used in executeUpdate ahead of pickedPlace, whichever of the
     * two was set last.
     */
    private LocationAddress pickedLocation;
    private Place pickedPlace;
    Button btnDeleteStore;

    public StoreSettingsView(Context context, Callback callback) {
        super(context);
        init(context);
        this.callback = callback;


    }

    private void init(@NonNull Context context) {
        setFillViewport(true);
        // In the layout editor nothing is inflated, and every view field stays null.
        if (isInEditMode()) return;
        inflate(context, R.layout.view_store_settings, this);
        currencies = ZupaMartApp.getInstance().getCurrenciesRepository().fetch().getItems();
        btnItemType = findViewById(R.id.store_settings_itemtype);
        btnLocation = findViewById(R.id.store_settings_location);
        btnCurrency = findViewById(R.id.store_settings_currency);
        btnNegotitaion = findViewById(R.id.store_settings_negotiates);
        btnDeleteStore = findViewById(R.id.btnDeleteStore);
        btnPaymentMethods = findViewById(R.id.btnPaymentMethods);

        findViewById(R.id.btnDone).setOnClickListener(this);
        btnLocation.setOnClickListener(this);
        inviteSalesman = findViewById(R.id.invite_salesman);
        inviteSalesman.setOnClickListener(this);
        btnCurrency.setOnClickListener(this);
        btnPaymentMethods.setOnClickListener(this);
        btnItemType.setOnClickListener(view -> {
            hideKeyboard();
            AppDialogMaster.getItemTypePickerDialog(view.getContext(), this, pickedType).show();
        });
        // Each field is paired with the message the validator can return for it;
        // validateFieldsOrShowError switches the shipping entry off for services.
        validator.addRequiredField(btnItemType, R.string.select_what_selling);
        validator.addRequiredField(getNameEditable(), R.string.name_is_required);
        validator.addRequiredField(btnLocation, R.string.location_is_required);
        validator.addRequiredField(getShippingEditable(), R.string.shipping_is_required);
        validator.addRequiredField(getReturnRefundEditable(), R.string.return_and_refund_is_required);
        validator.addRequiredField(btnPaymentMethods, R.string.payment_is_required);
        validator.addRequiredField(btnCurrency, R.string.currency_required);


        ThreadUtils.executeOnBackgroundThread(() -> {
            List<Currency> currencies = ZupaMartApp.getInstance().getCurrenciesRepository().fetch().getItems();
            Collections.sort(currencies);
            String[] currency = new String[currencies.size()];
            for (int i = 0; i < currency.length; i++) {
                Currency data = currencies.get(i);
                currency[i] = data.getName() + " - " + data.getCurrencyCode();
                currency[i].equals("United States - USD");
            }

        });

        //feature disabled
        {
            // With the feature off, negotiation is fixed at 1 (only you). The negotiation row, the
            // invite button and the salesman hint, help and divider are hidden. onStorePicked can
            // still show the invite button for stores saved with 2 or 3.
            selectedNegotiation = 1;
            inviteSalesman.setVisibility(View.GONE);
            btnNegotitaion.setVisibility(View.GONE);
            findViewById(R.id.hint_salesman).setVisibility(View.GONE);
            findViewById(R.id.btnHelpSalesman).setVisibility(View.GONE);
            findViewById(R.id.divider_7).setVisibility(View.GONE);

        }


    }

    /**
     * The picked string is matched against the localized labels, and anything other than "only
     * you" or "you and salesmen" counts as 3. The current choice is preselected at index
     * selectedNegotiation - 1, so 2 becomes index 1. The invite button is shown only for 2 and 3.
     */
    private void showNegotiationPicker(final View view) {
        AbsActivity context = ((AbsActivity) getContext());
        hideKeyboard();
        AppDialogMaster.getNegotiationPickerDialog(context, s -> {
            selectedNegotiation = -1;
            if (s.equals(view.getContext().getString(R.string.only_you))) {
                selectedNegotiation = 1;
                inviteSalesman.setVisibility(View.GONE);
            } else if (s.equals(view.getContext().getString(R.string.you_and_sales))) {
                selectedNegotiation = 2;
                inviteSalesman.setVisibility(View.VISIBLE);

            } else {
                selectedNegotiation = 3;
                inviteSalesman.setVisibility(View.VISIBLE);

            }
            btnNegotitaion.setText(s);
        }, selectedNegotiation - 1).show();
    }

    private void showSalesmanHelp(final View view) {
        new AlertDialog.Builder(getContext(), R.style.AppThemeAlertDialog)
                .setTitle(R.string.who_can_negotiate_on_your_behalf)
                .setMessage(R.string.salesman_help)
                .setPositiveButton(R.string.ok, null)
                .show();
    }


    /**
     * The three editable getters look the view up on every call instead of caching it.
     */
    private EditText getNameEditable() {
        return findViewById(R.id.store_settings_store_name_editable);
    }

    private EditText getShippingEditable() {
        return findViewById(R.id.store_settings_shipping_editable);
    }

    private EditText getReturnRefundEditable() {
        return findViewById(R.id.store_settings_shipping_returnAndRefund_editable);
    }

    /**
     * A null type is treated as Product. For a service, the shipping hint and field are hidden and
     * their height is also set to 0, since INVISIBLE alone would keep their space; any other type
     * restores them at WRAP_CONTENT. The return-and-refund field doubles as terms and conditions,
     * and only Product keeps the return-and-refund label.
     */
    public void onTypePicked(@Nullable ProductType productType) {

        if (productType == null) productType = ProductType.Product;

        btnItemType.setText(productType.getName(getContext()));
        pickedType = productType;

        final View[] toHide = new View[]{
                findViewById(R.id.store_settings_shipping_hint),
                findViewById(R.id.store_settings_shipping_editable)};

        if (productType == ProductType.Service) {
            for (int i = 0; i < toHide.length; i++) {
                toHide[i].setVisibility(View.INVISIBLE);
                toHide[i].getLayoutParams().height = 0;
                toHide[i].invalidate();
            }
            findViewById(R.id.store_settings_shipping_divider).setVisibility(INVISIBLE);

        } else {
            for (int i = 0; i < toHide.length; i++) {
                toHide[i].setVisibility(View.VISIBLE);
                toHide[i].getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                toHide[i].invalidate();
            }
            findViewById(R.id.store_settings_shipping_divider).setVisibility(VISIBLE);
        }

        TextView terms = findViewById(R.id.store_settings_returnAndRefund_hint);
        terms.setText(productType == ProductType.Product ? R.string.return_and_refund : R.string.terms_and_conditions);

    }

    @Override
    public void onStorePicked(StoreItem store) {
        this.oldStore = store;
        if (btnSelectStore != null)
            btnSelectStore.setText(store.toString());
        getNameEditable().setText(store.name);
        getShippingEditable().setText(store.getShipping());
        getReturnRefundEditable().setText(store.getRefund());
        btnLocation.setText(store.getAddress());
        lat = store.getLatitude();
        lng = store.getLongitude();
        // Goes through the same path as a fresh selection, so the payment label and its error are
        // refreshed. A null method array leaves the previous selection in place.
        onPaymentMethodsSelected(store.getPaymentMethods(), store.getPaypal_email());

        // A store with non-empty terms is treated as a service, and its terms replace the refund
        // text in the shared field; otherwise the store is treated as a product.
        if (!TextUtils.isEmpty(store.getTerms())) {
            getReturnRefundEditable().setText(store.getTerms());
            pickedType = ProductType.Service;
        } else {
            pickedType = ProductType.Product;
        }
        onTypePicked(pickedType);
        // The store's currency code is compared with each Currency id. With no match,
        // pickedCurrency keeps its previous value, which may be null.
        final String code = store.getCurrency();
        for (int i = 0, len = currencies.size(); i < len; i++) {
            Currency currency = currencies.get(i);
            if (currency.getId().equals(code)) {
                btnCurrency.setText(currency.toString());
                pickedCurrency = currency;
                break;
            }
        }


        // Values other than "1", "2" or "3" leave the label and selectedNegotiation as they were.
        final String negotiation = store.getBargainOpen();
        if ("1".equals(negotiation)) {
            btnNegotitaion.setText(getContext().getString(R.string.only_you));
            inviteSalesman.setVisibility(View.GONE);

            selectedNegotiation = 1;
        } else if ("2".equals(negotiation)) {
            btnNegotitaion.setText(getContext().getString(R.string.you_and_sales));
            inviteSalesman.setVisibility(View.VISIBLE);

            selectedNegotiation = 2;
        } else if ("3".equals(negotiation)) {
            btnNegotitaion.setText(getContext().getString(R.string.only_salesmen));
            inviteSalesman.setVisibility(View.VISIBLE);

            selectedNegotiation = 3;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDone:
                executeUpdate();
                break;
            case R.id.invite_salesman:
                callback.pickSalesman();
                break;
            // An existing store's payment methods are selected by its id, which must parse as a
            // long or parseLong throws. For a new store, the current local selection is passed
            // instead.
            case R.id.btnPaymentMethods:
                if (oldStore != null) {
                    callback.selectPaymentMethods(Long.parseLong(oldStore.id));
                } else {
                    callback.selectPaymentMethods(selectedPaymentMethods, selectedPaymentEmail);
                }
                break;
            case R.id.store_settings_currency:
                final AbsActivity context = (AbsActivity) getContext();
                hideKeyboard();
                // The picker preselects pickedCurrency, and the choice is written back to both the
                // field and the button label.
                AppDialogMaster.getCurrencyPickerDialog(context, pickedCurrency, currency -> {
                    pickedCurrency = currency;
                    btnCurrency.setText(pickedCurrency.toString());
                }).show();

                break;
            case R.id.store_settings_location:
                callback.pickPlace();
                break;
        }
    }

    /**
     * Call after construction to choose the mode. For a new store, the store selector is hidden
     * and the method stops, leaving oldStore null. Otherwise the user's stores are loaded: with
     * more than one, the selector and delete button are shown, and with at least one, the first
     * store is loaded into the form on the main thread.
     */
    public void setShouldCreateNewStore(boolean createNew) {
        btnDeleteStore.setVisibility(GONE);
        if (createNew) {
            changeVisiblityForSelectStore(false);
            return;
        }
        btnSelectStore = findViewById(R.id.btnSelectStore);

        ZupaMartApp.getInstance().getStoresRepository().getCurrentUserStores(list -> {
            if (list.size() > 1) {
                changeVisiblityForSelectStore(true);
                btnSelectStore.setOnClickListener(view -> showStorePicker());
                btnSelectStore.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_red, 0);
                btnDeleteStore.setVisibility(View.VISIBLE);
                btnDeleteStore.setOnClickListener(view -> {
                    // The store is read when the button is pressed, so it is the one loaded last;
                    // if no store has been loaded, the press does nothing.
                    StoreItem store = oldStore;
                    if (store == null) return;
                    new AlertDialog.Builder(getContext(), R.style.AppThemeAlertDialog)
                            .setTitle(R.string.delete_store).setMessage(getContext().getString(R.string.delete_store) + " \"" + store.getName() + "\" ?")
                            .setNegativeButton(R.string.no, null)
                            .setCancelable(true)
                            .setPositiveButton(R.string.yes, (dialog, which) -> deleteStore(store))
                            .show();
                });
            } else {
                changeVisiblityForSelectStore(false);
            }

            if (!list.isEmpty()) {
                ThreadUtils.executeOnMainThread(() -> {
                    onStorePicked(list.get(0));
                });
            }
        });
    }

    public void changeVisiblityForSelectStore(boolean visible) {
        findViewById(R.id.btnSelectStoreHint).setVisibility(visible ? VISIBLE : GONE);
        findViewById(R.id.btnSelectStore).setVisibility(visible ? VISIBLE : GONE);
        findViewById(R.id.divider0).setVisibility(visible ? VISIBLE : GONE);
    }


    /**
     * Without a connection only a toast is shown. Otherwise a modal, non-cancelable progress
     * dialog stays up until the request finishes.
     */
    private void deleteStore(@NonNull StoreItem store) {
        if (!ZupaMartApp.getInstance().isConnected()) {
            Toast.makeText(getContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
            return;
        }


        final ProgressDialog dialog = ProgressDialog.show(getContext(), null, getContext().getString(R.string.deleting_store), true, false);


        ZupaMartApp.getInstance().dataManager().deleteStore(store.id, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel model) {
                // Results that arrive after the view has left the window are dropped, including
                // the dialog dismissal.
                if (isAttachedToWindow()) {
                    dialog.dismiss();
                    Toast.makeText(getContext(), R.string.success, Toast.LENGTH_LONG).show();
                    // The cache entry is removed before reloading, so the new list no longer holds
                    // the deleted store. The first remaining store is then loaded, and with one
                    // store left the selector and delete button are hidden.
                    ZupaMartApp.getInstance().getStoresRepository().removeFromCache(store.id);
                    ZupaMartApp.getInstance().getStoresRepository().getCurrentUserStores(list -> {
                        onStorePicked(list.get(0));
                        if (list.size() == 1 && btnDeleteStore != null) {
                            btnDeleteStore.setVisibility(GONE);
                            changeVisiblityForSelectStore(false);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable error) {
                if (isAttachedToWindow()) {
                    dialog.dismiss();
                    Toast.makeText(getContext(), error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    private void showStorePicker() {
        ZupaMartApp.getInstance().getStoresRepository().getCurrentUserStores(list -> {
            // The dialog is shown only when one is returned. The chosen store comes back through
            // onStorePicked, because this view is passed as the callback.
            AlertDialog dialog = AppDialogMaster.getInstance(getContext()).getStorePickerDialog(getContext(), list, StoreSettingsView.this);
            if (dialog != null) {
                hideKeyboard();
                dialog.show();
            }
        });

    }

    public void setPlace(@Nullable Place place) {
        pickedPlace = place;
        // A null place clears the location text, so the required-location check fails until a new
        // place or location is set.
        if (place == null) {
            btnLocation.setText(null);
        } else {
            btnLocation.setText(place.getAddress());
        }
    }

    public void setLocation(@Nullable LocationAddress location) {
        pickedLocation = location;
        // A null location is still stored, but it leaves the text unchanged.
        if (location != null) {
            btnLocation.setText(location.printAddress());
        }
    }

    public interface Callback {
        void onDonePressed(@NonNull StoreMetadata metadata);

        void selectPaymentMethods(long storeId);

        void selectPaymentMethods(long[] selectedPaymentMethods, String selectedPaymentEmail);

        void pickSalesman();

        void pickPlace();
    }

    @Override
    public void onResult(ProductType result) {
        onTypePicked(result);
    }

    /**
     * Codes become labels, 0 for cash and 1 for PayPal, joined by ", ". For example, {0, 1} gives
     * the cash label, then ", ", then the PayPal label. Other codes add no label but still get a
     * separator. Clearing the error removes a required-field error left by an earlier failed
     * check.
     */
    public void onPaymentMethodsSelected(long[] methods, String email) {
        if (methods == null) return;
        selectedPaymentMethods = methods;
        selectedPaymentEmail = email;

        StringBuilder buffer = new StringBuilder();
        for (int i = 0, len = methods.length; i < len; i++) {
            if (methods[i] == 0) {
                buffer.append(getContext().getString(R.string.cash));
            } else if (methods[i] == 1) {
                buffer.append(getContext().getString(R.string.paypal));
            }
            if (i + 1 < len) {
                buffer.append(", ");
            }
        }
        String txt = buffer.toString();
        btnPaymentMethods.setText(txt);
        btnPaymentMethods.setError(null);
    }

    /**
     * Stops on a validation error before any state changes. Coordinates come from pickedLocation
     * first, then pickedPlace; otherwise they stay as loaded from the store.
     */
    private void executeUpdate() {
        if (!validateFieldsOrShowError()) return;

        ((AbsActivity) getContext()).hideSoftKeyboard();
        StoreMetadataBuilder metadata = new StoreMetadataBuilder();

        if (pickedLocation != null) {
            lat = pickedLocation.getLocation().getLatitude();
            lng = pickedLocation.getLocation().getLongitude();
        } else if (pickedPlace != null) {
            lat = pickedPlace.getLatLng().latitude;
            lng = pickedPlace.getLatLng().longitude;
        }
        if (pickedCurrency == null) return;
        // Return-and-refund and terms are both read from the same field, so the metadata carries
        // the same text for both. The payment value is the label built by
        // onPaymentMethodsSelected.
        metadata.setLatitude(lat)
                .setLongitude(lng)
                .setBargainOpen(selectedNegotiation)
                .setId(oldStore == null ? null : oldStore.getId())
                .setProductType(pickedType)
                .setName(getNameEditable().getText().toString().trim())
                .setReturnAndRefund(getReturnRefundEditable().getText().toString().trim())
                .setCurrency(pickedCurrency)
                .setPayment(btnPaymentMethods.getText().toString())
                .setSelectedPaymentEmail(selectedPaymentEmail)
                .setSelectedPaymentMethods(selectedPaymentMethods)
                .setShipping(getShippingEditable().getText().toString().trim())
                .setTermsAndConditions(getReturnRefundEditable().getText().toString().trim());

        callback.onDonePressed(metadata.build());
    }


    /**
     * Shipping is excluded for services and restored for other types on every call, because the
     * type can change between presses. For a service, a shipping-required message is reworded as
     * terms-required. Any non-empty message is shown in a snackbar and blocks the update.
     */
    private boolean validateFieldsOrShowError() {
        boolean isService = ProductType.Service == pickedType;
        if (isService) {
            validator.disableTemporary(getShippingEditable());
        } else {
            validator.enableValidationAgain(getShippingEditable());
        }
        String errorMessage = validator.getFirstError();
        if (isService && errorMessage != null) {
            String shippingError = getContext().getString(R.string.shipping_is_required);
            if (errorMessage.equals(shippingError)) {
                errorMessage = getContext().getString(R.string.terms_and_conditions_are_required);
            }
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            showErrorSnackbar(errorMessage);
            return false;
        }
        return true;
    }

    private void showErrorSnackbar(@StringRes int error) {
        Snackbar.make(this, error, Snackbar.LENGTH_LONG).show();
    }

    private void showErrorSnackbar(@NonNull String error) {
        Snackbar.make(this, error, Snackbar.LENGTH_LONG).show();
    }

    private void hideKeyboard() {
        // The context is cast to AbsActivity, so the view must be hosted by one; the null check
        // does not cover other context types.
        AbsActivity activity = (AbsActivity) getContext();
        if (activity != null) activity.hideSoftKeyboard();
    }
}
