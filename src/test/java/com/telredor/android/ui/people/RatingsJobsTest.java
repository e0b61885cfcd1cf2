/*
 * Robolectric tests for rating the other side of a closed deal and for viewing the ratings a user
 * has received. annSoldToBob and deal() set up the deal. Ratings are sent either directly through
 * rateAnn or by tapping the RatingActivity form that openRating prepares. Results are checked
 * through getUserRatings or on UserRatingActivity and RatingListActivity. The fields ann and
 * bargainId are filled by annSoldToBob (or by the test itself), so they must be set before rateAnn
 * or openRating run.
 */
package com.telredor.android.ui.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.Rate;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.UserRating;
import com.telredor.android.model.UserRatingField;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.activity.RatingActivity;
import com.telredor.android.ui.activity.RatingListActivity;
import com.telredor.android.ui.activity.UserRatingActivity;
import com.telredor.android.widget.RateThumbsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 68 and 70: rating the other party after a deal, and a user's ratings. */
@RunWith(RobolectricTestRunner.class)
public class RatingsJobsTest extends PeopleTest {

    /**
     * One thumb-up id per question, six in all, matching the six rate values rateAnn sends.
     */
    private static final int[] THUMBS_UP = {R.id.thumb_up_first, R.id.thumb_up_second, R.id.thumb_up_third,
            R.id.thumb_up_fourth, R.id.thumb_up_five, R.id.thumb_up_six};

    private TokenHolder ann;
    private long bargainId;

    /** Ann sells copper to Bob, who is left logged in. */
    private void annSoldToBob() {
        ann = person("Ann");
        TokenHolder bob = person("Bob");
        bargainId = deal(ann, bob);
        // deal() leaves the seller logged in, so this switches to Bob, the buyer, who will rate.
        as(bob);
    }

    /** Bob rates Ann for the deal: yes to the first five questions, the answer to the sixth. */
    private void rateAnn(byte sixth) {
        // A 1 means yes. Passing 0 as the sixth answer gives five ups and one down, which
        // seeAUsersRatings checks as 5 and 1.
        done(cb -> dm().rateUser(new Rate.Builder().setBargainId(bargainId)
                .setType(Rate.Type.RATE).setRate0((byte) 1).setRate1((byte) 1).setRate2((byte) 1)
                .setRate3((byte) 1).setRate4((byte) 1).setRate5(sixth).build(), cb));
    }

    private static UserRating ratingsOf(TokenHolder user) {
        // ok waits for the callback and returns the user's rating summary.
        return ok(cb -> dm().getUserRatings(user.getUserId(), cb));
    }

    private static RatingActivity openRating(long bargainId, String rated) {
        RatingActivity rating = launch(RatingActivity.class,
                AppUISwitcher.getIntentForRating(app(), bargainId));
        awaitText(root(rating), rated);
        // The form is the list's second row, under the user and the product.
        RecyclerView list = rating.findViewById(R.id.rating_list);
        // The form row is not bound until it is scrolled into view, so the test scrolls and then
        // waits for the first thumb to exist.
        list.scrollToPosition(1);
        await(() -> rating.findViewById(R.id.thumb_up_first) != null);
        return rating;
    }

    @Test
    public void rateTheSellerAfterADeal() {
        annSoldToBob();
        RatingActivity rating = openRating(bargainId, "Ann Lee");
        View root = root(rating);
        for (int thumb : THUMBS_UP) {
            click(root, thumb);
        }
        click(root, R.id.btn_send_rating);
        awaitToast("Success");
        // Sending a full form shows a toast and closes the screen.
        await(rating::isFinishing);
        UserRating given = ratingsOf(ann);
        assertEquals(1, given.getSellerRatingsCount());
        // With all six answers yes, the first seller field counts one positive rating, and no
        // buyer rating is recorded.
        assertEquals(1, given.getSeller().get(0).getPositiveRatings());
        assertEquals(0, given.getBuyerRatingsCount());
    }

    /** On the deal's rating form the logged-in party answers yes to the question, no to the others, and sends it. */
    private static void rateYesOnlyTo(long bargainId, String rated, String question) {
        View root = root(openRating(bargainId, rated));
        // The first child of RateThumbsView holds one row per question. Every row's child at index
        // 2 is tapped first, then the asked question's row gets its child at index 1 tapped, so
        // only that question ends up yes.
        ViewGroup rows = (ViewGroup) find(root, RateThumbsView.class).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((ViewGroup) rows.getChildAt(i)).getChildAt(2).performClick();
        }
        TextView asked = findText(root, question);
        // The question text is the failure message, so a reworded question shows which lookup
        // failed.
        assertNotNull(question, asked);
        ((ViewGroup) asked.getParent()).getChildAt(1).performClick();
        click(root, R.id.btn_send_rating);
        awaitToast("Success");
    }

    @Test
    public void twoBuyersWhoWouldRecommendTheSellerShowTwoUpUnderWouldRecommend() {
        ann = person("Ann");
        for (String name : new String[]{"Bob", "Cal"}) {
            TokenHolder buyer = person(name);
            // Each buyer gets a separate deal with Ann; deal() leaves Ann logged in, so the buyer
            // is switched in before rating.
            long bargain = deal(ann, buyer);
            as(buyer);
            rateYesOnlyTo(bargain, "Ann Lee", "Would you recommend this seller?");
        }
        View root = root(launch(UserRatingActivity.class, UserRatingActivity.getIntent(app(), ann.getUserId())));
        awaitText(root, "Rated by 2 users");
        View recommend = listRow(findText(root, "Would recommend"));
        // Two buyers each answered yes only to the recommend question, giving 2 up and 0 down in
        // that row.
        assertEquals("2", text(recommend, R.id.user_rating_up));
        assertEquals("0", text(recommend, R.id.user_rating_down));
    }

    @Test
    public void aSellerWhoWouldRecommendTheBuyerGivesHimAnUpUnderWouldRecommend() {
        ann = person("Ann");
        TokenHolder bob = person("Bob");
        bargainId = deal(ann, bob);
        // deal() left Ann, the seller, logged in, so she rates Bob as a buyer.
        rateYesOnlyTo(bargainId, "Bob Lee", "Would you recommend this buyer?");
        for (UserRatingField field : ratingsOf(bob).getBuyer()) {
            // Only the field named "recommend" should have one positive rating and every other
            // buyer field none; the field name is the failure message.
            assertEquals(field.getField(), field.getField().equals("recommend") ? 1 : 0, field.getPositiveRatings());
        }
    }

    @Test
    public void aRatingNeedsAnAnswerToEveryQuestion() {
        annSoldToBob();
        RatingActivity rating = openRating(bargainId, "Ann Lee");
        click(root(rating), R.id.thumb_up_first);
        click(root(rating), R.id.btn_send_rating);
        // Answering one question of six and sending is refused, and no seller rating is stored.
        awaitToast("Please answer every question");
        assertEquals(0, ratingsOf(ann).getSellerRatingsCount());
    }

    @Test
    public void seeAUsersRatings() {
        annSoldToBob();
        rateAnn((byte) 0);
        UserRatingActivity ratings = launch(UserRatingActivity.class,
                UserRatingActivity.getIntent(app(), ann.getUserId()));
        View root = root(ratings);
        awaitText(root, "Ann Lee");
        awaitText(root, "Rated by 1 users");
        awaitText(root, "Would recommend");
        assertEquals("5", text(root, R.id.user_rating_up));
        assertEquals("1", text(root, R.id.user_rating_down));
    }

    @Test
    public void seeAllRatingsFromTheProfile() {
        annSoldToBob();
        // All six answers yes, which the list later shows as 5.0/5.0.
        rateAnn((byte) 1);
        View profile = root(ProfileJobsTest.openProfile(ann));
        awaitText(profile, "Ratings (1)");
        // "See all" is a label; clickInRow climbs from it to the parent that contains reviews_tv
        // and taps that.
        clickInRow(profile, "See all", R.id.reviews_tv);
        RatingListActivity list = follow(RatingListActivity.class);
        awaitText(root(list), "Total: 1");
        assertEquals("5.0/5.0", text(root(list), R.id.ratingsTv));
        awaitText(root(list), "Bob Lee");
    }
}
