package com.telredor.android.ui.account;

import com.telredor.android.UiTest;
import com.telredor.android.ui.activity.LandingActivity;
import com.telredor.android.ui.activity.LandingContentActivity;

/** Helpers of the account-area tests: accounts with known e-mail addresses and a product on the server. */
public abstract class AccountUiTest extends UiTest {

    /** A confirmed company account on the server with the app logged out again; returns its e-mail. */
    static String account(String name) {
        String email = emailOf(member(name));
        dm().logout();
        return email;
    }

    /** An unconfirmed company account on the server with the app logged out again; returns its e-mail. */
    static String unconfirmedAccount(String name) {
        String email = newEmail(name);
        signUp(name, email, true);
        dm().logout();
        return email;
    }

    /** Another person lists a product with the name; the app is logged out afterwards. */
    static long productOfAnother(String name) {
        member("Seller");
        long id = listProduct(name, "11", "82");
        dm().logout();
        return id;
    }

    /** Opens the landing screen and taps its login or sign-up button; returns the page it opens. */
    static LandingContentActivity fromLanding(int button) {
        click(root(launch(LandingActivity.class)), button);
        return follow(LandingContentActivity.class);
    }
}
