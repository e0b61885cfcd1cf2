/*
 * Covers the product lists reached from a product or from the drawer. These are a product's
 * similar and same-seller sections with their see-all screens, the owner's own list with
 * long-press delete and sold-out restore, partners' products, and saved products. Each test signs
 * members up in turn and opens screens by launching the intents the app records. Rows are tapped
 * with tapRow, which sends real touch events to the list.
 */
package com.telredor.android.ui.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.telredor.android.R;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.activity.DrawerActivity;
import com.telredor.android.ui.activity.ProductDetailActivity;
import com.telredor.android.ui.activity.SimilarProductsActivity;
import com.telredor.android.ui.activity.UserProductsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserProductsTest extends ProductsUiTest {

    /** Opens the product and taps "see all" in its list section (the seller's or the similar). */
    private static Intent seeAll(long id, int section) {
        View detail = root(launch(ProductDetailActivity.class, AppUISwitcher.getIntentProductDetailsActivity(app(), id)));
        View list = detail.findViewById(section);
        // The section is awaited until shown, so the see-all button inside it exists and can be
        // clicked.
        await(list::isShown);
        click(list, R.id.products_see_all_btn);
        // nextIntent accepts any started intent, so callers check its extras before launching it.
        return nextIntent();
    }

    @Test
    public void seeSimilarProducts() {
        member("Sam");
        long cathodes = listProduct("Copper cathodes", "11", "82");
        long rods = listProduct("Copper rods", "11", "82");
        member("Bea");
        Intent similar = seeAll(cathodes, R.id.product_similar_products_layout);
        // The similar-products screen receives the product id as a string extra, while the
        // seller's list below gets the user id as a long.
        assertEquals(String.valueOf(cathodes), similar.getStringExtra("com.telredor.android.extra_product_id"));
        View grid = root(launch(SimilarProductsActivity.class, similar));
        tapRow(grid, "Copper rods");
        assertEquals(rods, nextStarted(ProductDetailActivity.class).getLongExtra("productId", 0));
    }

    @Test
    public void seeTheSellersOtherProducts() {
        TokenHolder sam = member("Sam");
        long beams = listProduct("Steel beams", "13", "230");
        listProduct("Steel pipes", "13", "230");
        member("Bea");
        Intent offers = seeAll(beams, R.id.product_user_products_layout);
        assertEquals(sam.getUserId(), offers.getLongExtra("com.telredor.android.extra_user_id", 0));
        View grid = root(launch(UserProductsActivity.class, offers));
        awaitText(grid, getString(R.string.offers_by_user, "Sam"));
        awaitText(grid, "Steel beams");
        awaitText(grid, "Steel pipes");
    }

    @Test
    public void myProductsDeleteOnLongPressAndRestoreWhenSoldOut() {
        TokenHolder sam = member("Sam");
        long beams = listProduct("Steel beams", "13", "230");
        long pipes = listProduct("Steel pipes", "13", "230");
        done(cb -> dm().soldOut(pipes, cb));
        View mine = root(openMain(DrawerActivity.MY_PRODUCTS));
        awaitText(mine, "Steel beams");
        // Passing true holds the press for one second of main-looper time, which counts as a long
        // press and brings up the delete dialog.
        tapRow(findText(mine, "Steel beams"), true);
        press(awaitDialog(getString(R.string.dialog_delete_product_message)), DialogInterface.BUTTON_POSITIVE);
        awaitToast(getString(R.string.product_deleted));
        await(() -> findText(mine, "Steel beams") == null);
        // Only the sold-out pipes remain on Sam's account.
        assertEquals(1, productsOf(sam).size());

        tapRow(mine, "Steel pipes");
        // Tapping a sold-out row asks first; the negative button restores the listing, and its
        // quantity afterwards is 5.
        press(awaitDialog("This item was sold out."), DialogInterface.BUTTON_NEGATIVE);
        awaitToast(getString(R.string.success));
        assertEquals(5, product(pipes).getQuantity());
    }

    @Test
    public void partnersProducts() {
        TokenHolder bea = member("Bea");
        awaitText(root(openPage(DrawerActivity.FOLLOWING_PRODUCTS)), getString(R.string.product_following_empty));

        TokenHolder sam = member("Sam");
        long cathodes = listProduct("Copper cathodes", "11", "82");
        // Sam invites Bea as a partner, then as switches the session back to Bea so she can
        // accept, passing Sam's id as a string.
        done(cb -> dm().addPartner(bea.getUserId(), cb));
        as(bea);
        done(cb -> dm().acceptPartnerInvitation(String.valueOf(sam.getUserId()), cb));
        View following = root(openPage(DrawerActivity.FOLLOWING_PRODUCTS));
        tapRow(following, "Copper cathodes");
        assertEquals(cathodes, nextStarted(ProductDetailActivity.class).getLongExtra("productId", 0));
    }

    @Test
    public void mySavedProducts() {
        member("Sam");
        long cathodes = listProduct("Copper cathodes", "11", "82");
        long rods = listProduct("Copper rods", "11", "82");
        done(cb -> dm().soldOut(rods, cb));
        member("Bea");
        // Opened before anything is pinned, the saved page shows its empty text.
        awaitText(root(openPage(DrawerActivity.PINNED)), getString(R.string.product_saved_empty));

        for (long id : new long[]{cathodes, rods}) {
            // In an enhanced for, id is effectively final in each pass, so the lambda can capture
            // it.
            done(cb -> dm().pinUnpinProduct(product(id), cb));
        }
        View saved = root(openPage(DrawerActivity.PINNED));
        tapRow(saved, "Copper rods");
        awaitDialog("This item was sold out.");
        // The sold-out saved row shows the dialog and opens no detail screen.
        assertNull(org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity());
        tapRow(saved, "Copper cathodes");
        assertEquals(cathodes, nextStarted(ProductDetailActivity.class).getLongExtra("productId", 0));
    }
}
