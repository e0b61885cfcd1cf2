/*
 * Tests the product editor against the test server. A helper lists copper wire as Seller and
 * attaches pictures through the data manager; the editor is then launched for that listing and
 * driven by gallery clicks, menu items and picked files. Each check polls fullInfo on the server
 * until the change lands, then compares the images, main image or video. Editing the description
 * runs through DescriptionActivity, which the editor starts for a result, so the test launches
 * that form itself and passes its result back to the editor.
 */
package com.telredor.android.ui.selling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.telredor.android.R;
import com.telredor.android.model.FullProductInfo;
import com.telredor.android.model.product.ProductCreateItem;
import com.telredor.android.ui.activity.edit_product.EditProductActivity;
import com.telredor.android.ui.fragment.sell.DescriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Jobs 32–33: edit a listing's photos and videos, then its description. */
@RunWith(RobolectricTestRunner.class)
public class EditListingTest extends SellingTest {

    /** The seller's listing of copper with the pictures, as the new form makes it. */
    private long listing(String... pictures) throws Exception {
        signUp("Seller");
        // With three string arguments, Java picks the inherited fixed-arity listing before this
        // varargs one, so this call is not recursive.
        ProductCreateItem item = listing("Copper wire", "11", "82");
        item.description = "Stripped copper wire";
        item.conditionId = "2";
        item.supply = "1";
        item.pickupData.city = "Hamburg";
        long id = listProduct(item);
        String[] paths = new String[pictures.length];
        for (int i = 0; i < pictures.length; i++) {
            paths[i] = picture(pictures[i]).getPath();
        }
        // The local picture files are uploaded as the listing's media in one call, in the order
        // given.
        done(cb -> dm().addMediaFilesToProduct(id, Arrays.asList(paths), cb));
        return id;
    }

    private static EditProductActivity openEditor(long id, int files) {
        // Media and lookup data are prepared before the editor launches.
        mediaReady();
        awaitLookups();
        EditProductActivity activity = launch(EditProductActivity.class,
                EditProductActivity.getIntentForUpdateProduct(app(), String.valueOf(id)));
        await(() -> activity.findViewById(R.id.layoutDone).isShown()
                && gridSize(activity) == files + 1);
        return activity;
    }

    private static int gridSize(Activity activity) {
        return ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.image_recycler))
                .getAdapter().getItemCount();
    }

    @Test
    public void editAListingsPhotosAndVideos() throws Exception {
        long id = listing("front.jpg");
        EditProductActivity activity = openEditor(id, 1);

        clickGalleryItem(activity, 1, R.id.card_view);
        Dialog addMore = ShadowDialog.getLatestDialog();
        addMore.findViewById(R.id.btn_select_photo).performClick();
        answerPick(activity, picture("back.jpg"));
        await(() -> fullInfo(id).productImages.size() == 2);
        await(() -> gridSize(activity) == 3);

        FullProductInfo info = fullInfo(id);
        clickGalleryItem(activity, 2, R.id.image_main);
        await(() -> !fullInfo(id).mainImage.equals(info.mainImage));
        // Picking the newly added picture makes the main image the second product image.
        assertEquals(info.productImages.get(1).image, fullInfo(id).mainImage);

        clickGalleryItem(activity, 1, R.id.card_view);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_photo).performClick();
        File clip = temp.newFile("clip.mp4");
        // A few fixed bytes give the .mp4 file some content; the test then only waits for the
        // listing to gain a video.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        answerPick(activity, clip);
        await(() -> fullInfo(id).video != null);
    }

    @Test
    public void aPhotoNamedInCapitalsIsAddedAsAPhoto() throws Exception {
        long id = listing("front.jpg");
        EditProductActivity activity = openEditor(id, 1);

        clickGalleryItem(activity, 1, R.id.card_view);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_photo).performClick();
        answerPick(activity, picture("BACK.JPG"));

        // Waiting for either outcome lets a photo wrongly taken as a video fail on the asserts
        // below instead of timing out.
        await(() -> fullInfo(id).productImages.size() == 2 || fullInfo(id).video != null);
        assertNull(fullInfo(id).video);
        assertEquals(2, fullInfo(id).productImages.size());
        await(() -> gridSize(activity) == 3);
    }

    @Test
    public void deleteModeDeletesPicturesButNeverTheLast() throws Exception {
        long id = listing("front.jpg", "back.jpg");
        EditProductActivity activity = openEditor(id, 2);
        // The front picture's name is recorded before any deletion, to check which picture
        // survives.
        String front = nameOf(fullInfo(id).productImages.get(0).image);

        selectMenuItem(activity, R.id.action_delete);
        clickGalleryItem(activity, 0, R.id.image_main);
        clickGalleryItem(activity, 1, R.id.image_main);
        tap(activity, R.id.btnDone);
        // Selecting every picture and tapping done is refused with a toast, and both images stay
        // on the server.
        assertEquals(activity.getString(R.string.error_delete_all_products), ShadowToast.getTextOfLatestToast());
        assertEquals(2, fullInfo(id).productImages.size());

        clickGalleryItem(activity, 0, R.id.image_main); // keeps the front one
        // Clicking the first picture again clears its selection, so this done deletes only the
        // second picture.
        tap(activity, R.id.btnDone);
        await(() -> fullInfo(id).productImages.size() == 1);
        assertEquals(front, nameOf(fullInfo(id).productImages.get(0).image));
    }

    @Test
    public void editAListingsDescription() throws Exception {
        long id = listing("front.jpg");
        EditProductActivity editor = openEditor(id, 1);

        tap(editor, R.id.btnDone);
        // Done in the editor starts DescriptionActivity for a result; Robolectric only records
        // that start, so the form is launched from the recorded intent.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(DescriptionActivity.class.getName(), request.intent.getComponent().getClassName());
        DescriptionActivity form = launch(DescriptionActivity.class, request.intent);
        EditText name = form.findViewById(R.id.product_name_et);
        // The form fills the name from the server, so the test waits for it before overwriting it.
        await(() -> "Copper wire".equals(name.getText().toString()));
        name.setText("Copper wire, bright");
        type(root(form), R.id.product_price_et, "12");
        tap(form, R.id.product_create_btn);

        await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("Copper wire, bright", product(id).getName());
        assertEquals("12", product(id).originalPrice);
        // Handing the form's result back to the editor makes the editor finish.
        returnResult(editor, request.intent, form);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aRefusedEditStaysOnTheFormWithTheServersMessage() throws Exception {
        long id = listing("front.jpg");
        DescriptionActivity form = launch(DescriptionActivity.class,
                DescriptionActivity.getIntentForUpdateProduct(app(), String.valueOf(id)));
        EditText name = form.findViewById(R.id.product_name_et);
        await(() -> "Copper wire".equals(name.getText().toString()));
        // Signing up another member after the form has loaded makes the save go out under a
        // different account, which the server refuses.
        signUp("Intruder");

        tap(form, R.id.product_create_btn);

        awaitToast("This is not your product");
        assertEquals("Copper wire", product(id).getName());
        // The name is unchanged on the server, and the form stays open showing the server's
        // message.
        assertTrue(!form.isFinishing());
    }
}
