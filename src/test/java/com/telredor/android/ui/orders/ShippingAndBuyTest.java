/*
 * Exercises the export service pages, the shipping quote form and the buy request form in
 * Robolectric against the test server. Each test logs in a member, sets up server data, opens the
 * screen through AppUISwitcher or MainActivity, drives its views, and then checks both the dialog
 * the screen shows and the JSON request the server recorded. The quote tests share
 * quoteForSamsCopper and quoteForm, and quoteForm must run before any row is read. The buy tests
 * share buyForm, which waits for its lookup lists before launching, and fillBuyForm, which sets
 * every field in a fixed order.
 */
package com.telredor.android.ui.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telredor.android.R;
import com.telredor.android.model.ProductType;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.activity.ShippingQuoteActivity;
import com.telredor.android.ui.activity.TelredorExportActivity;
import com.telredor.android.ui.activity.TelredorExportFormActivity;
import com.telredor.android.ui.fragment.RecentProductsWithFiltersFragment;
import com.telredor.android.ui.fragment.payments.ShippingQuoteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Jobs 51–53: the export service pages, the shipping quote form and the buy request form. */
@RunWith(RobolectricTestRunner.class)
public class ShippingAndBuyTest extends OrdersUiTest {

    /**
     * Lets callers name a quote-form field by its row title rather than by its position; the text
     * goes into that row's etDescription field.
     */
    private static void type(RecyclerView form, String title, String text) {
        type(row(form, title), R.id.etDescription, text);
    }

    /** Sam lists copper and opens the shipping quote form for it. */
    private static ShippingQuoteActivity quoteForSamsCopper() {
        member("Sam");
        // The product has to exist on the server, because the quote screen loads its material and
        // quantity from the id returned here.
        long productId = listProduct("Copper", "11", "82");
        // The 0L goes in the conversation id slot; learnAboutTheExportService passes 77 in that
        // slot and reads it back as "ConversationID".
        AppUISwitcher.launchShippingQuoteActivity(caller(), productId, 0L);
        return follow(ShippingQuoteActivity.class);
    }

    private static RecyclerView quoteForm(ShippingQuoteActivity activity) {
        RecyclerView form = activity.getCurrentFragment().getView().findViewById(R.id.recyclerView);
        // The form fills its adapter after the fragment appears, so rows are read only once there
        // are more than five; an earlier read could miss Material or Quantity.
        await(() -> form.getAdapter().getItemCount() > 5);
        return form;
    }

    @Test
    public void learnAboutTheExportService() {
        member("Sam");
        long productId = listProduct("Copper", "11", "82");
        // The seller's page hands over to the quote form for the product and the chat.
        AppUISwitcher.launchTelredorExportActivity(caller(), 77L, productId);
        TelredorExportActivity info = follow(TelredorExportActivity.class);
        // Waiting for the page text makes sure the page is set up before its send button is
        // tapped.
        awaitText(root(info), "helps you sell your goods");
        // On the seller's page the send button closes the page and starts a separate
        // ShippingQuoteActivity.
        click(root(info), R.id.send_btn);
        assertTrue(info.isFinishing());
        Intent quote = nextStarted(ShippingQuoteActivity.class);
        // The new intent carries the product id under ".product_id" and the conversation id under
        // "ConversationID".
        assertEquals(productId, quote.getLongExtra(".product_id", 0));
        assertEquals(77L, quote.getLongExtra("ConversationID", 0));

        // The buyer's page shows the same form in place.
        AppUISwitcher.launchTelredorQuoteActivity(caller(), productId, 77L);
        TelredorExportFormActivity form = follow(TelredorExportFormActivity.class);
        click(root(form), R.id.send_btn);
        // Unlike the seller's page, this activity stays open and swaps in ShippingQuoteFragment.
        assertTrue(form.getCurrentFragment() instanceof ShippingQuoteFragment);
        awaitText(root(form), "Enter the route");
    }

    @Test
    public void requestAShippingQuote() {
        ShippingQuoteActivity activity = quoteForSamsCopper();
        RecyclerView form = quoteForm(activity);
        // The material and quantity come from the product.
        assertEquals("Copper", text(row(form, "Material"), R.id.etDescription));
        // Material and Quantity are filled in already, so the test types only the route, the phone
        // number and the container count.
        assertEquals("5", text(row(form, "Quantity"), R.id.etDescription));
        type(form, "From", "Hamburg");
        type(form, "To", "Rotterdam");
        type(form, "Phone number", "+49 40 123456");
        type(form, "Number of containers", "2");
        // The send button belongs to the fragment's view, so it is looked up there and not in the
        // activity root.
        activity.getCurrentFragment().getView().findViewById(R.id.send_btn).performClick();
        assertTrue(dialogText().contains("Our export team will contact you soon."));
        // The product is listed in kg, unit 1.
        List<JsonObject> sent = server.deals.quoteRequests();
        // The newest recorded request is the one this test sent; its unit_id of 1 matches the
        // product's kg unit.
        assertEquals(1, sent.get(sent.size() - 1).get("unit_id").getAsInt());
        // Closing the confirmation dialog finishes the quote screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aQuoteWithoutTheRouteIsNotSent() {
        ShippingQuoteActivity activity = quoteForSamsCopper();
        quoteForm(activity);
        // With nothing typed, sending stops at the first missing field, the From location, and
        // shows its message.
        activity.getCurrentFragment().getView().findViewById(R.id.send_btn).performClick();
        assertTrue(dialogText().contains("Please, enter from location"));
    }

    /** The buy form on the main screen, once the lookup lists it reads have arrived. */
    private static MainActivity buyForm() {
        // The buy form reads categories, conditions and pricing terms from the app's repositories,
        // so the test polls until all three return non-null before launching.
        await(() -> app().getCategoriesRepository().fetchCategories(ProductType.Product) != null
                && app().getConditionsRepository().fetch() != null && app().getPricingTermsRepository().fetch() != null);
        MainActivity main = launch(MainActivity.class);
        // The buy form is a fragment shown inside MainActivity rather than an activity of its own.
        main.showFragment(AppUISwitcher.buyFragment());
        // btnDone appears only once the fragment's view is attached, so its presence marks the
        // form as ready.
        await(() -> main.findViewById(R.id.btnDone) != null);
        return main;
    }

    /**
     * Price fields take no typing: clicking one opens an amount entry that enterAmount then fills.
     */
    private static void price(View root, int field, String price) {
        click(root, field);
        enterAmount(price);
    }

    private static void fillBuyForm(View root, String minPrice, String maxPrice) {
        type(root, R.id.edittext_user_phone, "+49 40 123456");
        type(root, R.id.edittext_user_material, "Copper wire");
        type(root, R.id.edittext_material_description, "Bare bright wire");
        type(root, R.id.quantity_description, "20");
        type(root, R.id.et_location, "Hamburg");
        type(root, R.id.et_country, "Germany");
        // The category and condition are chosen from pickers by their visible text.
        pick(root, R.id.text_category_value, "Copper");
        pick(root, R.id.text_condition, "Scrap");
        // Each of these two fields opens a dialog, and the positive button accepts the entry
        // already selected without choosing another.
        for (int field : new int[]{R.id.demand_btn, R.id.spinner_price_terms}) {
            click(root, field);
            press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        }
        // The minimum is set before the maximum; the validation compares the two.
        price(root, R.id.spinner_price_min, minPrice);
        price(root, R.id.spinner_price_max, maxPrice);
    }

    @Test
    public void sendABuyRequest() {
        member("Bea");
        MainActivity main = buyForm();
        View root = root(main);
        // A maximum of 4.5 is above the minimum of 3, so the request passes validation and is
        // sent.
        fillBuyForm(root, "3", "4.5");
        click(root, R.id.btnDone);
        assertTrue(dialogText().contains("Your buy request has been sent."));
        // The terms dialog was confirmed on its first entry, EXW.
        List<JsonObject> sent = server.catalog.buyRequests();
        assertEquals(1, sent.get(sent.size() - 1).get("shipping_terms").getAsInt());
        // Closing the confirmation returns the main screen to the recent products list.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        await(() -> main.getCurrentFragment() instanceof RecentProductsWithFiltersFragment);
    }

    @Test
    public void aBuyRequestNeedsAMaximumPriceAboveTheMinimum() {
        member("Bea");
        View root = root(buyForm());
        // Equal prices of 5 and 5 are refused, so the maximum has to be strictly above the
        // minimum.
        fillBuyForm(root, "5", "5");
        click(root, R.id.btnDone);
        awaitText(root, "Please enter a valid price");
        // The button stays enabled after the refusal, so the user can correct the prices and send
        // again.
        assertTrue(root.findViewById(R.id.btnDone).isEnabled());
    }
}
