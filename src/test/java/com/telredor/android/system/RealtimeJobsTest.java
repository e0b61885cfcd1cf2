/*
 * Tests the app's real-time side against the test server: the app's own socket, connected for the
 * logged-in user, and a second raw socket.io client acting as the other party, whose emitted
 * events must reach the app's listeners. connectBoth orders the two connections and waits for the
 * server's "set-online" announcing the app's user, so nothing is emitted before the app is
 * connected. Other tests go through MessagesManager to load a page of messages, send replies and
 * see a send refused after the other user blocked the sender. After every test both sockets are
 * disconnected.
 */
package com.telredor.android.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telredor.android.model.ModelList;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.bargains.MakeOfferResponse;
import com.telredor.android.model.bargains.Offer;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.messages.Message;
import com.telredor.android.model.messages.MessageResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseException;
import com.telredor.android.network.condition.MessagesCondition;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.server.SignedUpServerTest;
import com.telredor.android.system.messages.MessagesManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.Socket;

/** Job 89: the app's socket and MessagesManager against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class RealtimeJobsTest extends SignedUpServerTest {

    /**
     * Set by connectBoth and closed after each test.
     */
    private Socket otherParty;

    /**
     * Pages delivered to onPage, collected so the tests can read them after waiting.
     */
    private final List<ModelList<Message>> pages = new CopyOnWriteArrayList<>();
    /** Held here: MessagesManager keeps a page callback only weakly. */
    private final NetworkCallback<ModelList<Message>> onPage = new NetworkCallback<ModelList<Message>>() {
        @Override
        public void onSuccess(ModelList<Message> page) {
            pages.add(page);
        }

        @Override
        public void onError(Throwable error) {
            // A failed page load is turned into an assertion error rather than going unnoticed.
            throw new AssertionError(error);
        }
    };

    @After
    public void disconnect() {
        // Null when the test never called connectBoth.
        if (otherParty != null) {
            otherParty.disconnect();
        }
        // The app's socket is closed as well, so the next test starts without a connection.
        app().getPushProvider().disconnect();
    }

    /**
     * The other party's own socket, connected; it then waits until the app (logged in as the user)
     * connects its socket, which the server announces with "set-online".
     */
    private void connectBoth(TokenHolder other, TokenHolder user) throws Exception {
        otherParty = socketOf(other);
        List<String> online = new CopyOnWriteArrayList<>();
        // The listener is added before connecting so that no announcement can be missed.
        otherParty.on("set-online", args -> online.add(String.valueOf(args[0])));
        otherParty.connect();
        // The app connects only after this client is connected, so this client is already
        // listening when the server announces the app's user.
        await(otherParty::connected);
        app().connectToSocket();
        // Seeing the user's id announced means the app's socket is online before the test emits
        // anything.
        await(() -> online.contains(String.valueOf(user.getUserId())));
    }

    @SuppressWarnings("unchecked")
    private static Conversation onlyConversation() {
        // The conversations come through a QueryCondition carrying the callback; exactly one must
        // exist for the test to go on.
        ModelList<Conversation> conversations = ok(cb -> app().getMessagesManager()
                .getConversations(new QueryCondition<Conversation>().callback(cb)));
        assertEquals(1, conversations.size());
        return conversations.get(0);
    }

    @Test
    public void theOtherPartysOfferReachesTheBargainListenerThroughTheSocket() throws Exception {
        TokenHolder seller = person("Sam");
        long productId = listProduct("Copper", "11", "82");
        TokenHolder buyer = person("Bea");
        // Bea writes about Sam's product, which opens the bargain whose id the offer of 8 then
        // uses.
        write(buyer, seller, productId, "For sale?");
        long bargainId = activeBargainId();
        MakeOfferResponse offer = ok(cb -> dm().makeBargainOffer(
                new Offer(bargainId, buyer.getUserId(), seller.getUserId(), 8), false, cb));
        TokenHolder sellerAgain = as(seller);
        List<Offer> offers = new CopyOnWriteArrayList<>();
        app().getBargainEventManager().addOfferMadeListener(offers::add);
        connectBoth(buyer, sellerAgain);

        // The socket part of the offer response is emitted as "make-offer"; the listener must
        // receive the same bargain, both users and the value 8.
        otherParty.emit("make-offer", offer.getSocket().toJson());

        await(() -> !offers.isEmpty());
        assertEquals(bargainId, offers.get(0).getBargId());
        assertEquals(buyer.getUserId(), offers.get(0).getUserId());
        assertEquals(seller.getUserId(), offers.get(0).getOpponentId());
        assertEquals(8, offers.get(0).getOfferValue());
    }

    @Test
    public void aMessageTheOtherPartySendsReachesTheMessagesListenerThroughTheSocket() throws Exception {
        TokenHolder ann = person("Ann");
        TokenHolder bob = person("Bob");
        MessageResponse sent = write(bob, ann, 0, "Hi Ann");
        TokenHolder annAgain = as(ann);
        List<Message> incoming = new CopyOnWriteArrayList<>();
        app().getMessagesManager().addCommingListener(incoming::add);
        connectBoth(bob, annAgain);

        // Only the message id is sent, yet the listener must receive the message with its text and
        // its conversation id.
        otherParty.emit("new-message", new JSONObject().put("id", sent.getId()));

        await(() -> !incoming.isEmpty());
        assertEquals("Hi Ann", incoming.get(0).getText());
        assertEquals(sent.getConversationId(), incoming.get(0).getConversationId());
    }

    @Test
    public void messagesManagerLoadsAConversationsMessagesAndSendsOne() {
        TokenHolder ann = person("Ann");
        TokenHolder bob = person("Bob");
        write(bob, ann, 0, "Hi Ann");
        as(ann);
        // Each MessagesManager test configures it this way before loading or sending.
        app().configurateMessagesManagerForNormal();
        MessagesManager messages = app().getMessagesManager();
        Conversation conversation = onlyConversation();

        MessagesCondition condition = new MessagesCondition();
        condition.callback(onPage);
        // getMessages answers through the condition's callback, so the page is awaited before
        // reading it.
        messages.getMessages(conversation, condition);
        await(() -> !pages.isEmpty());
        assertEquals("Hi Ann", pages.get(0).get(0).getText());

        // The reply comes back with a server id above zero and marked delivered; Bob then sees it
        // as the conversation's last message.
        Message reply = ok(cb -> messages.sendMessage(conversation,
                Message.createNewMessage(conversation, ann.getUserId(), "Hello Bob"), cb));
        assertTrue(reply.getId() > 0);
        assertTrue(reply.isDelivered());
        as(bob);
        assertEquals("Hello Bob", onlyConversation().getLastMessage().getText());
    }

    @Test
    public void aRefusedMessageGivesTheConversationItsLastMessageBack() {
        TokenHolder ann = person("Ann");
        TokenHolder bob = person("Bob");
        write(bob, ann, 0, "Hi Ann");
        // Bob, signed up last and so the current user, blocks Ann before the app acts as her.
        done(cb -> dm().blockForUser(ann.getUserId(), cb));
        as(ann);
        app().configurateMessagesManagerForNormal();
        Conversation conversation = onlyConversation();

        // The send is refused with code 141, and the conversation's last message goes back to
        // Bob's "Hi Ann" instead of the unsent text.
        Throwable refused = SignedUpServerTest.<Message>error(cb -> app().getMessagesManager().sendMessage(conversation,
                Message.createNewMessage(conversation, ann.getUserId(), "Hello?"), cb));

        assertEquals(141, ((ResponseException) refused).getCode());
        assertEquals("Hi Ann", conversation.getLastMessage().getText());
    }

    @Test
    public void aRefusedFirstMessageOfANewConversationIsReportedAsRefused() {
        TokenHolder ann = person("Ann");
        TokenHolder bob = person("Bob");
        done(cb -> dm().blockForUser(ann.getUserId(), cb));
        as(ann);
        app().configurateMessagesManagerForNormal();
        // A conversation with Bob built only in the app; after the refusal it still has no last
        // message.
        Conversation conversation = new Conversation(user(bob));

        Throwable refused = SignedUpServerTest.<Message>error(cb -> app().getMessagesManager().sendMessage(conversation,
                Message.createNewMessage(conversation, ann.getUserId(), "Hello?"), cb));

        assertEquals(141, ((ResponseException) refused).getCode());
        assertNull(conversation.getLastMessage());
    }

    @Test
    public void whenTheOtherPartyReadsTheConversationOnlyMySentMessagesBecomeRead() throws Exception {
        TokenHolder ann = person("Ann");
        TokenHolder bob = person("Bob");
        write(bob, ann, 0, "Hi Ann");
        TokenHolder annAgain = as(ann);
        write(ann, bob, 0, "Hello Bob");
        app().configurateMessagesManagerForNormal();
        MessagesManager messages = app().getMessagesManager();
        MessagesCondition condition = new MessagesCondition();
        condition.callback(onPage);
        messages.getMessages(onlyConversation(), condition);
        await(() -> !pages.isEmpty());
        // The loaded page lists Ann's own "Hello Bob" first and Bob's incoming message second.
        Message mine = pages.get(0).get(0);
        Message incoming = pages.get(0).get(1);
        assertEquals("Hello Bob", mine.getText());
        List<Integer> readCounts = new CopyOnWriteArrayList<>();
        // Records, for each read event, how many messages it marked as read.
        messages.addOnReadListener((conversation, count) -> readCounts.add(count));
        connectBoth(bob, annAgain);

        // Bob's event carries only the conversation id; exactly one message, Ann's own, turns read
        // while the one Bob sent stays unread.
        otherParty.emit("messages-read", mine.getConversationId());

        await(() -> !readCounts.isEmpty());
        assertEquals(Integer.valueOf(1), readCounts.get(0));
        assertTrue(mine.isRead());
        assertFalse(incoming.isRead());
    }
}
