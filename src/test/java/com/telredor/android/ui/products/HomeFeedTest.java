/*
 * Robolectric tests for the home feed filters and the picker screens they open. openHome lists two
 * products and opens MainActivity as a second member, storing main and root for the other helpers.
 * pick taps a filter chip, drives the FilterListActivity it starts and returns the result to main.
 * The tests then check which products stay in the feed. pickOneValue tests
 * SingleFilterListActivity on its own.
 */
package com.telredor.android.ui.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telredor.android.R;
import com.telredor.android.model.ProductType;
import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.activity.ProductDetailActivity;
import com.telredor.android.ui.activity.filter.FilterConstants;
import com.telredor.android.ui.activity.filter.FilterType;
import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.ui.activity.filter.multi_select.FilterListActivity;
import com.telredor.android.ui.activity.filter.single_select.SingleFilterListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends ProductsUiTest {

    /**
     * Set by openHome; pick and the assertions rely on both, so openHome must run first.
     */
    private MainActivity main;
    private View root;

    /** Sam lists copper in Germany and steel in the United States; Bea opens the home page. */
    private void openHome() {
        member("Sam");
        listProduct("Copper cathodes", "11", "82");
        listProduct("Steel beams", "13", "230");
        // Bea is created after Sam's listings, so she browses products she does not own.
        member("Bea");
        main = launch(MainActivity.class, AppUISwitcher.getMainActivityHomeIntent(app()));
        root = root(main);
        awaitText(root, "Copper cathodes");
        // Both products must show before any filter is applied, so a later disappearance proves
        // the filter worked.
        awaitText(root, "Steel beams");
    }

    /** Taps the filter chip, picks the rows in FilterListActivity and hands its answer back. */
    private FilterListActivity pick(String chip, String search, String... rows) {
        findText(root, chip).performClick();
        Intent request = nextStarted(FilterListActivity.class);
        FilterListActivity picker = launch(FilterListActivity.class, request);
        if (search != null) {
            type(root(picker), R.id.search_et, search);
            // Typing filters the list. Waiting until the first wanted row appears and "Copper" is
            // gone makes sure the taps hit the filtered rows.
            await(() -> findText(root(picker), rows[0]) != null && findText(root(picker), "Copper") == null);
        }
        for (String row : rows) {
            clickRow(root(picker), row);
        }
        click(root(picker), R.id.tv_done);
        // The picker never hands its answer back by itself, so returnResult delivers it to main as
        // an activity result.
        returnResult(main, request, picker);
        return picker;
    }

    @Test
    public void browseRecentProductsWithFilters() {
        openHome();
        pick(getString(R.string.country), null, "Germany");
        // Copper was listed in Germany and steel in the United States, so the Germany filter
        // removes only the steel.
        await(() -> findText(root, "Steel beams") == null);
        awaitText(root, "Germany");
        // A clear control appears once a filter is active.
        awaitText(root, getString(R.string.clear));
        tapRow(root, "Copper cathodes");
        Intent detail = nextStarted(ProductDetailActivity.class);
        assertEquals("Copper cathodes", product(detail.getLongExtra("productId", 0)).getName());
    }

    @Test
    public void filtersThatMatchNothingShowTheEmptyTextUntilCleared() {
        openHome();
        // Neither listed product matches "New", so the feed shows the empty text until Clear all
        // restores the products.
        pick(getString(R.string.condition), null, "New");
        awaitText(root, getString(R.string.no_matching_offers));
        assertNull(findText(root, "Copper cathodes"));
        click(root, R.id.tv_clear_all);
        awaitText(root, "Copper cathodes");

        // The video chip alone also matches nothing, bringing the empty text back.
        findText(root, getString(R.string.video)).performClick();
        awaitText(root, getString(R.string.no_matching_offers));
    }

    @Test
    public void pickFilterValues() {
        openHome();
        // Waits for the categories to load so the picker has a Steel row to find.
        await(() -> app().getCategoriesRepository().fetchCategories(ProductType.Product) != null);
        FilterListActivity picker = pick(getString(R.string.category), "stee", "Steel");
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(FilterType.CATEGORY, picked.getSerializableExtra(FilterListActivity.FILTER_TYPE));
        ArrayList<Filterable> steel = picked.getParcelableArrayListExtra(FilterListActivity.PARCELABLE_SELECTED_LIST);
        // "13" is the same category id passed to listProduct for the steel beams.
        assertEquals("13", steel.get(0).getId());
        assertEquals(1, steel.size());
        await(() -> findText(root, "Copper cathodes") == null);
        awaitText(root, "Steel beams");
    }

    @Test
    public void pickingAllSelectsEveryValueUnderOneChip() {
        openHome();
        FilterListActivity picker = pick(getString(R.string.country), null, FilterConstants.FILTER_ALL_ITEM);
        ArrayList<Filterable> all = shadowOf(picker).getResultIntent()
                .getParcelableArrayListExtra(FilterListActivity.PARCELABLE_SELECTED_LIST);
        // Picking the all item returns every country in the list, three values, and the chip shows
        // the all-countries label.
        assertEquals(3, all.size());
        awaitText(root, getString(R.string.all_countries));
        awaitText(root, "Copper cathodes");
        awaitText(root, "Steel beams");
    }

    @Test
    public void pickOneValue() {
        // A bare Activity serves only as the caller needed to build the intent.
        Activity caller = Robolectric.buildActivity(Activity.class).get();
        ArrayList<Filterable> units = new ArrayList<>(Arrays.asList(new SimpleFilterable("1", "kg"),
                new SimpleFilterable("2", "ton")));
        SingleFilterListActivity picker = launch(SingleFilterListActivity.class,
                SingleFilterListActivity.createIntent(caller, "Unit", units, "1", false, false));
        clickRow(root(picker), "ton");
        // A single tap picks the value and finishes the picker; there is no done step.
        assertTrue(picker.isFinishing());
        Filterable picked = shadowOf(picker).getResultIntent().getParcelableExtra("com.telredor.android.extra_item");
        assertEquals("2", picked.getId());

        // With no values to show, the picker finishes at once and reports RESULT_CANCELED.
        SingleFilterListActivity empty = launch(SingleFilterListActivity.class,
                SingleFilterListActivity.createIntent(caller, "Unit", new ArrayList<>(), null, false, false));
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
    }
}
