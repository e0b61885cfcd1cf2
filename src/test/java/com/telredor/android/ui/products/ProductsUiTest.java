package com.telredor.android.ui.products;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.UiTest;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.Product;
import com.telredor.android.model.ProductCreateResponse;
import com.telredor.android.model.ProductV3Response;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.product.ProductCreateItem;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.system.datamanager.SignUpFieldsHolder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Helpers shared by the product, search and price-converter screen tests. */
abstract class ProductsUiTest extends UiTest {

    private static final Map<Long, String> emails = new HashMap<>();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what the main looper has due (await(() -> true) returns at once). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String str(int id, Object... args) {
        return app().getString(id, args);
    }

    /** Signs up a new account and confirms its e-mail; the app is then logged in as it. */
    static TokenHolder member(String firstName) {
        String email = firstName.toLowerCase() + "." + System.nanoTime() + "@mail.example";
        TokenHolder user = ok(cb -> dm().signUp(new SignUpFieldsHolder().callback(cb).isCompany(true)
                .companyname(firstName + " Ltd").firstname(firstName).lastname("Tester")
                .email(email).password("secret1")));
        ResponseModel confirmed = ok(cb -> dm().confirmEmail(server.accounts.lastMail(email), cb));
        emails.put(user.getUserId(), email);
        return user;
    }

    /** Logs the member in again, making the app act as them. */
    static TokenHolder as(TokenHolder member) {
        return ok(cb -> dm().login(emails.get(member.getUserId()), "secret1", cb));
    }

    /** A product at 10 USD per kg, 5 kg, condition "Scrap", picked up in the country. */
    static ProductCreateItem listing(String name, String categoryId, String countryId) {
        ProductCreateItem item = new ProductCreateItem();
        item.name = name;
        item.description = name + " for sale";
        item.categoryId = categoryId;
        item.conditionId = "3";
        item.price = "10";
        item.currencyId = "1";
        item.unitId = "1";
        item.quantity = "5";
        item.pricingTermsId = "1";
        item.pickupData.address = "Dock 4";
        item.pickupData.country_id = countryId;
        return item;
    }

    static long create(ProductCreateItem item) {
        ProductCreateResponse created = ok(cb -> dm().createProduct(item, cb));
        return created.data.productId;
    }

    static long create(String name, String categoryId, String countryId) {
        return create(listing(name, categoryId, countryId));
    }

    static Product product(long id) {
        ProductV3Response response = ok(cb -> dm().getProductV3(id, cb));
        return response.data;
    }

    /** The list row (the RecyclerView's child) that holds the view. */
    static View row(View view) {
        View row = view;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Clicks the list row that shows the text, for rows with their own click listener. */
    static void clickRow(View root, String text) {
        awaitText(root, text);
        row(findText(root, text)).performClick();
        idle();
    }

    /** The user's products as the signed-in member sees them. */
    @SuppressWarnings("unchecked")
    static ModelList<Product> productsOf(TokenHolder user) {
        return ok(cb -> dm().usersProducts(user.getUserId(), new QueryCondition<Product>().callback(cb)));
    }

    /** Taps, or with a long press holds, the list row that shows the view, as a finger would. */
    static void tapRow(View view, boolean hold) {
        View row = row(view);
        RecyclerView list = (RecyclerView) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void tapRow(View root, String text) {
        awaitText(root, text);
        tapRow(findText(root, text), false);
    }

    /** Waits for the dialog showing the text and returns it. */
    static Dialog awaitDialog(String text) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the dialog's button (DialogInterface.BUTTON_POSITIVE, ...). */
    static void press(Dialog dialog, int which) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    /** The next activity the app started, whatever its kind (a chooser has no component). */
    static Intent nextIntent() {
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }
}
