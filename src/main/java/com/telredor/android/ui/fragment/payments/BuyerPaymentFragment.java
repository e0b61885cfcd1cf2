/*
 * Builds the buyer-side payment request screen as a list of row wrappers, lets the user set an
 * invoice amount and a currency through dialogs, validates the form and sends it as a payment-form
 * request. initList fills the content list once. The invoice and currency rows call back into
 * onClick, which opens the amount dialog or the currency picker and writes the chosen value into
 * the row. request() runs isValid(), reads the rows back out of content by resource id, clears the
 * adapter and passes this fragment to the data manager as the result callback. onSuccess then
 * rebuilds the visible list from content and shows a success or error dialog.
 */
package com.telredor.android.ui.fragment.payments;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.FullProductInfo;
import com.telredor.android.model.User;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.payments.ButtonWrapper;
import com.telredor.android.model.payments.ContactWrapper;
import com.telredor.android.model.payments.EditDescriptionWrapper;
import com.telredor.android.model.payments.EditInputWrapper;
import com.telredor.android.model.payments.EditSwitcherWrapper;
import com.telredor.android.model.payments.FaqWrapper;
import com.telredor.android.model.payments.HowItWorksWrapper;
import com.telredor.android.model.payments.InfoWrapper;
import com.telredor.android.model.payments.LogoWrapper;
import com.telredor.android.model.payments.PaymentFormRequest;
import com.telredor.android.model.payments.PaymentWrapper;
import com.telredor.android.model.payments.TextWrapper;
import com.telredor.android.model.payments.TitleWrapper;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.utils.DecimalDigitsInputFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BuyerPaymentFragment extends BasePaymentFragment implements EditInputWrapper.Callback {

    /**
     * Currency codes offered by the picker; the chosen code is sent as is in the request.
     */
    private final String USD = "USD";
    private final String EUR = "EUR";
    private final String GBP = "GBP";

    /**
     * Selected currency code; it starts as USD, is shown in the currency row and is copied into
     * the request by request().
     */
    private String currency = USD;

    protected void initList(List<PaymentWrapper> content, Conversation conversation, FullProductInfo productInfo) {
        // Kept in a local so the currency row starts with the current currency as its text; it is
        // added fourth, right after the invoice row.
        EditInputWrapper inputWrapper = new EditInputWrapper(this, currency, R.string.currency, true, android.R.color.background_light);

        content.add(new LogoWrapper());
        content.add(new InfoWrapper(R.string.telredor_pay_request));
        // The invoice row starts empty; its text is set only by the Done handler in onAmountClick.
        content.add(new EditInputWrapper(this, "", R.string.telredor_pay_invoice, false, android.R.color.background_light, R.string.telredor_pay_invoice_min));
        content.add(inputWrapper);
        // Prefilled by joining product fields with ", ". For example, category Steel, condition
        // New, quantity 10 and unit kg give "Steel, New, 10 kg, " followed by the address and the
        // description.
        content.add(new EditDescriptionWrapper(
                R.string.telredor_pay_description,
                productInfo.category.getName() + ", " + productInfo.condition.getName() + ", " + productInfo.quantity + " " + productInfo.unit.getName() + ", " + productInfo.address + ", " + productInfo.description
        ));
        content.add(new EditDescriptionWrapper(R.string.telredor_pay_message_to_buyer));
        content.add(new EditSwitcherWrapper(R.string.telredor_pay_credit_card_text, R.string.telredor_pay_credit_card));
        // The order name, buyer and company rows are prefilled from the conversation and the
        // current user, and use a separate background colour.
        content.add(new EditInputWrapper(this, conversation.getProduct().getName(), R.string.telredor_pay_order_name, false, R.color.payment_field_background));
        // The current user is found in the conversation by the logged-in user id from the token
        // holder; the next two rows read that user's name and company.
        User me = conversation.getUser(ZupaMartApp.getInstance().dataManager().getTokenHolder().getUserId());
        content.add(new EditInputWrapper(this, me.getFullName(), R.string.telredor_pay_buyer, false, R.color.payment_field_background));
        content.add(new EditInputWrapper(this, me.getCompanyName(), R.string.telredor_pay_company, false, R.color.payment_field_background));
        content.add(new ButtonWrapper(R.string.telredor_pay_request_payment, v -> request()));
        // From here on the rows are static information, the same rows InfoPaymentFragment shows.
        content.add(new TextWrapper(R.string.telredor_pay_main_description));
        content.add(new TitleWrapper(R.string.telredor_pay_how_it_works));
        content.add(new HowItWorksWrapper(R.string.telredor_pay_payment_requested, R.string.telredor_pay_agree_on_terms, R.drawable.payment_how_1));
        content.add(new HowItWorksWrapper(R.string.telredor_pay_funds_in_escrow, R.string.telredor_pay_buyer_transfers, R.drawable.payment_how_2));
        content.add(new HowItWorksWrapper(R.string.telredor_pay_shipping_documents, R.string.telredor_pay_seller_ships, R.drawable.payment_how_3));
        content.add(new HowItWorksWrapper(R.string.telredor_pay_payment_released, R.string.telredor_pay_buyer_review_documents, R.drawable.payment_how_4));
        content.add(new TitleWrapper(R.string.telredor_pay_faq));
        content.add(new FaqWrapper(R.string.telredor_pay_faq_1_title, R.string.telredor_pay_faq_1_text));
        content.add(new FaqWrapper(R.string.telredor_pay_faq_2_title, R.string.telredor_pay_faq_2_text));
        content.add(new FaqWrapper(R.string.telredor_pay_faq_3_title, R.string.telredor_pay_faq_3_text));
        content.add(new FaqWrapper(R.string.telredor_pay_faq_4_title, R.string.telredor_pay_faq_4_text));
        content.add(new FaqWrapper(R.string.telredor_pay_faq_5_title, R.string.telredor_pay_faq_5_text));
        content.add(new FaqWrapper(R.string.telredor_pay_faq_6_title, R.string.telredor_pay_faq_6_text));
        content.add(new FaqWrapper(R.string.telredor_pay_faq_7_title, R.string.telredor_pay_faq_7_text));
        content.add(new ContactWrapper());
    }

    public void request() {
        // Stops before anything is sent; isValid() has already shown the error dialog.
        if (!isValid()) return;
        mListAdapter.setLoading(true);
        PaymentFormRequest request = new PaymentFormRequest();
        request.setConversationId(conversation.getId());
        request.setCurrency(currency);
        // Rows are fetched from content by resource id, so these casts rely on initList adding
        // exactly these wrapper types.
        EditDescriptionWrapper description = (EditDescriptionWrapper) content.get(R.string.telredor_pay_description);
        EditDescriptionWrapper message = (EditDescriptionWrapper) content.get(R.string.telredor_pay_message_to_buyer);
        request.setDescription(description.getText());
        request.setMessageToBuyer(message.getText());
        EditInputWrapper invoiceWrapper = (EditInputWrapper) content.get(R.string.telredor_pay_invoice);
        // The amount is sent as the text written by onAmountClick, for example "300" or "12.50".
        request.setTotalInvoiceAmount(invoiceWrapper.getText());
        EditSwitcherWrapper switcherWrapper = (EditSwitcherWrapper) content.get(R.string.telredor_pay_credit_card);
        request.setCreditCard(switcherWrapper.isChecked());
        // The visible list is emptied and a loading state is shown while the request runs;
        // onSuccess refills it from content.
        mListAdapter.replaceItems(new ArrayList<>());
        mListAdapter.setLoading(true);
        // This fragment is passed as the callback, so the response arrives in onSuccess.
        ZupaMartApp.getInstance().dataManager().requestPaymentForm(request, this);
    }



    @Override
    public void onClick(EditInputWrapper item) {
        // Only the invoice and currency rows react; a click on any other input row does nothing.
        switch (item.getId()) {
            case R.string.telredor_pay_invoice:
                onAmountClick(item);
                break;
            case R.string.currency:
                selectCurrency(item);
                break;
        }

    }

    private void selectCurrency(EditInputWrapper item) {
        hideKeyboard();
        List<String> values = new ArrayList<>();
        values.add(USD);
        values.add(EUR);
        values.add(GBP);
        // The picker preselects the current currency. Choosing a code stores it, shows it in the
        // row and calls update().
        AppDialogMaster.getStringPickerDialog(item.getTitleId(), values, getContext(), currency, value -> {
            currency = value;
            item.setText(currency);
            update();
        }).show();
    }

    private void onAmountClick(EditInputWrapper item) {
        AlertDialog myDialog;
        AlertDialog.Builder ab = new AlertDialog.Builder(getContext());

        AbsActivity activity = (AbsActivity) getContext();
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.layout_amount, null);

        final EditText negotiableEditTetx = v.findViewById(R.id.negotiable_et);


        negotiableEditTetx.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Text is centred while anything is typed, and returns to top-left alignment when the
            // field is emptied.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0)
                    negotiableEditTetx.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                else
                    negotiableEditTetx.setGravity(Gravity.LEFT | Gravity.TOP);
            }
        });
        negotiableEditTetx.setFilters(new InputFilter[]{new DecimalDigitsInputFilter()});
        ab.setTitle(getContext().getString(R.string.telredor_pay_invoice).toUpperCase());
        // Null listeners here; the real Done handler is attached after show() so that it can keep
        // the dialog open.
        ab.setPositiveButton(R.string.done, null);
        ab.setNegativeButton(R.string.cancel, null);


        ab.setView(v);
        myDialog = ab.create();
        // Asks for the soft keyboard to be visible as soon as the dialog opens.
        myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        myDialog.show();
        // getButton is called after show() because AlertDialog creates its buttons then. Replacing
        // the listener removes the automatic dismiss, so a zero amount leaves the dialog open with
        // a toast.
        myDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v1 -> {
            String num = negotiableEditTetx.getText().toString();

            // An empty entry clears the amount and closes the dialog without calling update().
            if (TextUtils.isEmpty(num)) {
                item.setText("");
            } else {
                if (Double.parseDouble(num) == 0) {
                    Toast.makeText(getContext(), R.string.price_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                double val = Double.parseDouble(num);
                // Fractional amounts keep two decimals in US format and whole amounts drop them:
                // 12.5 becomes "12.50", while 300.0 becomes "300".
                if (val % 1 > 0) {
                    item.setText(String.format(Locale.US, "%.2f", val));
                } else {
                    item.setText(String.valueOf((int) val));
                }
                update();
            }
            myDialog.dismiss();
        });

        // Button colours are also set after show(), since the buttons exist only from then on.
        myDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.colorBtnGreenDark));
        myDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.colorBtnGreenDark));
        negotiableEditTetx.requestFocus();
    }


    @Override
    public void onSuccess(ResponseModel response) {
        // Base handling runs first; then the list that request() cleared is rebuilt.
        super.onSuccess(response);
        List<PaymentWrapper> list = new ArrayList<>();
        // Rows are pulled from content by id in the same order initList added them, so adding or
        // reordering a row in initList needs the same change here.
        list.add(content.get(R.string.app_name));
        list.add(content.get(R.string.telredor_pay_request));
        list.add(content.get(R.string.telredor_pay_invoice));
        list.add(content.get(R.string.currency));
        list.add(content.get(R.string.telredor_pay_description));
        list.add(content.get(R.string.telredor_pay_message_to_buyer));
        list.add(content.get(R.string.telredor_pay_credit_card));
        list.add(content.get(R.string.telredor_pay_order_name));
        list.add(content.get(R.string.telredor_pay_buyer));
        list.add(content.get(R.string.telredor_pay_company));
        list.add(content.get(R.string.telredor_pay_request_payment));
        list.add(content.get(R.string.telredor_pay_main_description));
        list.add(content.get(R.string.telredor_pay_how_it_works));
        list.add(content.get(R.string.telredor_pay_payment_requested));
        list.add(content.get(R.string.telredor_pay_funds_in_escrow));
        list.add(content.get(R.string.telredor_pay_shipping_documents));
        list.add(content.get(R.string.telredor_pay_payment_released));
        list.add(content.get(R.string.telredor_pay_faq));
        list.add(content.get(R.string.telredor_pay_faq_1_title));
        list.add(content.get(R.string.telredor_pay_faq_2_title));
        list.add(content.get(R.string.telredor_pay_faq_3_title));
        list.add(content.get(R.string.telredor_pay_faq_4_title));
        list.add(content.get(R.string.telredor_pay_faq_5_title));
        list.add(content.get(R.string.telredor_pay_faq_6_title));
        list.add(content.get(R.string.telredor_pay_faq_7_title));
        list.add(content.get(R.string.telredor_pay_contact));
        mListAdapter.replaceItems(list);
        // On success a confirmation names the other party of the conversation; closing it leaves
        // the screen through onBackPressed.
        if (response.isSuccess()) {
            AppDialogMaster.showPaymentRequestComplete(conversation.getOpponent(ZupaMartApp.getInstance().dataManager().getTokenHolder().getUserId()).getFullName(), getActivity(), dialog -> getActivity().onBackPressed());
        } else {
            // Message code 162 gets its own dialog; any other failure shows the server's message.
            if (response.getMessageCode() == 162) {
                AppDialogMaster.showPaymentRequestCantSent(getActivity());
            } else {
                AppDialogMaster.getInstance(getActivity()).showErrorDialog(response.getMessage());
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, showing one error dialog and returning
     * false.
     */
    public boolean isValid() {
        if (currency == null) {
            AppDialogMaster.getInstance(getActivity()).showErrorDialog("Please, select currency");
            return false;
        }
        EditInputWrapper invoiceWrapper = (EditInputWrapper) content.get(R.string.telredor_pay_invoice);
        if (TextUtils.isEmpty(invoiceWrapper.getText())) {
            AppDialogMaster.getInstance(getActivity()).showErrorDialog("Please, enter invoice amount");
            return false;
        }
        // Amounts below 300 are rejected whatever the currency: "299.99" fails and "300" passes.
        if (Double.parseDouble(invoiceWrapper.getText()) < 300) {
            AppDialogMaster.getInstance(getActivity()).showErrorDialog("Invoice amount should be more than 300$");
            return false;
        }
        // The description and the message to buyer must both be non-empty.
        EditDescriptionWrapper description = (EditDescriptionWrapper) content.get(R.string.telredor_pay_description);
        if (TextUtils.isEmpty(description.getText())) {
            AppDialogMaster.getInstance(getActivity()).showErrorDialog("Please, enter description");
            return false;
        }
        EditDescriptionWrapper message = (EditDescriptionWrapper) content.get(R.string.telredor_pay_message_to_buyer);
        if (TextUtils.isEmpty(message.getText())) {
            AppDialogMaster.getInstance(getActivity()).showErrorDialog("Please, enter message to buyer");
            return false;
        }
        return true;
    }
}
