package com.telredor.android.ui.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.telredor.android.R;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.system.fcm.PrefsHelper;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.activity.DrawerActivity;
import com.telredor.android.ui.activity.PurchaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 55–57: premium through Play Billing, whose stand-in never takes a payment, the feedback box
 * of the premium page, and the subscription walls.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest extends OrdersUiTest {

    /** The purchase screen as the app starts it in the mode, for a wall about the user. */
    private static PurchaseActivity purchaseScreen(int mode, long userId) {
        AppUISwitcher.startPurchaseActivity(caller(), 125, mode, userId);
        return follow(PurchaseActivity.class);
    }

    private static boolean premium() {
        return PrefsHelper.isInPremiumOnly(app());
    }

    @Test
    public void buyOrRestorePremiumStaysUnpaid() {
        member("Pat");
        PurchaseActivity activity = purchaseScreen(PurchaseActivity.EXTRA_MODE_PREMIUM_WITH_DESCRIPTION, -1);
        View root = root(activity);
        assertEquals("Only $ 19.99", text(root, R.id.purchase_upgrade_amount_tv));

        // Play answers that billing is unavailable: nothing is bought and the screen stays.
        click(root, R.id.purchase_upgrade_tv);
        assertFalse(premium());
        assertFalse(activity.isFinishing());

        // Restoring finds no purchase, and the user is told so.
        click(root, R.id.purchase_restore_tv);
        assertTrue(dialogText().contains("No purchase to restore was found."));
        assertFalse(premium());
        assertFalse(activity.isFinishing());
        UserFullInfo me = me();
        assertFalse(Boolean.TRUE.equals(me.isPremium()));
    }

    @Test
    public void sendFeedbackFromThePremiumScreen() {
        member("Pat");
        View root = root(purchaseScreen(PurchaseActivity.EXTRA_MODE_PREMIUM_WITH_DESCRIPTION, -1));
        click(root, R.id.premium_feedback_submit_tv);
        awaitText(root, "Please write a message so we can get in touch.");

        EditText feedback = root.findViewById(R.id.premium_feedback_et);
        feedback.setText("Is there a yearly plan?");
        click(root, R.id.premium_feedback_submit_tv);
        awaitToast("Thank you for your feedback");
        assertEquals("", feedback.getText().toString());
    }

    @Test
    public void theSubscriptionPages() {
        member("Pat");
        String[][] walls = {
                {"1", "chat with every seller and buyer"},
                {"2", "bump your offers"},
                {"3", "used your free chats with this user"},
                {"5", "Verified sellers talk to premium members"},
                {"6", "add items to your wanted list"},
                {"7", "watch the videos"}};
        for (String[] wall : walls) {
            View root = root(purchaseScreen(Integer.parseInt(wall[0]), 42));
            awaitText(root, wall[1]);
            assertEquals("Only $ 19.99", text(root, R.id.subscription_amount_tv));
        }

        // The drawer's subscription page is the chat wall, with the billing of the main screen.
        View root = root(openPage(DrawerActivity.SUBSCRIPTION));
        awaitText(root, "chat with every seller and buyer");
        click(root, R.id.subscription_upgrade_btn);
        click(root, R.id.subscription_restore_tv);
        assertTrue(dialogText().contains("No purchase to restore was found."));
        assertFalse(premium());
    }
}
