/*
 * Runs the bargain screen for a two-party deal on copper and checks both its views and the bargain
 * state on the server. bargainOnCopper creates a seller and a buyer and starts the bargain,
 * leaving the app logged in as the buyer. as switches the logged-in party, while offer, closeDeal
 * and the dm() calls change the bargain from either side before or while the screen is open. Most
 * tests wait for a server value, a text, a dialog or the activity finishing, because the screen's
 * requests complete asynchronously.
 */
package com.telredor.android.ui.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.telredor.android.R;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.bargains.ChangeSomeNumberResponse;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.activity.BargainActivity;
import com.telredor.android.ui.activity.MapActivity;
import com.telredor.android.widget.HorizontalWheelWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The fields hold the two parties and the bargain id that bargainOnCopper sets; every test that
 * uses them calls it first, and JUnit makes a new instance for each test, so nothing carries over.
 */
@RunWith(RobolectricTestRunner.class)
public class BargainScreenTest extends DealsUiTest {

    private TokenHolder sam;
    private TokenHolder bea;
    private long bargainId;

    /** Sam sells copper to Bea; the app is left logged in as Bea. */
    private void bargainOnCopper() {
        sam = person("Sam");
        bea = person("Bea");
        // The id is kept so the screen can be opened and the bargain read back from the server.
        bargainId = startBargain(sam, bea);
    }

    /** Sam offers Bea the price, and she opens the bargain. */
    private BargainActivity openWithSamsOffer(int price) {
        // The seller makes the offer before the switch to the buyer, so the buyer sees it when the
        // screen loads.
        offer(sam, bea, bargainId, price);
        as(bea);
        return open();
    }

    /** Makes a counter offer of the amount on the chat's offer form. */
    private static void offerAmount(BargainActivity activity, String amount) {
        click(root(activity), R.id.makeOfferBtn);
        type(root(activity), R.id.offerAmount, amount);
        click(root(activity), R.id.sendOfferBtn);
    }

    private BargainActivity open() {
        BargainActivity activity = launch(BargainActivity.class,
                AppUISwitcher.getIntentForBargainActivity(app(), bargainId));
        // The bargain's content fragment is added after the activity starts; returning before it
        // exists would leave no views to act on.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        return activity;
    }

    /** Taps a tab of the bottom menu; the chat is shown first, so the offer tab needs a tap away. */
    private static void tab(BargainActivity activity, int id) {
        click(root(activity), R.id.menu_bottom_bargain_chat);
        click(root(activity), id);
    }

    /** Picks an item of the bottom sheet the screen's "more" action opens. */
    private static void more(BargainActivity activity, int itemId) {
        // Selecting the "more" action directly opens its sheet without a toolbar tap.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
        AbsListView list = find(awaitDialog("").getWindow().getDecorView(), AbsListView.class);
        // Each entry of the sheet's list is a menu item; the entry with the wanted id is clicked,
        // with that id passed as its row id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, itemId);
            }
        }
        // Lets the item's action run, so the dialog it opens is shown before the test presses OK.
        idle();
    }

    @Test
    public void openALiveBargain() {
        bargainOnCopper();
        BargainActivity activity = openWithSamsOffer(12);
        View root = root(activity);
        awaitText(root, "$12");
        assertEquals("Copper", activity.getTitle().toString());
        // The seller is shown on the left.
        assertEquals("Seller", text(root, R.id.textRoleLeft));
        assertEquals("Sam", text(root, R.id.nameLeft));
        assertEquals("Bea", text(root, R.id.nameRight));
    }

    @Test
    public void openAClosedDeal() {
        bargainOnCopper();
        closeDeal(sam, bea, bargainId, 12);

        BargainActivity activity = launch(BargainActivity.class,
                AppUISwitcher.getBargainActivity(app(), history().getItems().get(0)));
        View root = root(activity);
        later(500);
        awaitText(root, "Check out");
        assertEquals("12", text(root, R.id.textPriceLeft));
        assertEquals("Copper", activity.getTitle().toString());
        // Bea bought: the seller Sam on the left, she on the right.
        assertEquals("Seller", text(root, R.id.textRoleLeft));
        assertEquals("Sam Lee", text(root, R.id.nameLeft));
        assertEquals("Buyer", text(root, R.id.textRoleRight));
        assertEquals("Bea Lee", text(root, R.id.nameRight));
    }

    @Test
    public void aBargainOfOthersShowsTheServersRefusal() {
        bargainOnCopper();
        person("Eve");
        launch(BargainActivity.class,
                AppUISwitcher.getIntentForBargainActivity(app(), bargainId));
        awaitDialog("No such bargain");
    }

    @Test
    public void seeBargainDetails() {
        bargainOnCopper();
        BargainActivity activity = open();
        tab(activity, R.id.menu_bottom_bargain_info);
        View root = root(activity);
        awaitText(root, "Cash on delivery");

        click(root, R.id.btnLocation);
        Intent map = nextStarted(MapActivity.class);
        // The location button opens the map with the seller's location as its title.
        assertEquals("Seller location", map.getStringExtra(".title"));
    }

    @Test
    public void makeAnOfferOnTheNumberWheels() {
        bargainOnCopper();
        BargainActivity activity = openWithSamsOffer(12);
        tab(activity, R.id.menu_bottom_bargain_offer);
        View root = root(activity);
        // Submit is tapped once before the wheels are set and again afterwards; only the second
        // tap is expected to send the offer.
        click(root, R.id.btnSubmitOffer);
        int[] wheels = {R.id.wheel1, R.id.wheel2, R.id.wheel3, R.id.wheel4, R.id.wheel5, R.id.wheel6, R.id.wheel7};
        // With the fifth wheel at 9 and all the others at 0 the offer comes to 9, so the fifth
        // wheel carries the units.
        int[] digits = {0, 0, 0, 0, 9, 0, 0};
        for (int i = 0; i < wheels.length; i++) {
            ((WheelPicker) root.findViewById(wheels[i])).setSelectedItemPosition(digits[i]);
        }
        click(root, R.id.btnSubmitOffer);
        await(() -> bargain(bargainId).getMyUser().getLastOffer() == 9);
    }

    @Test
    public void aSellerOfferBelowTheBuyersOnTheWheelsAsksFirst() {
        bargainOnCopper();
        // The buyer offers 10 first, so the seller's 8 below is lower than the buyer's offer.
        offer(bea, sam, bargainId, 10);
        as(sam);
        BargainActivity activity = open();
        tab(activity, R.id.menu_bottom_bargain_offer);
        View root = root(activity);
        click(root, R.id.btnSubmitOffer);
        ((WheelPicker) root.findViewById(R.id.wheel5)).setSelectedItemPosition(8);
        click(root, R.id.btnSubmitOffer);
        // An offer below the buyer's must be confirmed in this dialog before it is sent.
        press(awaitDialog(getString(R.string.submit_offer_lower)), OK);
        await(() -> bargain(bargainId).getMyUser().getLastOffer() == 8);
    }

    @Test
    public void acceptTheOpponentsOfferOnTheOfferTab() {
        bargainOnCopper();
        BargainActivity activity = openWithSamsOffer(12);
        tab(activity, R.id.menu_bottom_bargain_offer);
        click(root(activity), R.id.btnAcceptOffer);
        // The confirmation names the seller's offer of 12 USD.
        awaitDialog("buy this item for 12 USD");
        press(OK);
        await(() -> bargain(bargainId).isFinished());
        // Once the bargain is finished, the right-hand price shows the accepted amount.
        assertEquals("$12", text(root(activity), R.id.textPriceRight));
    }

    @Test
    public void requestThePriceOnTheOfferTab() {
        bargainOnCopper();
        BargainActivity activity = open();
        tab(activity, R.id.menu_bottom_bargain_offer);
        click(root(activity), R.id.btnRequestPrice);
        awaitText(root(activity), "Price requested");
        assertTrue(bargain(bargainId).isPriceRequested());
    }

    @Test
    public void makeACounterOfferByAmount() {
        bargainOnCopper();
        BargainActivity activity = open();
        offerAmount(activity, "8");
        await(() -> bargain(bargainId).getMyUser().getLastOffer() == 8);
        // Sending a counter offer from the chat form also closes the screen.
        await(activity::isFinishing);
    }

    @Test
    public void makeACounterOfferByAPercentageChip() {
        bargainOnCopper();
        // The buyer's own offer of 100 and the seller's 200 are the base for the percentage chips.
        offer(bea, sam, bargainId, 100);
        BargainActivity activity = openWithSamsOffer(200);
        click(root(activity), R.id.counterBtn);
        View chips = root(activity).findViewById(R.id.discountsLayoutContainer);
        ((View) findText(chips, "10").getParent()).performClick();
        // With offers of 100 and 200, the chip marked 10 fills in 110.
        assertEquals("110", text(root(activity), R.id.offerAmount));
        click(root(activity), R.id.sendOfferBtn);
        await(() -> bargain(bargainId).getMyUser().getLastOffer() == 110);
    }

    @Test
    public void theOffersLimitShowsTheLimitDialog() {
        bargainOnCopper();
        as(sam);
        // The seller sets the buyer's remaining offers to 0, so any further offer by the buyer is
        // over the limit.
        DealsUiTest.<ChangeSomeNumberResponse>ok(cb -> dm().setBargainsLimit(bargainId, 0, cb));
        as(bea);
        BargainActivity activity = open();
        offerAmount(activity, "8");
        awaitDialog("You have reached limit");
    }

    @Test
    public void setTheOffersLimitAsSeller() {
        bargainOnCopper();
        as(sam);
        BargainActivity activity = open();
        tab(activity, R.id.menu_bottom_bargain_settings);
        HorizontalWheelWidget wheel = root(activity).findViewById(R.id.wheel);
        // Scrolls by four item widths to move the wheel past its first positions; idle lets the
        // scroll settle.
        wheel.scrollBy(wheel.getChildAt(0).getWidth() * 4, 0);
        idle();
        int limit = wheel.getWheelPosition();
        // The chosen limit is read back from the wheel and not assumed, since the exact stop
        // depends on the widget.
        assertTrue(limit > 3);
        click(root(activity), R.id.setLimitButton);
        // The server's count of offers left for the opponent must equal the wheel's position.
        await(() -> bargain(bargainId).countPossibleOffersForOpponent == limit);
        assertEquals("Limit on offers changed", toast());
    }

    @Test
    public void setTheQuantityAsBuyerWithinTheStock() {
        bargainOnCopper();
        BargainActivity activity = open();
        tab(activity, R.id.menu_bottom_bargain_settings);
        type(root(activity), R.id.etCount, "3");
        click(root(activity), R.id.setItemsToBuy);
        // The server keeps the quantity as a string.
        await(() -> "3".equals(bargain(bargainId).bargain.quantity));

        type(root(activity), R.id.etCount, "6");
        click(root(activity), R.id.setItemsToBuy);
        // Six is more than the five items in stock, so the request is refused with a dialog that
        // states both numbers.
        assertNotNull(findText(awaitDialog("Not available").getWindow().getDecorView(),
                "The seller cannot offer you 6 items, because there are only 5 items available."));
    }

    @Test
    public void setTheShippingAddressAsBuyerFromThePickedLocation() {
        bargainOnCopper();
        BargainActivity activity = open();
        tab(activity, R.id.menu_bottom_bargain_settings);
        root(activity).findViewById(R.id.etAddress)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        answerLocation(activity, 53.5, 9.9, "Dock 7, Hamburg");
        awaitDialog("").findViewById(R.id.action_next).performClick();
        await(() -> "Dock 7, Hamburg".equals(bargain(bargainId).getBuyer().address));
        // The toast confirms the change once the buyer's address on the server has been updated.
        assertEquals("Shipping address changed", toast());
    }

    @Test
    public void quitABargain() {
        bargainOnCopper();
        BargainActivity activity = open();
        more(activity, R.id.action_quit_negotiations);
        press(OK);
        await(activity::isFinishing);
        as(sam);
        // Read as the seller, the bargain names the buyer as the one who closed it.
        assertEquals(bea.getUserId(), bargain(bargainId).bargain.getCloserId());
    }

    @Test
    public void aBargainTheSellerQuitTellsSoAndClosingItShowsTheRefusal() {
        bargainOnCopper();
        as(sam);
        // The seller quits through the data layer before the buyer opens the screen.
        done(cb -> dm().quitBargain(bargainId, cb));
        as(bea);
        BargainActivity activity = launch(BargainActivity.class,
                AppUISwitcher.getIntentForBargainActivity(app(), bargainId));
        awaitDialog("The seller quit the negotiations.");
        press(OK);
        // After OK the screen stays open and shows the quit in its text.
        awaitText(root(activity), "The opponent has quit the bargain");
    }

    @Test
    public void blockTheOpponent() {
        bargainOnCopper();
        BargainActivity activity = open();
        more(activity, R.id.action_block_user);
        press(OK);
        await(activity::isFinishing);
        // The seller's user record shows the block is in place.
        assertTrue(user(sam).isBlockedByMe());
    }

    @Test
    public void blockingAnOpponentAlreadyBlockedShowsTheServersRefusal() {
        bargainOnCopper();
        // The buyer blocks the seller beforehand, so the block from the screen is refused.
        done(cb -> dm().blockForUser(sam.getUserId(), cb));
        BargainActivity activity = open();
        more(activity, R.id.action_block_user);
        press(OK);
        awaitText(root(activity), "This user is already blocked");
        // A refused block keeps the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void negotiateInTheChatRequestThePrice() {
        bargainOnCopper();
        BargainActivity activity = open();
        click(root(activity), R.id.requestPriceBtn);
        // The button hides at once, before the server confirms the request.
        assertFalse(root(activity).findViewById(R.id.requestPriceBtn).isShown());
        await(() -> bargain(bargainId).isPriceRequested());
    }

    @Test
    public void finishADealInTheChatAndCheckOutToPayCash() {
        bargainOnCopper();
        // Both sides have offers in place before the deal button is used: the buyer 10 and the
        // seller 12.
        offer(bea, sam, bargainId, 10);
        BargainActivity activity = openWithSamsOffer(12);
        click(root(activity), R.id.dealBtn);
        await(() -> bargain(bargainId).isFinished());
        awaitText(root(activity), "Check out");
        settle();
        click(root(activity), R.id.checkOutBtn);
        awaitText(root(activity), "Cash only");
        // The deal closes on the seller's 12, which is the price shown at checkout.
        assertEquals("$ 12", text(root(activity), R.id.priceTextView));
    }
}
