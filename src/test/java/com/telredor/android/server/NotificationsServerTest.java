/*
 * Checks that a follow and a partner invitation reach the other user as notifications, and that
 * reading, deleting and accepting them move the badge counts. Bob acts first, then the test
 * switches to Ann to inspect and handle what she received, and finally back to Bob.
 */
package com.telredor.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.notifications.Notification;
import com.telredor.android.model.notifications.NotificationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationsServerTest extends SignedUpServerTest {

    private static final int NOTIFICATIONS_TAB = 8, INVITATIONS_TAB = 10;

    /** The badge counts the server reports, by the app's tab id. */
    private static Map<Integer, Integer> counts() {
        // A fresh map on each call; the listener puts each reported tab and count, and the wait
        // ends once five tabs have arrived.
        Map<Integer, Integer> counts = new HashMap<>();
        dm().getCountManager().addChangeListener(counts::put);
        dm().counts();
        await(() -> counts.size() == 5);
        return counts;
    }

    @Test
    public void notificationsCanBeReadAndDeletedAndTheCountsFollow() {
        TokenHolder ann = person("Ann");
        TokenHolder bob = person("Bob");
        done(cb -> dm().follow(ann.getUserId(), cb));
        done(cb -> dm().addPartner(ann.getUserId(), cb));
        as(ann);
        assertEquals(2, (int) counts().get(NOTIFICATIONS_TAB));
        assertEquals(1, (int) counts().get(INVITATIONS_TAB));
        assertEquals(2, notifications("all").size());
        assertEquals(NotificationType.PARTNER_INVITATION, notifications("invitations").get(0).getNotificationType());
        Notification followed = notifications("updates").get(0);
        assertEquals(NotificationType.NOW_FOLLOWER, followed.getNotificationType());
        assertEquals(bob.getUserId(), followed.getUser().getId());
        assertFalse(followed.isRead());

        // markNotificationRead takes no callback, so the test polls until the server lists the
        // notification as read; the notification tab count then drops from 2 to 1.
        dm().markNotificationRead(followed);
        await(() -> notifications("updates").get(0).isRead());
        assertEquals(1, (int) counts().get(NOTIFICATIONS_TAB));
        done(cb -> dm().deleteNotification(followed.getId(), cb));
        // Deleting the same notification twice is refused with 61.
        refused(61, cb -> dm().deleteNotification(followed.getId(), cb));
        assertTrue(notifications("updates").isEmpty());

        // Accepting the invitation clears both remaining counts, and Bob is then notified of the
        // acceptance.
        done(cb -> dm().acceptPartnerInvitation(String.valueOf(bob.getUserId()), cb));
        assertEquals(0, (int) counts().get(NOTIFICATIONS_TAB));
        assertEquals(0, (int) counts().get(INVITATIONS_TAB));
        as(bob);
        assertEquals(NotificationType.ACCEPT_PARTNER_INVITE, notifications("all").get(0).getNotificationType());
    }
}
