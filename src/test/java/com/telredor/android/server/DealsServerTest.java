/*
 * Checks the bargaining flow between a seller and a buyer: offers, deals and purchase orders,
 * limits on the bargain, quitting, payment requests in their chat and relaying over sockets. Most
 * tests begin with startBargain, which fills the four fields and leaves the buyer acting, then
 * switch sides with as. Refusals are checked by the error code the server returns.
 */
package com.telredor.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telredor.android.model.GetBargainResponse;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.PurchaseOrder;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.bargains.Bargain;
import com.telredor.android.model.bargains.ChangeSomeNumberResponse;
import com.telredor.android.model.bargains.ClosedDealsResponse;
import com.telredor.android.model.bargains.MakeDealResponse;
import com.telredor.android.model.bargains.MakeOfferResponse;
import com.telredor.android.model.bargains.Offer;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.messages.Message;
import com.telredor.android.model.messages.MessageResponse;
import com.telredor.android.model.payments.PaymentFormRequest;
import com.telredor.android.model.payments.RequestMadePurchase;
import com.telredor.android.network.ResponseModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.Socket;

@RunWith(RobolectricTestRunner.class)
public class DealsServerTest extends SignedUpServerTest {

    /**
     * Filled only by startBargain, so a test reading these or calling offer or bargain must call
     * it first.
     */
    private TokenHolder seller;
    private TokenHolder buyer;
    private MessageResponse firstMessage;
    private long bargainId;

    /**
     * The seller lists 5 kg of copper at 10 USD; the buyer writes to the seller about it, which
     * starts their bargain. Leaves the buyer logged in.
     */
    private void startBargain() {
        seller = person("Sam");
        long productId = listProduct("Copper", "11", "82");
        buyer = person("Bea");
        // The product id links the chat to the listing; the reply is kept because later tests need
        // its conversation id and message id.
        firstMessage = write(buyer, seller, productId, "For sale?");
        ModelList<Bargain> bargains = ok(cb -> dm().getBargains(10, 0, "active", cb));
        assertEquals(1, bargains.size());
        bargainId = bargains.get(0).getId();
    }

    /**
     * An offer on the stored bargain; value 8 comes back as action value "8" and, after the deal,
     * as final price and order amount "8".
     */
    private Offer offer(TokenHolder from, TokenHolder to, int value) {
        return new Offer(bargainId, from.getUserId(), to.getUserId(), value);
    }

    private GetBargainResponse bargain() {
        return ok(cb -> dm().getBargain(String.valueOf(bargainId), cb));
    }

    @Test
    public void anAcceptedOfferClosesTheBargainWithOnePurchaseOrderForBoth() {
        startBargain();
        MakeOfferResponse offer = ok(cb -> dm().makeBargainOffer(offer(buyer, seller, 8), false, cb));
        // The response reports 2 possible offers after this first one, and its socket payload
        // carries the value as a string.
        assertEquals(2, offer.getCountPossibleOffers());
        assertEquals("8", offer.getSocket().actionValue);
        // The buyer who made the offer cannot make the deal; error collects the failure so
        // assertRefused can check its code, 0.
        assertRefused(0, SignedUpServerTest.<MakeDealResponse>error(cb -> dm().makeDeal(bargainId, cb)));

        as(seller);
        GetBargainResponse open = bargain();
        // The seller sees the buyer's 8 as the opponent's last offer with the deal button shown,
        // and making the deal fixes the final price at it.
        assertEquals(8, open.getOpponentUser().getLastOffer());
        assertTrue(open.dealButton);
        assertEquals("8", SignedUpServerTest.<MakeDealResponse>ok(cb -> dm().makeDeal(bargainId, cb)).getSocket().finalPrice);
        GetBargainResponse closed = bargain();
        assertTrue(closed.isFinished());
        ModelList<PurchaseOrder> sold = ok(cb -> dm().fetchPOs(true, 10, 0, cb));
        assertEquals(String.valueOf(bargainId), sold.get(0).getBargId());
        assertEquals("8", sold.get(0).getAmount());

        as(buyer);
        // The buyer reaches the same order through the id on the closed bargain, though listing
        // with true shows none for the buyer.
        assertEquals(sold.get(0).getId(),
                SignedUpServerTest.<PurchaseOrder>ok(cb -> dm().fetchPO(closed.getPurchaseOrderId(), cb)).getId());
        assertTrue(SignedUpServerTest.<ModelList<PurchaseOrder>>ok(cb -> dm().fetchPOs(true, 10, 0, cb)).isEmpty());
        assertEquals(1, SignedUpServerTest.<ClosedDealsResponse>ok(cb -> dm().getTransactionsHistory(10, 0, cb))
                .getItems().size());
        PurchaseOrder order = sold.get(0);
        // After paying, the order only awaits payment, and the closed bargain refuses any new
        // offer with 114.
        done(cb -> dm().payViaPayPal(order, "bea@pay.example", cb));
        assertEquals("awaiting-payment", SignedUpServerTest.<PurchaseOrder>ok(cb -> dm().fetchPO(
                closed.getPurchaseOrderId(), cb)).getStatus());
        assertRefused(114, SignedUpServerTest.<MakeOfferResponse>error(cb -> dm().makeBargainOffer(offer(buyer, seller, 9), false, cb)));
    }

    @Test
    public void theSellersLimitTheStockAndAQuitBindTheBargain() {
        startBargain();
        as(seller);
        assertTrue(SignedUpServerTest.<ChangeSomeNumberResponse>ok(cb -> dm().setBargainsLimit(bargainId, 1, cb))
                .isSuccessMessage());
        refused(105, cb -> dm().requestPrice(bargainId, cb));

        as(buyer);
        // A quantity of 6 is refused with 118 while 3 is accepted; a second price request is
        // refused with 107, and after an offer of 7 a lower one of 6 with 110.
        assertRefused(118, SignedUpServerTest.<ChangeSomeNumberResponse>error(cb -> dm().setBargainsQuantity(bargainId, 6, cb)));
        SignedUpServerTest.<ChangeSomeNumberResponse>ok(cb -> dm().setBargainsQuantity(bargainId, 3, cb));
        done(cb -> dm().setShippingLocation(bargainId, "Dock 7", 1.5, 2.5, cb));
        done(cb -> dm().requestPrice(bargainId, cb));
        refused(107, cb -> dm().requestPrice(bargainId, cb));
        SignedUpServerTest.<MakeOfferResponse>ok(cb -> dm().makeBargainOffer(offer(buyer, seller, 7), false, cb));
        assertRefused(110, SignedUpServerTest.<MakeOfferResponse>error(cb -> dm().makeBargainOffer(offer(buyer, seller, 6), false, cb)));
        done(cb -> dm().quitBargain(bargainId, cb));

        // After the buyer quits, the seller still sees the quantity 3 and the shipping address the
        // buyer set.
        as(seller);
        GetBargainResponse quit = bargain();
        assertEquals("3", quit.bargain.getQuantity());
        assertEquals("Dock 7", quit.getBuyer().address);
        // The quit bargain refuses the seller's offer with 113 and is listed as completed, from
        // where deleting its history removes it.
        assertRefused(113, SignedUpServerTest.<MakeOfferResponse>error(cb -> dm().makeBargainOffer(offer(seller, buyer, 9), false, cb)));
        ModelList<Bargain> completed = ok(cb -> dm().getBargains(10, 0, "completed", cb));
        done(cb -> dm().deleteTransactionHistory(completed.get(0), cb));
        assertTrue(SignedUpServerTest.<ModelList<Bargain>>ok(cb -> dm().getBargains(10, 0, "completed", cb)).isEmpty());
    }

    @Test
    public void theBuyerConnectsAPaymentAccountAndTheSellerRequestsPaymentInTheirChat() {
        startBargain();
        long conversationId = firstMessage.getConversationId();
        // With false the call completes but reports no success; with true it succeeds.
        assertFalse(SignedUpServerTest.<ResponseModel>ok(cb -> dm().connectPayment(false, conversationId, cb))
                .isSuccess());
        done(cb -> dm().connectPayment(true, conversationId, cb));
        // The same form is sent first by the buyer, who is turned down, and then by the seller,
        // who succeeds.
        PaymentFormRequest form = new PaymentFormRequest();
        form.setConversationId(conversationId);
        form.setTotalInvoiceAmount("80");
        form.setCurrency("USD");
        assertFalse(SignedUpServerTest.<ResponseModel>ok(cb -> dm().requestPaymentForm(form, cb)).isSuccess());

        as(seller);
        assertTrue(SignedUpServerTest.<ResponseModel>ok(cb -> dm().requestPaymentForm(form, cb)).isSuccess());
        Conversation chat = SignedUpServerTest.<Conversation>ok(cb -> dm().getConversation(conversationId, cb));
        // The request posts a chat message starting with the amount and currency, and the seller's
        // view of the buyer then holds payment details.
        assertTrue(chat.getLastMessage().getText().startsWith("Payment request: 80 USD"));
        assertNotNull(chat.getOpponent(seller.getUserId()).getTelredorPay());
    }

    @Test
    public void aStorePurchaseIsNeverTakenAsPaid() {
        person("Pat");
        RequestMadePurchase purchase = new RequestMadePurchase("token", "premium");
        // The call completes, yet a purchase with this token and product is reported as not
        // successful.
        assertFalse(SignedUpServerTest.<ResponseModel>ok(cb -> dm().requestMadePurchase(purchase, cb)).isSuccess());
    }

    @Test
    public void theSocketRelaysAnOfferAndAMessageToTheOtherParty() throws Exception {
        startBargain();
        // Copy-on-write lists, because socket listeners may add to them on another thread while
        // the test reads them in await.
        List<JSONObject> offers = new CopyOnWriteArrayList<>();
        List<JSONObject> messages = new CopyOnWriteArrayList<>();
        Socket sellerSocket = socketOf(seller);
        sellerSocket.on("make-offer", args -> offers.add((JSONObject) args[0]));
        sellerSocket.on("new-message", args -> messages.add((JSONObject) args[0]));
        List<String> online = new CopyOnWriteArrayList<>();
        sellerSocket.on("set-online", args -> online.add(String.valueOf(args[0])));
        Socket buyerSocket = socketOf(buyer);
        sellerSocket.connect();
        await(sellerSocket::connected);
        buyerSocket.connect();
        // The seller connects first; waiting until the seller's socket reports the buyer's id on
        // set-online means both sockets are joined before anything is emitted.
        await(() -> online.contains(String.valueOf(buyer.getUserId())));

        MakeOfferResponse offer = ok(cb -> dm().makeBargainOffer(offer(buyer, seller, 8), false, cb));
        // The buyer relays the offer's socket payload and the message by id only; the seller gets
        // the full message, read back from its JSON text.
        buyerSocket.emit("make-offer", offer.getSocket().toJson());
        buyerSocket.emit("new-message", new JSONObject().put("id", firstMessage.getId()));
        await(() -> offers.size() == 1 && messages.size() == 1);
        assertEquals(bargainId, offers.get(0).getLong("bargId"));
        assertEquals(8, offers.get(0).getInt("action_value"));
        assertEquals(buyer.getUserId(), offers.get(0).getLong("userId"));
        assertEquals(seller.getUserId(), offers.get(0).getLong("opponentId"));
        assertEquals("For sale?", Message.createFromResponse(messages.get(0).toString()).getText());
        sellerSocket.disconnect();
        buyerSocket.disconnect();
    }
}
