/*
 * Exercises the product detail screen for a buyer and for the owner. Each test signs members up,
 * lists products through the data manager and launches the screen with the intent AppUISwitcher
 * builds. Buyer cases check the shown fields, saving, sharing and the chat button, which first
 * asks for a business profile. Owner cases check bump-up after a premium purchase, marking the
 * product sold and deleting it from the options menu. Started activities are only recorded, so
 * tests read them back to check their extras, and they feed results back by hand where the screen
 * waits for one.
 */
package com.telredor.android.ui.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telredor.android.R;
import com.telredor.android.model.FreeChatsCountResponse;
import com.telredor.android.model.ProfileUpdateData;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.activity.ChatActivity;
import com.telredor.android.ui.activity.DrawerActivity;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.activity.ProductDetailActivity;
import com.telredor.android.ui.activity.PurchaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest extends ProductsUiTest {

    private static ProductDetailActivity open(long id) {
        ProductDetailActivity detail = launch(ProductDetailActivity.class,
                AppUISwitcher.getIntentProductDetailsActivity(app(), id));
        // The title ends in " for sale" once the product has been fetched, so callers get a loaded
        // screen.
        awaitText(root(detail), " for sale");
        return detail;
    }

    /** Sam lists copper cathodes, then Bea signs up and stays logged in; returns the product's id. */
    private static long samsCathodesForBea() {
        member("Sam");
        long id = listProduct("Copper cathodes", "11", "82");
        member("Bea");
        return id;
    }

    /** Gives the signed-in user the business type and description that chats require. */
    private static void businessProfile() {
        // The update applies to the member signed in last, which is Bea in both callers.
        done(cb -> dm().updateProfile(new ProfileUpdateData("Bea", "Tester", "Bea Ltd",
                null, -1, -1, null, "We buy scrap", "1"), cb));
    }

    @Test
    public void viewAProduct() {
        member("Sam");
        long cathodes = listProduct("Copper cathodes", "11", "82");
        listProduct("Copper rods", "11", "82");
        member("Bea");
        View root = root(open(cathodes));
        awaitText(root, "Copper cathodes for sale");
        awaitText(root, "$ 10 / kg");
        // getText returns a CharSequence, so contentEquals compares it with the category without
        // converting it; await retries until the category arrives.
        await(() -> "Copper".contentEquals(((TextView) root.findViewById(R.id.store_category)).getText()));
        assertEquals("Scrap", text(root, R.id.productCondition));
        awaitText(root, "Dock 4");
        awaitText(root, getString(R.string.offers_by_user, "Sam"));
        awaitText(root, getString(R.string.similar_offers));
        awaitText(root, "Copper rods");
    }

    @Test
    public void aRemovedProductShowsItemRemovedAndClosesTheScreen() {
        member("Bea");
        ProductDetailActivity detail = launch(ProductDetailActivity.class,
                AppUISwitcher.getIntentProductDetailsActivity(app(), 999_999));
        press(awaitDialog("This item was removed by the seller."), DialogInterface.BUTTON_POSITIVE);
        await(detail::isFinishing);
    }

    @Test
    public void saveAndUnsaveAProduct() {
        long id = samsCathodesForBea();
        View root = root(open(id));
        click(root, R.id.action_product_pin);
        awaitToast(getString(R.string.product_save));
        // The first tap puts this product first in the saved list; the second tap removes it
        // again, leaving the list empty.
        assertEquals(id, pinned().get(0).getId());
        click(root, R.id.action_product_pin);
        awaitToast(getString(R.string.product_unsave));
        assertTrue(pinned().isEmpty());
    }

    @Test
    public void chatWithTheSeller() {
        TokenHolder sam = member("Sam");
        long id = listProduct("Copper cathodes", "11", "82");
        member("Bea");
        businessProfile();
        click(root(open(id)), R.id.bargain_layout);
        // The chat screen receives the conversation as a parcelable under "ConversationExtra",
        // tied to this product and addressed to Sam's profile.
        Conversation conversation = nextStarted(ChatActivity.class).getParcelableExtra("ConversationExtra");
        assertEquals(id, conversation.getProductId());
        assertEquals(sam.getUserId(), conversation.getToProfile().getId());
    }

    @Test
    public void chatNeedsABusinessProfileAndAFreeChatLeft() {
        long id = samsCathodesForBea();
        View root = root(open(id));
        click(root, R.id.bargain_layout);
        awaitDialog(getString(R.string.text_business_type_chat));
        // Without a business profile, the tap shows the dialog and starts nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());

        businessProfile();
        for (long other = 1; other <= 3; other++) {
            // The loop counter is copied to a local because a lambda may only capture effectively
            // final variables.
            long seller = other;
            FreeChatsCountResponse used = ok(cb -> dm().fetchFreeChatsCount(seller, cb));
        }
        click(root, R.id.bargain_layout);
        // Once the profile is set and the free chat counts for sellers 1 to 3 have been fetched,
        // the same tap opens the purchase screen instead of the chat.
        nextStarted(PurchaseActivity.class);
    }

    @Test
    public void shareAProduct() {
        member("Sam");
        long id = listProduct("Copper cathodes", "11", "82");
        click(root(open(id)), R.id.action_product_share);
        Intent chooser = nextIntent();
        // Sharing goes through a system chooser, which has no component, so nextIntent is used
        // instead of nextStarted; the real share intent is wrapped in the chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(getString(R.string.share_message_formatted, product(id).getShareUrl()),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bumpAProductUpAfterBuyingPremium() {
        member("Sam");
        long id = listProduct("Copper cathodes", "11", "82");
        ProductDetailActivity detail = open(id);
        View root = root(detail);
        // Tapping before the button is shown would hit a hidden view, so the test polls until it
        // is visible.
        await(() -> root.findViewById(R.id.footer_owner_bump_up_btn).isShown());
        click(root, R.id.footer_owner_bump_up_btn);
        Intent purchase = nextStarted(PurchaseActivity.class);
        // The purchase screen opens in mode 2, and the product is still due for a bump while no
        // premium has been bought.
        assertEquals(2, purchase.getIntExtra("extra_mode", 0));
        assertTrue(product(id).isTimeToBumpUp());

        // The purchase screen reports a bought premium; the next tap bumps the product up.
        shadowOf(detail).receiveResult(purchase, Activity.RESULT_OK, null);
        click(root, R.id.footer_owner_bump_up_btn);
        awaitDialog("Offer bumped up");
        assertFalse(product(id).isTimeToBumpUp());
        assertFalse(root.findViewById(R.id.footer_owner_bump_up_btn).isShown());
    }

    @Test
    public void markMyProductAsSoldOut() {
        member("Sam");
        long id = listProduct("Copper cathodes", "11", "82");
        ProductDetailActivity detail = open(id);
        click(root(detail), R.id.footer_owner_sold_btn);
        awaitDialog("Offer is marked as sold");
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Marking the product sold sets the screen's result to OK with the product id under
        // ".product_id", and the server's quantity for it becomes 0.
        assertEquals(id, shadowOf(detail).getResultIntent().getLongExtra(".product_id", 0));
        assertEquals(0, product(id).getQuantity());
    }

    @Test
    public void deleteMyProduct() {
        TokenHolder sam = member("Sam");
        long id = listProduct("Copper cathodes", "11", "82");
        ProductDetailActivity detail = open(id);
        assertEquals(getString(R.string.delete).toUpperCase(),
                shadowOf(detail).getOptionsMenu().findItem(R.id.menu_edit).getTitle().toString());
        shadowOf(detail).clickMenuItem(R.id.menu_edit);
        press(awaitDialog(getString(R.string.delete_dialog_description)), DialogInterface.BUTTON_POSITIVE);
        // Confirming the deletion sends the user to the main screen on the home drawer item, and
        // Sam has no products left.
        assertEquals(DrawerActivity.HOME, nextStarted(MainActivity.class).getIntExtra("DrawerItem", 0));
        assertTrue(productsOf(sam).isEmpty());
    }
}
