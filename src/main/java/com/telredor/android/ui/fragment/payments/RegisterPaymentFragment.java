/*
 * Fills the shared payment list of BasePaymentFragment with the items for registering for
 * payments: logo, description, four how-it-works steps, seven FAQ entries, a contact block, a
 * what's-next section and a terms checkbox. request sends the checkbox state with the conversation
 * id to connectPayment, passing this fragment as the callback, and marks the adapter as loading.
 * On a successful response the list is rebuilt without the what's-next section and checkbox and a
 * completion dialog is shown; on a failed one an error dialog appears and the host's button is
 * shown again.
 */
package com.telredor.android.ui.fragment.payments;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.FullProductInfo;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.payments.CheckWrapper;
import com.telredor.android.model.payments.ContactWrapper;
import com.telredor.android.model.payments.FaqWrapper;
import com.telredor.android.model.payments.HowItWorksWrapper;
import com.telredor.android.model.payments.LogoWrapper;
import com.telredor.android.model.payments.PaymentWrapper;
import com.telredor.android.model.payments.TextWrapper;
import com.telredor.android.model.payments.TitleWrapper;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.activity.PaymentsActivity;

import java.util.ArrayList;
import java.util.List;

public class RegisterPaymentFragment extends BasePaymentFragment {

    @Override
    protected void initList(List<PaymentWrapper> list, Conversation conversation, FullProductInfo fullProductInfo) {
        // Items are shown in the order they are added; the CheckWrapper must stay in this list
        // because request looks it up by the same string id.
        list.add(new LogoWrapper());
        list.add(new TextWrapper(R.string.telredor_pay_main_description));
        list.add(new TitleWrapper(R.string.telredor_pay_how_it_works));
        list.add(new HowItWorksWrapper(R.string.telredor_pay_payment_requested, R.string.telredor_pay_agree_on_terms,
                R.drawable.payment_how_1));
        list.add(new HowItWorksWrapper(R.string.telredor_pay_funds_in_escrow, R.string.telredor_pay_buyer_transfers,
                R.drawable.payment_how_2));
        list.add(new HowItWorksWrapper(R.string.telredor_pay_shipping_documents, R.string.telredor_pay_seller_ships,
                R.drawable.payment_how_3));
        list.add(new HowItWorksWrapper(R.string.telredor_pay_payment_released, R.string.telredor_pay_buyer_review_documents,
                R.drawable.payment_how_4));
        list.add(new TitleWrapper(R.string.telredor_pay_faq));
        list.add(new FaqWrapper(R.string.telredor_pay_faq_1_title, R.string.telredor_pay_faq_1_text));
        list.add(new FaqWrapper(R.string.telredor_pay_faq_2_title, R.string.telredor_pay_faq_2_text));
        list.add(new FaqWrapper(R.string.telredor_pay_faq_3_title, R.string.telredor_pay_faq_3_text));
        list.add(new FaqWrapper(R.string.telredor_pay_faq_4_title, R.string.telredor_pay_faq_4_text));
        list.add(new FaqWrapper(R.string.telredor_pay_faq_5_title, R.string.telredor_pay_faq_5_text));
        list.add(new FaqWrapper(R.string.telredor_pay_faq_6_title, R.string.telredor_pay_faq_6_text));
        list.add(new FaqWrapper(R.string.telredor_pay_faq_7_title, R.string.telredor_pay_faq_7_text));
        list.add(new ContactWrapper());
        list.add(new TitleWrapper(R.string.telredor_pay_whats_next_title));
        list.add(new TextWrapper(R.string.telredor_pay_whats_next_text));
        list.add(new CheckWrapper(R.string.telredor_pay_terms));
    }

    @Override
    public void request() {
        // Reads the item that content holds under the terms string id; the cast fails if anything
        // other than a CheckWrapper is stored there.
        CheckWrapper wrapper = (CheckWrapper) content.get(R.string.telredor_pay_terms);
        // This fragment is the callback, so the server result arrives in onSuccess below.
        ZupaMartApp.getInstance().dataManager().connectPayment(wrapper.isChecked(), conversation.getId(), this);
        mListAdapter.setLoading(true);
    }

    @Override
    public void onSuccess(ResponseModel responseModel) {
        // Base handling runs first, before the result is checked here.
        super.onSuccess(responseModel);
        if (responseModel.isSuccess()) {
            // Registration succeeded, so the terms checkbox and what's-next text are dropped; the
            // list is rebuilt without them before the dialog opens.
            updateList();
            AppDialogMaster.showPaymentRegistrationComplete(getActivity());
        } else {
            AppDialogMaster.getInstance(getActivity()).showErrorDialog(responseModel.getMessage());
            // The host is cast to PaymentsActivity only after a null check, and its button is made
            // visible again after the error.
            if (getAbsActivity() != null) {
                ((PaymentsActivity) getAbsActivity()).setButtonVisibility(true);
            }
        }
    }

    /**
     * Same items in the same order as initList up to ContactWrapper, leaving out the last three,
     * so a change to the shared items has to be made in both methods.
     */
    private void updateList() {
        List<PaymentWrapper> list = new ArrayList<>();
        list.add(new LogoWrapper());
        list.add(new TextWrapper(R.string.telredor_pay_main_description));
        list.add(new TitleWrapper(R.string.telredor_pay_how_it_works));
        list.add(new HowItWorksWrapper(R.string.telredor_pay_payment_requested, R.string.telredor_pay_agree_on_terms,
                R.drawable.payment_how_1));
        list.add(new HowItWorksWrapper(R.string.telredor_pay_funds_in_escrow, R.string.telredor_pay_buyer_transfers,
                R.drawable.payment_how_2));
        list.add(new HowItWorksWrapper(R.string.telredor_pay_shipping_documents, R.string.telredor_pay_seller_ships,
                R.drawable.payment_how_3));
        list.add(new HowItWorksWrapper(R.string.telredor_pay_payment_released, R.string.telredor_pay_buyer_review_documents,
                R.drawable.payment_how_4));
        list.add(new TitleWrapper(R.string.telredor_pay_faq));
        list.add(new FaqWrapper(R.string.telredor_pay_faq_1_title, R.string.telredor_pay_faq_1_text));
        list.add(new FaqWrapper(R.string.telredor_pay_faq_2_title, R.string.telredor_pay_faq_2_text));
        list.add(new FaqWrapper(R.string.telredor_pay_faq_3_title, R.string.telredor_pay_faq_3_text));
        list.add(new FaqWrapper(R.string.telredor_pay_faq_4_title, R.string.telredor_pay_faq_4_text));
        list.add(new FaqWrapper(R.string.telredor_pay_faq_5_title, R.string.telredor_pay_faq_5_text));
        list.add(new FaqWrapper(R.string.telredor_pay_faq_6_title, R.string.telredor_pay_faq_6_text));
        list.add(new FaqWrapper(R.string.telredor_pay_faq_7_title, R.string.telredor_pay_faq_7_text));
        list.add(new ContactWrapper());
        // notifyDataSetChanged redraws every row after replaceItems swaps in the shorter list.
        mListAdapter.replaceItems(list);
        mListAdapter.notifyDataSetChanged();
    }
}
