/*
 * Robolectric tests for the profile screens. Most tests create people with person(), pick who acts
 * with as(), and make server calls through dm(), using done() to wait for each callback. They then
 * launch ProfileActivity or MainActivity and check both the views and user data read back with
 * user() or users(). The helpers chain together: openProfile opens a profile and sheetAction works
 * its bottom sheet. ownProfileWithAFollower and partners set up follower and partner relations,
 * and reportAnn combines these steps to send a report.
 */
package com.telredor.android.ui.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.telredor.android.R;
import com.telredor.android.model.AddressHolder;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.User;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.UserGroup;
import com.telredor.android.system.fcm.PrefsHelper;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.activity.ProfileActivity;
import com.telredor.android.ui.activity.UsersListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 64–67: my and another user's profile, follow, block, report, partners, salesmen, user lists. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends PeopleTest {

    /** Opens the profile with the intent the app's notifications build. */
    static ProfileActivity openProfile(TokenHolder of) {
        // Builds the intent with AppUISwitcher, the same way a notification does, so the test
        // covers that path; user(of) supplies the profile's record.
        ProfileActivity profile = launch(ProfileActivity.class,
                AppUISwitcher.getIntentForProfile(user(of), app()));
        // Waits only for the surname "Lee", which these tests show for every person (for example
        // "Ann Lee", "Bob Lee"), so the helper works for any of them and callers never read an
        // empty screen.
        awaitText(root(profile), "Lee");
        return profile;
    }

    /** Opens the profile's bottom sheet through its menu and taps the action. */
    private static void sheetAction(ProfileActivity profile, int action) {
        // The Robolectric shadow clicks the menu item directly. The sheet it opens becomes the
        // dialog shown last, which is where clickInDialog looks for the action id.
        shadowOf(profile).clickMenuItem(R.id.company_menu);
        clickInDialog(action);
    }

    /** Bob follows the user, who opens their own profile once it shows the follower. */
    private static MainActivity ownProfileWithAFollower(TokenHolder user) {
        person("Bob");
        // Bob was created last, so he is the one following the user; done blocks until the server
        // call completes.
        done(cb -> dm().follow(user.getUserId(), cb));
        // Switches to the user before MainActivity starts, so the bottom profile tab loads the
        // user's own profile.
        as(user);
        MainActivity main = launch(MainActivity.class);
        click(root(main), R.id.menu_bottom_profile);
        // The counter holds the number and label on two lines; waiting for "1\nfollowers" makes
        // sure Bob's follow has loaded before callers assert.
        awaitText(root(main), "1\nfollowers");
        return main;
    }

    /** Bob reports Ann from her profile, giving the reason. */
    /** The inviter asks the invitee to be partners, the invitee accepts, and the inviter goes on. */
    private static void partners(TokenHolder inviter, TokenHolder invitee) {
        // Runs as the inviter, so callers must create the inviter last, as partners(bob, ann) does
        // after person("Bob").
        done(cb -> dm().addPartner(invitee.getUserId(), cb));
        as(invitee);
        // The accept call takes the inviter's id as a String, hence String.valueOf.
        done(cb -> dm().acceptPartnerInvitation(String.valueOf(inviter.getUserId()), cb));
        // Leaves the inviter logged in, so openProfile(invitee) shows the partnership from the
        // inviter's side.
        as(inviter);
    }

    private static void reportAnn(String reason) {
        TokenHolder ann = person("Ann");
        person("Bob");
        sheetAction(openProfile(ann), R.id.action_report_user);
        // The reason field sits in the dialog's own window, so typing goes to its decor view, not
        // the activity root.
        type(dialog().getWindow().getDecorView(), R.id.dialog_et, reason);
        clickInDialog(android.R.id.button1);
    }

    @Test
    public void viewMyProfile() {
        TokenHolder ann = person("Ann");
        MainActivity main = ownProfileWithAFollower(ann);
        awaitText(root(main), "Ann Lee");
        // On your own profile the follow button is hidden, not just disabled.
        assertEquals(View.GONE, root(main).findViewById(R.id.followUserBtn).getVisibility());
    }

    @Test
    public void viewAnotherUsersProfile() {
        TokenHolder ann = person("Ann");
        TokenHolder bob = person("Bob");
        as(ann);
        // Ann follows Bob, not the reverse. So when Bob views Ann's profile it shows 0 followers
        // and 1 following, the label says "Follower" and the button still says "Follow".
        done(cb -> dm().follow(bob.getUserId(), cb));
        as(bob);
        View root = root(openProfile(ann));
        awaitText(root, "Ann Lee");
        assertEquals("0\nfollowers", text(root, R.id.profileFollowersCount));
        assertEquals("1\nfollowing", text(root, R.id.profileFollowingCount));
        assertEquals("Follower", text(root, R.id.partnerTextView));
        assertEquals("Follow", text(root, R.id.followUserBtn));
    }

    @Test
    public void anotherUsersAddressShowsTheirMap() {
        TokenHolder ann = person("Ann");
        AddressHolder address = new AddressHolder();
        address.setAddressName("Dock 4, Hamburg");
        // The location is saved for Ann, who is the acting user until Bob is created.
        done(cb -> dm().setLocation(address, cb));
        person("Bob");
        View root = root(openProfile(ann));
        awaitText(root, "Dock 4, Hamburg");
        // Tapping the address should reveal the map; idle lets the click's work finish before
        // visibility is checked.
        click(root, R.id.user_address_container);
        idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.mapLayout).getVisibility());
    }

    @Test
    public void anUnknownProfileShowsItCannotBeFound() {
        TokenHolder ann = person("Ann");
        person("Bob");
        UserFullInfo gone = user(ann);
        // Copies Ann's record but gives it an id that no created user has, so loading the profile
        // fails.
        gone.setId(999_999);
        ProfileActivity profile = launch(ProfileActivity.class,
                AppUISwitcher.getIntentForProfile(gone, app()));
        awaitDialog("The profile could not be found");
        clickInDialog(android.R.id.button1);
        // Confirming the error dialog must also close the profile.
        await(profile::isFinishing);
    }

    @Test
    public void followAndUnfollowAUser() {
        TokenHolder ann = person("Ann");
        person("Bob");
        View root = root(openProfile(ann));
        click(root, R.id.followUserBtn);
        awaitText(root, "You are now following Ann Lee");
        assertEquals("Unfollow", text(root, R.id.followUserBtn));
        assertEquals("Following", text(root, R.id.partnerTextView));
        // Checks the user record as well as the button text, so the follow is proven to have
        // reached the model.
        assertTrue(user(ann).isFollowing());

        click(root, R.id.followUserBtn);
        awaitText(root, "You no longer follow Ann Lee");
        assertEquals("Follow", text(root, R.id.followUserBtn));
        assertFalse(user(ann).isFollowing());
    }

    @Test
    public void blockAndUnblockAUser() {
        TokenHolder ann = person("Ann");
        person("Bob");
        ProfileActivity profile = openProfile(ann);
        sheetAction(profile, R.id.action_block_user);
        awaitToast("User blocked");
        assertTrue(user(ann).isBlockedByMe());

        // Each call opens the sheet again through the menu; unblock is a separate action id from
        // block.
        sheetAction(profile, R.id.action_unblock_user);
        awaitToast("User unblocked");
        assertFalse(user(ann).isBlockedByMe());
    }

    @Test
    public void reportAUser() {
        reportAnn("Sells fakes");
        awaitToast("Thank you. Your report has been sent.");
    }

    @Test
    public void aReportWithoutAReasonAsksForOne() {
        // A reason of spaces only is treated as empty and triggers the validation dialog instead
        // of the thank-you toast.
        reportAnn("   ");
        awaitDialog("Please enter a reason for the report.");
        clickInDialog(android.R.id.button1);
        // After OK, the dialog shown last must again be the one with the reason field, so the user
        // can retry.
        await(() -> dialog().findViewById(R.id.dialog_et) != null);
    }

    @Test
    public void aPartnersProfileShowsThePartnership() {
        TokenHolder ann = person("Ann");
        TokenHolder bob = person("Bob");
        // Bob invites and Ann accepts, leaving Bob to view Ann's profile.
        partners(bob, ann);
        View root = root(openProfile(ann));
        awaitText(root, "Ann Lee");
        assertEquals(getString(R.string.partner), text(root, R.id.partnerTextView));
    }

    @Test
    public void removeAPartner() {
        TokenHolder ann = person("Ann");
        TokenHolder bob = person("Bob");
        partners(bob, ann);
        ProfileActivity profile = openProfile(ann);
        sheetAction(profile, R.id.action_remove_partner);
        awaitText(root(profile), "Ann Lee is no longer your partner");
        assertFalse(user(ann).isPartner());
        // Bob's own partner list must also be empty, not only the flag on Ann's record.
        assertTrue(users("partners", bob).isEmpty());
    }

    @Test
    public void removeASalesmanFromMyStore() {
        TokenHolder bob = person("Bob");
        TokenHolder ann = person("Ann");
        // Ann, created last, creates the store "Metals" and names Bob as salesman by his id, which
        // gives Bob the invitation he accepts next.
        createStore(store("Metals").setSalesmans(new String[]{String.valueOf(bob.getUserId())}));
        as(bob);
        // Bob has only this one invitation, so index 0 is it.
        done(cb -> dm().acceptSalesmanInvitation(salesmanInvitations().get(0).id, cb));
        as(ann);
        ProfileActivity profile = openProfile(bob);
        sheetAction(profile, R.id.action_remove_salesman);
        awaitToast("Success");
        assertTrue(user(bob).getSalesmanInStores().isEmpty());
        // The list name "salesamans" is passed exactly as users() expects it.
        assertTrue(users("salesamans", ann).isEmpty());
    }

    @Test
    public void seeMyFollowers() {
        TokenHolder ann = person("Ann");
        MainActivity main = ownProfileWithAFollower(ann);
        // On your own profile only the followers count is clickable here; the following count is
        // not.
        assertFalse(root(main).findViewById(R.id.profileFollowingCount).isClickable());
        click(root(main), R.id.profileFollowersCount);
        Intent list = nextStarted(UsersListActivity.class);
        // The default of 0 makes the assertion fail if the userId extra is missing.
        assertEquals(ann.getUserId(), list.getLongExtra("userId", 0));
        assertEquals(UserGroup.FOLLOWER, list.getSerializableExtra("UserGroup"));
        UsersListActivity users = launch(UsersListActivity.class, list);
        awaitText(root(users), "Bob Lee");
        // With premium (without it the profile is behind the premium wall), a tap on a follower opens his profile.
        PrefsHelper.setEnablePremiumMode(app(), true);
        listRow(findText(root(users), "Bob Lee")).performClick();
        // The ".user" parcelable in the started profile must carry the id of Ann's first follower,
        // who is Bob.
        assertEquals(users("followers", ann).get(0).getId(), nextStarted(ProfileActivity.class).<User>getParcelableExtra(".user").getId());
    }
}
