// Part of the replacement server (see StubServer): the store calls.
package com.telredor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Users' stores (StoreItem JSON with the owner in "user_id"), their salesmen, and the salesman
 * invitations that store create and update send.
 */
public final class Stores {

    /** Codes the app maps in ResponseModel. */
    static final int STORE_NOT_FOUND = 43, NAME_MISSING = 72, ONLY_STORE = 77, NO_PAYMENT_METHOD = 134;

    private final StubServer server;
    private final Map<Long, JsonObject> stores = new LinkedHashMap<>();
    /** Store → the users who are its salesmen. */
    private final Map<Long, Set<Long>> salesmen = new LinkedHashMap<>();
    /** Pending salesman invitations (SalesmanInvitation JSON without "sender"). */
    private final List<JsonObject> invitations = new ArrayList<>();

    Stores(StubServer server) {
        this.server = server;
        server.route("GET", "store/list", r -> {
            long me = r.userId();
            JsonArray items = new JsonArray();
            for (JsonObject store : stores.values()) {
                if (store.get("user_id").getAsLong() == me) {
                    items.add(store);
                }
            }
            JsonObject result = new JsonObject();
            result.add("items", items);
            result.addProperty("valid", 1);
            return result;
        });
        server.route("POST", "store/create", r -> {
            if (r.param("name", "").trim().isEmpty()) {
                throw new Rest.Fail(NAME_MISSING, "Please fill in all required fields");
            }
            long id = server.db.nextId();
            JsonObject store = new JsonObject();
            store.addProperty("id", id);
            store.addProperty("user_id", r.userId());
            store.add("payment_methods", new JsonArray());
            salesmen.put(id, new LinkedHashSet<>());
            JsonObject result = save(r, store);
            stores.put(id, store);
            return result;
        });
        server.route("POST", "store/update", r -> save(r, own(r)));
        server.route("POST", "store/delete", r -> {
            JsonObject store = own(r);
            if (storesOf(r.userId()) == 1) {
                throw new Rest.Fail(ONLY_STORE, "You cannot delete your only store");
            }
            long id = store.get("id").getAsLong();
            stores.remove(id);
            salesmen.remove(id);
            invitations.removeIf(invitation -> invitation.get("store_id").getAsLong() == id);
            return new JsonObject();
        });
        server.route("POST", "store/payment-methods", r -> {
            JsonObject store = own(r);
            JsonArray methods = ids(r.param("payment_ids", ""));
            if (methods.size() == 0) {
                throw new Rest.Fail(NO_PAYMENT_METHOD, "Your store should has at least one accepted payment method");
            }
            store.add("payment_methods", methods);
            store.addProperty("paypal_email", r.param("paypal_email", ""));
            return new JsonObject();
        });
        server.route("POST", "store/remove-salesman", r -> {
            long me = r.userId();
            long user = r.longParam("user_id");
            for (JsonElement id : ids(r.param("store_ids"))) {
                JsonObject store = stores.get(id.getAsLong());
                if (store == null || store.get("user_id").getAsLong() != me) {
                    throw new Rest.Fail(STORE_NOT_FOUND, "The store could not be found");
                }
                salesmen.get(id.getAsLong()).remove(user);
            }
            return new JsonObject();
        });
        server.route("GET", "store/salesman-invitations", r -> {
            long me = r.userId();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject invitation : invitations) {
                if (invitation.get("user_id").getAsLong() == me) {
                    JsonObject item = invitation.deepCopy();
                    item.add("sender", server.accounts.userJson(invitation.get("sender_id").getAsLong(), me));
                    mine.add(item);
                }
            }
            JsonObject result = new JsonObject();
            result.add("items", Accounts.slice(mine, r.intParam("offset", 0), r.intParam("limit", 20)));
            return result;
        });
        server.route("POST", "store/accept-salesman", r -> answerInvitation(r, true));
        server.route("POST", "store/reject-salesman", r -> answerInvitation(r, false));
    }

    //region For the other areas

    /** The store as StoreItem JSON (plus its owner's "user_id"); code 43 if there is none. */
    public JsonObject store(long id) {
        JsonObject store = stores.get(id);
        if (store == null) {
            throw new Rest.Fail(STORE_NOT_FOUND, "The store could not be found");
        }
        return store.deepCopy();
    }

    /** The salesmen of all stores the user owns. */
    Set<Long> salesmenOf(long ownerId) {
        Set<Long> result = new LinkedHashSet<>();
        for (JsonObject store : stores.values()) {
            if (store.get("user_id").getAsLong() == ownerId) {
                result.addAll(salesmen.get(store.get("id").getAsLong()));
            }
        }
        return result;
    }

    /** The ids of the stores the user is a salesman of. */
    JsonArray storesOfSalesman(long userId) {
        JsonArray ids = new JsonArray();
        for (Map.Entry<Long, Set<Long>> entry : salesmen.entrySet()) {
            if (entry.getValue().contains(userId)) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    /** How many salesman invitations wait for the user's answer. */
    int pendingInvitations(long userId) {
        int count = 0;
        for (JsonObject invitation : invitations) {
            if (invitation.get("user_id").getAsLong() == userId) {
                count++;
            }
        }
        return count;
    }

    //endregion

    /** The caller's store named by "store_id"; code 43 if it is not theirs. */
    private JsonObject own(Request r) {
        JsonObject store = stores.get(r.longParam("store_id"));
        if (store == null || store.get("user_id").getAsLong() != r.userId()) {
            throw new Rest.Fail(STORE_NOT_FOUND, "The store could not be found");
        }
        return store;
    }

    /** Sets the fields the call sent, invites the listed salesmen and answers StoreUpdateResponse. */
    private JsonObject save(Request r, JsonObject store) {
        JsonArray invited = ids(r.param("salesmans", ""));
        for (JsonElement user : invited) {
            server.accounts.userJson(user.getAsLong());
        }
        String[][] fields = {{"name", "name"}, {"shipping", "shipping"}, {"return_refund", "refund"},
                {"terms", "terms"}, {"payment", "payment"}, {"currency_id", "currency"},
                {"bargain_open", "bargain_open"}, {"product_type", "product_type"}, {"paypal_email", "paypal_email"}};
        for (String[] field : fields) {
            if (r.params.containsKey(field[0])) {
                store.addProperty(field[1], r.params.get(field[0]));
            }
        }
        // The app sends its refund text as terms too; only a service store (product type 2) has terms.
        if (!"2".equals(r.param("product_type", "2"))) {
            store.remove("terms");
        }
        if (r.params.containsKey("latitude")) {
            store.addProperty("latitude", Double.parseDouble(r.param("latitude")));
            store.addProperty("longitude", Double.parseDouble(r.param("longitude")));
            // The place as the store settings show it: the coordinates, as for a location without address text.
            store.addProperty("address", String.format(Locale.US, "%.6f, %.6f",
                    store.get("latitude").getAsDouble(), store.get("longitude").getAsDouble()));
        }
        if (r.params.containsKey("payment_methods")) {
            store.add("payment_methods", ids(r.param("payment_methods")));
        }
        long storeId = store.get("id").getAsLong();
        for (JsonElement user : invited) {
            invite(storeId, r.userId(), user.getAsLong());
        }
        JsonObject result = new JsonObject();
        result.add("model", store);
        return result;
    }

    private void invite(long storeId, long ownerId, long userId) {
        if (userId == ownerId || salesmen.get(storeId).contains(userId)) {
            return;
        }
        for (JsonObject invitation : invitations) {
            if (invitation.get("store_id").getAsLong() == storeId && invitation.get("user_id").getAsLong() == userId) {
                return;
            }
        }
        JsonObject invitation = new JsonObject();
        invitation.addProperty("id", String.valueOf(server.db.nextId()));
        invitation.addProperty("store_id", String.valueOf(storeId));
        invitation.addProperty("user_id", String.valueOf(userId));
        invitation.addProperty("sender_id", String.valueOf(ownerId));
        invitation.addProperty("status", "0");
        invitation.addProperty("invitation_date", Accounts.now());
        invitation.addProperty("delivered", "0");
        invitations.add(invitation);
    }

    /** Accepts or rejects the caller's invitation whose id is in "hash". */
    private Object answerInvitation(Request r, boolean accept) {
        long me = r.userId();
        for (JsonObject invitation : invitations) {
            if (invitation.get("id").getAsString().equals(r.param("hash").trim())
                    && invitation.get("user_id").getAsLong() == me) {
                invitations.remove(invitation);
                long storeId = invitation.get("store_id").getAsLong();
                if (accept) {
                    salesmen.get(storeId).add(me);
                    JsonObject fields = new JsonObject();
                    fields.add("userOne", server.accounts.userJson(me));
                    fields.add("store", store(storeId));
                    server.notifications.notify(invitation.get("sender_id").getAsLong(), 14, fields);
                }
                return new JsonObject();
            }
        }
        throw new Rest.HttpError(404, "No salesman invitation " + r.param("hash"));
    }

    private int storesOf(long userId) {
        int count = 0;
        for (JsonObject store : stores.values()) {
            if (store.get("user_id").getAsLong() == userId) {
                count++;
            }
        }
        return count;
    }

    /** The comma-separated ids as a JSON array of numbers. */
    private static JsonArray ids(String csv) {
        JsonArray ids = new JsonArray();
        for (String id : csv.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(Long.parseLong(id.trim()));
            }
        }
        return ids;
    }
}
