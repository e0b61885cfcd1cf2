/*
 * Drives the price converter screen under Robolectric against the test server. A seller lists a
 * product, a second member opens it in the converter, picks unit and currency rows from choice
 * dialogs, types a quantity and taps calculate. A successful calculation starts the result screen,
 * which the test launches itself from the recorded intent. A refused calculation shows the
 * server's toast on that result screen. Two further cases check that calculate starts nothing when
 * the quantity is empty on a free product, or when the unit and currency lookups could not be
 * loaded.
 */
package com.telredor.android.ui.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.telredor.android.R;
import com.telredor.android.model.Product;
import com.telredor.android.model.product.ProductCreateItem;
import com.telredor.android.ui.fragment.price_converter.PriceConverterActivity;
import com.telredor.android.ui.fragment.price_converter_result.PriceConvertedResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriceConverterTest extends ProductsUiTest {

    private static View open(long id) {
        return root(launch(PriceConverterActivity.class, PriceConverterActivity.getIntent(app(), product(id))));
    }

    /** Opens the choice dialog behind the view and picks the row. */
    private static void choose(View root, int view, String title, int row) {
        click(root, view);
        ListView list = ((AlertDialog) awaitDialog(title)).getListView();
        // Position and id are both passed as the row index, so the dialog's listener gets the same
        // value whichever of the two it reads; idle then lets the selection reach the screen.
        list.performItemClick(list.getChildAt(row), row, row);
        idle();
    }

    /** Sam lists copper at 10 / kg and Bea opens it. */
    private static View beaOpensSamsCopper() {
        member("Sam");
        long id = listProduct("Copper cathodes", "11", "82");
        member("Bea");
        View root = open(id);
        // Waiting for the price line confirms the product has loaded before any choice is made.
        awaitText(root, "10 / kg");
        return root;
    }

    @Test
    public void askForAPriceConversion() {
        View root = beaOpensSamsCopper();
        choose(root, R.id.unit_value, getString(R.string.choose_unit), 1);
        choose(root, R.id.currency_value, getString(R.string.choose_currency), 1);
        type(root, R.id.quantity_value, "2");
        click(root, R.id.btnCalculate);

        Intent convert = nextStarted(PriceConvertedResultActivity.class);
        assertEquals("2", convert.getStringExtra(PriceConvertedResultActivity.TAG_CURENCY));
        View result = root(launch(PriceConvertedResultActivity.class, convert));
        // The total 18000 is the converted unit price 9000 times the quantity 2 typed above.
        awaitText(result, "9000 / ton");
        awaitText(result, "18000");
    }

    @Test
    public void aConversionTheServerRefusesSaysWhy() {
        View root = beaOpensSamsCopper();
        // Copper is sold by the kg, which can't be converted to pieces.
        choose(root, R.id.unit_value, getString(R.string.choose_unit), 3);
        click(root, R.id.btnCalculate);
        // The started intent is only recorded, so the result screen is launched from it by hand;
        // its request to the server is what produces the toast.
        launch(PriceConvertedResultActivity.class, nextStarted(PriceConvertedResultActivity.class));
        awaitToast("These units can't be converted");
    }

    @Test
    public void aFreeProductShowsTheHintAndCalculateNeedsAQuantity() {
        member("Sam");
        ProductCreateItem free = listing("Cardboard bales", "31", "82");
        free.freePrice = 1;
        long id = listProduct(free);
        View root = open(id);
        awaitText(root, "kg");
        assertEquals(getString(R.string.price_free_hint), text(root, R.id.asking_price));
        type(root, R.id.quantity_value, "");
        click(root, R.id.btnCalculate);
        // With an empty quantity, the tap must start no activity at all.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void calculateWaitsForTheUnitsAndCurrencies() {
        member("Sam");
        Product copper = product(listProduct("Copper cathodes", "11", "82"));
        // The units and currencies cannot be looked up while the server is out of reach.
        System.setProperty("telredor.server", "http://127.0.0.1:1");
        try {
            PriceConverterActivity screen = launch(PriceConverterActivity.class, PriceConverterActivity.getIntent(app(), copper));
            click(root(screen), R.id.btnCalculate);
            assertNull(shadowOf(app()).getNextStartedActivity());
            // Besides starting nothing, the converter screen must also stay open.
            assertFalse(screen.isFinishing());
        } finally {
            // Restoring the property in finally lets the later tests reach the test server again,
            // even when an assertion above fails.
            System.setProperty("telredor.server", server.url());
        }
    }
}
