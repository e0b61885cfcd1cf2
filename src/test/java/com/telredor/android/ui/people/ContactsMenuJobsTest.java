/*
 * Tests the contacts side menu in Robolectric: contacts grouped as followers and following, and
 * the actions on a contact row. Follows and partner invitations are made on the server through
 * dm() as one member, and then the other member opens the menu from the main toolbar.
 * contactAction opens a row's actions and runs one of them, and the test then checks the dialog,
 * the toast or the started screen, and the partner state stored on the server.
 */
package com.telredor.android.ui.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.telredor.android.R;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.activity.PurchaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 71 (and the partner invitations of job 65 made from it): the contacts side menu. */
@RunWith(RobolectricTestRunner.class)
public class ContactsMenuJobsTest extends PeopleTest {

    /** Opens the contacts menu from the main screen's toolbar. */
    private static View openContacts() {
        MainActivity main = launch(MainActivity.class);
        // The contacts menu opens through the toolbar menu item that Robolectric's shadow clicks.
        shadowOf(main).clickMenuItem(R.id.menu_contacts);
        return root(main);
    }

    /** Bob signs up, the follower follows him, and he opens his contacts. */
    private static View followedBobOpensContacts(TokenHolder follower) {
        TokenHolder bob = person("Bob");
        as(follower);
        // The follower follows Bob, so the follower shows under Followers in Bob's contacts.
        done(cb -> dm().follow(bob.getUserId(), cb));
        as(bob);
        return openContacts();
    }

    /** Taps the contact's row, which turns it to its actions, and then the action. */
    private static void contactAction(View root, String name, int action) {
        awaitText(root, name);
        View row = listRow(findText(root, name));
        // The first tap turns the row to its action buttons, so the action is looked up in the
        // same row only after it.
        row.performClick();
        row.findViewById(action).performClick();
        // Lets the dialog or toast that the action posts appear before the test waits for it.
        idle();
    }

    @Test
    public void seeMyContactsByGroup() {
        TokenHolder ann = person("Ann");
        TokenHolder cid = person("Cid");
        TokenHolder bob = person("Bob");
        // Bob follows Cid and Ann follows Bob, so Bob's contacts hold Ann under Followers and Cid
        // under Following.
        done(cb -> dm().follow(cid.getUserId(), cb));
        as(ann);
        done(cb -> dm().follow(bob.getUserId(), cb));
        as(bob);
        View root = openContacts();
        awaitText(root, "Ann Lee");
        awaitText(root, "Cid Lee");
        awaitText(root, "Followers");
        awaitText(root, "Following");
    }

    @Test
    public void inviteAContactToBecomePartners() {
        TokenHolder ann = person("Ann");
        View root = followedBobOpensContacts(ann);
        contactAction(root, "Ann Lee", R.id.contacts_action_dialog);
        // button1 is the dialog's positive button, which sends the invitation.
        awaitDialog("Do you want to invite Ann Lee to be your partner?");
        clickInDialog(android.R.id.button1);
        awaitToast("Partnership request sent");
        // After the invitation, the partner state fetched for Ann is 3.
        assertEquals(3, user(ann).getIsPartner());
    }

    @Test
    public void acceptAContactsPartnerInvitation() {
        TokenHolder bob = person("Bob");
        TokenHolder ann = person("Ann");
        done(cb -> dm().follow(bob.getUserId(), cb));
        // Ann follows Bob and invites him first, so the same action on Bob's side offers to accept
        // instead of sending.
        done(cb -> dm().addPartner(bob.getUserId(), cb));
        as(bob);
        View root = openContacts();
        contactAction(root, "Ann Lee", R.id.contacts_action_dialog);
        awaitDialog("Ann Lee already sent invitation to you.");
        clickInDialog(android.R.id.button1);
        awaitToast("Success");
        assertTrue(user(ann).isPartner());
    }

    @Test
    public void aContactsProfileOpensOnlyWithPremium() {
        TokenHolder ann = person("Ann");
        View root = followedBobOpensContacts(ann);
        // The view action leads a member without premium to the purchase screen instead of the
        // profile.
        contactAction(root, "Ann Lee", R.id.contacts_action_view);
        nextStarted(PurchaseActivity.class);
    }
}
