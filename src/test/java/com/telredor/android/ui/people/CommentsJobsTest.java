/*
 * Covers writing, deleting and refusing reviews on a profile in Robolectric. Each test signs up
 * Ann, whose profile is reviewed, and then Bob, the reviewer. It acts through CommentsActivity and
 * then reads Ann's reviews back from the server to check what was stored.
 */
package com.telredor.android.ui.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.telredor.android.R;
import com.telredor.android.model.ReviewResponse;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.ui.activity.CommentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 69: reviews (comments) on a profile. */
@RunWith(RobolectricTestRunner.class)
public class CommentsJobsTest extends PeopleTest {

    private static ReviewResponse reviewsOf(TokenHolder user) {
        // The user id is sent as a string, and only the first page, 0, is read.
        return ok(cb -> dm().getProfileReviews(String.valueOf(user.getUserId()), 0, cb));
    }

    private static CommentsActivity openComments(TokenHolder of) {
        // Opens the comments screen for the user directly, without going through the profile.
        return launch(CommentsActivity.class, CommentsActivity.getIntent(
                String.valueOf(of.getUserId()), app(), false));
    }

    private static void write(CommentsActivity comments, String text) {
        // The text is typed and then sent in one step, so each check that follows sees the outcome
        // of the send.
        type(root(comments), R.id.comments_edittext, text);
        click(root(comments), R.id.comments_btn_send);
    }

    @Test
    public void writeAReviewOnAProfile() {
        TokenHolder ann = person("Ann");
        person("Bob");
        View profile = root(ProfileJobsTest.openProfile(ann));
        // On a profile with no reviews, the empty-comments row is the way into CommentsActivity.
        clickInRow(profile, "This user has no comments yet.", R.id.noMessagesLayout);
        CommentsActivity comments = follow(CommentsActivity.class);
        awaitText(root(comments), "No comments yet. Be the first to comment.");
        write(comments, "Great seller");
        awaitText(root(comments), "Comments (1)");
        awaitText(root(comments), "Great seller");
        assertEquals("Great seller", reviewsOf(ann).getReviews().get(0).review);
    }

    @Test
    public void deleteMyReview() {
        TokenHolder ann = person("Ann");
        person("Bob");
        // The review is posted by the logged-in member through dm(), so that member can remove it
        // from its row.
        done(cb -> dm().postReview(String.valueOf(ann.getUserId()), "Slow reply", cb));
        CommentsActivity comments = openComments(ann);
        clickInRow(root(comments), "Slow reply", R.id.removeTV);
        await(() -> findText(root(comments), "Slow reply") == null);
        assertTrue(reviewsOf(ann).getReviews().isEmpty());
    }

    @Test
    public void aReviewShorterThanTwoLettersIsRefused() {
        TokenHolder ann = person("Ann");
        person("Bob");
        CommentsActivity comments = openComments(ann);
        // After trimming, " a " is a single letter. The field shows an error and nothing reaches
        // the server.
        write(comments, " a ");
        assertEquals("The text is too short",
                ((EditText) comments.findViewById(R.id.comments_edittext)).getError().toString());
        assertTrue(reviewsOf(ann).getReviews().isEmpty());
    }

    @Test
    public void aUserWhoBlockedMeCannotBeReviewed() {
        TokenHolder ann = person("Ann");
        TokenHolder bob = person("Bob");
        as(ann);
        // Ann blocks Bob before he tries to review her. The send is refused with a toast, the
        // screen closes and no review is stored.
        done(cb -> dm().blockForUser(bob.getUserId(), cb));
        as(bob);
        CommentsActivity comments = openComments(ann);
        write(comments, "Nice");
        awaitToast("Your account was blocked by the user");
        assertTrue(comments.isFinishing());
        assertTrue(reviewsOf(ann).getReviews().isEmpty());
    }
}
