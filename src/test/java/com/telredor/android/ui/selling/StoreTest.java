/*
 * Tests stores end to end. Some are created directly through the data manager, others through the
 * drawer's store settings page, whose container holds an edit page and a create page. Helpers walk
 * the screens that page opens for results (location, places, payment methods): each is launched by
 * hand from the intent main started and answered back through returnResult. After each step the
 * stores are read back from the server with stores().
 */
package com.telredor.android.ui.selling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.telredor.android.R;
import com.telredor.android.model.Currency;
import com.telredor.android.model.ProductType;
import com.telredor.android.model.StoreItem;
import com.telredor.android.model.StoreMetadataBuilder;
import com.telredor.android.model.StoreUpdateResponse;
import com.telredor.android.model.StoresResponse;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.ui.activity.DrawerActivity;
import com.telredor.android.ui.activity.InviteSalesmanActivity;
import com.telredor.android.ui.activity.LocationActivity;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.activity.PaymentMethodsActivity;
import com.telredor.android.ui.fragment.StoreSettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Jobs 72–73: create, edit and delete a store; pick its salesmen. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest extends SellingTest {

    /** The store settings page of the drawer, with the device standing in Hamburg. */
    private static MainActivity openStoreSettings() {
        // The permission is granted, then a GPS fix with accuracy 10 and the current time is set
        // as the last known location. This gives the location picker a place to return.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app().getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(53.55);
        here.setLongitude(9.99);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        awaitLookups();
        MainActivity main = openPage(DrawerActivity.STORE_SETTINGS);
        // Waits until the current fragment is the store settings one, because the page helpers
        // read its view.
        await(() -> main.getCurrentFragment() instanceof StoreSettingsFragment);
        return main;
    }

    /** The edit page (0) or the create page (1) of the store settings. */
    private static ViewGroup page(MainActivity main, int index) {
        return (ViewGroup) ((ViewGroup) main.getCurrentFragment().getView().findViewById(R.id.container)).getChildAt(index);
    }

    /** Turns to the create page and picks its first item type. */
    private static View createPage(MainActivity main) {
        View create = page(main, 1);
        // The create-store text switches the container to the create page. The first row of the
        // item type dialog is then chosen, which createAStore later reads back as the product
        // label.
        findText(main.getCurrentFragment().getView(), main.getString(R.string.create_store)).performClick();
        create.findViewById(R.id.store_settings_itemtype).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        return create;
    }

    /** Picks the device's location in the place dialog the location field opens. */
    private static void pickLocation(MainActivity main, View page) {
        page.findViewById(R.id.store_settings_location).performClick();
        // Idling lets the click start LocationActivity for a result, and that activity finishes on
        // its own once it has a location. After its result comes back, a dialog fragment tagged
        // Places appears, and its next button confirms the place.
        idle();
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        LocationActivity locating = launch(LocationActivity.class, request.intent);
        await(locating::isFinishing);
        returnResult(main, request.intent, locating);
        DialogFragment places = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Places");
        places.getView().findViewById(R.id.action_next).performClick();
        idle();
    }

    /** Ticks cash on the payment methods screen the page opens. */
    private static void pickCash(MainActivity main, View page) {
        page.findViewById(R.id.btnPaymentMethods).performClick();
        // The button starts the payment methods screen for a result. It is launched with that
        // intent, cash is ticked, and Done's result goes back to main.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        PaymentMethodsActivity methods = launch(PaymentMethodsActivity.class, request.intent);
        ((CheckBox) methods.findViewById(R.id.checkboxCash)).setChecked(true);
        tap(methods, R.id.btnDone);
        returnResult(main, request.intent, methods);
    }

    private static List<StoreItem> stores() {
        // Reads the signed-in user's stores from the server through the data manager and keeps
        // only the item list.
        StoresResponse stores = ok(cb -> dm().getStores(cb));
        return stores.items;
    }

    private static void createStore(String name) {
        // Creates a store directly through the data manager with the same coordinates as the faked
        // device fix, currency id 1 and payment methods {0}. Tests can then start with stores that
        // the settings page must list.
        Currency usd = new Currency();
        usd.id = "1";
        StoreUpdateResponse created = ok(cb -> dm().createNewStore(new StoreMetadataBuilder().setName(name)
                .setLatitude(53.55).setLongitude(9.99).setProductType(ProductType.Product).setShipping("By truck")
                .setReturnAndRefund("None").setCurrency(usd).setBargainOpen(1)
                .setSelectedPaymentMethods(new long[]{0}).build(), cb));
    }

    /** Picks the store with the name on the edit page's store picker. */
    private static void pickStore(View edit, String name) {
        edit.findViewById(R.id.btnSelectStore).performClick();
        // The picker dialog is taken once it shows the name. Rows are matched on the name followed
        // by " - ", so a store whose name merely begins with it is not picked. The positive button
        // then confirms the choice.
        AlertDialog picker = (AlertDialog) awaitDialog(name);
        ListView list = picker.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().startsWith(name + " - ")) {
                list.performItemClick(null, i, i);
            }
        }
        press(picker, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void createAStore() {
        signUp("Owner");
        createStore("Dock Plastics");
        MainActivity main = openStoreSettings();
        View create = createPage(main);
        type(create, R.id.store_settings_store_name_editable, "Harbour Metals");
        pickLocation(main, create);
        String place = text(create, R.id.store_settings_location);
        type(create, R.id.store_settings_shipping_editable, "By truck");
        type(create, R.id.store_settings_shipping_returnAndRefund_editable, "Within 7 days");
        pickCash(main, create);
        create.findViewById(R.id.store_settings_currency).performClick();
        create.findViewById(R.id.btnDone).performClick();

        // After the toast the main screen restarts. The store made through the data manager was
        // created first, so the new one is expected at index 1, with currency id 1, payment
        // methods {0} and the latitude of the faked fix.
        awaitToast(main.getString(R.string.store_created));
        nextStarted(MainActivity.class);
        StoreItem store = stores().get(1);
        assertEquals("Harbour Metals", store.getName());
        assertEquals("1", store.getCurrency());
        assertArrayEquals(new long[]{0}, store.getPaymentMethods());
        assertEquals(53.55, store.getLatitude(), 0.001);

        // Reopened in the same session, both stores are offered, each as it was saved.
        View edit = page(openStoreSettings(), 0);
        // The page is reopened and each store picked in turn, which must refill name, location and
        // item type from that store. Both show the same location text because both were saved with
        // the same coordinates.
        for (String name : new String[]{"Dock Plastics", "Harbour Metals"}) {
            pickStore(edit, name);
            assertEquals(name, text(edit, R.id.store_settings_store_name_editable));
            assertEquals(place, text(edit, R.id.store_settings_location));
            assertEquals(main.getString(R.string.product), text(edit, R.id.store_settings_itemtype));
        }
    }

    @Test
    public void editAndDeleteAStore() {
        signUp("Owner");
        createStore("Harbour Metals");
        createStore("Dock Plastics");
        MainActivity main = openStoreSettings();
        View edit = page(main, 0);
        EditText name = edit.findViewById(R.id.store_settings_store_name_editable);
        // The name field fills only after loading, so it is awaited. Which of the two stores comes
        // up is not assumed, and other is set to whichever name is not shown.
        await(() -> name.getText().length() > 0);
        String shown = name.getText().toString();
        String other = shown.equals("Dock Plastics") ? "Harbour Metals" : "Dock Plastics";

        name.setText(shown + " & Co");
        pickLocation(main, edit);
        edit.findViewById(R.id.btnDone).performClick();
        awaitToast(main.getString(R.string.store_updated));
        // After renaming and saving, exactly two stores must match either the new name (shown plus
        // " & Co") or the untouched one. So the rename neither duplicated nor lost a store.
        assertEquals(2, stores().stream().filter(store -> store.getName().equals(shown + " & Co")
                || store.getName().equals(other)).count());

        // Deleting the edited store and confirming must leave only the untouched store on the
        // server. The edit page then switches its name field to that store.
        edit.findViewById(R.id.btnDeleteStore).performClick();
        press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        await(() -> stores().size() == 1);
        assertEquals(other, stores().get(0).getName());
        await(() -> other.equals(name.getText().toString()));
    }

    @Test
    public void aStoreWithoutANameIsNotSent() {
        signUp("Owner");
        MainActivity main = openStoreSettings();
        View create = createPage(main);

        // Done with an empty name must set an error on the name field and send nothing. A new
        // owner has no stores, so the count stays 0.
        create.findViewById(R.id.btnDone).performClick();

        idle();
        assertNotNull(((EditText) create.findViewById(R.id.store_settings_store_name_editable)).getError());
        assertEquals(0, stores().size());
    }

    @Test
    public void pickSalesmenForAStore() {
        TokenHolder sam = signUp("Samuel");
        member("Owner");
        InviteSalesmanActivity picker = launch(InviteSalesmanActivity.class,
                new Intent(app(), InviteSalesmanActivity.class));

        // Searching by the first account's name must list it. Tapping it and then Invite returns
        // RESULT_OK, with that account's id as the only entry of EXTRA_USER_IDS.
        type(root(picker), R.id.edittext_search, "Samuel");
        View list = picker.findViewById(R.id.recycler);
        awaitFrames(() -> findText(list, "Samuel") != null);
        tap(list, "Samuel");
        tap(picker, R.id.btnInvite);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertArrayEquals(new String[]{String.valueOf(sam.getUserId())},
                shadowOf(picker).getResultIntent().getStringArrayExtra(InviteSalesmanActivity.EXTRA_USER_IDS));
    }
}
