/*
 * Lets the user choose cash, PayPal or both as payment methods, plus a PayPal email when PayPal is
 * ticked, and returns the choice as a long array and an email string. The launching intent sets
 * the mode. With a store id, it loads that store's saved methods from the stores repository, and
 * on Done it sends the new choice through the data manager before returning it. With a methods
 * array and an email, it only pre-fills them and returns the choice directly on Done. onSuccess
 * ticks the checkboxes for the codes it receives, both after the repository load and as a
 * NetworkCallback. The static getters let the caller read the result intent.
 */
package com.telredor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.StoreItem;
import com.telredor.android.model.StorePaymentMethod;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.KeyboardVisibilityEvent;
import com.telredor.android.system.validation.EmailValidation;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.widget.EditTextWithError;

import io.github.eliseomartelli.simplecustomtabs.CustomTabs;

public class PaymentMethodsActivity extends AbsActivity implements View.OnClickListener,
        NetworkCallback<ModelList<StorePaymentMethod>> {
    /**
     * Key for store mode. Its presence is checked before EXTRA_PAYMENT_METHODS, so an intent
     * holding both keys runs in store mode.
     */
    public static final String EXTRA_STORE_ID = ".store_id";
    /**
     * Also the key under which the chosen codes are returned.
     */
    public static final String EXTRA_PAYMENT_METHODS = ".payment_methods";
    public static final String EXTRA_PAYMENT_EMAIL = ".payment_email";

    /**
     * Stays 0 unless launched in store mode. Only a positive value triggers the repository load
     * and the save through the data manager.
     */
    private long storeId;
    private AppCompatCheckBox checkboxCash;
    private AppCompatCheckBox checkboxPayPal;
    private TextView hintEmail;
    private EditTextWithError etEmail;
    private FrameLayout layoutEmail;
    private LinearLayout layoutPayPalSignUp;
    /**
     * Set only when the loaded stores include storeId; a successful save writes the new choice
     * back into it.
     */
    private StoreItem currentStoreItem;
    /**
     * Pre-warms custom tabs for the sign-up page and is released in onDestroy.
     */
    private CustomTabs.Warmer warmer;

    public static Intent getIntent(@NonNull Context context, long storeId) {
        Intent intent = new Intent(context, PaymentMethodsActivity.class);
        intent.putExtra(EXTRA_STORE_ID, storeId);
        return intent;
    }

    public static Intent getIntent(@NonNull Context context, long[] paymentMethods, String payPalEmail) {
        Intent intent = new Intent(context, PaymentMethodsActivity.class);
        intent.putExtra(EXTRA_PAYMENT_EMAIL, payPalEmail);
        intent.putExtra(EXTRA_PAYMENT_METHODS, paymentMethods);
        return intent;
    }

    public static long[] getPaymentMethodsFromResult(Intent data) {
        // A null intent gives an empty array. An intent without the extra gives the null that
        // getLongArrayExtra returns for a missing key.
        if (data == null)
            return new long[0];
        return data.getLongArrayExtra(EXTRA_PAYMENT_METHODS);
    }

    @Nullable
    public static String getPayPalEmailFromResult(Intent data) {
        if (data == null)
            return null;
        return data.getStringExtra(EXTRA_PAYMENT_EMAIL);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_methods);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.payment_methods));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener((view) -> {
            finish();
        });
        checkboxCash = findViewById(R.id.checkboxCash);
        checkboxPayPal = findViewById(R.id.checkboxPayPal);
        // Both start unticked; the intent extras or the store load tick them afterwards.
        checkboxPayPal.setChecked(false);
        checkboxCash.setChecked(false);
        hintEmail = findViewById(R.id.hintEmail);
        layoutEmail = findViewById(R.id.layoutEmail);
        etEmail = findViewById(R.id.etEmail);
        layoutPayPalSignUp = findViewById(R.id.layoutPayPalSignUp);
        // The email field, its hint and the sign-up link are visible only while PayPal is ticked.
        // The listener is registered before the pre-fill below, so ticking PayPal there reveals
        // them as well.
        checkboxPayPal.setOnCheckedChangeListener((button, isChecked) -> {
            int visibility = isChecked ? View.VISIBLE : View.GONE;
            layoutEmail.setVisibility(visibility);
            layoutPayPalSignUp.setVisibility(visibility);
            hintEmail.setVisibility(visibility);
        });
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey(EXTRA_STORE_ID)) {
                // An id of 0 or less falls outside the storeId > 0 checks and is treated like
                // having no store.
                storeId = getIntent().getLongExtra(EXTRA_STORE_ID, -1L);
            } else if (bundle != null && bundle.containsKey(EXTRA_PAYMENT_METHODS)) {
                long[] paymentMethods = bundle.getLongArray(EXTRA_PAYMENT_METHODS);
                String paypalEmail = bundle.getString(EXTRA_PAYMENT_EMAIL);
                etEmail.setText(paypalEmail);
                if (paymentMethods != null) {
                    // Codes other than 0 and 1 are ignored, and a repeated code just ticks the
                    // same box again.
                    for (long paymentMethod : paymentMethods) {
                        // 0 = cash, 1 = PayPal
                        if (paymentMethod == 0L) {
                            checkboxCash.setChecked(true);
                        }
                        if (paymentMethod == 1L) {
                            checkboxPayPal.setChecked(true);
                        }
                    }
                }
            }
        }
        findViewById(R.id.btnDone).setOnClickListener(this);
        findViewById(R.id.btnSignUp)
                .setOnClickListener(view -> CustomTabs
                        .with(getApplicationContext())
                        .setStyle(new CustomTabs.Style(getApplicationContext())
                                .setShowTitle(true)
                                .setToolbarColor(R.color.colorPrimaryDark))
                        .openUrl(Uri.parse("https://www.paypal.com/signup/email_password?force_consumersignup=1"),
                                PaymentMethodsActivity.this));
        // When the soft keyboard closes, focus moves to a dedicated view so the email field no
        // longer holds it.
        KeyboardVisibilityEvent.setEventListener(
                this,
                isOpen -> {
                    if (!isOpen) {
                        findViewById(R.id.focus_thief).requestFocus();
                    }
                });
        warmer = CustomTabs.with(getApplicationContext()).warm();
        if (storeId > 0) {
            // Without a connection only a toast is shown, and the checkboxes stay unticked.
            if (!ZupaMartApp.getInstance().isConnected()) {
                showToast(R.string.no_connection);
            } else {
                // Prefills the PayPal email and ticks the saved methods from the current user's
                // store whose id matches storeId.
                ZupaMartApp.getInstance().getStoresRepository().getCurrentUserStores(storeItems -> {
                    // Progress is hidden as soon as the repository answers. A null list, or one
                    // with no store matching storeId, pre-fills nothing.
                    hideProgress();
                    if (storeItems == null)
                        return;
                    for (int i = 0, size = storeItems.size(); i < size; i++) {
                        StoreItem storeItem = storeItems.get(i);
                        // Store ids are held as strings and parsed here; a non-numeric id throws
                        // NumberFormatException.
                        if (Long.parseLong(storeItem.getId()) == storeId) {
                            currentStoreItem = storeItem;
                            etEmail.setText(currentStoreItem.getPaypal_email());
                            // The saved codes are wrapped as StorePaymentMethod items so that the
                            // same onSuccess used for network results ticks the checkboxes.
                            ModelList<StorePaymentMethod> methods = new ModelList<>();
                            for (long paymentId : currentStoreItem.getPaymentMethods()) {
                                StorePaymentMethod method = new StorePaymentMethod();
                                method.paymentId = paymentId;
                                methods.add(method);
                            }
                            onSuccess(methods);
                            break;
                        }
                    }
                });
                showProgress();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        warmer.unwarm();
    }

    @Override
    public void onClick(View view) {
        // Checks run in order: connection first, then at least one method, then the email only
        // when PayPal is ticked. A blank or whitespace-only email fails before the format check.
        // With cash alone, an empty email passes.
        boolean cashChecked = checkboxCash.isChecked();
        boolean payPalChecked = checkboxPayPal.isChecked();
        String email = this.etEmail.getText().toString();
        if (!ZupaMartApp.getInstance().isConnected()) {
            showToast(R.string.no_connection);
        } else if (!cashChecked && !payPalChecked) {
            showToast(R.string.you_need_to_select_one_payment_method);
        } else if (payPalChecked && (TextUtils.isEmpty(email)
                || TextUtils.isEmpty(email.trim())
                || !EmailValidation.isValidEmail(email))) {
            showToast(R.string.error_invalid_email);
        } else {
            long[] payments;
            // Both ticked gives {0, 1}, PayPal alone gives {1} and cash alone gives {0}; the codes
            // are always in ascending order.
            if (cashChecked && payPalChecked) {
                payments = new long[]{
                        0L,
                        1L
                };
            } else {
                payments = new long[]{
                        cashChecked ?
                                0L :
                                1L
                };
            }
            if (storeId > 0) {
                showProgress();
                dataManager()
                        .setStorePaymentMethods(
                                storeId, payments, email, new NetworkCallback<ResponseModel>() {
                                    @Override
                                    public void onSuccess(ResponseModel result) {
                                        // The local store copy is changed and stored in the
                                        // repository only after the save reports success.
                                        if (currentStoreItem != null) {
                                            currentStoreItem.setPaypal_email(email);
                                            currentStoreItem.setPaymentMethods(payments);
                                            ZupaMartApp
                                                    .getInstance()
                                                    .getStoresRepository()
                                                    .insertOrUpdate(currentStoreItem);
                                        }
                                        hideProgress();
                                        showToast(R.string.success);
                                        // The result uses the same keys as the input intent, so
                                        // the caller reads it with getPaymentMethodsFromResult and
                                        // getPayPalEmailFromResult. The email is returned as typed
                                        // even when only cash is chosen.
                                        Intent data = new Intent();
                                        data.putExtra(EXTRA_PAYMENT_METHODS, payments);
                                        data.putExtra(EXTRA_PAYMENT_EMAIL, email);
                                        setResult(RESULT_OK, data);
                                        finish();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On failure the screen stays open with the user's choices
                                        // intact, so Done can be pressed again.
                                        hideProgress();
                                        showToast(e
                                                .getMessage());
                                    }
                                });
            } else {
                // Without a store nothing is saved, and the choice goes straight back to the
                // caller.
                Intent data = new Intent();
                data.putExtra(EXTRA_PAYMENT_METHODS, payments);
                data.putExtra(EXTRA_PAYMENT_EMAIL, email);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onSuccess(ModelList<StorePaymentMethod> result) {
        hideProgress();
        // Boxes are only ever ticked, never cleared, and codes other than 0 and 1 are skipped.
        for (StorePaymentMethod storePaymentMethod : result) {
            if (storePaymentMethod.paymentId == 0L) {
                checkboxCash.setChecked(true);
            } else if (storePaymentMethod.paymentId == 1L) {
                checkboxPayPal.setChecked(true);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        hideProgress();
        showToast(e.getMessage());
    }
}
