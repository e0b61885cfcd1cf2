package com.telredor.android.ui.people;

import android.view.View;

import com.telredor.android.UiTest;
import com.telredor.android.model.TokenHolder;

/**
 * Base of the people and notifications job tests: private persons (type 1) with confirmed e-mail,
 * so their own profile loads; a closed deal between them; taps in dialogs and list rows.
 */
abstract class PeopleTest extends UiTest {

    /**
     * The seller lists copper, the buyer writes about it and offers 8, the seller accepts: a
     * closed deal. Leaves the seller logged in; returns the bargain id.
     */
    static long deal(TokenHolder seller, TokenHolder buyer) {
        long bargainId = startBargain(seller, buyer);
        closeDeal(buyer, seller, bargainId, 8);
        return bargainId;
    }

    /** Taps the view with the id in the dialog shown last (android.R.id.button1 is "OK"). */
    static void clickInDialog(int id) {
        View view = dialog().findViewById(id);
        view.performClick();
        idle();
    }

    /** Taps the view with the id inside the row (the nearest parent) that shows the text. */
    static void clickInRow(View root, String text, int id) {
        awaitText(root, text);
        View row = findText(root, text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
        idle();
    }
}
