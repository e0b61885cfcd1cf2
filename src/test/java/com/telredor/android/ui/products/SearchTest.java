/*
 * Tests quick search from the main screen's toolbar, and the advanced search page with its offers
 * and users tabs. open signs Bea in and keeps the main activity and its root view in fields, which
 * type and tab then read, so open must run first in each test. Typing goes through the first
 * visible SearchView found by walking the view tree. Results are opened by clicking or tapping
 * rows and then reading the intents those taps record.
 */
package com.telredor.android.ui.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.telredor.android.R;
import com.telredor.android.model.ProductType;
import com.telredor.android.ui.activity.DrawerActivity;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.activity.ProductDetailActivity;
import com.telredor.android.ui.activity.PurchaseActivity;
import com.telredor.android.ui.fragment.new_search_result.MainSearchResultActivity;
import com.telredor.android.ui.fragment.search.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ProductsUiTest {

    private MainActivity main;
    private View root;

    /** Bea opens the main screen on the page. */
    private void open(int page) {
        member("Bea");
        // Only the home page is opened through openMain; every other drawer page goes through
        // openPage.
        main = page == DrawerActivity.HOME ? openMain(page) : openPage(page);
        root = root(main);
    }

    private static SearchView searchView(View view) {
        // The walk is depth-first, so the first shown SearchView in child order wins; null means
        // none is on screen yet.
        if (view instanceof SearchView && view.isShown()) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the query into the toolbar's search field once the page's menu has settled. */
    private void type(String query) {
        await(() -> {
            idle();
            // Each poll runs idle and also requires the main looper to be idle, so a menu still
            // being rebuilt cannot swap the search field out after it is found.
            return searchView(root) != null && shadowOf(Looper.getMainLooper()).isIdle();
        });
        // Passing false sets the text without submitting it, so only the live query results
        // update.
        searchView(root).setQuery(query, false);
    }

    /** Picks the search page's tab and returns the filter page it shows. */
    private View tab(int title) {
        await(() -> findText(root, getString(title)) != null);
        findText(root, getString(title)).performClick();
        idle();
        // The search page's fragment holds its own current tab fragment, and that fragment's view
        // is the filter page the tests work in.
        return ((SearchFragment) main.getCurrentFragment()).getCurrentFragment().getView();
    }

    @Test
    public void quickSearchForOffersAndSeeAllResults() {
        member("Sam");
        listProduct("Copper cathodes", "11", "82");
        open(DrawerActivity.HOME);
        awaitText(root, "Copper cathodes");
        shadowOf(main).clickMenuItem(R.id.menu_search);
        type("cathodes");
        clickRow(root, "Copper cathodes");
        Intent detail = nextStarted(ProductDetailActivity.class);
        assertEquals("Copper cathodes", product(detail.getLongExtra("productId", 0)).getName());

        // see_all_tv is still on the main screen, because the detail intent above was only
        // recorded and never launched.
        click(root, R.id.see_all_tv);
        Intent all = nextStarted(MainSearchResultActivity.class);
        assertEquals(MainSearchResultActivity.TYPE_OFFER, all.getIntExtra(MainSearchResultActivity.TAG_TYPE, -1));
        View results = root(launch(MainSearchResultActivity.class, all));
        // The heading counts one offer for the query, worded in the singular.
        awaitText(results, "1 offer found for \"cathodes\"");
        awaitText(results, "Copper cathodes");
    }

    @Test
    public void quickSearchShowsTheEmptyStateAndUsersNeedPremiumToOpen() {
        member("Quincy");
        open(DrawerActivity.HOME);
        shadowOf(main).clickMenuItem(R.id.menu_search);
        type("zinc");
        await(() -> root.findViewById(R.id.empty_image).isShown());
        click(root, R.id.users_rb);
        type("Quincy");
        clickRow(root, "Quincy Ltd");
        // Opening a user from quick search starts the purchase screen in mode 4 rather than a
        // profile.
        assertEquals(4, nextStarted(PurchaseActivity.class).getIntExtra("extra_mode", 0));

        click(root, R.id.see_all_tv);
        View results = root(launch(MainSearchResultActivity.class, nextStarted(MainSearchResultActivity.class)));
        awaitText(results, "1 user found for \"Quincy\"");
        awaitText(results, "Quincy Ltd");
    }

    @Test
    public void advancedSearchWithFilters() {
        member("Sam");
        listProduct("Steel beams", "13", "230");
        listProduct("Copper pipes", "11", "230");
        open(DrawerActivity.SEARCH);
        View offers = tab(R.string.offers);
        click(offers, R.id.sticky_name_reset);
        View search = offers.findViewById(R.id.btnSearch);
        // After the name reset, the search button is disabled until a category is chosen.
        assertFalse(search.isEnabled());
        // The category filter is opened only once the repository returns product categories, so
        // the dialog has rows to pick from.
        await(() -> app().getCategoriesRepository().fetchCategories(ProductType.Product) != null);
        click(offers, R.id.filter_categories);
        // The dialog is found by one of its rows, Plastics, and Steel is then clicked inside that
        // dialog's window.
        clickRow(awaitDialog("Plastics").getWindow().getDecorView(), "Steel");
        assertTrue(search.isEnabled());
        click(offers, R.id.btnSearch);
        awaitText(root, "Steel beams");
        // Copper pipes must be filtered out of the results.
        assertNull(findText(root, "Copper pipes"));
        tapRow(root, "Steel beams");
        nextStarted(ProductDetailActivity.class);
    }

    @Test
    public void advancedSearchForUsers() {
        member("Ursula");
        open(DrawerActivity.SEARCH);
        View users = tab(R.string.users);
        type("Ursula");
        // The test waits for the users tab's search button to become enabled after typing before
        // it clicks.
        await(() -> users.findViewById(R.id.btnSearch).isEnabled());
        click(users, R.id.btnSearch);
        awaitText(root, "Ursula Ltd");
    }
}
