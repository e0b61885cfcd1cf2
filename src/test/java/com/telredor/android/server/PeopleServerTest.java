/*
 * Checks the social links between users: following, partner invitations, blocking and reporting,
 * profile reviews and the two user searches. Each test creates its users with person, acts as one
 * and switches with as to check the other side, expecting each repeated or disallowed action to be
 * refused with its own server code.
 */
package com.telredor.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telredor.android.model.ContactsHolder;
import com.telredor.android.model.ReviewResponse;
import com.telredor.android.model.SearchResults;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.UserSearchResults;
import com.telredor.android.network.condition.UserSearchCondition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PeopleServerTest extends SignedUpServerTest {

    @Test
    public void followingChangesBothUsersCountersUntilUnfollowed() {
        TokenHolder ann = person("Ann");
        TokenHolder bob = person("Bob");
        done(cb -> dm().follow(ann.getUserId(), cb));
        // A second follow is refused with 53; the counts are then checked from both sides, Ann's
        // followers and Bob's own following.
        refused(53, cb -> dm().follow(ann.getUserId(), cb));
        UserFullInfo seen = user(ann);
        assertTrue(seen.isFollowing());
        assertEquals(1, seen.getFollowersCount());
        assertEquals(1, me().getFollowingCount());
        assertEquals(bob.getUserId(), users("followers", ann).get(0).getId());
        assertEquals(ann.getUserId(), users("followings", bob).get(0).getId());

        done(cb -> dm().unfollow(ann.getUserId(), cb));
        // Unfollowing twice is refused with 54, and Ann's follower count and list return to zero
        // and empty.
        refused(54, cb -> dm().unfollow(ann.getUserId(), cb));
        assertEquals(0, user(ann).getFollowersCount());
        assertTrue(users("followers", ann).isEmpty());
    }

    @Test
    public void aPartnerInvitationMakesPartnersOnlyOnceAccepted() {
        TokenHolder ann = person("Ann");
        TokenHolder bob = person("Bob");
        done(cb -> dm().addPartner(ann.getUserId(), cb));
        // While Bob's invitation is pending, his repeat is refused with 146 and Ann's invitation
        // back to him with 144.
        refused(146, cb -> dm().addPartner(ann.getUserId(), cb));
        as(ann);
        refused(144, cb -> dm().addPartner(bob.getUserId(), cb));
        // Bob, who sent the invitation, appears as userOne of Ann's pending invitation.
        assertEquals(bob.getUserId(), invitations().getItems().get(0).userOne.getId());
        done(cb -> dm().acceptPartnerInvitation(String.valueOf(bob.getUserId()), cb));
        assertTrue(invitations().getItems().isEmpty());
        assertTrue(user(bob).isPartner());
        assertEquals(1, me().getPartnersCount());
        assertEquals(ann.getUserId(), users("partners", bob).get(0).getId());
        ContactsHolder contacts = ok(cb -> dm().contacts(cb));
        // Bob is expected at position 1 of the contact list, not 0.
        assertEquals(bob.getUserId(), contacts.getAllUsersWithSticky().get(1).getId());
        // Once they are partners, a new invitation is refused with 145; removing twice is refused
        // with 27.
        refused(145, cb -> dm().addPartner(bob.getUserId(), cb));

        done(cb -> dm().removePartner(bob.getUserId(), cb));
        refused(27, cb -> dm().removePartner(bob.getUserId(), cb));
        as(bob);
        // A second invitation from Bob, rejected this time, leaves no pending invitation and no
        // partnership.
        done(cb -> dm().addPartner(ann.getUserId(), cb));
        as(ann);
        done(cb -> dm().rejectPartnerInvitation(String.valueOf(bob.getUserId()), cb));
        assertTrue(invitations().getItems().isEmpty());
        assertFalse(user(bob).isPartner());
    }

    @Test
    public void blockingRefusesFollowsAndReviewsBothWaysUntilUnblocked() {
        TokenHolder ann = person("Ann");
        TokenHolder bob = person("Bob");
        done(cb -> dm().blockForUser(ann.getUserId(), cb));
        // A second block is refused with 69, and Bob's follow of the user he blocked with 140.
        refused(69, cb -> dm().blockForUser(ann.getUserId(), cb));
        refused(140, cb -> dm().follow(ann.getUserId(), cb));
        assertTrue(user(ann).isBlockedByMe());
        // A report whose reason is a single space is refused with 70, while a real reason is
        // accepted.
        refused(70, cb -> dm().reportForUser(ann.getUserId(), " ", cb));
        done(cb -> dm().reportForUser(ann.getUserId(), "Spam", cb));
        as(ann);
        // Ann sees herself blocked, and her review of Bob is refused with 141, so the block holds
        // in both directions.
        assertTrue(user(bob).isBlocked());
        refused(141, cb -> dm().postReview(String.valueOf(bob.getUserId()), "Nice", cb));

        as(bob);
        done(cb -> dm().unblockForUser(ann.getUserId(), cb));
        // Unblocking twice is refused with 139; once unblocked, following works again.
        refused(139, cb -> dm().unblockForUser(ann.getUserId(), cb));
        done(cb -> dm().follow(ann.getUserId(), cb));
    }

    @Test
    public void reviewsListNewestFirstAndOnlyTheirAuthorRemovesThem() {
        TokenHolder ann = person("Ann");
        TokenHolder bob = person("Bob");
        String annId = String.valueOf(ann.getUserId());
        done(cb -> dm().postReview(annId, "Good seller", cb));
        done(cb -> dm().postReview(annId, "Fast delivery", cb));
        ReviewResponse reviews = ok(cb -> dm().getProfileReviews(annId, 0, cb));
        // The second review comes first, written by Bob, and Ann's profile counts both.
        assertEquals("Fast delivery", reviews.getReviews().get(0).review);
        assertEquals(bob.getUserId(), reviews.getReviews().get(0).getProfile().getId());
        assertEquals(2, user(ann).getCountOfReviews());

        String id = reviews.getReviews().get(0).getId();
        as(ann);
        // Ann, the reviewed user, is refused with 96; only Bob removes the review, and a second
        // removal is refused with 61.
        refused(96, cb -> dm().removeComment(id, cb));
        as(bob);
        done(cb -> dm().removeComment(id, cb));
        refused(61, cb -> dm().removeComment(id, cb));
        ReviewResponse left = ok(cb -> dm().getProfileReviews(annId, 0, cb));
        assertEquals("Good seller", left.getReviews().get(0).review);
        assertEquals(1, left.getReviews().size());
    }

    @Test
    public void bothUserSearchesFindUsersByName() {
        TokenHolder zeb = person("Zebulon");
        // The hash 7 sent with the query is returned as is, and the lower-case prefix finds
        // Zebulon's id as a string.
        UserSearchResults found = ok(cb -> dm().searchUsers(0, 10, 7, "zebul", cb));
        assertEquals(7, found.getHash());
        assertEquals(1, found.getResults().size());
        assertEquals(String.valueOf(zeb.getUserId()), found.getResults().get(0).getUserId());

        UserSearchCondition condition = new UserSearchCondition();
        // The condition-based search matches the upper-case prefix too, and its items carry the id
        // as a number.
        condition.setSearchCondition("ZEBUL");
        SearchResults<UserFullInfo> filtered = ok(cb -> dm().searchUsers(condition, cb));
        assertEquals(1, filtered.totalCount);
        assertEquals(zeb.getUserId(), filtered.items.get(0).getId());
    }
}
