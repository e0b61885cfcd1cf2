/*
 * Tests of PaymentMethodsActivity in its two modes. Given a store id, it loads the store, saves
 * the ticked methods to the server and finishes with RESULT_OK. Given preset methods and an email
 * for a store not yet made, it validates them and hands them back in the result intent, which
 * getPaymentMethodsFromResult and getPayPalEmailFromResult read. Server access follows the
 * "telredor.server" system property, which one test points at an unreachable address and then
 * restores.
 */
package com.telredor.android.ui.orders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.telredor.android.R;
import com.telredor.android.model.StoreItem;
import com.telredor.android.model.StoresResponse;
import com.telredor.android.ui.activity.PaymentMethodsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 54: the accepted payment methods of a store, or of a store being made. */
@RunWith(RobolectricTestRunner.class)
public class PaymentMethodsTest extends OrdersUiTest {

    @Test
    public void editAStoresPaymentMethods() {
        member("Sam");
        // createStore returns the new id as a string.
        long storeId = Long.parseLong(createStore(store("Metals")));
        PaymentMethodsActivity activity = launch(PaymentMethodsActivity.class,
                PaymentMethodsActivity.getIntent(app(), storeId));
        // Once the store is loaded nothing covers the choices.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        View root = root(activity);
        // Ticking PayPal also reveals the email field, which stays required while PayPal is
        // ticked.
        click(root, R.id.checkboxCash);
        click(root, R.id.checkboxPayPal);
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutEmail).getVisibility());
        type(root, R.id.etEmail, "sam@pay.example");
        // Done saves the choices to the server, then finishes with RESULT_OK and a "Success"
        // toast.
        click(root, R.id.btnDone);
        await(activity::isFinishing);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        StoresResponse stores = ok(cb -> dm().getStores(cb));
        StoreItem store = stores.items.get(0);
        // Methods are stored as codes. The last test shows that code 1 pre-ticks PayPal, so with
        // cash and PayPal ticked the store holds {0, 1}.
        assertArrayEquals(new long[]{0, 1}, store.getPaymentMethods());
        assertEquals("sam@pay.example", store.getPaypal_email());

        // Reopened, the saved methods are ticked.
        View again = root(launch(PaymentMethodsActivity.class, PaymentMethodsActivity.getIntent(app(), storeId)));
        // The store loads again, so the test waits for the loading dialog to close before reading
        // the ticks.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((CheckBox) again.findViewById(R.id.checkboxCash)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkboxPayPal)).isChecked());
    }

    @Test
    public void aStoreThatCannotBeLoadedLeavesTheChoicesUncovered() {
        member("Sam");
        long storeId = Long.parseLong(createStore(store("Metals")));
        // The store list cannot be fetched while the server is out of reach.
        System.setProperty("telredor.server", "http://127.0.0.1:1");
        // The finally block restores the server address even if the wait fails, so later tests
        // still reach the test server.
        try {
            launch(PaymentMethodsActivity.class, PaymentMethodsActivity.getIntent(app(), storeId));
            // The test passes only if the loading dialog is dismissed when the fetch fails, as it
            // is after a successful load.
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("telredor.server", server.url());
        }
    }

    @Test
    public void theChoiceNeedsAMethodAndAPayPalEmailAndIsHandedBackForANewStore() {
        member("Sam");
        // This overload takes the preset methods and email instead of a store id, so nothing is
        // loaded from the server.
        PaymentMethodsActivity activity = launch(PaymentMethodsActivity.class, PaymentMethodsActivity.getIntent(
                app(), new long[]{1}, "not an email"));
        View root = root(activity);
        assertTrue(((CheckBox) root.findViewById(R.id.checkboxPayPal)).isChecked());
        // Unticking the only method and pressing Done is refused with a toast.
        click(root, R.id.checkboxPayPal);
        click(root, R.id.btnDone);
        assertEquals("You need to select at least one payment method", ShadowToast.getTextOfLatestToast());
        // With PayPal ticked again, the preset value "not an email" fails the email check, and the
        // screen stays open.
        click(root, R.id.checkboxPayPal);
        click(root, R.id.btnDone);
        assertEquals("The email address is not valid", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        type(root, R.id.etEmail, "sam@pay.example");
        click(root, R.id.btnDone);
        // For a new store, Done finishes at once without any server call, so no await is needed.
        assertTrue(activity.isFinishing());
        assertArrayEquals(new long[]{1}, PaymentMethodsActivity.getPaymentMethodsFromResult(shadowOf(activity).getResultIntent()));
        assertEquals("sam@pay.example", PaymentMethodsActivity.getPayPalEmailFromResult(shadowOf(activity).getResultIntent()));
    }
}
