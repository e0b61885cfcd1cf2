/*
 * Robolectric tests of the buyer's inbox and chat screen. Each test first runs beaAsksSam, which
 * creates a seller with one listed product and a buyer who has written about it, then opens the
 * inbox or a ChatActivity and drives its views. Results are checked twice: on screen, and against
 * the server's state through conversations(), user(...) and dm(). The sam and bea fields are only
 * filled by beaAsksSam, so it must run before openChat or any step that names either party.
 * openChat always opens the first conversation, which is the only one these tests create.
 */
package com.telredor.android.ui.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telredor.android.R;
import com.telredor.android.model.AllowedFileType;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.messages.Message;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.activity.ChatActivity;
import com.telredor.android.ui.activity.DrawerActivity;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.fragment.messages.ChatFragment;
import com.telredor.android.ui.fragment.messages.PurchaseWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends DealsUiTest {

    /**
     * Null until beaAsksSam runs; the block test reads both fields to switch accounts with
     * as(...).
     */
    private TokenHolder sam;
    private TokenHolder bea;

    /** Bea writes to Sam about his product picked up in the country; the app stays Bea's. */
    private void beaAsksSam(String countryId) {
        // The product is listed after the seller is created and before the buyer is, and write
        // then sends the buyer's first message about that product id.
        sam = person("Sam");
        long productId = listProduct("Copper", "11", countryId);
        bea = person("Bea");
        write(bea, sam, productId, "Is it still for sale?");
    }

    /** Opens Bea's chat about the product, as the inbox does. */
    private ChatActivity openChat() {
        // The intent comes from AppUISwitcher, the same builder the inbox uses, fed with the
        // server's first conversation.
        ChatActivity activity = launch(ChatActivity.class, AppUISwitcher.getChatActivity(
                app(), conversations().get(0), false));
        // Waiting for the opening message means the chat has loaded before a test reads the header
        // or types.
        awaitText(root(activity), "Is it still for sale?");
        return activity;
    }

    /** Bea writes to Sam about copper picked up in Germany and opens her inbox. */
    private MainActivity openInbox() {
        beaAsksSam("82");
        MainActivity activity = openPage(DrawerActivity.MESSAGES);
        awaitText(root(activity), "Is it still for sale?");
        return activity;
    }

    /** The buyer's header actions (the seller's hidden header has views with the same ids). */
    private static View header(ChatActivity activity) {
        // findViewById returns the first match in the tree, so searching from the root could reach
        // the seller's hidden copy of a button; starting from the buyer's layout makes clicks land
        // on the shown one.
        return root(activity).findViewById(R.id.header_actions_buyer_layout);
    }

    @Test
    public void listMyConversationsAndOpenOne() {
        MainActivity activity = openInbox();
        click(root(activity), R.id.conversation_container);
        // The started intent is inspected rather than run; its parcelled conversation must carry
        // the same id as the server's first conversation.
        Conversation opened = nextStarted(ChatActivity.class).getParcelableExtra("ConversationExtra");
        assertEquals(conversations().get(0).getId(), opened.getId());
    }

    @Test
    public void deleteAConversation() {
        MainActivity activity = openInbox();
        click(root(activity), R.id.btnDeleteConversation);
        // Deleting asks for confirmation, and nothing is removed until OK is pressed.
        press(OK);
        // The removal is asynchronous, so the test waits for the row to leave the list and then
        // for the server's list to be empty.
        await(() -> findText(root(activity), "Is it still for sale?") == null);
        await(() -> conversations().isEmpty());
    }

    @Test
    public void chatAboutAProduct() {
        beaAsksSam("82");
        ChatActivity activity = openChat();
        View root = root(activity);
        // The header shows the opponent's full display name and the product title from the
        // conversation.
        assertEquals("Sam Lee", text(root, R.id.user_name_tv));
        assertEquals("Copper", text(root, R.id.product_title_tv));

        type(root, R.id.message_input, "I take all five");
        click(root, R.id.message_action_send);
        // The server's last message is awaited first; the bubble on screen is checked only after
        // that.
        await(() -> "I take all five".equals(conversations().get(0).getLastMessage().getText()));
        awaitText(root, "I take all five");
    }

    @Test
    public void aSentPictureIsStillAPictureOnceTheSavedChatIsRestored() {
        beaAsksSam("82");
        Conversation conversation = conversations().get(0);
        conversation.setLastMessage(Message.createNewMessage(conversation, bea.getUserId(), "/photos/copper.jpg", AllowedFileType.IMAGE));
        // A Parcel round trip, as Android does when it saves and restores the chat's state.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(conversation, 0);
        // Rewinding to position 0 is needed because writing leaves the position at the end, and
        // reading from there would find no data.
        parcel.setDataPosition(0);
        Conversation restored = parcel.readParcelable(Conversation.class.getClassLoader());
        assertEquals(AllowedFileType.IMAGE, restored.getLastMessage().getType());
    }

    @Test
    public void aBlockedOpponentRefusesTheMessage() {
        beaAsksSam("82");
        // The seller blocks the buyer through the data manager, then the app switches back to the
        // buyer's account for the chat.
        as(sam);
        done(cb -> dm().blockForUser(bea.getUserId(), cb));
        as(bea);
        ChatActivity activity = openChat();
        type(root(activity), R.id.message_input, "Hello?");
        click(root(activity), R.id.message_action_send);
        // The send is refused with a toast, and the typed text must never appear as a message.
        assertEquals("Your account was blocked by the user", toast());
        await(() -> findText(root(activity), "Hello?") == null);
    }

    @Test
    public void followAndUnfollowTheSellerFromTheChat() {
        beaAsksSam("82");
        ChatActivity activity = openChat();
        // The same view is read again after each click, because following changes its label in
        // place.
        View follow = root(activity).findViewById(R.id.follow_seller_tv);
        awaitText(root(activity), "Follow seller");

        click(root(activity), R.id.follow_seller_tv);
        assertEquals("You are now following Sam Lee", toast());
        // The label flips as soon as the toast shows, while the server's following flag is only
        // awaited.
        assertEquals("Unfollow seller", ((TextView) follow).getText().toString());
        await(() -> user(sam).isFollowing());

        click(root(activity), R.id.follow_seller_tv);
        await(() -> !user(sam).isFollowing());
        assertEquals("Follow seller", ((TextView) follow).getText().toString());
    }

    @Test
    public void blockAndUnblockTheSellerFromTheChat() {
        beaAsksSam("82");
        ChatActivity activity = openChat();
        awaitText(root(activity), "Block user");

        // header(...) is needed here because block_user_tv also exists in the seller's hidden
        // header.
        click(header(activity), R.id.block_user_tv);
        press(OK);
        // Blocking only happens after the confirmation dialog; the label then switches to Unblock
        // and the server marks the seller as blocked by the buyer.
        assertEquals("User blocked", toast());
        awaitText(root(activity), "Unblock user");
        assertTrue(user(sam).isBlockedByMe());

        // Unblocking needs no confirmation, so no OK is pressed before the label returns.
        click(header(activity), R.id.block_user_tv);
        awaitText(root(activity), "Block user");
        assertFalse(user(sam).isBlockedByMe());
    }

    @Test
    public void reportTheSellerWithAReason() {
        beaAsksSam("82");
        ChatActivity activity = openChat();
        // The report dialog holds an edit text (dialog_et) for the reason; the text is set
        // directly rather than typed.
        click(header(activity), R.id.report_scam_tv);
        ((EditText) awaitDialog("Report user").findViewById(R.id.dialog_et)).setText("Asks for payment upfront");
        press(OK);
        assertEquals("Thank you. Your report has been sent.", toast());
    }

    @Test
    public void aReportWithoutAReasonAsksForOne() {
        beaAsksSam("82");
        ChatActivity activity = openChat();
        click(header(activity), R.id.report_scam_tv);
        // With the reason left empty, OK opens a second dialog that asks for one instead of
        // sending the report.
        press(OK);
        awaitDialog("Please enter a reason for the report.");
    }

    @Test
    public void requestAShippingQuoteInTheWebFlowAndComeBack() {
        // Country id "230" is used here because with "82", as the last test shows, the quote and
        // purchase buttons are hidden.
        beaAsksSam("230");
        ChatActivity activity = openChat();
        click(root(activity), R.id.shipping_quote_tv);
        // The web flow replaces the chat fragment inside the same activity rather than starting a
        // new screen.
        assertTrue(activity.getCurrentFragment() instanceof PurchaseWebFragment);
        // Robolectric's WebView shadow records the last URL passed to loadUrl.
        String url = shadowOf((WebView) root(activity).findViewById(R.id.web_container)).getLastLoadedUrl();
        // The URL carries the current JWT as its token parameter, followed by the target page as
        // the url parameter.
        assertTrue(url, url.startsWith("https://marketplace.example/login-token?token="
                + dm().getTokenHolder().getJwtToken() + "&url="));
        assertTrue(url, url.contains("shipping-quote/"));

        // The back arrow returns to the chat fragment and leaves the activity running.
        click(root(activity), R.id.chat_back_img);
        assertTrue(activity.getCurrentFragment() instanceof ChatFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aProductPickedUpElsewhereOffersNoQuote() {
        beaAsksSam("82");
        ChatActivity activity = openChat();
        // isShown is false when the view or any of its ancestors is not visible.
        assertFalse(root(activity).findViewById(R.id.shipping_quote_tv).isShown());
        assertFalse(root(activity).findViewById(R.id.purchase_tv).isShown());
    }
}
