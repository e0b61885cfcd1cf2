package com.telredor.android.ui.account;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.telredor.android.UiTest;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.ProductCreateResponse;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.product.ProductCreateItem;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.datamanager.SignUpFieldsHolder;
import com.telredor.android.ui.activity.LandingActivity;
import com.telredor.android.ui.activity.LandingContentActivity;

import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers of the account-area tests: people with known e-mail addresses, a product on the server,
 * and the dialogs a screen shows.
 */
public abstract class AccountUiTest extends UiTest {

    static final String PASSWORD = "secret1";

    private static int people;

    /** A fresh e-mail address for the name. */
    static String emailFor(String name) {
        return name.toLowerCase() + (++people) + "." + System.nanoTime() + "@mail.example";
    }

    /** Signs up a company account with the e-mail; the app is then logged in as it, unconfirmed. */
    static TokenHolder signUp(String name, String email) {
        return ok(cb -> dm().signUp(new SignUpFieldsHolder().callback(cb).isCompany(true)
                .companyname(name + " Ltd").firstname(name).lastname("Tester").email(email).password(PASSWORD)));
    }

    /** Confirms the address through the link the server mailed to it. */
    static void confirm(String email) {
        ResponseModel confirmed = ok(cb -> dm().confirmEmail(server.accounts.lastMail(email), cb));
        assertNotNull(confirmed);
    }

    /** A confirmed account on the server; the app is then logged in as it. */
    static TokenHolder confirmedUser(String name, String email) {
        signUp(name, email);
        confirm(email);
        return ok(cb -> dm().login(email, PASSWORD, cb));
    }

    /** A confirmed account on the server with the app logged out again; returns its e-mail. */
    static String account(String name) {
        String email = emailFor(name);
        confirmedUser(name, email);
        dm().logout();
        return email;
    }

    /** Another person lists a product with the name; the app is logged out afterwards. */
    static long productOfAnother(String name) {
        confirmedUser("Seller", emailFor("Seller"));
        ProductCreateItem item = new ProductCreateItem();
        item.name = name;
        item.description = name + " for sale";
        item.categoryId = "11";
        item.conditionId = "3";
        item.price = "10";
        item.currencyId = "1";
        item.unitId = "1";
        item.quantity = "5";
        item.pricingTermsId = "1";
        item.pickupData.address = "Dock 4";
        item.pickupData.country_id = "82";
        ProductCreateResponse created = ok(cb -> dm().createProduct(item, cb));
        dm().logout();
        return created.data.productId;
    }

    static String getString(int id) {
        return ZupaMartApp.getInstance().getString(id);
    }

    static void type(View root, int id, String text) {
        EditText field = root.findViewById(id);
        assertNotNull("no field " + id, field);
        field.setText(text);
    }

    /** The dialog shown last, once it shows. */
    static Dialog dialog() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the latest dialog shows the text, and returns it. */
    static Dialog awaitDialog(String text) {
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the dialog's button (DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE). */
    static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        await(() -> true);
    }

    /** Opens the landing screen and taps its login or sign-up button; returns the page it opens. */
    static LandingContentActivity fromLanding(int button) {
        click(root(launch(LandingActivity.class)), button);
        return follow(LandingContentActivity.class);
    }
}
