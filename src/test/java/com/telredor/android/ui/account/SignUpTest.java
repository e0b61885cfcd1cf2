/*
 * Fills the landing screen's sign-up page and checks three outcomes: success leading to the login
 * page, an address that is already taken, and mismatching passwords refused on the device.
 * signUpPage always enters the same company and name, so only the address and the two passwords
 * vary between tests.
 */
package com.telredor.android.ui.account;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telredor.android.R;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.ui.activity.LandingContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: signing up a company account from the landing screen's sign-up page. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AccountUiTest {

    private static LandingContentActivity signUpPage(String email, String password, String again) {
        // Opens the landing content screen on its sign-up page by the same action id that later
        // sends the form.
        LandingContentActivity page = fromLanding(R.id.action_signup);
        View root = root(page);
        type(root, R.id.company, "Acme Metals");
        type(root, R.id.name_first, "Ada");
        type(root, R.id.name_last, "Moss");
        type(root, R.id.email, email);
        type(root, R.id.password, password);
        type(root, R.id.password_reenter, again);
        click(root, R.id.action_signup);
        return page;
    }

    @Test
    public void signUpAsACompanyThenGoToTheLoginPage() {
        String email = newEmail("Ada");
        LandingContentActivity page = signUpPage(email, PASSWORD, PASSWORD);
        // The positive button of the activation dialog leads on to the login page.
        press(awaitDialog(getString(R.string.activate_your_account)), BUTTON_POSITIVE);

        Intent login = nextStarted(LandingContentActivity.class);
        // The login page is chosen by fragment name and receives the address just used, plus a
        // flag to show a warning.
        assertEquals("LoginFragment", login.getStringExtra(LandingContentActivity.FRAGMENT_KEY));
        assertEquals(email, login.getStringExtra(LandingContentActivity.EMAIL_KEY));
        assertTrue(login.getBooleanExtra(LandingContentActivity.SHOW_WARNING_MESSAGE_KEY, false));
        assertTrue(page.isFinishing());

        // After confirmation, the profile read from the server holds the company fields entered at
        // sign-up.
        confirm(email);
        UserFullInfo me = me();
        assertEquals("Ada", me.getFirstName());
        assertEquals("Acme Metals", me.getCompanyName());
        assertTrue(me.isACompany());
    }

    @Test
    public void aTakenEmailShowsEmailIsTaken() {
        // account makes an existing account and returns its address, so signing up again with that
        // address collides.
        String email = account("Bea");
        signUpPage(email, PASSWORD, PASSWORD);
        awaitDialog(getString(R.string.email_is_taken));
    }

    @Test
    public void passwordsThatDoNotMatchAreRefusedBeforeAnyRequest() {
        String email = newEmail("Cleo");
        View root = root(signUpPage(email, PASSWORD, "secret2"));
        assertEquals(getString(R.string.error_password_dontmatch),
                String.valueOf(((EditText) root.findViewById(R.id.password_reenter)).getError()));
        // No mail went to the address, which shows no sign-up request was sent.
        assertNull(server.accounts.lastMail(email));
    }
}
