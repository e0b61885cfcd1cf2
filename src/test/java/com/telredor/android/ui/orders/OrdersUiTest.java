package com.telredor.android.ui.orders;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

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

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for the order, payment, premium and wanted screens: people who can log in again, a
 * listed product, a bargain and a closed deal made on the server, and taps on list rows.
 */
abstract class OrdersUiTest extends UiTest {

    private static final Map<Long, String> emails = new HashMap<>();

    /** A new account with a confirmed e-mail, so the app can log in as it again; it is logged in. */
    static TokenHolder person(String firstName) {
        String email = firstName.toLowerCase() + emails.size() + "." + System.nanoTime() + "@mail.example";
        TokenHolder user = ok(cb -> dm().signUp(new SignUpFieldsHolder().callback(cb).isCompany(true)
                .companyname(firstName + " Ltd").firstname(firstName).lastname("Tester")
                .email(email).password("secret1")));
        OrdersUiTest.<ResponseModel>ok(cb -> dm().confirmEmail(server.accounts.lastMail(email), cb));
        emails.put(user.getUserId(), email);
        return as(user);
    }

    /** Logs the person in again, making the app act as them. */
    static TokenHolder as(TokenHolder user) {
        return ok(cb -> dm().login(emails.get(user.getUserId()), "secret1", cb));
    }

    /** Lists 5 kg of the material at 10 USD a kg in Germany for the logged-in user. */
    static long listProduct(String name, String categoryId) {
        ProductCreateItem item = new ProductCreateItem();
        item.name = name;
        item.description = name + " for sale";
        item.categoryId = categoryId;
        item.conditionId = "2";
        item.price = "10";
        item.currencyId = "1";
        item.unitId = "1";
        item.quantity = "5";
        item.pricingTermsId = "1";
        item.pickupData.address = "Dock 4";
        item.pickupData.country_id = "82";
        return OrdersUiTest.<ProductCreateResponse>ok(cb -> dm().createProduct(item, cb)).data.productId;
    }

    /** Sam lists copper, Bea writes to him about it, which starts their bargain. */
    static final class Deal {
        TokenHolder seller;
        TokenHolder buyer;
        long productId;
        long conversationId;
        long bargainId;

        /** Leaves the buyer logged in. */
        static Deal started() {
            Deal deal = new Deal();
            deal.seller = person("Sam");
            deal.productId = listProduct("Copper", "11");
            deal.buyer = person("Bea");
            UserFullInfo seller = ok(cb -> dm().user(deal.seller.getUserId(), cb));
            Message message = Message.createNewMessage(new Conversation(seller), deal.buyer.getUserId(), "For sale?");
            MessageResponse sent = ok(cb -> dm().sendMessage(message, deal.productId, cb));
            deal.conversationId = sent.getConversationId();
            ModelList<Bargain> bargains = ok(cb -> dm().getBargains(10, 0, "active", cb));
            deal.bargainId = bargains.get(0).getId();
            return deal;
        }

        /** Bea offers 8 USD a kg and Sam makes the deal, which gives one purchase order; Sam stays logged in. */
        static Deal closed() {
            Deal deal = started();
            Offer offer = new Offer(deal.bargainId, deal.buyer.getUserId(), deal.seller.getUserId(), 8);
            OrdersUiTest.<MakeOfferResponse>ok(cb -> dm().makeBargainOffer(offer, false, cb));
            as(deal.seller);
            OrdersUiTest.<MakeDealResponse>ok(cb -> dm().makeDeal(deal.bargainId, cb));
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

    /** Taps the nearest view holding the text, or its nearest clickable parent. */
    static void tap(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no text " + text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        await(() -> true);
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
        tap(row(listIn(dialog.getWindow().getDecorView()), entry), entry);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> true);
    }

    static RecyclerView listIn(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the dialog on screen, once one shows. */
    static String dialogText() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return allText(dialog.getWindow().getDecorView());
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
