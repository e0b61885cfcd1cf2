package com.telredor.android.ui.people;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telredor.android.UiTest;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.ProductCreateResponse;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.bargains.Bargain;
import com.telredor.android.model.bargains.MakeDealResponse;
import com.telredor.android.model.bargains.MakeOfferResponse;
import com.telredor.android.model.bargains.Offer;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.messages.Message;
import com.telredor.android.model.messages.MessageResponse;
import com.telredor.android.model.product.ProductCreateItem;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.datamanager.SignUpFieldsHolder;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the people and notifications job tests: private persons (type 1) with confirmed e-mail,
 * so their own profile loads; switching the app between them; dialogs and toasts.
 */
abstract class PeopleTest extends UiTest {

    private static final Map<Long, String> emails = new HashMap<>();

    /** Signs up and confirms a person named "first Lee"; the app is then logged in as them. */
    static TokenHolder person(String first) {
        String email = first.toLowerCase() + emails.size() + "." + System.nanoTime() + "@people.example";
        TokenHolder user = ok(cb -> dm().signUp(new SignUpFieldsHolder().callback(cb).isCompany(false)
                .firstname(first).lastname("Lee").email(email).password("secret1")));
        ResponseModel confirmed = ok(cb -> dm().confirmEmail(server.accounts.lastMail(email), cb));
        emails.put(user.getUserId(), email);
        return as(user);
    }

    /** Logs the person in again, making the app act as them. */
    static TokenHolder as(TokenHolder user) {
        return ok(cb -> dm().login(emails.get(user.getUserId()), "secret1", cb));
    }

    /** The person as the logged-in user sees them. */
    static UserFullInfo info(TokenHolder user) {
        return ok(cb -> dm().user(user.getUserId(), cb));
    }

    /**
     * The seller lists copper, the buyer writes about it and offers 8, the seller accepts: a
     * closed deal. Leaves the seller logged in; returns the bargain id.
     */
    static long deal(TokenHolder seller, TokenHolder buyer) {
        as(seller);
        ProductCreateItem item = new ProductCreateItem();
        item.name = "Copper";
        item.description = "Copper for sale";
        item.categoryId = "11";
        item.price = "10";
        item.currencyId = "1";
        item.unitId = "1";
        item.quantity = "5";
        item.pricingTermsId = "1";
        item.pickupData.address = "Dock 4";
        item.pickupData.country_id = "82";
        ProductCreateResponse product = ok(cb -> dm().createProduct(item, cb));
        as(buyer);
        Message message = Message.createNewMessage(new Conversation(info(seller)), buyer.getUserId(), "For sale?");
        MessageResponse sent = ok(cb -> dm().sendMessage(message, product.data.productId, cb));
        ModelList<Bargain> bargains = ok(cb -> dm().getBargains(10, 0, "active", cb));
        long bargainId = bargains.get(0).getId();
        MakeOfferResponse offer = ok(cb -> dm().makeBargainOffer(
                new Offer(bargainId, buyer.getUserId(), seller.getUserId(), 8), false, cb));
        as(seller);
        MakeDealResponse deal = ok(cb -> dm().makeDeal(bargainId, cb));
        return bargainId;
    }

    /** Waits for a toast with the text. */
    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The dialog shown last, once it is showing. */
    static Dialog dialog() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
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

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
