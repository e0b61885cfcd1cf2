package com.telredor.android.ui.selling;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.UiTest;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.Product;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.ui.activity.filter.single_select.SingleFilterListActivity;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Helpers of the selling, store, stream and other-screen tests: picked files, pickers, forms. */
public abstract class SellingTest extends UiTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** A small real picture, as the gallery or the camera would hand it over. */
    protected File picture(String name) throws Exception {
        File file = temp.newFile(name);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Waits for the condition while the clock moves, so frames (layout of lists) run too. */
    protected static void awaitFrames(BooleanSupplier condition) {
        await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    protected static void tap(Activity activity, int id) {
        click(root(activity), id);
    }

    /** Grants the camera and storage, and gives the device a media scanner (a camera intent's file needs one). */
    protected static void mediaReady() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** The device's media store, as far as a camera intent asks it to scan its output file. */
    public static class MediaScanner extends DeviceProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
            return out;
        }
    }

    /** A content provider of the device that holds nothing; the tests' providers answer what they need. */
    public abstract static class DeviceProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Answers the picker the activity started last with the file, as the gallery does. */
    protected static Intent answerPick(Activity activity, File file) {
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        return request.intent;
    }

    /** Lets the lists the forms read (units, currencies, pricing terms, countries) arrive. */
    protected static void awaitLookups() {
        await(() -> app().getUnitsRepository().fetch() != null && app().getCurrenciesRepository().fetch() != null
                && app().getPricingTermsRepository().fetch() != null && app().getCountriesRepository().fetch() != null
                && !app().getCountriesRepository().fetch().isEmpty());
    }

    /** Taps the field, then the entry with the name on the picker screen it opens. */
    protected static void pick(Activity host, int fieldId, String name) {
        tap(host, fieldId);
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        SingleFilterListActivity picker = launch(SingleFilterListActivity.class, request.intent);
        tap(root(picker), name);
        returnResult(host, request.intent, picker);
    }

    /** Fills the new listing form: copper, used, ongoing, 5 kg at 10, EXW, picked up in Germany. */
    protected static void fillForm(Activity activity, String name) {
        View form = root(activity);
        type(form, R.id.product_name_et, name);
        type(form, R.id.product_description_et, name + " for sale");
        pick(activity, R.id.product_category_tv, "Copper");
        pick(activity, R.id.product_condition_tv, "Used");
        tap(activity, R.id.product_supply_tv);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        type(form, R.id.product_qty_et, "5");
        type(form, R.id.product_price_et, "10");
        pick(activity, R.id.product_pricing_terms_tv, "EXW");
        pick(activity, R.id.product_country_tv, "Germany");
        type(form, R.id.product_address_et, "Dock 4");
        type(form, R.id.product_city_et, "Hamburg");
    }

    protected static void selectMenuItem(Activity activity, int id) {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
        idle();
    }

    /** Taps the view of the item at the position of the media grid. */
    protected static void clickGalleryItem(Activity activity, int position, int viewId) {
        RecyclerView grid = activity.findViewById(R.id.image_recycler);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        idle();
    }

    /** The id of the seller's newest product, or -1. */
    protected static long latestProductId(TokenHolder seller) {
        ModelList<Product> products = productsOf(seller);
        return products.isEmpty() ? -1 : products.get(0).getId();
    }
}
