/*
 * Shows the read-only payment information screen: the logo, the main description, the four
 * how-it-works steps, seven FAQ entries and the contact row. These are the same static rows that
 * BuyerPaymentFragment appends after its form, but here there are no input rows and no submit
 * button.
 */
package com.telredor.android.ui.fragment.payments;

import com.telredor.android.R;
import com.telredor.android.model.FullProductInfo;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.payments.ContactWrapper;
import com.telredor.android.model.payments.FaqWrapper;
import com.telredor.android.model.payments.HowItWorksWrapper;
import com.telredor.android.model.payments.LogoWrapper;
import com.telredor.android.model.payments.PaymentWrapper;
import com.telredor.android.model.payments.TextWrapper;
import com.telredor.android.model.payments.TitleWrapper;

import java.util.List;

public class InfoPaymentFragment extends BasePaymentFragment {
    /**
     * The conversation and product info match the base signature but are not read here; every row
     * depends only on resources.
     */
    protected void initList(List<PaymentWrapper> content, Conversation conversation, FullProductInfo productInfo) {

        content.add(new LogoWrapper());
        content.add(new TextWrapper(R.string.telredor_pay_main_description));
        content.add(new TitleWrapper(R.string.telredor_pay_how_it_works));
        // Each step pairs a title, a text and an image, added in step order from 1 to 4.
        content.add(new HowItWorksWrapper(R.string.telredor_pay_payment_requested, R.string.telredor_pay_agree_on_terms, R.drawable.payment_how_1));
        content.add(new HowItWorksWrapper(R.string.telredor_pay_funds_in_escrow, R.string.telredor_pay_buyer_transfers, R.drawable.payment_how_2));
        content.add(new HowItWorksWrapper(R.string.telredor_pay_shipping_documents, R.string.telredor_pay_seller_ships, R.drawable.payment_how_3));
        content.add(new HowItWorksWrapper(R.string.telredor_pay_payment_released, R.string.telredor_pay_buyer_review_documents, R.drawable.payment_how_4));
        content.add(new TitleWrapper(R.string.telredor_pay_faq));
        // FAQ entries pair a title resource with a text resource, numbered 1 to 7 in display
        // order.
        content.add(new FaqWrapper(R.string.telredor_pay_faq_1_title, R.string.telredor_pay_faq_1_text));
        content.add(new FaqWrapper(R.string.telredor_pay_faq_2_title, R.string.telredor_pay_faq_2_text));
        content.add(new FaqWrapper(R.string.telredor_pay_faq_3_title, R.string.telredor_pay_faq_3_text));
        content.add(new FaqWrapper(R.string.telredor_pay_faq_4_title, R.string.telredor_pay_faq_4_text));
        content.add(new FaqWrapper(R.string.telredor_pay_faq_5_title, R.string.telredor_pay_faq_5_text));
        content.add(new FaqWrapper(R.string.telredor_pay_faq_6_title, R.string.telredor_pay_faq_6_text));
        content.add(new FaqWrapper(R.string.telredor_pay_faq_7_title, R.string.telredor_pay_faq_7_text));
        content.add(new ContactWrapper());
    }

    /**
     * Does nothing: this screen has no form, so no payment request is ever sent from it.
     */
    @Override
    public void request() {

    }
}
