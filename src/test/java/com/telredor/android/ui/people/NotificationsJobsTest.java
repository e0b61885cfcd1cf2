/*
 * Tests the in-app notification list, the invitations page, the background job that sends
 * invitation answers, and pushes turned into system notifications, all in Robolectric. Helpers set
 * up the triggering event on the server through dm(), such as a follow, a deal, a review, a stream
 * comment or a store naming a salesman. The member who receives it is left logged in, and that
 * member then opens the notifications tab or the invitations link. Answers to invitations are not
 * checked right after the tap. runScheduledJobs first runs each pending JobScheduler job by hand
 * and reports whether the last one asked to be rescheduled. push resets the FCM manager before
 * delivering a message built like a Firebase one.
 */
package com.telredor.android.ui.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.telredor.android.R;
import com.telredor.android.model.AddToStreamResponse;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.User;
import com.telredor.android.model.notifications.Notification;
import com.telredor.android.system.JobSchedulerService;
import com.telredor.android.system.fcm.FCMListenerService;
import com.telredor.android.system.fcm.FCMManager;
import com.telredor.android.system.fcm.PushService;
import com.telredor.android.ui.activity.CommentsActivity;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.activity.ProfileActivity;
import com.telredor.android.ui.activity.PurchaseActivity;
import com.telredor.android.ui.activity.RatingActivity;
import com.telredor.android.ui.activity.StreamDetailActivity;
import com.telredor.android.ui.fragment.InvitationsFragment;
import com.telredor.android.ui.po.PurchaseOrderDetailsActivity;
import com.telredor.android.widget.PartnerInvitationsView;
import com.telredor.android.widget.SimpleBaseListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs 77–79: the notifications list, partner and salesman invitations, pushes. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobsTest extends PeopleTest {

    /** Bob follows Ann, who is left logged in; returns Bob. */
    private static TokenHolder bobFollowsAnn() {
        TokenHolder ann = person("Ann");
        TokenHolder bob = person("Bob");
        // The follow is made while Bob is logged in; switching to Ann makes her the one who
        // receives its notification.
        done(cb -> dm().follow(ann.getUserId(), cb));
        as(ann);
        return bob;
    }

    /** Ann sells copper to Bob, who is left logged in; returns the bargain id. */
    private static long annSoldToBob() {
        TokenHolder ann = person("Ann");
        TokenHolder bob = person("Bob");
        // The bargain id returned by the deal is the one the rating notification carries.
        long bargainId = deal(ann, bob);
        as(bob);
        return bargainId;
    }

    private static MainActivity openNotifications() {
        MainActivity main = launch(MainActivity.class);
        // The notifications list is a tab of the main screen's bottom menu.
        click(root(main), R.id.menu_bottom_notifications);
        return main;
    }

    /** The invitations page as the app's "invitations" link opens it; its lists load as it opens. */
    private static View openInvitations() {
        openLink("https://marketplace.example/invitations");
        MainActivity main = follow(MainActivity.class);
        // The link has to land on InvitationsFragment, or the clicks that follow would hit another
        // page.
        assertTrue(main.getCurrentFragment() instanceof InvitationsFragment);
        return root(main);
    }

    /**
     * Runs the jobs the app scheduled, as the system does once a network is there, and drops them
     * when they finish. Returns the service that ran last.
     */
    private static ShadowJobService runScheduledJobs() {
        JobScheduler scheduler = (JobScheduler) app()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ShadowJobService ran = null;
        // Each pending job gets its own newly set up service instance.
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            JobSchedulerService service = Robolectric.setupService(JobSchedulerService.class);
            // JobParameters is built by reflection, and only the job id and extras are real
            // values. The parameter types must match the constructor of the Android level
            // Robolectric runs, or the call fails.
            JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
                    ClassParameter.from(IBinder.class, null), ClassParameter.from(String.class, null),
                    ClassParameter.from(int.class, job.getId()),
                    ClassParameter.from(PersistableBundle.class, job.getExtras()),
                    ClassParameter.from(Bundle.class, null), ClassParameter.from(ClipData.class, null),
                    ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                    ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                    ClassParameter.from(Uri[].class, null), ClassParameter.from(String[].class, null),
                    ClassParameter.from(Network.class, null));
            service.onStartJob(params);
            ShadowJobService shadow = Shadow.extract(service);
            // The service finishes the job on its own time, so the test waits for the shadow's
            // finished flag.
            await(shadow::getIsJobFinished);
            // Cancelling removes the job from the pending list, so a later call does not run it
            // again. A job that asked to be rescheduled is dropped too, and its flag is what the
            // caller reads.
            scheduler.cancel(job.getId());
            ran = shadow;
        }
        // Null when no job was pending.
        return ran;
    }

    /**
     * Delivers a push as Firebase does, to the app's push service started for the logged-in user.
     * The FCM manager is a process-wide singleton; it is dropped first so that the listeners of
     * earlier tests' apps don't get the push too.
     */
    private static void push(int type, String data) {
        ReflectionHelpers.setStaticField(FCMManager.class, "instance", null);
        Robolectric.setupService(PushService.class);
        // The service is built and called directly. The message carries the type and the JSON data
        // as strings, the shape the listener reads.
        Robolectric.buildService(FCMListenerService.class).get().onMessageReceived(
                new RemoteMessage.Builder("sender@gcm.googleapis.com")
                        .addData("type", String.valueOf(type)).addData("data", data).build());
    }

    /** Waits for the system notification with the text; returns the intent it opens. */
    private static Intent awaitNotification(String text) {
        NotificationManager manager = (NotificationManager) app()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-element array holds the match, because the lambda can only capture effectively
        // final locals.
        android.app.Notification[] shown = new android.app.Notification[1];
        await(() -> {
            for (android.app.Notification each : shadowOf(manager).getAllNotifications()) {
                // String.valueOf turns a missing text into "null", so the comparison does not
                // throw.
                if (text.equals(String.valueOf(each.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)))) {
                    shown[0] = each;
                }
            }
            return shown[0] != null;
        });
        // contentIntent is a PendingIntent; its shadow gives back the Intent it wraps, which the
        // tests then launch.
        return shadowOf(shown[0].contentIntent).getSavedIntent();
    }

    @Test
    public void seeMyNotificationsAndOpenOne() {
        bobFollowsAnn();
        View root = root(openNotifications());
        awaitText(root, "Bob Lee");
        // For a member without premium, tapping the follow notification opens the purchase screen,
        // and the notification is then marked read on the server.
        clickInRow(root, "is now following you", R.id.root);
        nextStarted(PurchaseActivity.class);
        await(() -> notifications("all").get(0).isRead());
    }

    @Test
    public void olderNotificationsLoadAtTheEndOfTheList() {
        TokenHolder bob = bobFollowsAnn();
        JsonObject fields = new JsonObject();
        fields.add("userOne", server.accounts.userJson(bob.getUserId()));
        // Ten more notifications to Ann name Bob. They are created after the follow, so they come
        // ahead of it in the list.
        for (int i = 0; i < 10; i++) {
            server.notifications.notify(dm().getTokenHolder().getUserId(), 18, fields);
        }
        View root = root(openNotifications());
        RecyclerView list = find(root, SimpleBaseListView.class).getRecyclerView();
        // The first page holds at least ten rows, and scrolling to the tenth row, the last one
        // loaded, asks for the next page.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 10);
        list.scrollToPosition(9);
        // The follow came first, so it is the eleventh, on the second page.
        await(() -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        awaitText(root, "is now following you");
    }

    @Test
    public void deleteANotification() {
        bobFollowsAnn();
        MainActivity main = openNotifications();
        View root = root(main);
        awaitText(root, "is now following you");
        MenuItem delete = ((Toolbar) root.findViewById(R.id.activity_toolbar)).getMenu().findItem(R.id.menu_delete_item);
        // Choosing the delete menu item puts the list in delete mode, which shows each row's
        // deleteItem button.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, delete);
        clickInRow(root, "is now following you", R.id.deleteItem);
        awaitToast("Success");
        awaitText(root, "You have no notifications.");
        assertTrue(notifications("all").isEmpty());
    }

    @Test
    public void aRatingNotificationOpensTheRatingScreen() {
        long bargainId = annSoldToBob();
        View root = root(openNotifications());
        clickInRow(root, "asks you to leave a rating", R.id.root);
        // RatingActivity is started with the bargain id under ".bargain_id".
        assertEquals(bargainId, nextStarted(RatingActivity.class).getLongExtra(".bargain_id", 0));
    }

    @Test
    public void aPurchaseOrderNotificationOpensTheOrder() {
        annSoldToBob();
        View root = root(openNotifications());
        clickInRow(root, "sent you a purchase order", R.id.root);
        // Bob bought: his order is a purchase order, opened from here as from his purchased tab.
        assertEquals("Purchase order", follow(PurchaseOrderDetailsActivity.class).getTitle().toString());
    }

    @Test
    public void aStreamCommentNotificationOpensThePost() {
        TokenHolder ann = person("Ann");
        // Ann posts with no media, and Bob comments, so Ann receives the comment notification.
        AddToStreamResponse post = ok(cb -> dm().addStreamPost(null, null, "Our new yard", cb));
        person("Bob");
        done(cb -> dm().postCommentToStream(String.valueOf(post.stream_id), "Looks great", cb));
        as(ann);
        View root = root(openNotifications());
        clickInRow(root, "commented on a post", R.id.root);
        nextStarted(StreamDetailActivity.class);
    }

    @Test
    public void acceptAPartnerAndASalesmanInvitation() {
        TokenHolder bob = bobInvitesAnn();
        // Ann is the member left logged in after the invitation helper.
        TokenHolder ann = dm().getTokenHolder();
        person("Cleo");
        // Cleo creates a store that names Ann as a salesman, which gives Ann a salesman invitation
        // from Cleo.
        createStore(store("Metals").setSalesmans(new String[]{String.valueOf(ann.getUserId())}));
        as(ann);
        View root = openInvitations();
        clickInRow(root, "Bob Lee", R.id.checkbox);
        awaitToast("Success");
        // Salesman invitations are on a separate tab of the page.
        findText(root, "Salesman").performClick();
        clickInRow(root, "Cleo Lee", R.id.checkbox);
        // No reschedule means both queued answers reached the server. After that, Bob is a partner
        // and Ann works in one store.
        assertFalse(runScheduledJobs().getIsRescheduleNeeded());
        assertTrue(user(bob).isPartner());
        assertEquals(1, me().getSalesmanInStores().size());
    }

    @Test
    public void anAnswerThatFailsIsRetriedLater() {
        TokenHolder bob = bobInvitesAnn();
        View root = openInvitations();
        awaitText(root, "Bob Lee");
        // The invitation is rejected on the server while the page still lists it as one row, so
        // the later accept fails and its job asks to be rescheduled.
        done(cb -> dm().rejectPartnerInvitation(String.valueOf(bob.getUserId()), cb));
        assertEquals(1, find(root, PartnerInvitationsView.class).getRecyclerView().getAdapter().getItemCount());
        clickInRow(root, "Bob Lee", R.id.checkbox);
        assertTrue(runScheduledJobs().getIsRescheduleNeeded());
        assertFalse(user(bob).isPartner());
    }

    @Test
    public void rejectASalesmanInvitation() {
        TokenHolder bob = person("Bob");
        person("Ann");
        // Ann's store names Bob, so Bob has a salesman invitation from her.
        createStore(store("Metals").setSalesmans(new String[]{String.valueOf(bob.getUserId())}));
        as(bob);
        View root = openInvitations();
        findText(root, "Salesman").performClick();
        // Ignoring rejects the invitation. Once the job runs, none are left and Bob works in no
        // store.
        clickInRow(root, "Ann Lee", R.id.btnIgnore);
        assertFalse(runScheduledJobs().getIsRescheduleNeeded());
        assertTrue(salesmanInvitations().isEmpty());
        assertTrue(user(bob).getSalesmanInStores().isEmpty());
    }

    @Test
    public void aFollowerPushShowsANotificationThatOpensTheirProfile() {
        TokenHolder bob = bobFollowsAnn();
        // Type 22 carries the follower's id under "user_id".
        push(22, "{\"user_id\":" + bob.getUserId() + "}");
        Intent open = awaitNotification("Bob Lee is now following you");
        // The notification opens ProfileActivity with the follower as a parcelable User under
        // ".user".
        assertEquals(bob.getUserId(), open.<User>getParcelableExtra(".user").getId());
        awaitText(root(launch(ProfileActivity.class, open)), "Bob Lee");
    }

    @Test
    public void aCommentPushShowsANotificationThatOpensMyComments() {
        TokenHolder ann = person("Ann");
        TokenHolder bob = person("Bob");
        done(cb -> dm().postReview(String.valueOf(ann.getUserId()), "Fast delivery", cb));
        as(ann);
        // Type 2 carries the reviewer under "user_one" and the reviewed member under "user_two".
        push(2, "{\"user_one\":" + bob.getUserId() + ",\"user_two\":" + ann.getUserId() + "}");
        Intent open = awaitNotification("Bob Lee commented on your offer");
        // The notification's intent opens Ann's comments, where Bob's review shows.
        awaitText(root(launch(CommentsActivity.class, open)), "Fast delivery");
    }
}
