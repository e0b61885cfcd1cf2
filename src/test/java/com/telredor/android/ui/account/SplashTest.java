/*
 * Starts the splash screen, either plainly or with a link, and checks the first activity it starts
 * and that activity's extras. Tests that need a login create a member first. The others run
 * without a login, and in that state both the broken product link and the purchase link lead to
 * the landing screen.
 */
package com.telredor.android.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.telredor.android.model.UserFullInfo;
import com.telredor.android.ui.activity.BargainActivity;
import com.telredor.android.ui.activity.LandingActivity;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.activity.ProductDetailActivity;
import com.telredor.android.ui.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the launcher routes by the login state or by the link it is given. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AccountUiTest {

    @Test
    public void aLoggedInUserGoesToTheMainScreen() {
        member("Mira");
        launch(SplashScreenActivity.class);
        nextStarted(MainActivity.class);
    }

    @Test
    public void aProductLinkOpensThatProduct() {
        // The product belongs to another user and is created before this user logs in.
        long id = productOfAnother("Brass valves");
        member("Omar");
        openLink("https://marketplace.example/product/" + id);
        // The back stack is started at once; the most recent (the top) comes first.
        Intent product = nextStarted(ProductDetailActivity.class);
        assertEquals(id, product.getLongExtra("productId", 0));
        // The main screen started beneath the product carries the "DrawerItem" extra 16.
        assertEquals(16, nextStarted(MainActivity.class).getIntExtra("DrawerItem", 0));
        // Launching the recorded product intent shows that it loads the product's title from the
        // server.
        awaitText(root(launch(ProductDetailActivity.class, product)), "Brass valves");
    }

    @Test
    public void theConfirmationLinkConfirmsTheAddressAndLogsIn() {
        String email = unconfirmedAccount("Ines");
        // The last mail to the address is itself the confirmation link.
        openLink(server.accounts.lastMail(email));
        nextStarted(MainActivity.class);
        // Opening the link both confirms the address and leaves the app logged in.
        assertTrue(dm().getTokenHolder().isEmailConfirmed());
        UserFullInfo me = me();
        assertEquals(email, me.getEmail());
    }

    @Test
    public void aBrokenProductLinkFallsBackToTheLandingScreen() {
        // The id "abc" cannot be read as a product id.
        openLink("https://marketplace.example/product/abc");
        nextStarted(LandingActivity.class);
    }

    @Test
    public void aPurchaseLinkWithoutLoginIsHandedToTheLandingScreen() {
        Uri link = Uri.parse("https://marketplace.example/purchase/12");
        openLink(link.toString());
        // The landing screen gets the original link unchanged as its "uri" extra.
        assertEquals(link, nextStarted(LandingActivity.class).getParcelableExtra("uri"));
    }

    @Test
    public void aBargainLinkOpensThatBargain() {
        member("Tariq");
        openLink("https://marketplace.example/bargains?bargainId=42");
        assertEquals(42, nextStarted(BargainActivity.class).getLongExtra(".bargain_id", 0));
    }

    @Test
    public void aBargainLinkWithAWordForTheIdStillOpensTheBargainScreen() {
        member("Tariq");
        openLink("https://marketplace.example/bargains?bargainId=abc");
        // With -1 as the default, a result of 0 shows the extra is present and set to 0, not
        // absent.
        assertEquals(0, nextStarted(BargainActivity.class).getLongExtra(".bargain_id", -1));
    }
}
