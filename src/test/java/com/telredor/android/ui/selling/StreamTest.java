/*
 * Drives the stream screens end to end under Robolectric: each test signs users up, seeds posts
 * through dm(), works the real activities and dialogs, then checks the result against the stream
 * or comments read back through dm(). The ok(...) calls hand a callback to a data-manager call and
 * return what it delivers, so the checks read the data manager's own record rather than the
 * screen. The tests expect the user signed up last to be the one acting in the UI and through
 * post(), so the order of signUp calls decides whose post a row is.
 */
package com.telredor.android.ui.selling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telredor.android.R;
import com.telredor.android.model.AddToStreamResponse;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.Review;
import com.telredor.android.model.StreamPost;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.activity.AddToStreamActivity;
import com.telredor.android.ui.activity.DrawerActivity;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.activity.StreamDetailActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs 74–76: browse the stream, share or delete a post, post to it, open a post and comment. */
@RunWith(RobolectricTestRunner.class)
public class StreamTest extends SellingTest {

    private static long post(String text) {
        // The id comes back in the response, so tests can later find this exact post in the stream
        // or open its page.
        AddToStreamResponse added = ok(cb -> dm().addStreamPost(null, null, text, cb));
        return added.stream_id;
    }

    @SuppressWarnings("unchecked")
    private static List<StreamPost> stream() {
        // Reads the first page of 50 posts from offset 0; the tests take get(0) to be the newest
        // post, so a check of the latest post depends on that order.
        ModelList<StreamPost> posts = ok(cb -> dm().getStreamList(50, 0, cb));
        // Returning a ModelList<StreamPost> as a List<StreamPost> only compiles because ModelList
        // is a List subtype.
        return posts;
    }

    /** The post's page, as the app opens it. */
    private static StreamDetailActivity openPost(long id) {
        // Only the id is set, which is all this detail intent needs here; the page then loads the
        // rest itself.
        StreamPost post = new StreamPost();
        post.id = id;
        return launch(StreamDetailActivity.class, AppUISwitcher.getIntentForStreamDetail(post, app()));
    }

    /** The row of the stream list that shows the text. */
    private static View row(MainActivity main, String text) {
        View list = main.findViewById(R.id.list);
        // The list fills after the page opens, so frames run until the text shows before it is
        // looked up again.
        awaitFrames(() -> findText(list, text) != null);
        View row = findText(list, text);
        // Climbs from the text view to the row's top view, which has the id root; the row's
        // buttons, such as btnShare, are found beneath it.
        while (row.getId() != R.id.root) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Picks the entry with the title in the share sheet now shown. */
    private static void chooseInSheet(String title) {
        // Takes the first GridView in the latest dialog's window, which is the share sheet's grid
        // of MenuItem entries.
        GridView grid = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) grid.getAdapter().getItem(i)).getTitle().toString())) {
                // There is no break, so each entry whose title matches is clicked.
                grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
            }
        }
        // Lets the work posted by the click run, so the dialog it opens exists before the caller
        // looks for it.
        idle();
    }

    private static void answerInputDialog(String text) {
        // Needs the latest dialog to be a MaterialDialog built with an input field; without one
        // getInputEditText() gives null.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(text);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void browseTheStreamAndShareAPostWithPartners() {
        signUp("Poster");
        long shared = post("Fresh copper arrived");
        TokenHolder reader = signUp("Reader");
        MainActivity main = openPage(DrawerActivity.STREAM);

        // On another user's post, btnShare opens the share sheet; sharing with partners then asks
        // for a note.
        row(main, "Fresh copper arrived").findViewById(R.id.btnShare).performClick();
        chooseInSheet("Share with partners");
        answerInputDialog("Worth a look");

        awaitToast(main.getString(R.string.success));
        // The share is a new post by the reader that carries the note as text and the shared post
        // in its post field.
        StreamPost newest = stream().get(0);
        assertEquals("Worth a look", newest.text);
        assertEquals(reader.getUserId(), newest.user.getId());
        assertEquals(shared, newest.post.id);
    }

    @Test
    public void deleteMyPostFromTheStream() {
        signUp("Poster");
        long mine = post("Old stock, gone");
        MainActivity main = openPage(DrawerActivity.STREAM);

        // On the poster's own row the same btnShare button opens a confirm dialog instead, and
        // confirming deletes the post.
        row(main, "Old stock, gone").findViewById(R.id.btnShare).performClick();
        press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);

        // The server is checked first, then frames run until the row has left the list.
        await(() -> stream().stream().noneMatch(post -> post.id == mine));
        awaitFrames(() -> findText(main.findViewById(R.id.list), "Old stock, gone") == null);
    }

    @Test
    public void postAPictureToTheStream() throws Exception {
        signUp("Poster");
        mediaReady();
        MainActivity main = openPage(DrawerActivity.STREAM);
        tap(main, R.id.btnAdd);
        // Robolectric only records startActivity, so the recorded intent is launched by hand.
        AddToStreamActivity adding = launch(AddToStreamActivity.class, nextStarted(AddToStreamActivity.class));

        type(root(adding), R.id.stream_text, "New bales on the yard");
        tap(adding, R.id.btnAddImageOrVideo);
        // Presses the positive button of the dialog that btnAddImageOrVideo shows; this test
        // relies on it to lead to picking a picture.
        press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        answerPick(adding, picture("bales.jpg"));
        // After the pick the app starts the cropper for a result; the test runs CropImageActivity
        // with that intent and feeds its result back to the adding screen.
        ShadowActivity.IntentForResult crop = shadowOf(adding).getNextStartedActivityForResult();
        CropImageActivity cropping = launch(CropImageActivity.class, crop.intent);
        returnResult(adding, crop.intent, cropping);
        tap(adding, R.id.btnDone);

        // The screen finishes once the post is accepted, and only then are the toast and the
        // stream checked.
        await(adding::isFinishing);
        assertEquals(adding.getString(R.string.stream_item_added), ShadowToast.getTextOfLatestToast());
        StreamPost posted = stream().get(0);
        assertEquals("New bales on the yard", posted.text);
        assertTrue(posted.streamedImage());
    }

    @Test
    public void anEmptyPostIsRefused() {
        signUp("Poster");
        AddToStreamActivity adding = launch(AddToStreamActivity.class,
                AddToStreamActivity.getIntentForAddToStream(app()));

        // With no text typed, Done must be refused with a toast, and the screen must stay open.
        tap(adding, R.id.btnDone);

        assertEquals(adding.getString(R.string.text_error_message), ShadowToast.getTextOfLatestToast());
        assertFalse(adding.isFinishing());
    }

    @Test
    public void openAPostAndCommentOnIt() {
        signUp("Poster");
        long id = post("Steel coils, 20 t");
        signUp("Reader");
        MainActivity main = openPage(DrawerActivity.STREAM);

        row(main, "Steel coils, 20 t").performClick();
        Intent open = nextStarted(StreamDetailActivity.class);
        // The post id travels to the detail page as a string extra, so 42 becomes "42".
        assertEquals(String.valueOf(id), open.getStringExtra(StreamDetailActivity.EXTRA_STREAM_ID));
        StreamDetailActivity detail = launch(StreamDetailActivity.class, open);
        awaitText(root(detail), "Steel coils, 20 t");
        type(root(detail), R.id.comments_edittext, "Which grade?");
        tap(detail, R.id.comments_btn_send);

        await(() -> {
            ModelList<Review> comments = ok(cb -> dm().getCommentsStream(String.valueOf(id), 0, cb));
            // Exactly one comment must exist, so a double send would fail the check.
            return comments.size() == 1 && "Which grade?".equals(comments.get(0).review);
        });
        awaitFrames(() -> findText(detail.findViewById(R.id.recycler), "Which grade?") != null);
    }

    @Test
    public void deleteMyPostFromItsPage() {
        signUp("Poster");
        long id = post("Scrap for sale");
        StreamDetailActivity detail = openPost(id);
        awaitText(root(detail), "Scrap for sale");

        tap(detail, R.id.action_share);
        // On the poster's own page, action_share opens a confirm dialog whose positive button
        // deletes the post.
        press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);

        await(detail::isFinishing);
        // Checked once, without waiting: the test expects the page to finish only after the
        // deletion is done.
        assertTrue(stream().stream().noneMatch(post -> post.id == id));
    }

    @Test
    public void aOneLetterCommentIsNotSent() {
        signUp("Poster");
        long id = post("Scrap for sale");
        StreamDetailActivity detail = openPost(id);
        EditText comment = detail.findViewById(R.id.comments_edittext);
        // A single character is too short, so the comment must be refused on the spot.
        comment.setText("?");

        tap(detail, R.id.comments_btn_send);

        // The refusal shows as an error on the field, and the server must hold no comment.
        assertNotNull(comment.getError());
        ModelList<Review> comments = ok(cb -> dm().getCommentsStream(String.valueOf(id), 0, cb));
        assertTrue(comments.isEmpty());
    }
}
