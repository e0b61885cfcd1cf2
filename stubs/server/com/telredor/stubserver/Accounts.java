// Part of the replacement server (see StubServer): the account, profile, people, reviews, feedback and Shield request calls.
package com.telredor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.netty.handler.codec.http.QueryStringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Users with their passwords, e-mail confirmation, follows, partners, blocks, reviews and uploaded
 * profile media. Mail the server "sends" (confirmation and reset links) is kept per address, see
 * {@link #lastMail}.
 */
public final class Accounts {

    /** Codes the app maps in ResponseModel. */
    static final int LOGIN_FAILED = 1, EMAIL_TAKEN = 6, NO_FIRST_NAME = 12, NO_LAST_NAME = 13,
            SHORT_PASSWORD = 14, INVALID_EMAIL = 15, NO_PROFILE = 25, NOT_PARTNERS = 27,
            WRONG_PASSWORD = 50, ALREADY_FOLLOW = 53, NOT_FOLLOWING = 54, NOT_FOUND = 61,
            ALREADY_BLOCKED = 69, NO_REPORT = 70, LOCATION_SET = 71, NO_PERMISSION = 96,
            NOT_BLOCKED = 139, YOU_BLOCKED = 140, BLOCKED_YOU = 141, INVITED_BY_THEM = 144,
            ALREADY_PARTNERS = 145, ALREADY_INVITED = 146;
    /** Not mapped by the app, which shows the message: e-mail not confirmed yet; bad or old link. */
    static final int NOT_CONFIRMED = 4, BAD_LINK = 400;

    private static final String[] BUSINESS_TYPES = {"Manufacturer", "Wholesaler", "Retailer", "Distributor", "Recycler", "Broker"};
    private static final String[] RATED_FIELDS = {"recommend", "negotation", "delivery", "trustworthiness", "quality", "communication"};
    /**
     * A buyer is asked four questions, which the app sends as rate_0, 1, 3 and 4; his meeting
     * (rate_4) is the "delivery" that the ratings page shows as "Meeting" for a buyer.
     */
    private static final String[] BUYER_RATED_FIELDS = {"recommend", "negotation", null, "trustworthiness", "delivery"};

    private final StubServer server;
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<Long, String> passwords = new HashMap<>();
    private final Set<Long> confirmed = new LinkedHashSet<>();
    /** Token of an e-mailed link (confirmation or password reset) → user; it also logs the user in. */
    private final Map<String, Long> linkTokens = new HashMap<>();
    private final Map<String, String> mails = new HashMap<>();
    private final Map<Long, String> deviceTokens = new HashMap<>();
    /** User → the users they follow / their partners / the users they blocked. */
    private final Map<Long, Set<Long>> following = new HashMap<>();
    private final Map<Long, Set<Long>> partners = new HashMap<>();
    private final Map<Long, Set<Long>> blocked = new HashMap<>();
    private final List<JsonObject> partnerInvitations = new ArrayList<>();
    private final List<JsonObject> reviews = new ArrayList<>();
    /** User id → the ratings others gave them, each with the role they were rated in. */
    private final Map<Long, List<JsonObject>> ratings = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> shieldRequests = new ArrayList<>();
    private final List<JsonObject> verificationRequests = new ArrayList<>();

    Accounts(StubServer server) {
        this.server = server;
        server.route("POST", "user/signup", this::signUp);
        server.route("POST", "user/login", this::login);
        server.route("POST", "user/login-token", r -> session(userOfLink(r.param("token")), 1));
        server.route("POST", "user/logout", r -> {
            server.db.sessions.remove(r.token);
            return new JsonObject();
        });
        server.route("POST", "user/confirm-email", this::confirmEmail);
        server.route("POST", "user/resend-confirmation", r -> {
            mailConfirmation(r.userId());
            return new JsonObject();
        });
        server.route("POST", "user/reset-password", this::resetPassword);
        server.route("POST", "user/change-password", this::changePassword);
        server.route("POST", "user/register-device", r -> {
            deviceTokens.put(r.userId(), r.param("device_token"));
            return new JsonObject();
        });
        server.route("GET", "user/current", r -> {
            if (!confirmed.contains(r.userId())) {
                throw new Rest.Fail(NOT_CONFIRMED, "Please confirm your e-mail address first");
            }
            return userJson(r.userId(), r.userId());
        });
        server.route("GET", "user/view", r -> userJson(r.longParam("user_id"), r.userIdOrNone()));
        server.route("POST", "user/update", this::updateProfile);
        server.route("POST", "user/set-image", r -> setMedia(r, "image", "profile_pic", 19));
        server.route("POST", "user/set-video", r -> setMedia(r, "video", "video", 20));
        server.route("POST", "user/delete-video", r -> {
            users.get(r.userId()).remove("video");
            return new JsonObject();
        });
        server.route("POST", "user/set-location", this::setLocation);
        server.route("GET", "user/business-types", r -> {
            JsonObject result = new JsonObject();
            result.add("data", businessTypes(null));
            return result;
        });
        server.route("POST", "user/request-verification", r -> {
            JsonObject request = r.json.deepCopy();
            request.addProperty("user_id", r.userId());
            verificationRequests.add(request);
            return new JsonObject();
        });
        server.route("POST", "user/feedback", r -> {
            feedback.add(record(r.userId(), r.param("subject"), r.param("message")));
            return new JsonObject();
        });
        server.route("POST", "shield/request", r -> {
            JsonObject request = record(r.userId(), r.param("services"), r.param("description"));
            for (String key : new String[]{"full_name", "email", "phone"}) {
                request.addProperty(key, r.param(key));
            }
            shieldRequests.add(request);
            JsonObject result = new JsonObject();
            // ShieldFormResponse reads success as a number.
            result.addProperty("success", 1);
            return result;
        });
        server.route("POST", "user/report", r -> {
            long about = r.longParam("user_id");
            userJson(about);
            if (r.param("message", "").trim().isEmpty()) {
                throw new Rest.Fail(NO_REPORT, "Please enter the text of your report");
            }
            JsonObject report = record(r.userId(), null, r.param("message"));
            report.addProperty("about_id", about);
            reports.add(report);
            return new JsonObject();
        });
        server.route("GET", "user/contacts", r -> {
            long me = r.userId();
            JsonObject contacts = new JsonObject();
            contacts.add("partners", usersJson(set(partners, me), me));
            contacts.add("followers", usersJson(followers(me), me));
            contacts.add("followings", usersJson(set(following, me), me));
            contacts.add("salesamans", usersJson(server.stores.salesmenOf(me), me));
            return contacts;
        });
        server.route("GET", "profile/partners", r -> usersPage(r, set(partners, r.longParam("user_id"))));
        server.route("GET", "profile/followers", r -> usersPage(r, followers(r.longParam("user_id"))));
        server.route("GET", "profile/followings", r -> usersPage(r, set(following, r.longParam("user_id"))));
        server.route("GET", "profile/salesamans", r -> usersPage(r, server.stores.salesmenOf(r.longParam("user_id"))));
        server.route("POST", "user/follow", this::follow);
        server.route("POST", "user/unfollow", r -> {
            if (!set(following, r.userId()).remove(r.longParam("user_id"))) {
                throw new Rest.Fail(NOT_FOLLOWING, "You don't follow this user");
            }
            return new JsonObject();
        });
        server.route("POST", "user/block", r -> {
            long other = r.longParam("user_id");
            userJson(other);
            if (!set(blocked, r.userId()).add(other)) {
                throw new Rest.Fail(ALREADY_BLOCKED, "This user is already blocked");
            }
            return new JsonObject();
        });
        server.route("POST", "user/unblock", r -> {
            if (!set(blocked, r.userId()).remove(r.longParam("user_id"))) {
                throw new Rest.Fail(NOT_BLOCKED, "You have not blocked this user");
            }
            return new JsonObject();
        });
        server.route("POST", "partner/add", this::invitePartner);
        server.route("POST", "partner/remove", r -> {
            long me = r.userId();
            long other = r.longParam("user_id");
            if (!set(partners, me).remove(other)) {
                throw new Rest.Fail(NOT_PARTNERS, "You are not partners");
            }
            set(partners, other).remove(me);
            return new JsonObject();
        });
        server.route("POST", "partner/accept", r -> answerPartner(r, true));
        server.route("POST", "partner/reject", r -> answerPartner(r, false));
        server.route("GET", "partner/invitations", r -> {
            long me = r.userId();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject invitation : partnerInvitations) {
                if (invitation.get("peer_two").getAsLong() == me) {
                    JsonObject item = invitation.deepCopy();
                    item.add("peerOne", userJson(invitation.get("peer_one").getAsLong(), me));
                    mine.add(item);
                }
            }
            JsonObject result = new JsonObject();
            result.add("items", slice(mine, r.intParam("offset", 0), r.intParam("limit", 20)));
            return result;
        });
        server.route("GET", "rating/user", r -> {
            long about = r.longParam("user_id");
            userJson(about);
            JsonObject rating = new JsonObject();
            for (String role : new String[]{"seller", "buyer"}) {
                List<JsonObject> given = new ArrayList<>();
                for (JsonObject each : ratings.getOrDefault(about, Collections.emptyList())) {
                    if (role.equals(each.get("role").getAsString())) {
                        given.add(each);
                    }
                }
                rating.add(role, ratedFields(given));
                rating.addProperty("rating_" + role + "_count", given.size());
            }
            return rating;
        });
        server.route("POST", "rating/rate", r -> {
            Map.Entry<Long, String> rated = server.deals.rated(r.longParam("bargain_id"), r.userId());
            // Only a rating proper counts; "cancel" and "later" record nothing.
            if ("rate".equals(r.param("type"))) {
                JsonObject rating = new JsonObject();
                rating.addProperty("role", rated.getValue());
                rating.addProperty("id", String.valueOf(server.db.nextId()));
                rating.addProperty("from", r.userId());
                rating.addProperty("date", now());
                String[] fields = rated.getValue().equals("seller") ? RATED_FIELDS : BUYER_RATED_FIELDS;
                for (int i = 0; i < fields.length; i++) {
                    if (fields[i] != null) {
                        rating.addProperty(fields[i], r.param("rate_" + i));
                    }
                }
                ratings.computeIfAbsent(rated.getKey(), k -> new ArrayList<>()).add(rating);
            }
            return new JsonObject();
        });
        server.route("GET", "review/list", r -> {
            long about = r.longParam("user_id");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject review : reviewsAbout(about)) {
                JsonObject item = review.deepCopy();
                item.add("profile", userJson(review.get("user_id").getAsLong(), r.userIdOrNone()));
                list.add(0, item);
            }
            JsonObject result = new JsonObject();
            result.add("reviews", slice(list, r.intParam("page", 0) * 20, 20));
            return result;
        });
        server.route("POST", "review/add", r -> {
            long me = r.userId();
            long about = r.longParam("user_id");
            checkNotBlocked(me, about);
            JsonObject review = record(me, null, r.param("review"));
            review.addProperty("about_id", about);
            reviews.add(review);
            server.notifications.notify(about, 8, from(me));
            return new JsonObject();
        });
        server.route("POST", "comment/delete", r -> {
            long me = r.userId();
            String id = r.param("comment_id");
            for (JsonObject review : reviews) {
                if (review.get("id").getAsString().equals(id)) {
                    if (review.get("user_id").getAsLong() != me) {
                        throw new Rest.Fail(NO_PERMISSION, "You do not have permission to perform this action");
                    }
                    reviews.remove(review);
                    return new JsonObject();
                }
            }
            if (!server.chats.deleteStreamComment(me, Long.parseLong(id.trim()))) {
                throw new Rest.Fail(NOT_FOUND, "The item you want to delete could not be found");
            }
            return new JsonObject();
        });
        server.route("GET", "user/search", r -> {
            JsonArray found = new JsonArray();
            for (JsonObject user : matching(r.param("name", ""))) {
                JsonObject result = new JsonObject();
                result.add("user_id", user.get("id"));
                for (String key : new String[]{"firstname", "lastname", "company_name", "profile_pic", "latitude", "longitude"}) {
                    if (user.has(key)) {
                        result.add(key, user.get(key));
                    }
                }
                result.addProperty("online", isOnline(user.get("id").getAsLong()));
                found.add(result);
            }
            return slice(found, r.intParam("page", 0) * r.intParam("limit", 20), r.intParam("limit", 20));
        });
    }

    //region For the other areas

    /** The user as UserFullInfo JSON, as someone logged out sees it; HTTP 404 if there is none. */
    public JsonObject userJson(long id) {
        return userJson(id, -1);
    }

    /** The user as UserFullInfo JSON with the viewer's relations to them (isFollowing, isPartner …). */
    public JsonObject userJson(long id, long viewerId) {
        JsonObject user = users.get(id);
        if (user == null) {
            throw new Rest.HttpError(404, "No user " + id);
        }
        JsonObject json = user.deepCopy();
        json.addProperty("countOfFollowers", followers(id).size());
        json.addProperty("countOfFollowings", set(following, id).size());
        json.addProperty("countOfPartners", set(partners, id).size());
        json.addProperty("reviews_count", reviewsAbout(id).size());
        json.addProperty("online", isOnline(id));
        json.add("salesmanInStores", server.stores.storesOfSalesman(id));
        json.addProperty("hasQuotes", server.deals.hasQuotes(id));
        addRatings(json, id);
        json.addProperty("isFollowing", set(following, viewerId).contains(id));
        json.addProperty("isFollower", set(following, id).contains(viewerId));
        // 1 partners, 2 they invited the viewer, 3 the viewer invited them (AddToFragment, ContactsAdapter).
        json.addProperty("isPartner", set(partners, viewerId).contains(id) ? 1
                : partnerInvitation(id, viewerId) != null ? 2 : partnerInvitation(viewerId, id) != null ? 3 : 0);
        json.addProperty("blockedByMe", set(blocked, viewerId).contains(id));
        json.addProperty("userBlocked", set(blocked, id).contains(viewerId));
        return json;
    }

    /**
     * The ratings the user received as RatingResponse JSON ("rating" = thumbs up of 5), their
     * average and the thumbs counted over all of them.
     */
    private void addRatings(JsonObject json, long id) {
        JsonArray list = new JsonArray();
        int up = 0;
        int down = 0;
        double sum = 0;
        for (JsonObject each : ratings.getOrDefault(id, Collections.emptyList())) {
            int eachUp = 0;
            int eachDown = 0;
            for (String name : RATED_FIELDS) {
                if (each.has(name)) {
                    if ("1".equals(each.get(name).getAsString())) {
                        eachUp++;
                    } else {
                        eachDown++;
                    }
                }
            }
            JsonObject rating = new JsonObject();
            rating.add("id", each.get("id"));
            rating.add("date", each.get("date"));
            rating.add("userFrom", users.get(each.get("from").getAsLong()).deepCopy());
            double stars = 5.0 * eachUp / (eachUp + eachDown);
            rating.addProperty("rating", stars);
            list.add(rating);
            sum += stars;
            up += eachUp;
            down += eachDown;
        }
        json.add("ratings", list);
        json.addProperty("rating", list.size() == 0 ? 0 : sum / list.size());
        json.addProperty("positiveRatings", up);
        json.addProperty("negativeRatings", down);
    }

    /** The users matching the condition of a user search (product/search with searchType 2): SearchResults. */
    public JsonObject searchUsers(Request request) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : matching(request.param("search", ""))) {
            found.add(userJson(user.get("id").getAsLong(), request.userIdOrNone()));
        }
        int limit = request.intParam("limit", 20);
        JsonObject results = new JsonObject();
        results.addProperty("totalCount", found.size());
        results.add("items", slice(found, request.intParam("page", 0) * limit, limit));
        return results;
    }

    /** How many partner invitations wait for the user's answer. */
    int pendingInvitations(long userId) {
        int count = 0;
        for (JsonObject invitation : partnerInvitations) {
            if (invitation.get("peer_two").getAsLong() == userId) {
                count++;
            }
        }
        return count;
    }

    /** The last mail sent to the address (a confirmation or reset link), or null. */
    public String lastMail(String email) {
        return mails.get(email.toLowerCase(Locale.US));
    }

    /** An uploaded profile image or video, by the file name at the end of its URL (kept by Catalog.saveMedia). */
    public Request.Upload file(String name) {
        return server.catalog.media(name);
    }

    /** The feedback sent so far: user_id, subject and text. */
    public List<JsonObject> feedback() {
        return feedback;
    }

    /** The Shield requests sent so far: user_id, full_name, email, phone, the services as subject, the deal as text. */
    public List<JsonObject> shieldRequests() {
        return shieldRequests;
    }

    /** The verification requests sent so far, each with the sender's user_id. */
    public List<JsonObject> verificationRequests() {
        return verificationRequests;
    }

    /** The current time as the server writes dates, "yyyy-MM-dd HH:mm:ss" in UTC. */
    static String now() {
        return Deals.date(System.currentTimeMillis());
    }

    /** Items [offset, offset + limit) of the list. */
    static JsonArray slice(Iterable<? extends JsonElement> items, int offset, int limit) {
        JsonArray page = new JsonArray();
        int index = 0;
        for (JsonElement item : items) {
            if (index >= offset && index < offset + limit) {
                page.add(item);
            }
            index++;
        }
        return page;
    }

    //endregion

    //region Account

    private Object signUp(Request r) {
        String email = r.param("email", "").trim().toLowerCase(Locale.US);
        boolean company = Boolean.parseBoolean(r.param("is_company", "false"));
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Rest.Fail(INVALID_EMAIL, "The email address is not valid");
        }
        if (byEmail(email) != null) {
            throw new Rest.Fail(EMAIL_TAKEN, "This email is already in use");
        }
        if (!company && r.param("firstname", "").trim().isEmpty()) {
            throw new Rest.Fail(NO_FIRST_NAME, "Please enter your first name");
        }
        if (!company && r.param("lastname", "").trim().isEmpty()) {
            throw new Rest.Fail(NO_LAST_NAME, "Please enter your last name");
        }
        if (r.param("password", "").length() < 6) {
            throw new Rest.Fail(SHORT_PASSWORD, "The password is too short");
        }
        long id = server.db.nextId();
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("email", email);
        user.addProperty("type", company ? 2 : 1);
        user.addProperty("firstname", r.param("firstname", ""));
        user.addProperty("lastname", r.param("lastname", ""));
        if (company) {
            user.addProperty("company_name", r.param("company_name", ""));
        }
        // The default pictures, which the app shows as initials (UserImageSetter).
        user.addProperty("profile_pic", company ? "placeholder_company.jpg" : "profile.jpg");
        user.addProperty("create_date", now());
        user.addProperty("last_time", now());
        user.addProperty("isPremium", false);
        user.addProperty("isSubscriptionsAllowed", false);
        users.put(id, user);
        passwords.put(id, r.param("password"));
        mailConfirmation(id);
        return session(id, 2);
    }

    private Object login(Request r) {
        JsonObject user = byEmail(r.param("email", "").trim());
        if (user == null || !passwords.get(user.get("id").getAsLong()).equals(r.param("password", ""))) {
            throw new Rest.Fail(LOGIN_FAILED, "Incorrect email or password");
        }
        return session(user.get("id").getAsLong(), 1);
    }

    /** A new session: the TokenHolder with a fresh JWT and socket token. */
    private JsonObject session(long id, int messageCode) {
        JsonObject user = users.get(id);
        user.addProperty("last_time", now());
        String jwt = UUID.randomUUID().toString();
        String socketToken = UUID.randomUUID().toString();
        server.db.sessions.put(jwt, id);
        server.db.socketTokens.put(id, socketToken);
        JsonObject holder = new JsonObject();
        holder.addProperty("messageCode", messageCode);
        holder.addProperty("jwt", jwt);
        holder.addProperty("token", socketToken);
        holder.addProperty("user_id", id);
        for (String key : new String[]{"type", "firstname", "lastname", "company_name", "profile_pic",
                "latitude", "longitude", "isPremium", "isSubscriptionsAllowed"}) {
            if (user.has(key)) {
                holder.add(key, user.get(key));
            }
        }
        holder.addProperty("confirmed", confirmed.contains(id));
        holder.addProperty("hasQuotes", server.deals.hasQuotes(id));
        holder.addProperty("location", user.has("address"));
        holder.add("subscriptionPlatforms", new JsonArray());
        return holder;
    }

    private void mailConfirmation(long id) {
        String email = users.get(id).get("email").getAsString();
        mails.put(email, server.url() + "/deep-link/verification_email?token=" + newLinkToken(id));
    }

    private String newLinkToken(long id) {
        linkTokens.values().remove(id);
        String token = UUID.randomUUID().toString();
        linkTokens.put(token, id);
        return token;
    }

    private long userOfLink(String token) {
        Long id = linkTokens.get(token);
        if (id == null) {
            throw new Rest.Fail(BAD_LINK, "The link is invalid or has expired");
        }
        return id;
    }

    private Object confirmEmail(Request r) {
        List<String> token = new QueryStringDecoder(r.param("link")).parameters().get("token");
        confirmed.add(userOfLink(token == null ? "" : token.get(0)));
        JsonObject result = new JsonObject();
        result.addProperty("messageCode", 3);
        return result;
    }

    private Object resetPassword(Request r) {
        JsonObject user = byEmail(r.param("email").trim());
        if (user == null) {
            throw new Rest.Fail(NO_PROFILE, "The profile could not be found");
        }
        mails.put(user.get("email").getAsString(),
                server.url() + "/reset-password?token=" + newLinkToken(user.get("id").getAsLong()));
        return new JsonObject();
    }

    private Object changePassword(Request r) {
        long me = r.userId();
        if (!passwords.get(me).equals(r.param("current_password"))) {
            throw new Rest.Fail(WRONG_PASSWORD, "The old password does not match");
        }
        if (r.param("new_password").length() < 6) {
            throw new Rest.Fail(SHORT_PASSWORD, "The password is too short");
        }
        passwords.put(me, r.param("new_password"));
        return new JsonObject();
    }

    //endregion

    //region Profile

    private Object updateProfile(Request r) {
        long me = r.userId();
        JsonObject user = users.get(me);
        String[][] fields = {{"firstname", "firstname"}, {"lastname", "lastname"}, {"company_name", "company_name"},
                {"address", "address"}, {"description", "business_description"}, {"birthdate", "birthdate"}};
        for (String[] field : fields) {
            if (r.params.containsKey(field[0])) {
                user.addProperty(field[1], r.params.get(field[0]));
            }
        }
        if (r.params.containsKey("latitude")) {
            user.addProperty("latitude", Double.parseDouble(r.param("latitude")));
            user.addProperty("longitude", Double.parseDouble(r.param("longitude")));
        }
        if (r.params.containsKey("gender")) {
            String gender = r.param("gender").toLowerCase(Locale.US);
            user.remove("gender");
            if (gender.equals("male") || gender.equals("female")) {
                user.addProperty("gender", gender);
            }
        }
        if (r.params.containsKey("business_types")) {
            user.add("businessTypes", businessTypes(r.param("business_types")));
        }
        notifyFollowers(me, 18);
        return new JsonObject();
    }

    /** Keeps the uploaded file and sets its URL on the user; image → profile_pic, video → video. */
    private Object setMedia(Request r, String part, String key, int notification) {
        long me = r.userId();
        Request.Upload upload = r.files.get(part);
        if (upload == null) {
            throw new Rest.Fail(part.equals("image") ? 62 : 78, "The " + part + " could not be uploaded");
        }
        users.get(me).addProperty(key, server.catalog.saveMedia(upload));
        notifyFollowers(me, notification);
        return new JsonObject();
    }

    private Object setLocation(Request r) {
        JsonObject user = users.get(r.userId());
        if (user.has("address")) {
            throw new Rest.Fail(LOCATION_SET, "You have already set your location");
        }
        user.addProperty("address", r.param("address", ""));
        user.addProperty("address_img", r.param("address_img", ""));
        user.addProperty("latitude", Double.parseDouble(r.param("latitude", "0")));
        user.addProperty("longitude", Double.parseDouble(r.param("longitude", "0")));
        JsonObject result = new JsonObject();
        result.addProperty("message", "Your location has been set");
        return result;
    }

    /** All business types, or those whose ids are in the comma-separated list. */
    private static JsonArray businessTypes(String ids) {
        JsonArray types = new JsonArray();
        for (int i = 0; i < BUSINESS_TYPES.length; i++) {
            String id = String.valueOf(i + 1);
            if (ids == null || ("," + ids + ",").contains("," + id + ",")) {
                JsonObject type = new JsonObject();
                type.addProperty("id", id);
                type.addProperty("name", BUSINESS_TYPES[i]);
                types.add(type);
            }
        }
        return types;
    }

    /** Each rated field with its thumbs up ("1") and down ("0") among the given ratings. */
    private static JsonArray ratedFields(List<JsonObject> given) {
        JsonArray fields = new JsonArray();
        for (String name : RATED_FIELDS) {
            int positive = 0;
            int negative = 0;
            for (JsonObject each : given) {
                if (each.has(name)) {
                    if ("1".equals(each.get(name).getAsString())) {
                        positive++;
                    } else {
                        negative++;
                    }
                }
            }
            JsonObject field = new JsonObject();
            field.addProperty("field", name);
            field.addProperty("positiveRatings", positive);
            field.addProperty("negativeRatings", negative);
            fields.add(field);
        }
        return fields;
    }

    //endregion

    //region People

    private Object follow(Request r) {
        long me = r.userId();
        long other = r.longParam("user_id");
        checkNotBlocked(me, other);
        if (!set(following, me).add(other)) {
            throw new Rest.Fail(ALREADY_FOLLOW, "You already follow this user");
        }
        server.notifications.notify(other, 9, from(me));
        return new JsonObject();
    }

    private Object invitePartner(Request r) {
        long me = r.userId();
        long other = r.longParam("user_id");
        checkNotBlocked(me, other);
        if (set(partners, me).contains(other)) {
            throw new Rest.Fail(ALREADY_PARTNERS, "You are already partner of this user");
        }
        if (partnerInvitation(me, other) != null) {
            throw new Rest.Fail(ALREADY_INVITED, "You already invited this user to become your partner");
        }
        if (partnerInvitation(other, me) != null) {
            throw new Rest.Fail(INVITED_BY_THEM, "Your partner invitation couldn't be sent because you have pending partner invitation from this user");
        }
        JsonObject invitation = new JsonObject();
        invitation.addProperty("id", String.valueOf(server.db.nextId()));
        invitation.addProperty("peer_one", String.valueOf(me));
        invitation.addProperty("peer_two", String.valueOf(other));
        invitation.addProperty("date", now());
        invitation.addProperty("confirm", "0");
        invitation.addProperty("delivered", "0");
        partnerInvitations.add(invitation);
        JsonObject fields = from(me);
        JsonObject status = new JsonObject();
        status.add("id", invitation.get("id"));
        status.addProperty("status", "0");
        fields.add("invitiation", status);
        server.notifications.notify(other, Notifications.PARTNER_INVITATION, fields);
        return new JsonObject();
    }

    /** Accepts or rejects the invitation the user in "hash" sent to the caller. */
    private Object answerPartner(Request r, boolean accept) {
        long me = r.userId();
        long inviter = Long.parseLong(r.param("hash").trim());
        JsonObject invitation = partnerInvitation(inviter, me);
        if (invitation == null) {
            throw new Rest.HttpError(404, "No partner invitation from " + inviter);
        }
        partnerInvitations.remove(invitation);
        server.notifications.dropInvitation(me, invitation.get("id").getAsString());
        if (accept) {
            set(partners, me).add(inviter);
            set(partners, inviter).add(me);
            server.notifications.notify(inviter, 13, from(me));
        }
        return new JsonObject();
    }

    private JsonObject partnerInvitation(long from, long to) {
        for (JsonObject invitation : partnerInvitations) {
            if (invitation.get("peer_one").getAsLong() == from && invitation.get("peer_two").getAsLong() == to) {
                return invitation;
            }
        }
        return null;
    }

    private void checkNotBlocked(long me, long other) {
        userJson(other);
        if (set(blocked, me).contains(other)) {
            throw new Rest.Fail(YOU_BLOCKED, "This action can't be completed because you have blocked this user");
        }
        if (set(blocked, other).contains(me)) {
            throw new Rest.Fail(BLOCKED_YOU, "This action can't be completed because you have been blocked by this user");
        }
    }

    private Set<Long> followers(long id) {
        Set<Long> result = new LinkedHashSet<>();
        for (Map.Entry<Long, Set<Long>> entry : following.entrySet()) {
            if (entry.getValue().contains(id)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    private JsonArray usersJson(Iterable<Long> ids, long viewerId) {
        JsonArray array = new JsonArray();
        for (long id : ids) {
            array.add(userJson(id, viewerId));
        }
        return array;
    }

    private JsonArray usersPage(Request r, Iterable<Long> ids) {
        int limit = r.intParam("limit", 20);
        return slice(usersJson(ids, r.userIdOrNone()), r.intParam("page", 0) * limit, limit);
    }

    private List<JsonObject> matching(String name) {
        List<JsonObject> found = new ArrayList<>();
        String query = name.trim().toLowerCase(Locale.US);
        for (JsonObject user : users.values()) {
            String text = "";
            for (String key : new String[]{"firstname", "lastname", "company_name"}) {
                text += user.has(key) ? user.get(key).getAsString().toLowerCase(Locale.US) + " " : "";
            }
            if (text.contains(query)) {
                found.add(user);
            }
        }
        return found;
    }

    private JsonObject byEmail(String email) {
        for (JsonObject user : users.values()) {
            if (user.get("email").getAsString().equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private boolean isOnline(long id) {
        return server.db.sessions.containsValue(id);
    }

    private List<JsonObject> reviewsAbout(long id) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject review : reviews) {
            if (review.get("about_id").getAsLong() == id) {
                list.add(review);
            }
        }
        return list;
    }

    /** Notification fields naming the user who caused it. */
    private JsonObject from(long userId) {
        JsonObject fields = new JsonObject();
        fields.add("userOne", userJson(userId));
        return fields;
    }

    private void notifyFollowers(long userId, int type) {
        for (long follower : followers(userId)) {
            server.notifications.notify(follower, type, from(userId));
        }
    }

    /** A stored message: its id, author, date, subject (if any) and text. */
    private JsonObject record(long userId, String subject, String text) {
        JsonObject record = new JsonObject();
        record.addProperty("id", String.valueOf(server.db.nextId()));
        record.addProperty("user_id", String.valueOf(userId));
        record.addProperty("date", now());
        if (subject != null) {
            record.addProperty("subject", subject);
        }
        record.addProperty("text", text);
        return record;
    }

    private static Set<Long> set(Map<Long, Set<Long>> map, long id) {
        return map.computeIfAbsent(id, key -> new LinkedHashSet<>());
    }

    //endregion
}
