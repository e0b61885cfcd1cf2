/*
 * UI tests of the account screens under Robolectric, driving real activities against the test
 * server and following each activity that starts next. Most tests create an account first and log
 * the app out again, then open the landing page, tap its login or sign-up button and type into the
 * fields; the logout tests instead launch the main screen as a logged-in member. Outcomes are
 * checked both in the UI (fragments, dialogs, toasts, field errors, finishing activities) and in
 * stored state (the token holder, mails the server sent, server sessions).
 */
package com.telredor.android.ui.account;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telredor.android.R;
import com.telredor.android.system.AppSettings;
import com.telredor.android.ui.activity.DrawerActivity;
import com.telredor.android.ui.activity.LandingActivity;
import com.telredor.android.ui.activity.LandingContentActivity;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.activity.SplashScreenActivity;
import com.telredor.android.ui.fragment.LoginFragment;
import com.telredor.android.ui.fragment.RecentProductsWithFiltersFragment;
import com.telredor.android.ui.fragment.SignUpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 2, 3, 4, 6 and 9: the landing screen, logging in, resetting a password, the activation
 * prompt, logging out from the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountUiTest {

    /**
     * Fills in the e-mail and password on the login page and taps its login button; the page is
     * returned so callers can check what it shows or whether it finished.
     */
    private static LandingContentActivity logIn(String email, String password) {
        LandingContentActivity login = fromLanding(R.id.action_login);
        type(root(login), R.id.email, email);
        type(root(login), R.id.password, password);
        click(root(login), R.id.action_login);
        return login;
    }

    @Test
    public void logInFromTheLandingScreenOpensTheHomePageWithTheServersProducts() {
        productOfAnother("Copper wire");
        String email = account("Lena");
        // With "tutorial" stored as "true", the splash screen is expected to continue to the
        // landing screen, which is followed next.
        AppSettings.getInstance().putString("tutorial", "true");
        launch(SplashScreenActivity.class);
        click(root(follow(LandingActivity.class)), R.id.action_login);
        LandingContentActivity login = follow(LandingContentActivity.class);
        assertTrue(login.getCurrentFragment() instanceof LoginFragment);
        type(root(login), R.id.email, email);
        type(root(login), R.id.password, PASSWORD);
        click(root(login), R.id.action_login);

        // The home page must show the product another person listed, and the login page finishes
        // once the home page opens.
        MainActivity main = follow(MainActivity.class);
        assertTrue(main.getCurrentFragment() instanceof RecentProductsWithFiltersFragment);
        awaitText(root(main), "Copper wire");
        assertTrue(login.isFinishing());
    }

    @Test
    public void theLandingScreensSignUpButtonOpensTheSignUpPage() {
        assertTrue(fromLanding(R.id.action_signup).getCurrentFragment() instanceof SignUpFragment);
    }

    @Test
    public void aWrongPasswordShowsLoginFailed() {
        String email = account("Nora");
        logIn(email, "wrong-secret");
        awaitDialog(getString(R.string.error_email_incorrect_credentials_message));
        // An empty token holder shows the failed login stored no session.
        assertNull(dm().getTokenHolder());
    }

    @Test
    public void anInvalidEmailIsRefusedBeforeAnyRequest() {
        // The address fails the check on the page itself: the field shows an error and no token is
        // ever stored.
        View login = root(logIn("not-an-email", PASSWORD));
        assertNotNull(((EditText) login.findViewById(R.id.email)).getError());
        assertNull(dm().getTokenHolder());
    }

    @Test
    public void forgotPasswordMailsAResetLinkToTheTypedAddress() {
        String email = account("Pia");
        LandingContentActivity login = fromLanding(R.id.action_login);
        type(root(login), R.id.email, email);
        click(root(login), R.id.action_forgot);
        // The dialog's input is prefilled with the address typed on the page; confirming sends a
        // mail whose text contains "reset-password".
        Dialog ask = dialog();
        assertEquals(email, ((MaterialDialog) ask).getInputEditText().getText().toString());
        press(ask, BUTTON_POSITIVE);
        awaitText(root(login), getString(R.string.forgot_password_message));
        assertTrue(server.accounts.lastMail(email).contains("reset-password"));
    }

    @Test
    public void anUnconfirmedAccountGetsTheActivationPromptAndCanResendTheMail() {
        String email = unconfirmedAccount("Rita");
        // The mail sent at sign-up is kept so the resend can be shown to produce a different one.
        String firstMail = server.accounts.lastMail(email);
        logIn(email, PASSWORD);
        // The negative button of the activation prompt asks for the activation mail again.
        press(awaitDialog(getString(R.string.activate_your_account)), BUTTON_NEGATIVE);
        awaitToast(getString(R.string.new_activation));
        assertNotEquals(firstMail, server.accounts.lastMail(email));
    }

    @Test
    public void okOnTheActivationPromptLogsOutAndGoesBack() {
        String email = unconfirmedAccount("Sara");
        LandingContentActivity login = logIn(email, PASSWORD);
        // The positive button logs the app out and finishes the login page.
        press(awaitDialog(getString(R.string.activate_your_account)), BUTTON_POSITIVE);
        assertNull(dm().getTokenHolder());
        assertTrue(login.isFinishing());
    }

    @Test
    public void logOutFromTheDrawer() {
        // The session's JWT is kept so the test can wait until the server no longer holds it after
        // logout.
        String jwt = member("Tova").getJwtToken();
        MainActivity main = launch(MainActivity.class);
        tapDrawerItem(main, DrawerActivity.LOG_OUT);
        press(awaitDialog(getString(R.string.dialog_logout_title)), BUTTON_POSITIVE);
        // Confirming starts the landing screen, clears the token holder and finishes the main
        // screen.
        nextStarted(LandingActivity.class);
        assertNull(dm().getTokenHolder());
        await(() -> !server.db.sessions.containsKey(jwt));
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancellingTheLogoutQuestionKeepsTheSession() {
        member("Uma");
        MainActivity main = launch(MainActivity.class);
        tapDrawerItem(main, DrawerActivity.LOG_OUT);
        // The negative button leaves both the token holder and the main screen in place.
        press(awaitDialog(getString(R.string.dialog_logout_title)), BUTTON_NEGATIVE);
        assertNotNull(dm().getTokenHolder());
        assertFalse(main.isFinishing());
    }
}
