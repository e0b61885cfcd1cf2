/*
 * Shows the screen that follows a closed bargain, with different content for the buyer and the
 * seller. getInstance packs the deal details into the arguments Bundle, onCreate unpacks them into
 * fields, and onViewCreated binds the layout. The buyer gets a payments panel worded by the
 * seller's accepted payment type, and the description text is filled in once the current user's
 * email loads. Tapping PayPal loads the purchase order through the host callback and takes the
 * seller's PayPal email from the arguments or from a dialog. It then checks the email's format,
 * reports the payment to the data manager and opens a PayPal checkout page in a custom tab.
 */
package com.telredor.android.ui.bargain;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookSdk;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.Currency;
import com.telredor.android.model.PaymentType;
import com.telredor.android.model.Product;
import com.telredor.android.model.PurchaseOrder;
import com.telredor.android.model.SoldType;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.ui.activity.BargainActivity;
import com.telredor.android.utils.callbacks.BargainActivityCallback;

import io.github.eliseomartelli.simplecustomtabs.CustomTabs;

import java.util.regex.Pattern;

public class BargainCongratulationsFragment extends AbsBargainFragment implements View.OnClickListener {

    /**
     * Argument keys. getInstance writes and onCreate reads the same keys, so both must change
     * together.
     */
    private static final String EXTRA_SOLD_TYPE = ".sold_type";
    private static final String EXTRA_BUYER_SIDE = ".buyer_side";
    private static final String EXTRA_PRODUCT = ".product";
    private static final String EXTRA_QUANTITY = ".quantity";
    private static final String EXTRA_CURRENCY = ".currency";
    private static final String EXTRA_BARGAIN_ID = ".bargain_id";
    /**
     * The payment type is stored by ordinal, so reordering the PaymentType constants changes how
     * stored arguments decode.
     */
    private static final String EXTRA_PAYMENT_TYPE_ORDINAL = ".payment_type_ordinal";
    private static final String EXTRA_PAYMENT_EMAIL = ".payment_email";

    private SoldType soldType;
    private boolean buyerSide;
    private Product product;
    private int quantity;
    /**
     * Numeric currency id, turned into a string key in payToEmail to find the code sent to PayPal.
     */
    private int currencyCode;
    private long bargainId;
    private PaymentType paymentType;
    /**
     * Seller's PayPal email from the arguments. When it is null or empty, the buyer types it in a
     * dialog instead.
     */
    private String payPalEmail;
    private TextView textDescription;
    private ScrollView scrollBiew;
    private View rootForNormalState;
    private View rootForPaymentsState;
    private TextView textDescriptionPayments;
    private TextView textTitlePayments;
    /**
     * Warms up the custom tabs service ahead of opening the PayPal page. It is created in onCreate
     * and released in onDestroy.
     */
    private CustomTabs.Warmer warmer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments or without the sold type, every field keeps its default: buyerSide is
        // false and soldType is null.
        if (args != null && args.containsKey(EXTRA_SOLD_TYPE)) {
            soldType = SoldType.getByValue(args.getInt(EXTRA_SOLD_TYPE));
            // A value that SoldType does not recognize is rejected at once with an exception
            // instead of leaving soldType null.
            if (soldType == null) {
                throw new NullPointerException("Wrong soldtype value passed to BargainCongratulationsFragment");
            }
            buyerSide = args.getBoolean(EXTRA_BUYER_SIDE);
            product = args.getParcelable(EXTRA_PRODUCT);
            quantity = args.getInt(EXTRA_QUANTITY);
            currencyCode = args.getInt(EXTRA_CURRENCY);
            bargainId = args.getLong(EXTRA_BARGAIN_ID);
            // Decodes the ordinal written by getInstance. An out-of-range value throws
            // ArrayIndexOutOfBoundsException.
            paymentType = PaymentType.values()[args.getInt(EXTRA_PAYMENT_TYPE_ORDINAL)];
            payPalEmail = args.getString(EXTRA_PAYMENT_EMAIL);
        }

        warmer = CustomTabs.with(FacebookSdk.getApplicationContext()).warm();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bargain_congratulations, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scrollBiew = view.findViewById(R.id.scrollView);
        rootForNormalState = view.findViewById(R.id.congratulations_container);
        // The normal container is shown again below only on the seller side.
        rootForNormalState.setVisibility(View.GONE);
        rootForPaymentsState = view.findViewById(R.id.congratulations_container_payments);
        textDescription = view.findViewById(R.id.textDescription);

        // The payments panel is bound only for the buyer. On the seller side its texts and its
        // Done and PayPal listeners stay unset.
        if (buyerSide) {
            initAndBindPayments(view);
        }
        View purchaseOrderView = view.findViewById(R.id.btnPurchaseOrder);
        purchaseOrderView.setOnClickListener(this);

        Button btnPay = view.findViewById(R.id.btnProceedToPayment);
        btnPay.setOnClickListener(this);

        // The email arrives asynchronously. A null email or a failed request leaves
        // textDescription with its layout text.
        dataManager().currentUser(new NetworkCallback<UserFullInfo>() {
            @Override
            public void onSuccess(UserFullInfo result) {
                String email = result.getEmail();
                if (email != null) {
                    onEmailFetched(email);
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });

        // The buyer sees the payments container and the pay button; the seller sees the normal container.
        if (buyerSide) {
            rootForPaymentsState.setVisibility(View.VISIBLE);
            btnPay.setVisibility(View.VISIBLE);
        } else {
            rootForNormalState.setVisibility(View.VISIBLE);
            rootForPaymentsState.setVisibility(View.GONE);
            btnPay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onCreate creates the warmer unconditionally, so it exists here.
        warmer.unwarm();
    }

    /**
     * Fills the buyer's payment panel from paymentType and routes the Done and PayPal taps to
     * onClick. Because NO_SPECIFIED is rewritten into the field itself, any later reader sees
     * CASH_ON_DELIVERY.
     */
    public void initAndBindPayments(View view) {
        final TextView done = view.findViewById(R.id.congratulations_done);
        done.setOnClickListener(this);
        final View payPal = view.findViewById(R.id.congratulations_paypal);
        payPal.setOnClickListener(this);
        textDescriptionPayments = view.findViewById(R.id.congratulations_description_payment);
        textTitlePayments = view.findViewById(R.id.congratulations_title);

        // if seller didn't specify payment type we
        // will not allow to make payment via PayPal
        if (paymentType == PaymentType.NO_SPECIFIED) {
            paymentType = PaymentType.CASH_ON_DELIVERY;
        }

        // ALL and PAYPAL keep the PayPal button and the description. CASH_ON_DELIVERY hides both,
        // leaving Done as the only action.
        switch (paymentType) {
            case ALL: {
                textTitlePayments.setText("Seller accepts cash on delivery and PayPal transfer");
                textDescriptionPayments.setText("Select Pay via PayPal if you want to make payment via PayPal now or Done if you prefer to pay cash or make PayPal transfer later");
                break;
            }
            case CASH_ON_DELIVERY: {
                textTitlePayments.setText("Seller accepts only cash on delivery");
                textTitlePayments.setGravity(Gravity.CENTER);
                // Centers the title in the panel. A RelativeLayout child gets CENTER_IN_PARENT,
                // while any other parent gets a full-height title whose CENTER gravity puts the
                // text in the middle.
                ViewGroup.LayoutParams layoutParams = textTitlePayments.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);
                } else {
                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                }
                textDescriptionPayments.setVisibility(View.GONE);
                done.setText("Ok, I'll pay cash");
                payPal.setVisibility(View.GONE);
                break;
            }
            case PAYPAL: {
                textTitlePayments.setText("Seller accepts only PayPal transfers");
                textDescriptionPayments.setText("Select Pay via PayPal if you want to make payment via PayPal now or Done if you prefer to make transfer later");
                break;
            }
        }
    }

    /**
     * Stores the sold type by its value and the payment type by its ordinal, the forms onCreate
     * decodes. paymentType must be non-null because ordinal() is called on it; payPalEmail may be
     * null.
     */
    public static BargainCongratulationsFragment getInstance(@NonNull SoldType soldType,
                                                             boolean buyerView,
                                                             @NonNull Product product,
                                                             int quantity,
                                                             int currencyCode,
                                                             long bargainId,
                                                             PaymentType paymentType,
                                                             @Nullable String payPalEmail) {
        BargainCongratulationsFragment fragment = new BargainCongratulationsFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_SOLD_TYPE, soldType.getValue());
        args.putBoolean(EXTRA_BUYER_SIDE, buyerView);
        args.putParcelable(EXTRA_PRODUCT, product);
        args.putInt(EXTRA_QUANTITY, quantity);
        args.putInt(EXTRA_CURRENCY, currencyCode);
        args.putLong(EXTRA_BARGAIN_ID, bargainId);
        args.putInt(EXTRA_PAYMENT_TYPE_ORDINAL, paymentType.ordinal());
        args.putString(EXTRA_PAYMENT_EMAIL, payPalEmail);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Chooses the description string by sold type and, for automatic acceptance, by side,
     * formatting the email into it. A sold type without a case here leaves the text unchanged.
     */
    private void onEmailFetched(@NonNull String email) {
        switch (soldType) {
            case AUTOMATICALLY_ACCEPTED:
                if (buyerSide) {
                    textDescription.setText(getString(R.string.deal_is_made_automatically_buyer, email));
                } else {
                    textDescription.setText(getString(R.string.deal_is_made_automatically_seller, email));
                }
                break;
            case NORMAL:
                textDescription.setText(getString(R.string.deal_is_made, email));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPurchaseOrder:
                openPurchaseOrder();
                break;
            // Starts the purchase order load and the payment flow.
            case R.id.congratulations_paypal:
                showPayDialog();
                break;
            // Done leaves the screen through the activity's back handling.
            case R.id.congratulations_done:
                getActivity().onBackPressed();
                break;
        }
    }

    private void openPurchaseOrder() {
        FragmentActivity activity = getActivity();
        // When the host is not a BargainActivity, the tap does nothing.
        if (activity instanceof BargainActivity) {
            ((BargainActivityCallback) activity).openPurchaseOrder();
        }
    }

    /**
     * Shows progress while the host loads the purchase order. Both outcomes hide the progress
     * before doing anything else.
     */
    private void showPayDialog() {
        showProgress();
        bargainActivityCallback.loadPurchaseOrder(new NetworkCallback<PurchaseOrder>() {
            @Override
            public void onSuccess(PurchaseOrder result) {
                hideProgress();
                // A null or empty stored email means the buyer must type the seller's address;
                // otherwise the stored one goes straight to validation.
                if (TextUtils.isEmpty(payPalEmail)) {
                    showGetEmailDialog(result);
                } else {
                    checkAndPay(result, payPalEmail);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                hideProgress();
                // A failure shows the error's localized message as a Snackbar.
                showToast(throwable.getLocalizedMessage());
            }
        });
    }

    /**
     * Asks for the seller's PayPal email in an input dialog. Confirming passes the typed text and
     * the loaded order to checkAndPay on this fragment, referenced as btf.
     */
    public void showGetEmailDialog(PurchaseOrder result) {
        final BargainCongratulationsFragment btf = this;
        new MaterialDialog.Builder(getActivity())
                .title("Pay seller")
                .input("Seller's PayPal email", null, (dialog, input) -> btf.checkAndPay(result, input.toString())).positiveText(R.string.ok)
                .show();
    }

    public void checkAndPay(final PurchaseOrder result, final String email) {
        Pattern emailPattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

        if (emailPattern.matcher(email).matches()) {
            payToEmail(email, result);
        } else {
            // For an invalid address the flow stops here: nothing is sent and no dialog is
            // reopened.
            showToast(R.string.error_invalid_email);
        }
    }

    private void payToEmail(@NonNull String email, @NonNull PurchaseOrder purchaseOrder) {
        // Reports the payment to the data manager before the browser opens. The last argument is
        // null, so no result is handled here.
        dataManager().payViaPayPal(purchaseOrder, email, null);
        // Builds an _xclick checkout URL addressed to the seller's email. The total comes from the
        // purchase order amount, with quantity fixed at 1 and tax at 0. For an order amount of
        // 30.00, the page asks for 30.00 once, not once per unit.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority("www.paypal.com")
                .path("cgi-bin/webscr");
        builder.appendQueryParameter("business", email);
        builder.appendQueryParameter("item_name", product.getName());
        builder.appendQueryParameter("item_number", String.valueOf(product.getId()));
        builder.appendQueryParameter("amount", purchaseOrder.getAmount());
        builder.appendQueryParameter("tax", "0");
        builder.appendQueryParameter("cmd", "_xclick");
        builder.appendQueryParameter("quantity", "1");
        builder.appendQueryParameter("no_note", "1");
        // The numeric currency id becomes a string key to fetch the Currency whose code fills
        // currency_code.
        Currency currency = ZupaMartApp.getInstance().getCurrenciesRepository().getById(String.valueOf(currencyCode));
        builder.appendQueryParameter("currency_code", currency.currencyCode);
        Uri uri = builder.build();


        // Opens the checkout from the current activity in a custom tab that shows the page title
        // and uses the dark primary color on the toolbar.
        CustomTabs.with(FacebookSdk.getApplicationContext())
                .setStyle(new CustomTabs.Style(FacebookSdk.getApplicationContext())
                        .setShowTitle(true)
                        .setToolbarColor(R.color.colorPrimaryDark))
                .openUrl(uri, getActivity());
    }

    @Override
    public View getViewFromInside() {
        return textDescription;
    }

    @Override
    protected CharSequence getFragmentTitle() {
        return null;
    }
}
