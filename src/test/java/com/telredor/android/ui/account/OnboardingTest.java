/*
 * Drives the launcher and the tutorial in a simulated Android runtime and checks which screen each
 * path starts and what it leaves behind. Two tests sign up a user whose e-mail is still
 * unconfirmed and act on the activation dialog of the waiting screen: its negative button mails a
 * new code, and its positive one logs out. The other two clear or skip the stored "tutorial"
 * setting and page through the tutorial to its Done or Skip button. Each test builds its own
 * account or setting before launching.
 */
package com.telredor.android.ui.account;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.telredor.android.R;
import com.telredor.android.system.AppSettings;
import com.telredor.android.ui.activity.EmailNotConfirmedActivity;
import com.telredor.android.ui.activity.LandingActivity;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.activity.SplashScreenActivity;
import com.telredor.android.ui.activity.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Jobs 7 and 8: waiting for the e-mail confirmation, and the tutorial, both as the launcher opens them. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest extends AccountUiTest {

    /** The launcher with the app logged in as a user whose e-mail is not confirmed yet. */
    private static EmailNotConfirmedActivity waitingScreen() {
        // The splash screen picks the next screen from the login state; with an unconfirmed login
        // it must be the waiting screen, which follow then returns as a live activity.
        launch(SplashScreenActivity.class);
        return follow(EmailNotConfirmedActivity.class);
    }

    @Test
    public void anUnconfirmedLoginWaitsForTheConfirmationAndMovesOnToTheMainScreenOnceConfirmed() {
        String email = newEmail("Vera");
        signUp("Vera", email, true);
        // Kept so that a different last mail to the same address proves the resend below.
        String firstMail = server.accounts.lastMail(email);
        EmailNotConfirmedActivity waiting = waitingScreen();
        press(awaitDialog(getString(R.string.activate_your_account)), BUTTON_NEGATIVE);
        awaitToast(getString(R.string.confirmation_code_sent));
        assertNotEquals(firstMail, server.accounts.lastMail(email));

        confirm(email);
        // Advances the main looper's clock by two seconds, so work the waiting screen posted with
        // a delay runs and can see the confirmation made on the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        nextStarted(MainActivity.class);
        assertTrue(dm().getTokenHolder().isEmailConfirmed());
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void okOnTheConfirmationScreenLogsOut() {
        signUp("Wanda");
        EmailNotConfirmedActivity waiting = waitingScreen();
        press(awaitDialog(getString(R.string.activate_your_account)), BUTTON_POSITIVE);
        nextStarted(LandingActivity.class);
        // A null token holder shows that the logout cleared the stored session.
        assertNull(dm().getTokenHolder());
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void theFirstRunShowsTheTutorialThatPagesThroughToTheLandingScreen() {
        // Clearing the flag makes this a first run, so the launcher opens the tutorial instead of
        // the landing screen.
        AppSettings.getInstance().putString("tutorial", null);
        launch(SplashScreenActivity.class);
        TutorialActivity tutorial = follow(TutorialActivity.class);
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        click(root(tutorial), R.id.btnNext);
        assertEquals(1, pager.getCurrentItem());
        // Swiped to the last page (Robolectric draws no frames, so Next's smooth scroll never
        // reports its end, which is what shows Done).
        pager.setCurrentItem(4, false);
        assertTrue(tutorial.findViewById(R.id.btnDone).isShown());
        click(root(tutorial), R.id.btnDone);
        nextStarted(LandingActivity.class);
        // Waits until the flag reads "true", so that the second launch below sees the tutorial as
        // already seen.
        await(() -> "true".equals(AppSettings.getInstance().getString("tutorial")));

        // Seen once, the tutorial gives way to the landing screen.
        launch(SplashScreenActivity.class);
        nextStarted(LandingActivity.class);
    }

    @Test
    public void skipShowsFromTheFourthPageAndClosesTheTutorial() {
        TutorialActivity tutorial = launch(TutorialActivity.class);
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        // Page index 2 is the third page, where Skip is still hidden; index 3 is the fourth page,
        // which shows it.
        pager.setCurrentItem(2, false);
        assertFalse(tutorial.findViewById(R.id.btnSkip).isShown());
        pager.setCurrentItem(3, false);
        assertTrue(tutorial.findViewById(R.id.btnSkip).isShown());
        click(root(tutorial), R.id.btnSkip);
        nextStarted(LandingActivity.class);
        assertTrue(tutorial.isFinishing());
    }
}
