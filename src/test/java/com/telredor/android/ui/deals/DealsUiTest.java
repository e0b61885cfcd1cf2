package com.telredor.android.ui.deals;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.telredor.android.UiTest;
import com.telredor.android.model.GetBargainResponse;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.ProductCreateResponse;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.bargains.Bargain;
import com.telredor.android.model.bargains.MakeOfferResponse;
import com.telredor.android.model.bargains.Offer;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.messages.Message;
import com.telredor.android.model.messages.MessageResponse;
import com.telredor.android.model.product.ProductCreateItem;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.datamanager.SignUpFieldsHolder;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Base of the bargain and chat screen tests: two people with confirmed e-mails, whose session the
 * app switches by logging in, a listed product and the bargain a buyer's first message starts.
 */
abstract class DealsUiTest extends UiTest {

    static final class Person {
        final String email;
        final long id;

        Person(String email, long id) {
            this.email = email;
            this.id = id;
        }
    }

    /** A new person with a confirmed e-mail; the app is then logged in as them. */
    static Person person(String firstName) {
        String email = firstName.toLowerCase() + System.nanoTime() + "@mail.example";
        TokenHolder user = ok(cb -> dm().signUp(new SignUpFieldsHolder().callback(cb).isCompany(false)
                .firstname(firstName).lastname("Lee").email(email).password("secret1")));
        ResponseModel confirmed = ok(cb -> dm().confirmEmail(server.accounts.lastMail(email), cb));
        Person person = new Person(email, user.getUserId());
        as(person);
        return person;
    }

    static TokenHolder as(Person person) {
        return ok(cb -> dm().login(person.email, "secret1", cb));
    }

    /** The current user lists 5 units of the product at 10 USD, picked up in the country. */
    static long listProduct(String name, String countryId) {
        ProductCreateItem item = new ProductCreateItem();
        item.name = name;
        item.description = name + " for sale";
        item.categoryId = "11";
        item.price = "10";
        item.currencyId = "1";
        item.unitId = "1";
        item.quantity = "5";
        item.pricingTermsId = "1";
        item.pickupData.address = "Dock 4";
        item.pickupData.country_id = countryId;
        return UiTest.<ProductCreateResponse>ok(cb -> dm().createProduct(item, cb)).data.productId;
    }

    /** One person writes to the other about the product; the app is left logged in as the writer. */
    static MessageResponse write(Person from, Person to, long productId, String text) {
        as(from);
        UserFullInfo toInfo = ok(cb -> dm().user(to.id, cb));
        Message message = Message.createNewMessage(new Conversation(toInfo), from.id, text);
        return ok(cb -> dm().sendMessage(message, productId, cb));
    }

    /** The seller lists copper, the buyer's first message about it starts their bargain. */
    static long startBargain(Person seller, Person buyer) {
        as(seller);
        long productId = listProduct("Copper", "82");
        write(buyer, seller, productId, "For sale?");
        ModelList<Bargain> bargains = ok(cb -> dm().getBargains(10, 0, "active", cb));
        return bargains.get(0).getId();
    }

    static void offer(Person from, Person to, long bargainId, int value) {
        as(from);
        MakeOfferResponse response = ok(cb -> dm().makeBargainOffer(new Offer(bargainId, from.id, to.id, value),
                false, cb));
    }

    static UserFullInfo user(Person person) {
        return ok(cb -> dm().user(person.id, cb));
    }

    static GetBargainResponse bargain(long bargainId) {
        return ok(cb -> dm().getBargain(String.valueOf(bargainId), cb));
    }

    /** The dialog on screen once it shows the text (any text for ""). */
    static Dialog dialog(String text) {
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the button of the dialog on screen, an AndroidX or a platform AlertDialog. */
    static void press(int which) {
        Dialog dialog = dialog("");
        Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }

    static final int OK = DialogInterface.BUTTON_POSITIVE;

    /** Taps the view and lets the main looper run what the tap posted. */
    static void tap(View root, int id) {
        click(root, id);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets late replies reach this test's screens rather than the next test's. */
    @After
    public void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            idle();
        }
    }

    /** The text of the latest toast, once there is one. */
    static String toast() {
        await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets the main looper's clock run on, for the screens' delayed posts. */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
