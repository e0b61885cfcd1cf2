/*
 * Shows the checkout step of a bargain, with the final price and the payment methods the seller
 * accepts, and drives a PayPal payment in a browser tab. getInstance packs all values into the
 * arguments, onCreate unpacks them into fields, and onViewCreated binds the views and calls
 * definePaymentType to fill in the text and reveal buttons. The PayPal path runs showPayDialog to
 * load the purchase order, then checkAndPay to validate the seller email, then payToEmail to
 * report the payment and open a prefilled checkout page. The pay-cash and OK buttons only navigate
 * back.
 */
package com.telredor.android.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookSdk;
import com.telredor.android.R;
import com.telredor.android.model.PaymentType;
import com.telredor.android.model.Product;
import com.telredor.android.model.PurchaseOrder;
import com.telredor.android.model.SoldType;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.ui.bargain.AbsBargainFragment;

import io.github.eliseomartelli.simplecustomtabs.CustomTabs;

import java.util.regex.Pattern;

public class CheckOutFragment extends AbsBargainFragment
                              implements View.OnClickListener {

    /**
     * Argument keys written by getInstance and read back in onCreate; the two methods must use the
     * same keys.
     */
    private static final String EXTRA_SOLD_TYPE = ".sold_type";
    private static final String EXTRA_BUYER_SIDE = ".buyer_side";
    private static final String EXTRA_PRODUCT = ".product";
    private static final String EXTRA_QUANTITY = ".quantity";
    private static final String EXTRA_CURRENCY = ".currency";
    private static final String EXTRA_BARGAIN_ID = ".bargain_id";
    private static final String EXTRA_PAYMENT_TYPE_ORDINAL = ".payment_type_ordinal";
    private static final String EXTRA_PAYMENT_EMAIL = ".payment_email";
    private static final String EXTRA_CURRENCY_CODE = "curCode";
    private static final String EXTRA_FINAL_PRICE_VALUE = "finalPriceValue";
    private static final String EXTRA_TITLE = "title";

    private TextView priceTextView;
    private TextView paymentTextView;
    private Button payCashBtn;
    private Button okPayCashBtn;
    private View payLayout;

    private SoldType soldType;
    private boolean buyerSide;
    private Product product;
    private int quantity;
    private int currencyCode;
    private long bargainId;
    private PaymentType paymentType;
    private String payPalEmail;
    private String curCode;
    private String finalPriceValue;
    private String title;

    public CheckOutFragment() {}

    /**
     * Packs every value into the arguments bundle so the fragment can be recreated; the sold type
     * is stored by its value and the payment type by its enum ordinal, and onCreate turns each
     * back into an enum.
     */
    public static CheckOutFragment getInstance(@NonNull SoldType soldType,
                                               String title,
                                               String curCode,
                                               String finalPriceValue,
                                               boolean buyerSide,
                                               @NonNull Product product,
                                               int quantity,
                                               int currencyCode,
                                               long bargainId,
                                               PaymentType paymentType,
                                               @Nullable String payPalEmail) {
        CheckOutFragment checkOutFragment = new CheckOutFragment();
        Bundle args = new Bundle();

        args.putInt(EXTRA_SOLD_TYPE, soldType.getValue());
        args.putBoolean(EXTRA_BUYER_SIDE, buyerSide);
        args.putParcelable(EXTRA_PRODUCT, product);
        args.putInt(EXTRA_QUANTITY, quantity);
        args.putInt(EXTRA_CURRENCY, currencyCode);
        args.putLong(EXTRA_BARGAIN_ID, bargainId);
        // Storing the ordinal ties the bundle to the declaration order of PaymentType, which
        // onCreate indexes with values().
        args.putInt(EXTRA_PAYMENT_TYPE_ORDINAL, paymentType.ordinal());
        args.putString(EXTRA_PAYMENT_EMAIL, payPalEmail);
        args.putString(EXTRA_CURRENCY_CODE, curCode);
        args.putString(EXTRA_FINAL_PRICE_VALUE, finalPriceValue);
        args.putString(EXTRA_TITLE, title);

        checkOutFragment.setArguments(args);
        return checkOutFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Fields are filled only when the sold-type key is present; otherwise they keep their Java
        // defaults.
        if (args != null && args.containsKey(EXTRA_SOLD_TYPE)) {
            SoldType soldType = SoldType.getByValue(args.getInt(EXTRA_SOLD_TYPE));
            // An unknown sold-type value stops creation with an exception instead of leaving
            // soldType null.
            if (soldType == null)
                throw new NullPointerException("Wrong soldtype value passed to BargainCongratulationsFragment");
            this.soldType = soldType;

            this.buyerSide = args.getBoolean(EXTRA_BUYER_SIDE);

            this.product = args.getParcelable(EXTRA_PRODUCT);
            this.quantity = args.getInt(EXTRA_QUANTITY);
            this.currencyCode = args.getInt(EXTRA_CURRENCY);
            this.bargainId = args.getLong(EXTRA_BARGAIN_ID);
            this.paymentType = PaymentType.values()[args.getInt(EXTRA_PAYMENT_TYPE_ORDINAL)];
            this.payPalEmail = args.getString(EXTRA_PAYMENT_EMAIL);
            this.curCode = args.getString(EXTRA_CURRENCY_CODE);
            this.finalPriceValue = args.getString(EXTRA_FINAL_PRICE_VALUE);
            this.title = args.getString(EXTRA_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_check_out, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        priceTextView = view.findViewById(R.id.priceTextView);
        paymentTextView = view.findViewById(R.id.paymentTextView);
        payCashBtn = view.findViewById(R.id.payCashBtn);
        okPayCashBtn = view.findViewById(R.id.okPayCashBtn);
        payLayout = view.findViewById(R.id.payLayout);
        payCashBtn.setOnClickListener(this);
        okPayCashBtn.setOnClickListener(this);
        // The title from the arguments replaces the host activity's title only when one was given.
        if (title != null) {
            getActivity().setTitle(title);
        }
        definePaymentType();
    }

    @Override
    public View getViewFromInside() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // The pay-cash and OK buttons behave the same: each passes a back press to the host
        // activity.
        switch (v.getId()) {
            case R.id.payCashBtn:
                getActivity().onBackPressed();
                break;
            case R.id.okPayCashBtn:
                getActivity().onBackPressed();
                break;
        }

    }

    private void definePaymentType() {

        // Only a USD code gets a dollar prefix, so "25.00" shows as "$ 25.00"; other codes show
        // the bare value.
        if ("USD".equals(curCode)) {
            priceTextView.setText("$ " + finalPriceValue);
        } else {
            priceTextView.setText(finalPriceValue);
        }

        // An unspecified payment type is treated as cash on delivery, both for this display and in
        // the field afterwards.
        if (paymentType == PaymentType.NO_SPECIFIED) {
            paymentType = PaymentType.CASH_ON_DELIVERY;
        }

        // Cash on delivery reveals the OK button, the combined type reveals the pay layout, and
        // PayPal only sets the text.
        switch (paymentType) {
            case CASH_ON_DELIVERY:
                paymentTextView.setText(getString(R.string.payment_cash_only));
                okPayCashBtn.setVisibility(View.VISIBLE);
                break;
            case PAYPAL:
                paymentTextView.setText(getString(R.string.pay_pal_only));
                break;
            case ALL:

                paymentTextView.setText(getString(R.string.payment_cash_and_paypal));
                payLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Loads the purchase order through the host bargain callback behind a progress indicator. On
     * success it pays the email from the arguments, or asks for one first when that is null or
     * empty. On error it shows the message as a toast.
     */
    private void showPayDialog() {
        showProgress();
        bargainActivityCallback.loadPurchaseOrder(new NetworkCallback<PurchaseOrder>() {
            @Override
            public void onSuccess(PurchaseOrder response) {
                hideProgress();

                if (TextUtils.isEmpty(payPalEmail)) {
                    showGetEmailDialog(response);
                } else {
                    checkAndPay(response, payPalEmail);
                }

            }

            @Override
            public void onError(Throwable e) {
                hideProgress();
                showToast(e.getLocalizedMessage());
            }
        });

    }



    /**
     * The entered text goes straight to checkAndPay, which validates it before any payment step.
     */
    public void showGetEmailDialog(PurchaseOrder po) {
        new MaterialDialog.Builder(getActivity())
                .title("Pay seller")
                .input("Seller's "+ "PayPal email", null, (dialog, input) -> checkAndPay(po, input.toString()))
                .positiveText(R.string.ok)
                .show();
    }

    public void checkAndPay(PurchaseOrder purchaseOrder, String email){
        Pattern regex = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

        boolean valid = regex.matcher(email).matches();

        if(valid){
            payToEmail(email,purchaseOrder);
        }else{
            showToast(R.string.error_invalid_email);
        }

    }


    private void payToEmail(@NonNull String email,
                            @NonNull PurchaseOrder po) {
        // The payment is first reported to the data manager with no callback, then the checkout
        // page opens regardless of that call's outcome.
        dataManager().payViaPayPal(po, email, null);
        // PayPal checkout URL with prefilled fields
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
               .authority("www.paypal.com")
               .path("cgi-bin/webscr");

        // The query names the seller email as recipient, the product name and id, and the order
        // amount, with zero tax, cmd=_xclick, quantity fixed at 1 whatever the order quantity, and
        // no buyer note.
        builder.appendQueryParameter("business", email);
        builder.appendQueryParameter("item_name", product.getName());
        builder.appendQueryParameter("item_number", String.valueOf(product.getId()));
        builder.appendQueryParameter("amount", po.getAmount());
        builder.appendQueryParameter("tax", "0");
        builder.appendQueryParameter("cmd", "_xclick");
        builder.appendQueryParameter("quantity", "1");
        builder.appendQueryParameter("no_note", "1");
        // A missing currency code falls back to USD and is kept in the field, so later calls also
        // use USD.
        if(curCode == null){
            curCode = "USD";
        }
        builder.appendQueryParameter("currency_code", curCode);

        Uri uri =  builder.build();

        // Opens the built URL in a Custom Tab that shows the page title and takes colorPrimaryDark
        // as its toolbar colour, set up with the Facebook SDK's application context.
        CustomTabs.with(FacebookSdk.getApplicationContext())
                .setStyle(new CustomTabs.Style(FacebookSdk.getApplicationContext())
                        .setShowTitle(true)
                        .setToolbarColor(R.color.colorPrimaryDark))
                .openUrl(uri , getActivity());


    }
}
