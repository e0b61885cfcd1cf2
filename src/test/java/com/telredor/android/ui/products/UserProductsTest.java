package com.telredor.android.ui.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.telredor.android.R;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.activity.DrawerActivity;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.activity.ProductDetailActivity;
import com.telredor.android.ui.activity.SimilarProductsActivity;
import com.telredor.android.ui.activity.UserProductsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserProductsTest extends ProductsUiTest {

    private static View page(int drawerItem) {
        return root(launch(MainActivity.class, AppUISwitcher.getMainActivityIntent(app(), drawerItem)));
    }

    /** Opens the product and taps "see all" in its list section (the seller's or the similar). */
    private static Intent seeAll(long id, int section) {
        View detail = root(launch(ProductDetailActivity.class, AppUISwitcher.getIntentProductDetailsActivity(app(), id)));
        View list = detail.findViewById(section);
        await(list::isShown);
        click(list, R.id.products_see_all_btn);
        return nextIntent();
    }

    private static void soldOut(long id) {
        ResponseModel done = ok(cb -> dm().soldOut(id, cb));
    }

    @Test
    public void seeSimilarProducts() {
        member("Sam");
        long cathodes = create("Copper cathodes", "11", "82");
        long rods = create("Copper rods", "11", "82");
        member("Bea");
        Intent similar = seeAll(cathodes, R.id.product_similar_products_layout);
        assertEquals(String.valueOf(cathodes), similar.getStringExtra("com.telredor.android.extra_product_id"));
        View grid = root(launch(SimilarProductsActivity.class, similar));
        tapRow(grid, "Copper rods");
        assertEquals(rods, nextStarted(ProductDetailActivity.class).getLongExtra("productId", 0));
    }

    @Test
    public void seeTheSellersOtherProducts() {
        TokenHolder sam = member("Sam");
        long beams = create("Steel beams", "13", "230");
        create("Steel pipes", "13", "230");
        member("Bea");
        Intent offers = seeAll(beams, R.id.product_user_products_layout);
        assertEquals(sam.getUserId(), offers.getLongExtra("com.telredor.android.extra_user_id", 0));
        View grid = root(launch(UserProductsActivity.class, offers));
        awaitText(grid, str(R.string.offers_by_user, "Sam"));
        awaitText(grid, "Steel beams");
        awaitText(grid, "Steel pipes");
    }

    @Test
    public void myProductsDeleteOnLongPressAndRestoreWhenSoldOut() {
        TokenHolder sam = member("Sam");
        long beams = create("Steel beams", "13", "230");
        long pipes = create("Steel pipes", "13", "230");
        soldOut(pipes);
        View mine = page(DrawerActivity.MY_PRODUCTS);
        awaitText(mine, "Steel beams");
        tapRow(findText(mine, "Steel beams"), true);
        press(awaitDialog(str(R.string.dialog_delete_product_message)), DialogInterface.BUTTON_POSITIVE);
        await(() -> str(R.string.product_deleted).equals(ShadowToast.getTextOfLatestToast()));
        await(() -> findText(mine, "Steel beams") == null);
        assertEquals(1, productsOf(sam).size());

        tapRow(mine, "Steel pipes");
        press(awaitDialog("This item was sold out."), DialogInterface.BUTTON_NEGATIVE);
        await(() -> str(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, product(pipes).getQuantity());
    }

    @Test
    public void partnersProducts() {
        TokenHolder bea = member("Bea");
        awaitText(page(DrawerActivity.FOLLOWING_PRODUCTS), str(R.string.product_following_empty));

        TokenHolder sam = member("Sam");
        long cathodes = create("Copper cathodes", "11", "82");
        ResponseModel invited = ok(cb -> dm().addPartner(bea.getUserId(), cb));
        as(bea);
        ResponseModel accepted = ok(cb -> dm().acceptPartnerInvitation(String.valueOf(sam.getUserId()), cb));
        View following = page(DrawerActivity.FOLLOWING_PRODUCTS);
        tapRow(following, "Copper cathodes");
        assertEquals(cathodes, nextStarted(ProductDetailActivity.class).getLongExtra("productId", 0));
    }

    @Test
    public void mySavedProducts() {
        member("Sam");
        long cathodes = create("Copper cathodes", "11", "82");
        long rods = create("Copper rods", "11", "82");
        soldOut(rods);
        member("Bea");
        awaitText(page(DrawerActivity.PINNED), str(R.string.product_saved_empty));

        for (long id : new long[]{cathodes, rods}) {
            ResponseModel pinned = ok(cb -> dm().pinUnpinProduct(product(id), cb));
        }
        View saved = page(DrawerActivity.PINNED);
        tapRow(saved, "Copper rods");
        awaitDialog("This item was sold out.");
        assertNull(org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity());
        tapRow(saved, "Copper cathodes");
        assertEquals(cathodes, nextStarted(ProductDetailActivity.class).getLongExtra("productId", 0));
    }
}
