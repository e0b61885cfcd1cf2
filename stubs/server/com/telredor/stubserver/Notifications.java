// Part of the replacement server (see StubServer): the notification and count calls.
package com.telredor.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each user's notifications, newest first, in the app's Notification JSON; "status" 1 means read.
 * The "invitations" list holds the partner invitations, "updates" everything else.
 */
public final class Notifications {

    /** The notification_id of a partner invitation (the other types: model/notifications/NotificationType). */
    public static final int PARTNER_INVITATION = 22;

    private final StubServer server;
    private final Map<Long, List<JsonObject>> inboxes = new HashMap<>();

    Notifications(StubServer server) {
        this.server = server;
        server.route("GET", "notification/list", r -> {
            String type = r.param("type", "all");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject notification : inbox(r.userId())) {
                boolean invitation = notification.get("notification_id").getAsInt() == PARTNER_INVITATION;
                if (type.equals("all") || invitation == type.equals("invitations")) {
                    list.add(notification);
                }
            }
            int limit = r.intParam("limit", 20);
            return Accounts.slice(list, r.intParam("page", 0) * limit, limit);
        });
        server.route("POST", "notification/read", r -> {
            mine(r).addProperty("status", 1);
            return new JsonObject();
        });
        server.route("POST", "notification/delete", r -> {
            inbox(r.userId()).remove(mine(r));
            return new JsonObject();
        });
        server.route("GET", "user/counts", r -> {
            long me = r.userId();
            int unread = 0;
            for (JsonObject notification : inbox(me)) {
                if (notification.get("status").getAsInt() == 0) {
                    unread++;
                }
            }
            JsonObject counts = new JsonObject();
            counts.addProperty("notifications", unread);
            counts.addProperty("invitations", server.accounts.pendingInvitations(me) + server.stores.pendingInvitations(me));
            counts.addProperty("pinned", server.catalog.pinnedCount(me));
            counts.addProperty("offers", server.deals.offersCount(me));
            counts.addProperty("transactions", server.deals.transactionsCount(me));
            counts.addProperty("messages", server.chats.unreadCount(me));
            return counts;
        });
    }

    /**
     * Adds an unread notification for the user. type is its notification_id; fields are the
     * other Notification keys it carries, e.g. "userOne" (UserFullInfo JSON of who caused it),
     * "product", "store", "original", "changes"; may be null.
     */
    public void notify(long userId, int type, JsonObject fields) {
        JsonObject notification = fields == null ? new JsonObject() : fields.deepCopy();
        notification.addProperty("id", server.db.nextId());
        notification.addProperty("notification_id", type);
        notification.addProperty("date", Accounts.now());
        notification.addProperty("status", 0);
        notification.addProperty("delivered", 0);
        inbox(userId).add(0, notification);
    }

    /** Drops the user's notification of the partner invitation once it is answered. */
    void dropInvitation(long userId, String invitationId) {
        inbox(userId).removeIf(notification -> notification.has("invitiation")
                && notification.getAsJsonObject("invitiation").get("id").getAsString().equals(invitationId));
    }

    private List<JsonObject> inbox(long userId) {
        return inboxes.computeIfAbsent(userId, key -> new ArrayList<>());
    }

    /** The caller's notification named by "notification_id"; code 61 if there is none. */
    private JsonObject mine(Request r) {
        for (JsonObject notification : inbox(r.userId())) {
            if (notification.get("id").getAsString().equals(r.param("notification_id").trim())) {
                return notification;
            }
        }
        throw new Rest.Fail(Accounts.NOT_FOUND, "The item you want to delete could not be found");
    }
}
