/*
 * Drives the sell screens end to end under Robolectric: NewProductActivity gathers photos through
 * a gallery picker and hands their paths to DescriptionActivity, whose form then posts the listing
 * to the test server. Each test signs up a new seller first. openSell and openDescription prepare
 * the device before launching: permissions, a media scanner and the lookup lists. Results are read
 * back from the server through the seller's newest product id.
 */
package com.telredor.android.ui.selling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.telredor.android.R;
import com.telredor.android.model.FullProductInfo;
import com.telredor.android.model.NewProductMetadata;
import com.telredor.android.model.Product;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.activity.NewProductActivity;
import com.telredor.android.ui.fragment.sell.DescriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** Jobs 29–31: pick the media of a new listing, then describe and post it (old and new form). */
@RunWith(RobolectricTestRunner.class)
public class NewListingTest extends SellingTest {

    /**
     * mediaReady runs before launch, so the camera and storage grants and the scanner provider are
     * in place when the sell screen starts.
     */
    private NewProductActivity openSell() {
        mediaReady();
        return launch(NewProductActivity.class, NewProductActivity.getIntentForNewProduct(app()));
    }

    /**
     * Turns the files into path strings, which is the form the description intent takes. It then
     * waits for units, currencies, pricing terms and countries, so the form's pickers have
     * entries.
     */
    private DescriptionActivity openDescription(File... pictures) {
        ArrayList<String> paths = new ArrayList<>();
        for (File picture : pictures) {
            paths.add(picture.getPath());
        }
        awaitLookups();
        return launch(DescriptionActivity.class,
                DescriptionActivity.getIntentForNewProduct(app(), paths));
    }

    @Test
    public void pickPhotosForANewListing() throws Exception {
        pickOnePhotoAndGoOn("pallet.jpg");
    }

    @Test
    public void pickAPhotoWhoseFileNameHasNoExtension() throws Exception {
        // A file name with no extension must go through the same pick-and-continue path as the jpg
        // above.
        pickOnePhotoAndGoOn("pallet");
    }

    /** A new seller picks one photo from the gallery and goes on to the description with it. */
    private void pickOnePhotoAndGoOn(String fileName) throws Exception {
        signUp("Seller");
        File photo = picture(fileName);
        NewProductActivity activity = openSell();

        tap(activity, R.id.btn_select_photo);
        answerPick(activity, photo);
        tap(activity, R.id.btnDone);

        // The intent started by Done must carry the picked file's path as a one-element list under
        // TAG_IMAGES.
        Intent next = nextStarted(DescriptionActivity.class);
        assertEquals(Collections.singletonList(photo.getPath()), next.getStringArrayListExtra(DescriptionActivity.TAG_IMAGES));
    }

    @Test
    public void describeAndPostANewListingInTheOldFlow() throws Exception {
        TokenHolder seller = signUp("Seller");
        DescriptionActivity activity = openDescription(picture("cans.jpg"));
        NewProductMetadata form = aluminiumCans();

        // The form view of this flow is never attached (DescriptionActivity.showCreateProduct), so
        // the test hands its metadata over the way the view's Done does.
        activity.onNewProductMetadataReady(form);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Pressing the dialog's positive button completes the post. After it the main screen is
        // started and the description screen's result is RESULT_OK.
        press(ShadowAlertDialog.getLatestAlertDialog(), android.app.AlertDialog.BUTTON_POSITIVE);

        nextStarted(MainActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The seller's newest product is the one just posted: its name comes from the metadata and
        // it holds the single picture passed in.
        FullProductInfo posted = fullInfo(latestProductId(seller));
        assertEquals("Aluminium cans", posted.name);
        assertEquals(1, posted.productImages.size());
    }

    @Test
    public void createAListingWithTheNewForm() throws Exception {
        TokenHolder seller = signUp("Seller");
        DescriptionActivity activity = openDescription(picture("copper.jpg"), picture("wire.jpg"));
        fillForm(activity, "Copper wire");

        tap(activity, R.id.product_create_btn);

        // The confirmation text marks the end of the post. The category and country ids picked in
        // the form are then checked on the stored product.
        awaitText(root(activity), "Your offer has been posted");
        long id = latestProductId(seller);
        Product posted = product(id);
        assertEquals("Copper wire", posted.getName());
        assertEquals(11, posted.getCategoryId());
        assertEquals("82", posted.pickupAddressData.country.getId());
        // This is polled rather than asserted, so both pictures have time to be attached after the
        // product exists.
        await(() -> fullInfo(id).productImages.size() == 2);
    }

    @Test
    public void theNewFormAsksForWhatIsMissingAndSendsNothing() throws Exception {
        TokenHolder seller = signUp("Seller");
        DescriptionActivity activity = openDescription(picture("copper.jpg"));
        fillForm(activity, "Copper wire");
        // Clearing the name after filling everything else leaves the title as the one missing
        // field. So the toast must name it, and latestProductId stays -1 because nothing was
        // created.
        type(root(activity), R.id.product_name_et, "");

        tap(activity, R.id.product_create_btn);

        assertEquals("Please, enter product title", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, latestProductId(seller));
    }

    @Test
    public void theNewFormRemembersTheLastPickupAddress() throws Exception {
        TokenHolder seller = signUp("Seller");
        DescriptionActivity first = openDescription(picture("copper.jpg"));
        fillForm(first, "Copper wire");
        tap(first, R.id.product_create_btn);
        awaitText(root(first), "Your offer has been posted");

        // A second description screen for the same seller, opened after the first post, must come
        // up with pickup address, city and country already filled from it. The address is polled
        // because it fills in after launch.
        DescriptionActivity second = openDescription(picture("steel.jpg"));

        await(() -> "Dock 4".equals(((EditText) second.findViewById(R.id.product_address_et)).getText().toString()));
        assertEquals("Hamburg", ((EditText) second.findViewById(R.id.product_city_et)).getText().toString());
        assertNotNull(findText(root(second), "Germany"));
    }

    @Test
    public void deleteModeRemovesPickedPhotos() throws Exception {
        signUp("Seller");
        NewProductActivity activity = openSell();
        tap(activity, R.id.btn_select_photo);
        answerPick(activity, picture("pallet.jpg"));

        // Delete mode is turned on from the menu, then the first picked photo is tapped to remove
        // it. With nothing left, Done must hide its bar and leave fl_new_container visible.
        selectMenuItem(activity, R.id.action_delete);
        clickGalleryItem(activity, 0, R.id.image_main);
        tap(activity, R.id.btnDone);

        assertFalse(activity.findViewById(R.id.layoutDone).isShown());
        assertNotNull(activity.findViewById(R.id.fl_new_container));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.fl_new_container).getVisibility());
    }
}
