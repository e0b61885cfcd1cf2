/*
 * Tests of PaymentsActivity, opened straight from an intent with a parcelled conversation. The
 * seller fills a request form that lives in a RecyclerView, entering the amount through a dialog
 * and a message in a row, and the result is checked in the dialog and in the conversation's last
 * message. The buyer side registers a payment account by accepting the terms. Deal.started leaves
 * the buyer logged in, so seller tests switch with as(deal.seller).
 */
package com.telredor.android.ui.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.ui.activity.PaymentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 50: Telredor Pay in a conversation — the seller's payment request, the buyer's registration. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest extends OrdersUiTest {

    private static View paymentsFor(Conversation conversation) {
        Intent intent = new Intent(app(), PaymentsActivity.class)
                .putExtra("ConversationExtra", conversation);
        // The activity is launched with an intent built by hand, carrying the conversation under
        // "ConversationExtra".
        return root(launch(PaymentsActivity.class, intent));
    }

    private static RecyclerView form(View root) {
        RecyclerView list = find(root, RecyclerView.class);
        // More than three rows means the form has been built, so callers wait here before
        // scrolling to a row.
        await(() -> list.getAdapter().getItemCount() > 3);
        return list;
    }

    /** The seller fills the request form: the amount through its dialog, a message, then sends it. */
    private static void requestPayment(View root, String amount) {
        RecyclerView form = form(root);
        // The amount row opens a dialog, and enterAmount types into that dialog and confirms it.
        row(form, "Invoice amount").performClick();
        enterAmount(amount);
        // The message is typed into the etDescription field inside its row, found by scrolling the
        // list.
        type(row(form, "Message to the buyer"), R.id.etDescription, "Please pay by Friday");
        row(form, "Request payment").performClick();
        await(() -> true);
    }

    @Test
    public void requestPaymentFromTheBuyer() {
        Deal deal = Deal.started();
        as(deal.seller);
        View root = paymentsFor(deal.conversation());
        // The seller has no send button; the request is sent from the form's own "Request payment"
        // row.
        assertEquals(View.GONE, root.findViewById(R.id.send_btn).getVisibility());
        requestPayment(root, "500");
        assertTrue(dialogText(), dialogText().contains("Your payment request for Bea Ltd has been sent."));
        String sent = deal.conversation().getLastMessage().getText();
        // The request becomes the conversation's last message, starting with the amount and
        // currency and ending with the seller's note.
        assertTrue(sent, sent.startsWith("Payment request: 500 USD"));
        assertTrue(sent, sent.endsWith("Please pay by Friday"));
    }

    @Test
    public void aPaymentRequestBelow300IsRefusedBeforeSending() {
        Deal deal = Deal.started();
        as(deal.seller);
        requestPayment(paymentsFor(deal.conversation()), "120");
        // 120 is below the limit, so the request is refused in a dialog.
        assertTrue(dialogText().contains("Invoice amount should be more than 300$"));
        // The last message is still the buyer's opening one, showing that nothing was sent.
        assertEquals("For sale?", deal.conversation().getLastMessage().getText());
    }

    @Test
    public void registerForPaymentsThenSeeThePaymentInfo() {
        Deal deal = Deal.started();
        // Deal.started leaves the buyer logged in, so this screen is the buyer's registration
        // form.
        View root = paymentsFor(deal.conversation());
        View send = root.findViewById(R.id.send_btn);
        assertEquals("Request payment", findText(root, "Request payment").getText().toString());
        // The terms are accepted through the cbStatus checkbox inside their row.
        row(form(root), "I accept the Telredor Pay terms").findViewById(R.id.cbStatus).performClick();
        send.performClick();
        await(() -> true);
        assertTrue(dialogText().contains("Your payment account is registered."));
        // The registration is checked from the seller's side, where the buyer now appears with
        // Telredor Pay data.
        as(deal.seller);
        assertNotNull(deal.conversation().getOpponent(deal.seller.getUserId()).getTelredorPay());

        // With a payment account the buyer gets the read-only information.
        as(deal.buyer);
        // Reopened with an account, the screen has no send button, and row(...) fails unless a
        // "How it works" row is present.
        root = paymentsFor(deal.conversation());
        assertEquals(View.GONE, root.findViewById(R.id.send_btn).getVisibility());
        row(form(root), "How it works");
    }

    @Test
    public void registeringWithoutTheTermsShowsTheRefusalAndTheButtonAgain() {
        Deal deal = Deal.started();
        View root = paymentsFor(deal.conversation());
        // The form must be loaded before send is tapped, so that the refusal comes from the
        // unticked terms.
        form(root);
        root.findViewById(R.id.send_btn).performClick();
        await(() -> true);
        assertTrue(dialogText().contains("Accept the terms to connect a payment account"));
        // After the refusal, the send button is shown again so that the user can retry.
        assertEquals(View.VISIBLE, root.findViewById(R.id.send_btn).getVisibility());
    }
}
