/*
 * Drives the wanted-item screens end to end in Robolectric: the list on the main screen,
 * WantedActivity in its create, edit and detail modes, the country and notification pickers, the
 * matching offers and the link that opens them. Items are made on the server through dm() calls.
 * matchedWanted also has a second member list a product that contains the item's word, so the item
 * has exactly one match. Screens are then launched and checked by their text and by the server's
 * list as read through myWanted. Screens that return a result run through answer, which launches
 * the started intent, lets the test choose, and hands the result back to the form. awaitLookups
 * has to complete before any wanted screen opens.
 */
package com.telredor.android.ui.orders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.ProductType;
import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.model.wanted.WantedItemResponse;
import com.telredor.android.model.wanted.WantedListResponse;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.activity.DrawerActivity;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.activity.ProductDetailActivity;
import com.telredor.android.ui.activity.PurchaseActivity;
import com.telredor.android.ui.activity.SplashScreenActivity;
import com.telredor.android.ui.activity.filter.multi_select.FilterListActivity;
import com.telredor.android.ui.fragment.products.matching_offers.MatchingOffersActivity;
import com.telredor.android.ui.fragment.wanted.WantedActivity;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedDataItem;
import com.telredor.android.ui.fragment.wanted.wanted_notification_methods.core.NotificationMethodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

/** Jobs 58–63: the wanted list, a wanted item's form, details and matches, and its notifications. */
@RunWith(RobolectricTestRunner.class)
public class WantedTest extends OrdersUiTest {

    /** Waits for the lookup lists the wanted screens read from the app's caches. */
    private static void awaitLookups() {
        // Polls until each of the three caches returns non-null, because the wanted screens read
        // their category, condition and country labels from them.
        await(() -> app().getCategoriesRepository().fetchCategories(ProductType.Product) != null
                && app().getConditionsRepository().fetch() != null && app().getCountriesRepository().fetch() != null);
    }

    private static MainActivity wantedPage() {
        awaitLookups();
        // The wanted list is a drawer page of MainActivity, chosen by the "DrawerItem" extra.
        Intent intent = new Intent(app(), MainActivity.class)
                .putExtra("DrawerItem", DrawerActivity.WANTED);
        return launch(MainActivity.class, intent);
    }

    /** A wanted copper item in Germany, notified instantly, made on the server. */
    private static int wanted(String material) {
        // The item is built directly instead of through the form. Category 11 shows as Copper and
        // country 82 as Germany in viewAWantedItemWithItsMatchingOffers.
        WantedDataItem item = new WantedDataItem();
        item.material = material;
        item.category = new SimpleFilterable("11", "Copper");
        item.countryIds = new int[]{82};
        // A notificationType of 0 is the setting the details screen shows as "Instant".
        item.notificationType = 0;
        // The type witness fixes ok's result to ResponseModel so getId can be called on it. The id
        // is narrowed to int, which is the form the callers put into intents and links.
        return (int) WantedTest.<ResponseModel>ok(cb -> dm().createWanted(item, cb)).getId();
    }

    private static WantedItemResponse[] myWanted() {
        // Reads the logged-in member's list straight from the server, so the tests check what was
        // saved and not what a screen shows.
        WantedListResponse list = ok(cb -> dm().fetchWantedList(cb));
        return list.getData();
    }

    /**
     * Sam lists "Copper <word> offcuts"; Bea wants the word and is logged in. Each test takes its
     * own word, as the server keeps the products of the whole class.
     */
    private static int matchedWanted(String word) {
        // Sam lists while logged in, and then Bea logs in, so the wanted item is Bea's and she
        // stays logged in for the caller.
        member("Sam");
        // The word sits inside the product title, so a wanted item for that word matches this one
        // product.
        listProduct("Copper " + word + " offcuts", "11", "82");
        member("Bea");
        return wanted(word);
    }

    private static View rowOf(View root, String material) {
        // The search is limited to wanted_list_rv, so a matching text elsewhere on the page is not
        // taken for a row.
        return row(find(root.findViewById(R.id.wanted_list_rv), RecyclerView.class), material);
    }

    @Test
    public void listWantedItemsDeleteAndSwitchNotifications() {
        // busbar gets one matching listing; brass has no listing and so has no match.
        matchedWanted("busbar");
        wanted("brass");
        View root = root(wantedPage());
        // brass is created last, so once it shows both rows are bound.
        awaitText(root, "brass");
        assertTrue(allText(rowOf(root, "busbar")).contains("1 matching offer"));
        assertTrue(allText(rowOf(root, "brass")).contains("No matches found"));

        // Tapping the notifications area of a row switches its flag. The server flag drops to 0
        // and the row then shows "Off". Index 0 is taken to be busbar, the first item made.
        rowOf(root, "busbar").findViewById(R.id.list_item_wanted_notifications_layout).performClick();
        await(() -> myWanted()[0].getNotificationFlag() == 0);
        await(() -> allText(rowOf(root, "busbar")).contains("Off"));

        // The delete action removes brass first on the server, leaving one item, and then from the
        // list.
        rowOf(root, "brass").findViewById(R.id.delete_layout).performClick();
        await(() -> myWanted().length == 1);
        await(() -> findText(root, "brass") == null);
    }

    @Test
    public void aSecondWantedItemNeedsPremium() {
        member("Bea");
        wanted("busbar");
        View root = root(wantedPage());
        awaitText(root, "busbar");
        // Bea already has one item, so the add row sends her to PurchaseActivity in
        // wanted-subscription mode instead of opening the form.
        click(root, R.id.wanted_list_add_wanted_ll);
        Intent wall = nextStarted(PurchaseActivity.class);
        assertEquals(PurchaseActivity.EXTRA_MODE_WANTED_SUBSCRIPTION, wall.getIntExtra("extra_mode", 0));
    }

    /** Runs the screen the form started for a result and hands its answer back to the form. */
    private static <A extends Activity> void answer(Activity form, Class<A> picker, Consumer<A> choose) {
        // The picker is launched with the exact intent the form started, so returnResult can match
        // the answer to the form's request.
        Intent started = nextStarted(picker);
        A activity = launch(picker, started);
        choose.accept(activity);
        // A picker that does not finish after its button has returned no result, so the test fails
        // at this point.
        assertTrue(activity.isFinishing());
        returnResult(form, started, activity);
    }

    /** Taps the entry in the picker screen's list, then its button. */
    private static void choose(Activity picker, int list, String entry, int button) {
        // The entry is tapped inside the picker's own list, and then the picker's confirm button
        // is clicked.
        tap(row(find(picker.findViewById(list), RecyclerView.class), entry), entry);
        click(root(picker), button);
    }

    @Test
    public void createAWantedItem() {
        member("Bea");
        MainActivity main = wantedPage();
        View list = root(main);
        // With no items the placeholder is shown, and its create button opens the form.
        await(() -> list.findViewById(R.id.wanted_list_placeholder_ll).isShown());
        click(list, R.id.wanted_list_create_btn);
        Intent create = nextStarted(WantedActivity.class);
        WantedActivity activity = launch(WantedActivity.class, create);
        View form = root(activity);
        type(form, R.id.wanted_material_et, "busbar");
        pick(form, R.id.wanted_category_tv, "Copper");
        pick(form, R.id.wanted_condition_tv, "Used");
        // The location field starts FilterListActivity for a result, which answer then handles.
        click(form, R.id.wanted_location_tv);
        answer(activity, FilterListActivity.class,
                countries -> choose(countries, R.id.rv_filter, "Germany", R.id.tv_done));
        click(form, R.id.wanted_notification_tv);
        answer(activity, NotificationMethodActivity.class,
                methods -> choose(methods, R.id.notification_method_rv, "Once a day", R.id.notification_method_apply_btn));
        // The pickers' answers are written back into the form's labels.
        assertEquals("Once a day", text(form, R.id.wanted_notification_tv));
        assertEquals("Germany", text(form, R.id.wanted_location_tv));

        click(form, R.id.wanted_save_btn);
        // Saving finishes the form with RESULT_OK once the item is created.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        WantedItemResponse saved = myWanted()[0];
        assertEquals("busbar", saved.getMaterial());
        // The saved values trace back to the choices made: Copper is category 11, Used is
        // condition 2, Germany is country 82, "Once a day" is method 1, and the flag is 1, the
        // state that is not "Off".
        assertEquals(11, saved.getCategoryId());
        assertEquals(2, saved.getConditionId());
        assertArrayEquals(new int[]{82}, saved.getCountries());
        assertEquals(1, saved.getNotificationMethod());
        assertEquals(1, saved.getNotificationFlag());

        // The list reloads when the form reports back.
        shadowOf(main).receiveResult(create, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        awaitText(list, "busbar");
    }

    @Test
    public void createNeedsEveryField() {
        member("Bea");
        awaitLookups();
        // MODE_CREATE with a null id opens an empty form.
        WantedActivity activity = launch(WantedActivity.class,
                AppUISwitcher.getWantedIntent(app(), WantedActivity.MODE_CREATE, null));
        View form = root(activity);
        // Saving an empty form writes prompts into the category and notification labels, keeps the
        // screen open and sends nothing to the server.
        click(form, R.id.wanted_save_btn);
        assertEquals("Please choose a category", text(form, R.id.wanted_category_tv));
        assertEquals("Please choose how to be notified",
                text(form, R.id.wanted_notification_tv));
        assertFalse(activity.isFinishing());
        assertEquals(0, myWanted().length);
    }

    @Test
    public void viewAWantedItemWithItsMatchingOffers() {
        matchedWanted("cathode");
        View list = root(wantedPage());
        awaitText(list, "cathode");
        tap(list, "cathode");
        WantedActivity activity = follow(WantedActivity.class);
        View root = root(activity);
        // The match count appears after the item's details load, so it is awaited before the
        // fields are read.
        awaitText(root, "1 matching offer");
        assertEquals("Copper", text(root, R.id.wanted_category_tv));
        assertEquals("Germany", text(root, R.id.wanted_location_tv));
        assertEquals("Instant", text(root, R.id.wanted_notification_tv));

        // The matches open on the same screen, and tapping an offer starts ProductDetailActivity
        // with a product id above 0.
        click(root, R.id.wanted_material_matches_view_tv);
        awaitText(root, "1 offer matches your criteria");
        awaitText(root, "Copper cathode offcuts");
        tap(root, "Copper cathode offcuts");
        Intent product = nextStarted(ProductDetailActivity.class);
        assertTrue(product.getLongExtra("productId", 0) > 0);
    }

    @Test
    public void editOrDeleteAWantedItem() {
        int id = matchedWanted("wire");
        // Detail mode takes the wanted id as a string.
        WantedActivity detail = launch(WantedActivity.class, AppUISwitcher.getWantedIntent(
                app(), WantedActivity.MODE_DETAIL, String.valueOf(id)));
        awaitText(root(detail), "wire");
        // In detail mode the save button starts a new WantedActivity in edit mode instead of
        // saving.
        click(root(detail), R.id.wanted_save_btn);
        Intent edit = nextStarted(WantedActivity.class);
        WantedActivity update = launch(WantedActivity.class, edit);
        EditText material = update.findViewById(R.id.wanted_material_et);
        // The test waits until the edit form has loaded the old material, so the loaded value
        // cannot overwrite the new text afterwards.
        await(() -> "wire".equals(material.getText().toString()));
        material.setText("wire offcuts");
        click(root(update), R.id.wanted_save_btn);
        await(update::isFinishing);
        assertEquals("wire offcuts", myWanted()[0].getMaterial());

        // The details reload after an edit, and close after a delete.
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(update).getResultIntent());
        awaitText(root(detail), "wire offcuts");
        // Launching the same edit intent again gives a fresh edit screen to delete from.
        WantedActivity again = launch(WantedActivity.class, edit);
        awaitText(root(again), "wire offcuts");
        // The toolbar's end icon deletes the item on the server and closes the edit screen.
        click(root(again), R.id.toolbar_end_img);
        await(again::isFinishing);
        assertEquals(0, myWanted().length);
        // The same RESULT_OK now closes the details instead of reloading them, so the details must
        // tell the two cases apart by the returned intent.
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void chooseHowOftenToBeNotified() {
        // The picker opens with notifications enabled and entry 2 selected.
        AppUISwitcher.startNotificationMethodPicker(caller(), true, 2);
        NotificationMethodActivity picker = follow(NotificationMethodActivity.class);
        View root = root(picker);
        awaitText(root, "Once a week");
        // Turning the switch off hides the list of methods.
        click(root, R.id.notification_method_enable_switch);
        assertEquals(View.GONE, root.findViewById(R.id.notification_method_rv).getVisibility());
        click(root, R.id.notification_method_apply_btn);
        Intent result = shadowOf(picker).getResultIntent();
        // The result keeps the selection of 2 and reports that notifications are disabled.
        assertEquals(2, result.getIntExtra("com.telredor.android.extra_selected", -1));
        assertFalse(result.getBooleanExtra("com.telredor.android.extra_enabled", true));
    }

    @Test
    public void openMatchesFromALink() {
        int id = matchedWanted("rod");
        // The link carries the wanted id in its path. SplashScreenActivity sends it on to
        // MatchingOffersActivity, which shows the one matching product.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://marketplace.example/matches/" + id));
        launch(SplashScreenActivity.class, link);
        View root = root(follow(MatchingOffersActivity.class));
        awaitText(root, "1 offer matches your criteria");
        awaitText(root, "Copper rod offcuts");
    }
}
