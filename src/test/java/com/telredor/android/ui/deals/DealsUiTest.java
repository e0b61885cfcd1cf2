package com.telredor.android.ui.deals;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.telredor.android.UiTest;
import com.telredor.android.model.GetBargainResponse;
import com.telredor.android.model.bargains.ClosedDealsResponse;

import org.junit.After;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Base of the bargain and chat screen tests: the bargain as the server holds it, the dialogs and
 * toasts of the screens, and the main looper's clock.
 */
abstract class DealsUiTest extends UiTest {

    static GetBargainResponse bargain(long bargainId) {
        return ok(cb -> dm().getBargain(String.valueOf(bargainId), cb));
    }

    static ClosedDealsResponse history() {
        return ok(cb -> dm().getTransactionsHistory(10, 0, cb));
    }

    /** Taps the button of the dialog on screen. */
    static void press(int which) {
        press(awaitDialog(""), which);
    }

    static final int OK = DialogInterface.BUTTON_POSITIVE;

    /** Lets late replies reach this test's screens rather than the next test's. */
    @After
    public void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            idle();
        }
    }

    /** The text of the latest toast, once there is one. */
    static String toast() {
        await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets the main looper's clock run on, for the screens' delayed posts. */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
