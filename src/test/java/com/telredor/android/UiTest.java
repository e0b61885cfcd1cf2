package com.telredor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.bargains.MakeDealResponse;
import com.telredor.android.model.bargains.MakeOfferResponse;
import com.telredor.android.model.bargains.Offer;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.activity.LocationActivity;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.activity.SplashScreenActivity;
import com.telredor.android.utils.LocationAddress;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the tests that run a job from its screen: helpers to act as a user on the replacement
 * server, follow the activities a screen starts, and read and tap what a screen shows.
 */
public abstract class UiTest extends ServerTest {

    /** The activities this test launched, latest last. */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    /**
     * Destroys what the test launched, latest first, so that no screen's listeners or socket
     * outlive it into the next test. Answers still queued for them are left undelivered.
     */
    @After
    public void closeLaunchedActivities() {
        for (int i = launched.size() - 1; i >= 0; i--) {
            launched.get(i).close();
        }
        launched.clear();
    }

    /** Signs up a new company account on the server; the app is then logged in as it, unconfirmed. */
    public static TokenHolder signUp(String firstName) {
        return signUp(firstName, newEmail(firstName), true);
    }

    /** A company "firstName Ltd" with a confirmed e-mail; the app is then logged in as it. */
    protected static TokenHolder member(String firstName) {
        return confirmedUser(firstName, true);
    }

    /** The seller lists copper, the buyer's first message about it starts their bargain; leaves the buyer logged in. */
    protected static long startBargain(TokenHolder seller, TokenHolder buyer) {
        as(seller);
        long productId = listProduct("Copper", "11", "82");
        as(buyer);
        write(buyer, seller, productId, "For sale?");
        return activeBargainId();
    }

    protected static MakeOfferResponse offer(TokenHolder from, TokenHolder to, long bargainId, int value) {
        as(from);
        return ok(cb -> dm().makeBargainOffer(new Offer(bargainId, from.getUserId(), to.getUserId(), value), false, cb));
    }

    /** One party offers the price and the other makes the deal, which closes the bargain; leaves the other logged in. */
    protected static void closeDeal(TokenHolder from, TokenHolder to, long bargainId, int price) {
        offer(from, to, bargainId, price);
        as(to);
        UiTest.<MakeDealResponse>ok(cb -> dm().makeDeal(bargainId, cb));
    }

    /** Starts the activity as Android would, through create, start and resume. */
    public static <A extends Activity> A launch(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent);
        launched.add(controller);
        A activity = controller.setup().get();
        idle();
        if (activity instanceof SplashScreenActivity) {
            // The launcher routes on its own timer thread and finishes itself once it has started
            // every screen of the route; reading the route before that races the thread.
            await(activity::isFinishing);
        }
        return activity;
    }

    public static <A extends Activity> A launch(Class<A> type) {
        return launch(type, new Intent(app(), type));
    }

    /** The launcher opened with the link, as the system hands it a link that was tapped. */
    public static void openLink(String link) {
        launch(SplashScreenActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClass(app(), SplashScreenActivity.class));
    }

    /** The main screen as the launcher opens it, then the page of the drawer item tapped. */
    public static MainActivity openPage(int drawerItem) {
        MainActivity main = launch(MainActivity.class);
        assertTrue("no drawer item " + drawerItem, tapDrawerItem(main, drawerItem));
        return main;
    }

    /** The main screen on a page outside the drawer, through the "DrawerItem" extra as the app's links open it. */
    public static MainActivity openMain(int page) {
        return launch(MainActivity.class, AppUISwitcher.getMainActivityIntent(app(), page));
    }

    /** Opens the drawer and taps its item with the identifier; false when the drawer lists none. */
    public static boolean tapDrawerItem(MainActivity main, int identifier) {
        DrawerLayout drawer = find(root(main), DrawerLayout.class);
        drawer.openDrawer(GravityCompat.START, false);
        RecyclerView items = find(drawer.getChildAt(1), RecyclerView.class);
        int position = ((FastAdapter<?>) items.getAdapter()).getPosition(identifier);
        if (position < 0) {
            return false;
        }
        items.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        return true;
    }

    /** The next activity the app started, which must be of the given type. */
    public static Intent nextStarted(Class<? extends Activity> expected) {
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the next activity the app asked for, which must be of the given type. */
    public static <A extends Activity> A follow(Class<A> expected) {
        return launch(expected, nextStarted(expected));
    }

    /** Hands the answer of the activity started with the request back to the activity that started it. */
    public static void returnResult(Activity caller, Intent request, Activity answered) {
        shadowOf(caller).receiveResult(request, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
        idle();
    }

    /** Answers the LocationActivity the caller started with a GPS fix at the address. */
    public static void answerLocation(Activity caller, double latitude, double longitude, String addressLine) {
        Intent asked = nextStarted(LocationActivity.class);
        Location fix = new Location("gps");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, addressLine);
        shadowOf(caller).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra(LocationActivity.RESULT_LOCATION, new LocationAddress(fix, address)));
        idle();
    }

    public static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        idle();
    }

    /** Taps the nearest view holding the text, or its nearest parent that listens for clicks. */
    public static void tap(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no text " + text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The list row (the RecyclerView's child) that holds the view. */
    public static View listRow(View view) {
        View row = view;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    public static void type(View root, int id, String text) {
        EditText field = root.findViewById(id);
        assertNotNull("no field " + id, field);
        field.setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String getString(int id, Object... formatArgs) {
        return app().getString(id, formatArgs);
    }

    /** Waits until some visible text view under the root contains the text. */
    public static void awaitText(View root, String text) {
        await(() -> findText(root, text) != null);
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type under the view (itself included). */
    public static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The dialog shown last, once it shows. */
    public static Dialog dialog() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog shown last, once it shows the text (any text for ""). */
    public static Dialog awaitDialog(String text) {
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the button (DialogInterface.BUTTON_POSITIVE, ...) of an AndroidX or a platform AlertDialog. */
    public static void press(Dialog dialog, int which) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    /** Waits for a toast with the text. */
    public static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
