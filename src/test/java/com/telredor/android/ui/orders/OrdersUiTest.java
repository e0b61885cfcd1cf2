package com.telredor.android.ui.orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.UiTest;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.messages.Conversation;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Helpers for the order, payment, premium and wanted screens: a bargain and a closed deal made on
 * the server, taps on list rows, and the dialogs of the forms.
 */
abstract class OrdersUiTest extends UiTest {

    /** Sam lists copper, Bea writes to him about it, which starts their bargain. */
    static final class Deal {
        TokenHolder seller;
        TokenHolder buyer;
        long conversationId;
        long bargainId;

        /** Leaves the buyer logged in. */
        static Deal started() {
            Deal deal = new Deal();
            deal.seller = member("Sam");
            long productId = listProduct("Copper", "11", "82");
            deal.buyer = member("Bea");
            deal.conversationId = write(deal.buyer, deal.seller, productId, "For sale?").getConversationId();
            deal.bargainId = activeBargainId();
            return deal;
        }

        /** Bea offers 8 USD a kg and Sam makes the deal, which gives one purchase order; Sam stays logged in. */
        static Deal closed() {
            Deal deal = started();
            closeDeal(deal.buyer, deal.seller, deal.bargainId, 8);
            return deal;
        }

        Conversation conversation() {
            return ok(cb -> dm().getConversation(conversationId, cb));
        }
    }

    /** A plain screen to call the app's launchers from. */
    static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Scrolls the list until a row shows the text and returns that row. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && findText(holder.itemView, text) != null) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** Opens the list dialog of the form field, picks the entry and closes the dialog. */
    static void pick(View form, int field, String entry) {
        click(form, field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(row(find(dialog.getWindow().getDecorView(), RecyclerView.class), entry), entry);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    /** Types the amount into the amount dialog on screen and confirms it. */
    static void enterAmount(String amount) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.negotiable_et, amount);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    /** The text of the dialog on screen, once one shows. */
    static String dialogText() {
        return allText(dialog().getWindow().getDecorView());
    }

    static String allText(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
