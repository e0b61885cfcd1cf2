/*
 * Tests of the current-offers and transactions-history lists in MainActivity. Bargains and closed
 * deals are made on the server with startBargain and closeDeal, and then the drawer page is opened
 * with openMain. Rows are found by their text through row(...), which climbs from the matching
 * view up to a row container. After each action, the result is checked on screen and again through
 * bargains(...) or history().
 */
package com.telredor.android.ui.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.telredor.android.R;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.bargains.Bargain;
import com.telredor.android.model.bargains.Deal;
import com.telredor.android.ui.activity.BargainActivity;
import com.telredor.android.ui.activity.DrawerActivity;
import com.telredor.android.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class OfferListsTest extends DealsUiTest {

    /** The row of the list that shows the text: the view with the id above it. */
    private static View row(View root, String text, int rowId) {
        awaitText(root, text);
        View view = findText(root, text);
        while (view.getId() != rowId) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static ModelList<Bargain> bargains(String type) {
        // First page only, with ten items from offset zero, which is enough for these one- or
        // two-bargain tests.
        return ok(cb -> dm().getBargains(10, 0, type, cb));
    }

    @Test
    public void listMyCurrentOffersAndOpenOne() {
        TokenHolder sam = person("Sam");
        TokenHolder bea = person("Bea");
        long bargainId = startBargain(sam, bea);

        View root = root(openMain(DrawerActivity.CURRENT_OFFERS));
        // Clicking the row starts BargainActivity; its intent is read but not run.
        row(root, "Sam Lee", R.id.root).performClick();
        Intent bargain = nextStarted(BargainActivity.class);
        // The bargain id travels as a long extra, with 0 as the default, and the parcelled Bargain
        // keeps its product.
        assertEquals(bargainId, bargain.getLongExtra(".bargain_id", 0));
        assertEquals("Copper", ((Bargain) bargain.getParcelableExtra("bargain")).getProduct().getName());
    }

    @Test
    public void quitACurrentOfferInDeleteMode() {
        TokenHolder sam = person("Sam");
        TokenHolder bea = person("Bea");
        startBargain(sam, bea);

        MainActivity activity = openMain(DrawerActivity.CURRENT_OFFERS);
        awaitText(root(activity), "Sam Lee");
        // The options menu's delete item is simulated directly; idle() then lets the list redraw
        // in delete mode so each row shows its deleteItem button.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL,
                new RoboMenuItem(R.id.menu_delete_item).setTitle("Delete"));
        idle();
        row(root(activity), "Sam Lee", R.id.root).findViewById(R.id.deleteItem).performClick();
        assertEquals("Success", toast());
        // After the only bargain is quit, the list falls back to its empty text, and the server's
        // active list is empty too.
        awaitText(root(activity), "You have no active offers.");
        assertTrue(bargains("active").isEmpty());
    }

    @Test
    public void searchMyCurrentOffers() {
        TokenHolder sam = person("Sam");
        // Two products, each with its own message from the buyer, give two bargains in the list.
        long copper = listProduct("Copper", "11", "82");
        long zinc = listProduct("Zinc", "11", "82");
        TokenHolder bea = person("Bea");
        write(bea, sam, copper, "Copper?");
        write(bea, sam, zinc, "Zinc?");

        View root = root(openMain(DrawerActivity.CURRENT_OFFERS));
        awaitText(root, "Copper");
        EditText search = root.findViewById(R.id.edittext_search);
        // The search runs on the IME search action, not on each keystroke, so the action is fired
        // after setText.
        search.setText("zinc");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // The lower-case query still matches "Zinc", and the non-matching row is gone.
        assertNull(findText(root, "Copper"));
        assertNotNull(findText(root, "Zinc"));
    }

    @Test
    public void withNoBargainsTheCurrentOffersAreEmpty() {
        // A fresh account with no bargains shows only the empty text.
        person("Bea");
        awaitText(root(openMain(DrawerActivity.CURRENT_OFFERS)), "You have no active offers.");
    }

    @Test
    public void openAndDeleteAClosedDeal() {
        TokenHolder sam = person("Sam");
        TokenHolder bea = person("Bea");
        long bargainId = startBargain(sam, bea);
        // The bargain is closed, so it moves from the current offers to the transactions history.
        closeDeal(sam, bea, bargainId, 12);

        View root = root(openMain(DrawerActivity.TRANSACTIONS_HISTORY));
        row(root, "Sam Lee", R.id.root).performClick();
        // Closed deals are passed to BargainActivity as a parcelled Deal, whose id is the
        // bargain's id.
        Deal opened = nextStarted(BargainActivity.class).getParcelableExtra(".deal");
        assertEquals(bargainId, opened.getId());

        // The quit button sits inside the swipe layout, so the climb goes up to swipeLayout rather
        // than stopping at root.
        row(root, "Sam Lee", R.id.swipeLayout).findViewById(R.id.btnQuit).performClick();
        assertEquals("Success", toast());
        awaitText(root, "You have no closed deals yet.");
        assertTrue(history().getItems().isEmpty());
    }
}
