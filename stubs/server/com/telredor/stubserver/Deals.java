// Part of the replacement server (see StubServer): the bargain, deal, purchase-order and payment calls.
package com.telredor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * A bargain starts when a buyer first writes to a product's owner about the product
 * ({@link #startBargain}, called by messages/send). Its history is a list of actions, which the
 * app shows as the bargain chat: offers, messages, setting changes, the deal or the quit. Making
 * the deal closes the bargain and creates its purchase order.
 */
public final class Deals {

    /** Action ids, as the app reads them from a bargain message's "type" / "action_id". */
    static final int ACTION_PRICE_REQUEST = 1;
    static final int ACTION_OFFER = 2;
    static final int ACTION_DEAL = 3;
    static final int ACTION_QUIT = 4;
    static final int ACTION_MESSAGE = 5;
    static final int ACTION_LIMIT = 6;
    static final int ACTION_IMAGE = 7;
    static final int ACTION_QUANTITY = 8;
    static final int ACTION_SHIPPING = 9;

    /** Bargain status; the app reads "1" as finished successfully. */
    static final int LIVE = 0;
    static final int DEALT = 1;
    static final int QUIT = 2;

    private static final int DEFAULT_OFFERS_LIMIT = 3;
    /** NotificationType ids of the app's notification list. */
    private static final int NOTIFICATION_RATE = 16;
    private static final int NOTIFICATION_SENT_PO = 17;
    private static final String[] USER_KEYS = {"id", "firstname", "lastname", "company_name",
            "profile_pic", "online", "verified"};

    static final class Action {
        long id;
        long userId;
        int actionId;
        String value;
        String text;
        long date;
        boolean read;
    }

    static final class Bargain {
        long id;
        long productId;
        long buyerId;
        long sellerId;
        long createDate;
        long endDate;
        int status = LIVE;
        long closerId;
        int offersLimit = DEFAULT_OFFERS_LIMIT;
        int quantity = 1;
        boolean priceRequested;
        String address;
        double latitude;
        double longitude;
        String finalPrice;
        long orderId;
        final List<Action> actions = new ArrayList<>();
        /** Users who deleted the finished bargain from their history. */
        final Set<Long> hiddenFor = new HashSet<>();

        /** The other party, or -1 when the user takes no part. */
        long otherParty(long userId) {
            return userId == buyerId ? sellerId : userId == sellerId ? buyerId : -1;
        }

        Action last(long userId, int actionId) {
            for (int i = actions.size() - 1; i >= 0; i--) {
                Action action = actions.get(i);
                if (action.userId == userId && action.actionId == actionId) {
                    return action;
                }
            }
            return null;
        }

        int count(long userId, int actionId) {
            int count = 0;
            for (Action action : actions) {
                if (action.userId == userId && action.actionId == actionId) {
                    count++;
                }
            }
            return count;
        }

        long lastActivity() {
            return actions.isEmpty() ? id : actions.get(actions.size() - 1).id;
        }
    }

    static final class Order {
        long id;
        long bargainId;
        long productId;
        long buyerId;
        long sellerId;
        long unitPrice;
        int quantity;
        long date;
        String status = "new";
        String currency;
        String buyerAddress;
        String token;
        String paypalEmail;
    }

    private final StubServer server;
    private final Map<Long, Bargain> bargains = new LinkedHashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    /** Action id → its bargain. */
    private final Map<Long, Bargain> actionBargains = new HashMap<>();
    /** User id → the payment account made by payment/connect (the User "telredorPay" object). */
    private final Map<Long, JsonObject> paymentAccounts = new HashMap<>();
    private final List<JsonObject> quoteRequests = new ArrayList<>();

    Deals(StubServer server) {
        this.server = server;
        server.route("GET", "bargain/view", this::view);
        server.route("GET", "bargain/list", this::list);
        server.route("POST", "bargain/make-offer", this::makeOffer);
        server.route("POST", "bargain/make-deal", this::makeDeal);
        server.route("POST", "bargain/request-price", this::requestPrice);
        server.route("POST", "bargain/quit", this::quit);
        server.route("POST", "bargain/set-limit", this::setLimit);
        server.route("POST", "bargain/set-quantity", this::setQuantity);
        server.route("POST", "bargain/set-shipping-location", this::setShippingLocation);
        server.route("GET", "bargain/history", this::history);
        server.route("POST", "bargain/delete-history", this::deleteHistory);
        server.route("GET", "bargain/load-actions", this::loadActions);
        server.route("POST", "bargain/send-message", this::sendMessage);
        server.route("GET", "po/view", this::order);
        server.route("GET", "po/list", this::orders);
        server.route("POST", "po/pay-paypal", this::payViaPayPal);
        server.route("POST", "payment/request-form", this::requestPaymentForm);
        server.route("POST", "payment/connect", this::connectPayment);
        server.route("POST", "shipping/request-quote", this::requestQuote);
        server.route("POST", "subscription/purchase", this::madePurchase);
    }

    /** How many live bargains the user takes part in (the "offers" badge count). */
    public int offersCount(long userId) {
        int count = 0;
        for (Bargain bargain : bargains.values()) {
            if (bargain.status == LIVE && bargain.otherParty(userId) >= 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * The party of a dealt bargain that the user rates, and as what: "seller" when the user bought,
     * "buyer" when the user sold. Fails when the user took no part or the bargain isn't dealt.
     */
    public Map.Entry<Long, String> rated(long bargainId, long userId) {
        Bargain bargain = bargains.get(bargainId);
        if (bargain == null || bargain.otherParty(userId) < 0 || bargain.status != DEALT) {
            throw new Rest.Fail(0, "No deal to rate");
        }
        return new AbstractMap.SimpleEntry<>(bargain.otherParty(userId),
                userId == bargain.buyerId ? "seller" : "buyer");
    }

    /** How many closed deals the user has (the "transactions" badge count). */
    public int transactionsCount(long userId) {
        int count = 0;
        for (Bargain bargain : bargains.values()) {
            if (bargain.status == DEALT && bargain.otherParty(userId) >= 0
                    && !bargain.hiddenFor.contains(userId)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The buyer's live bargain on the product, made now if there is none; its seller gets
     * "make-bargain" on the socket. Returns the bargain id.
     */
    public long startBargain(long productId, long buyerId) {
        for (Bargain bargain : bargains.values()) {
            if (bargain.productId == productId && bargain.buyerId == buyerId && bargain.status == LIVE) {
                return bargain.id;
            }
        }
        Bargain bargain = new Bargain();
        bargain.id = server.db.nextId();
        bargain.productId = productId;
        bargain.buyerId = buyerId;
        bargain.sellerId = server.catalog.ownerOf(productId);
        bargain.createDate = System.currentTimeMillis();
        bargains.put(bargain.id, bargain);
        JsonObject event = new JsonObject();
        event.addProperty("bargId", bargain.id);
        event.addProperty("id", bargain.id);
        server.realtime.emitTo(bargain.sellerId, "make-bargain", event);
        return bargain.id;
    }

    Bargain bargain(long id) {
        return bargains.get(id);
    }

    Bargain bargainOfAction(long actionId) {
        return actionBargains.get(actionId);
    }

    Action action(Bargain bargain, long actionId) {
        for (Action action : bargain.actions) {
            if (action.id == actionId) {
                return action;
            }
        }
        return null;
    }

    /** The "deal" event for the party who did not make the deal (DealSocketResponse). */
    JsonObject dealEvent(Bargain bargain) {
        Order order = orders.get(bargain.orderId);
        JsonObject event = new JsonObject();
        event.addProperty("bargId", bargain.id);
        event.addProperty("final_price", Double.parseDouble(bargain.finalPrice));
        event.addProperty("product_name", str(product(bargain.productId), "name"));
        event.addProperty("date", date(bargain.endDate));
        event.addProperty("me", String.valueOf(bargain.closerId));
        event.addProperty("userId", bargain.closerId);
        event.addProperty("opponentId", bargain.otherParty(bargain.closerId));
        event.addProperty("email", str(profile(bargain.closerId), "email"));
        event.addProperty("po_url", orderUrl(order));
        event.addProperty("po_id", order.id);
        event.addProperty("po_token", order.token);
        return event;
    }

    /** Marks the bargain's actions by the other party read for the user. */
    void markRead(Bargain bargain, long userId) {
        for (Action action : bargain.actions) {
            if (action.userId != userId) {
                action.read = true;
            }
        }
    }

    /** A payment account made by payment/connect, or null. */
    JsonObject paymentAccount(long userId) {
        return paymentAccounts.get(userId);
    }

    //region Bargains

    private Object view(Request request) {
        long me = request.userId();
        Bargain bargain = bargainFor(request, request.longParam("bargain_id"));
        long other = bargain.otherParty(me);
        JsonObject product = product(bargain.productId);
        JsonObject out = new JsonObject();
        out.addProperty("successMessage", true);
        out.add("bargain", bargainJson(bargain, me));
        JsonObject users = new JsonObject();
        users.add("me", bargainUser(bargain, me));
        users.add("opponent", bargainUser(bargain, other));
        out.add("users", users);
        out.addProperty("priceRequested", bargain.priceRequested);
        Action myOffer = bargain.last(me, ACTION_OFFER);
        Action opponentOffer = bargain.last(other, ACTION_OFFER);
        out.addProperty("dealButton", bargain.status == LIVE && opponentOffer != null
                && (myOffer == null || myOffer.id < opponentOffer.id));
        Action limit = bargain.last(bargain.sellerId, ACTION_LIMIT);
        if (limit != null && me == bargain.buyerId) {
            out.add("lastLimitOfferForMe", lastActionJson(bargain, limit));
        }
        out.addProperty("countPossibleOffers", possibleOffers(bargain, me));
        out.addProperty("countPossibleOffersForOpponent", possibleOffers(bargain, other));
        out.add("suggestions", new JsonArray());
        out.add("product", product);
        out.add("currency", currency(product));
        if (!bargain.actions.isEmpty()) {
            out.add("bargainLastAction",
                    lastActionJson(bargain, bargain.actions.get(bargain.actions.size() - 1)));
        }
        out.addProperty("po_id", bargain.orderId);
        out.addProperty("soldType", 0);
        out.addProperty("autoresponse", false);
        return out;
    }

    /** type "active": live bargains; "completed": finished ones not deleted from the history. */
    private Object list(Request request) {
        long me = request.userId();
        boolean completed = "completed".equals(request.param("type", "active"));
        List<Bargain> mine = new ArrayList<>();
        for (Bargain bargain : bargains.values()) {
            if (bargain.otherParty(me) >= 0 && (completed
                    ? bargain.status != LIVE && !bargain.hiddenFor.contains(me)
                    : bargain.status == LIVE)) {
                mine.add(bargain);
            }
        }
        mine.sort((a, b) -> Long.compare(b.lastActivity(), a.lastActivity()));
        JsonArray out = new JsonArray();
        for (Bargain bargain : page(mine, request)) {
            out.add(bargainJson(bargain, me));
        }
        return out;
    }

    private Object makeOffer(Request request) {
        long me = request.userId();
        Bargain bargain = bargainFor(request, request.longParam("bargain_id"));
        requireLive(bargain, me);
        int offer = Integer.parseInt(request.param("offer").trim());
        if (offer <= 0) {
            throw new Rest.Fail(117, "The offer must be above 0");
        }
        if (me == bargain.buyerId && possibleOffers(bargain, me) <= 0) {
            throw new Rest.Fail(110, "You have reached the limit of offers");
        }
        Action action = addAction(bargain, me, ACTION_OFFER, String.valueOf(offer), null);
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("countPossibleOffers", possibleOffers(bargain, me));
        out.addProperty("autoresponse", false);
        out.add("socket", socket(bargain, me, action));
        return out;
    }

    /** Accepts the opponent's latest offer: the bargain closes and its purchase order is made. */
    private Object makeDeal(Request request) {
        long me = request.userId();
        Bargain bargain = bargainFor(request, request.longParam("bargain_id"));
        requireLive(bargain, me);
        long other = bargain.otherParty(me);
        Action offer = bargain.last(other, ACTION_OFFER);
        if (offer == null) {
            throw new Rest.Fail(0, "There is no offer to accept");
        }
        Action myOffer = bargain.last(me, ACTION_OFFER);
        if (myOffer != null && myOffer.id > offer.id) {
            throw new Rest.Fail(109, "Wait for the answer to your offer");
        }
        bargain.status = DEALT;
        bargain.closerId = me;
        bargain.endDate = System.currentTimeMillis();
        bargain.finalPrice = offer.value;
        Action deal = addAction(bargain, me, ACTION_DEAL, offer.value, "Deal");
        Order order = createOrder(bargain, Long.parseLong(offer.value));

        JsonObject product = product(bargain.productId);
        JsonObject socket = socket(bargain, me, deal);
        socket.addProperty("final_price", offer.value);
        socket.addProperty("po_url", orderUrl(order));
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("email", str(profile(other), "email"));
        out.addProperty("product_name", str(product, "name"));
        out.add("socket", socket);

        JsonObject sent = new JsonObject();
        sent.add("userOne", server.accounts.userJson(bargain.sellerId));
        sent.add("product", product);
        sent.addProperty("original", String.valueOf(order.id));
        server.notifications.notify(bargain.buyerId, NOTIFICATION_SENT_PO, sent);
        for (long user : new long[]{bargain.buyerId, bargain.sellerId}) {
            JsonObject rate = new JsonObject();
            rate.add("userOne", server.accounts.userJson(bargain.otherParty(user)));
            rate.add("product", product);
            rate.addProperty("changes", String.valueOf(bargain.id));
            server.notifications.notify(user, NOTIFICATION_RATE, rate);
        }
        return out;
    }

    /** The buyer asks the seller for a price. */
    private Object requestPrice(Request request) {
        long me = request.userId();
        Bargain bargain = bargainFor(request, request.longParam("bargain_id"));
        requireLive(bargain, me);
        if (me != bargain.buyerId) {
            throw new Rest.Fail(105, "Only the buyer can request the price");
        }
        if (bargain.priceRequested) {
            throw new Rest.Fail(107, "The price has already been requested");
        }
        bargain.priceRequested = true;
        JsonObject out = new JsonObject();
        out.addProperty("id", addAction(bargain, me, ACTION_PRICE_REQUEST, null, "Price requested").id);
        return out;
    }

    private Object quit(Request request) {
        long me = request.userId();
        Bargain bargain = bargainFor(request, request.longParam("bargain_id"));
        requireLive(bargain, me);
        bargain.status = QUIT;
        bargain.closerId = me;
        bargain.endDate = System.currentTimeMillis();
        JsonObject out = new JsonObject();
        out.addProperty("id", addAction(bargain, me, ACTION_QUIT, null, "Quit the bargain").id);
        return out;
    }

    /** The seller sets how many offers the buyer may make. */
    private Object setLimit(Request request) {
        long me = request.userId();
        Bargain bargain = bargainFor(request, request.longParam("bargain_id"));
        requireLive(bargain, me);
        if (me != bargain.sellerId) {
            throw new Rest.Fail(0, "Only the seller sets the limit of offers");
        }
        int limit = request.intParam("limit", -1);
        if (limit < 0) {
            throw new Rest.Fail(117, "Wrong limit");
        }
        bargain.offersLimit = limit;
        return changed(addAction(bargain, me, ACTION_LIMIT, String.valueOf(limit), String.valueOf(limit)));
    }

    /** The buyer sets how many items to buy, at most the product's quantity. */
    private Object setQuantity(Request request) {
        long me = request.userId();
        Bargain bargain = bargainFor(request, request.longParam("bargain_id"));
        requireLive(bargain, me);
        if (me != bargain.buyerId) {
            throw new Rest.Fail(0, "Only the buyer sets the quantity");
        }
        int quantity = request.intParam("quantity", 0);
        if (quantity < 1) {
            throw new Rest.Fail(117, "Wrong quantity");
        }
        int available = (int) number(product(bargain.productId), "quantity");
        if (available > 0 && quantity > available) {
            JsonObject fail = new JsonObject();
            fail.addProperty("success", false);
            fail.addProperty("messageCode", 118);
            fail.addProperty("message", "Only " + available + " items are available");
            fail.addProperty("s", String.valueOf(quantity));
            fail.addProperty("sellerQuantity", String.valueOf(available));
            return fail;
        }
        bargain.quantity = quantity;
        return changed(addAction(bargain, me, ACTION_QUANTITY, String.valueOf(quantity),
                String.valueOf(quantity)));
    }

    /** The buyer's shipping address; the reply's id is the bargain message that tells of it. */
    private Object setShippingLocation(Request request) {
        long me = request.userId();
        Bargain bargain = bargainFor(request, request.longParam("bargain_id"));
        requireLive(bargain, me);
        if (me != bargain.buyerId) {
            throw new Rest.Fail(0, "Only the buyer sets the shipping location");
        }
        bargain.address = request.param("address");
        bargain.latitude = Double.parseDouble(request.param("latitude"));
        bargain.longitude = Double.parseDouble(request.param("longitude"));
        JsonObject out = new JsonObject();
        out.addProperty("id", addAction(bargain, me, ACTION_SHIPPING, bargain.address, bargain.address).id);
        return out;
    }

    /** The closed deals, newest first. */
    private Object history(Request request) {
        long me = request.userId();
        List<Bargain> deals = new ArrayList<>();
        int bought = 0;
        int sold = 0;
        for (Bargain bargain : bargains.values()) {
            if (bargain.status == DEALT && bargain.otherParty(me) >= 0 && !bargain.hiddenFor.contains(me)) {
                deals.add(bargain);
                if (bargain.buyerId == me) {
                    bought++;
                } else {
                    sold++;
                }
            }
        }
        deals.sort((a, b) -> Long.compare(b.lastActivity(), a.lastActivity()));
        JsonArray items = new JsonArray();
        for (Bargain bargain : page(deals, request)) {
            items.add(bargainJson(bargain, me));
        }
        JsonObject out = new JsonObject();
        out.addProperty("bargains_buy_count", bought);
        out.addProperty("bargains_sell_count", sold);
        out.add("items", items);
        return out;
    }

    private Object deleteHistory(Request request) {
        long me = request.userId();
        Bargain bargain = bargainFor(request, request.longParam("bargain_id"));
        if (bargain.status == LIVE) {
            throw new Rest.Fail(0, "The bargain is not finished");
        }
        bargain.hiddenFor.add(me);
        return new JsonObject();
    }

    /** A page of the bargain's history as messages, newest first, older than "last" when given. */
    private Object loadActions(Request request) {
        long me = request.userId();
        Bargain bargain = null;
        if (request.params.containsKey("bargId")) {
            bargain = bargainFor(request, request.longParam("bargId"));
        } else {
            long productId = request.longParam("product_id");
            for (Bargain candidate : bargains.values()) {
                if (candidate.productId == productId && candidate.otherParty(me) >= 0) {
                    bargain = candidate;
                }
            }
        }
        JsonArray out = new JsonArray();
        if (bargain == null) {
            return out;
        }
        long last = Long.parseLong(request.param("last", "0"));
        int limit = request.intParam("limit", 100);
        for (int i = bargain.actions.size() - 1; i >= 0 && out.size() < limit; i--) {
            Action action = bargain.actions.get(i);
            if (last <= 0 || action.id < last) {
                out.add(actionJson(bargain, action));
            }
        }
        return out;
    }

    /** A chat message (action 5) or a picture (action 7) in the bargain's history. */
    private Object sendMessage(Request request) {
        long me = request.userId();
        Bargain bargain = bargainFor(request, request.longParam("bargain_id"));
        Request.Upload file = request.files.get("file");
        Action action;
        if (file != null) {
            action = addAction(bargain, me, ACTION_IMAGE, null, server.chats.storeFile(file));
        } else {
            String text = request.param("text").trim();
            if (text.isEmpty()) {
                throw new Rest.Fail(0, "The message is empty");
            }
            action = addAction(bargain, me, ACTION_MESSAGE, null, text);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", action.id);
        out.addProperty("msg", action.text);
        out.addProperty("conversation_id", bargain.id);
        out.add("message", actionJson(bargain, action));
        return out;
    }

    //endregion

    //region Purchase orders and payments

    private Object order(Request request) {
        long me = request.userId();
        Order order = orders.get(request.longParam("po_id"));
        if (order == null || (order.buyerId != me && order.sellerId != me)) {
            throw new Rest.Fail(0, "No such purchase order");
        }
        return orderJson(order, me);
    }

    /** sold "true": the orders where the user sells; "false": where the user buys; absent: both. */
    private Object orders(Request request) {
        long me = request.userId();
        String sold = request.param("sold", null);
        List<Order> mine = new ArrayList<>();
        for (Order order : orders.values()) {
            if (sold == null ? order.buyerId == me || order.sellerId == me
                    : Boolean.parseBoolean(sold) ? order.sellerId == me : order.buyerId == me) {
                mine.add(0, order);
            }
        }
        JsonArray out = new JsonArray();
        for (Order order : page(mine, request)) {
            out.add(orderJson(order, me));
        }
        return out;
    }

    /** The buyer chooses PayPal: the order waits for that payment; the reply has the order's link. */
    private Object payViaPayPal(Request request) {
        long me = request.userId();
        Order order = orders.get(request.longParam("po_id"));
        if (order == null || order.buyerId != me) {
            throw new Rest.Fail(0, "No such purchase order");
        }
        order.paypalEmail = request.param("email");
        order.status = "awaiting-payment";
        JsonObject out = new JsonObject();
        out.addProperty("url", orderUrl(order));
        return out;
    }

    /** The product's owner asks the buyer to pay: the request goes into their conversation about it. */
    private Object requestPaymentForm(Request request) {
        long me = request.userId();
        long conversationId = request.json.get("conversation_id").getAsLong();
        Chats.Conversation conversation = server.chats.conversationFor(conversationId, me);
        if (conversation.productId <= 0 || server.catalog.ownerOf(conversation.productId) != me) {
            throw new Rest.Fail(0, "Only the seller can request a payment");
        }
        JsonObject form = request.json.getAsJsonObject("PaymentForm");
        String text = "Payment request: " + str(form, "totalInvoiceAmount") + " " + str(form, "currency")
                + "\n" + str(form, "description") + "\n" + str(form, "message_to_buyer");
        return messageSocket(server.chats.postMessage(conversationId, me, text));
    }

    /** The user accepts the payment terms and gets a payment account, shown on their profile in chats. */
    private Object connectPayment(Request request) {
        long me = request.userId();
        JsonObject form = request.json.getAsJsonObject("ConnectForm");
        if (form == null || !form.get("accTerms").getAsBoolean()) {
            throw new Rest.Fail(0, "Accept the terms to connect a payment account");
        }
        server.chats.conversationFor(request.json.get("conversation_id").getAsLong(), me);
        JsonObject account = paymentAccounts.get(me);
        if (account == null) {
            String now = date(System.currentTimeMillis());
            account = new JsonObject();
            account.addProperty("id", server.db.nextId());
            account.addProperty("user_id", me);
            account.addProperty("created_at", now);
            account.addProperty("updated_at", now);
            paymentAccounts.put(me, account);
        }
        return new JsonObject();
    }

    /** Whether the user has asked for a shipping quote, which makes their sessions show "Fulfilled". */
    public boolean hasQuotes(long userId) {
        return quoteRequests.stream().anyMatch(quote -> quote.get("user_id").getAsLong() == userId);
    }

    /** The shipping quote requests sent so far: the RequestQuote form with its id and the sender's user_id. */
    public List<JsonObject> quoteRequests() {
        return quoteRequests;
    }

    /** A shipping quote request, kept for the shipping partner; the reply's id names it. */
    private Object requestQuote(Request request) {
        long me = request.userId();
        JsonObject form = request.json.getAsJsonObject("RequestQuote");
        long conversationId = form.get("conversation_id").getAsLong();
        if (conversationId > 0) {
            server.chats.conversationFor(conversationId, me);
        }
        JsonObject quote = form.deepCopy();
        quote.addProperty("id", server.db.nextId());
        quote.addProperty("user_id", me);
        quoteRequests.add(quote);
        JsonObject out = new JsonObject();
        out.addProperty("id", quote.get("id").getAsLong());
        return out;
    }

    /**
     * A purchase made in the store. Nothing here can check a purchase token with the store, so no
     * purchase is ever verified and premium is not granted.
     */
    private Object madePurchase(Request request) {
        request.userId();
        throw new Rest.Fail(0, "purchase not verified");
    }

    //endregion

    //region Helpers

    /** The bargain, if the caller takes part in it. */
    private Bargain bargainFor(Request request, long bargainId) {
        Bargain bargain = bargains.get(bargainId);
        if (bargain == null || bargain.otherParty(request.userId()) < 0) {
            throw new Rest.Fail(0, "No such bargain");
        }
        return bargain;
    }

    private static void requireLive(Bargain bargain, long userId) {
        if (bargain.status == DEALT) {
            throw new Rest.Fail(114, "The bargain has already been dealt");
        }
        if (bargain.status == QUIT) {
            throw bargain.closerId == userId ? new Rest.Fail(108, "The bargain is finished")
                    : new Rest.Fail(113, "The opponent has quit the bargain");
        }
    }

    private Action addAction(Bargain bargain, long userId, int actionId, String value, String text) {
        Action action = new Action();
        action.id = server.db.nextId();
        action.userId = userId;
        action.actionId = actionId;
        action.value = value;
        action.text = text;
        action.date = System.currentTimeMillis();
        bargain.actions.add(action);
        actionBargains.put(action.id, bargain);
        return action;
    }

    /** The buyer's offers left; the seller's are not limited. */
    private static int possibleOffers(Bargain bargain, long userId) {
        return userId == bargain.buyerId
                ? Math.max(0, bargain.offersLimit - bargain.count(userId, ACTION_OFFER))
                : bargain.offersLimit;
    }

    private Order createOrder(Bargain bargain, long unitPrice) {
        Order order = new Order();
        order.id = server.db.nextId();
        order.bargainId = bargain.id;
        order.productId = bargain.productId;
        order.buyerId = bargain.buyerId;
        order.sellerId = bargain.sellerId;
        order.unitPrice = unitPrice;
        order.quantity = bargain.quantity;
        order.date = System.currentTimeMillis();
        order.currency = currencyCode(product(bargain.productId));
        order.buyerAddress = bargain.address;
        order.token = UUID.randomUUID().toString();
        orders.put(order.id, order);
        bargain.orderId = order.id;
        return order;
    }

    private String orderUrl(Order order) {
        return server.url() + "/webservice-v2/po/view?po_id=" + order.id;
    }

    /** The "socket" block of an offer or deal reply, which the app emits to the other party. */
    private JsonObject socket(Bargain bargain, long userId, Action action) {
        JsonObject me = profile(userId);
        JsonObject product = product(bargain.productId);
        JsonObject socket = new JsonObject();
        socket.addProperty("id", action.id);
        socket.addProperty("bargId", bargain.id);
        socket.addProperty("me", String.valueOf(userId));
        socket.addProperty("myName", (str(me, "firstname") + " " + str(me, "lastname")).trim());
        socket.addProperty("opponentId", bargain.otherParty(userId));
        socket.addProperty("product_name", str(product, "name"));
        socket.addProperty("action_value", action.value);
        socket.addProperty("date", date(action.date));
        socket.addProperty("currency", currencyCode(product));
        socket.addProperty("email", str(me, "email"));
        socket.addProperty("autoresponse", false);
        return socket;
    }

    private static JsonObject changed(Action action) {
        JsonObject socket = new JsonObject();
        socket.addProperty("id", action.id);
        socket.addProperty("date", date(action.date));
        JsonObject out = new JsonObject();
        out.addProperty("successMessage", true);
        out.add("socket", socket);
        return out;
    }

    /** The reply of a form that posted a chat message: the app emits its "socket" as new-message. */
    private static JsonObject messageSocket(JsonObject message) {
        JsonObject socket = new JsonObject();
        socket.addProperty("id", message.get("id").getAsLong());
        socket.addProperty("date", message.get("date").getAsString());
        socket.addProperty("serverDate", message.get("date").getAsString());
        JsonObject out = new JsonObject();
        out.add("socket", socket);
        return out;
    }

    /** The Bargain model (a Deal with the bargain's fields), seen by the viewer. */
    private JsonObject bargainJson(Bargain bargain, long viewer) {
        JsonObject product = product(bargain.productId);
        int notRead = 0;
        for (Action action : bargain.actions) {
            if (action.userId != viewer && !action.read) {
                notRead++;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", bargain.id);
        out.addProperty("buyer_id", bargain.buyerId);
        out.addProperty("seller_id", bargain.sellerId);
        out.addProperty("owner_id", bargain.sellerId);
        out.addProperty("product_id", bargain.productId);
        out.addProperty("create_date", date(bargain.createDate));
        if (bargain.endDate > 0) {
            out.addProperty("end_date", date(bargain.endDate));
        }
        out.add("product", product);
        out.add("profile", server.accounts.userJson(bargain.otherParty(viewer), viewer));
        out.addProperty("soldType", 0);
        out.addProperty("price_request", bargain.finalPrice);
        out.addProperty("currency_id", str(product, "currency_id"));
        out.addProperty("po_id", bargain.orderId);
        out.addProperty("store_id", str(product, "store_id"));
        out.addProperty("is_assistent", "0");
        out.addProperty("status", String.valueOf(bargain.status));
        out.addProperty("type", viewer == bargain.buyerId ? "buyer" : "seller");
        out.addProperty("read", notRead == 0 ? "1" : "0");
        out.addProperty("quantity", String.valueOf(bargain.quantity));
        out.addProperty("closer", bargain.closerId);
        out.addProperty("closed", bargain.status == LIVE ? "0" : "1");
        out.addProperty("possible_offers", bargain.offersLimit);
        out.add("buyer", server.accounts.userJson(bargain.buyerId, viewer));
        out.add("seller", server.accounts.userJson(bargain.sellerId, viewer));
        out.addProperty("notRead", notRead);
        if (!bargain.actions.isEmpty()) {
            out.add("bargainLastAction",
                    lastActionJson(bargain, bargain.actions.get(bargain.actions.size() - 1)));
        }
        return out;
    }

    /** A party as the bargain screen reads it (BargainUser). */
    private JsonObject bargainUser(Bargain bargain, long userId) {
        JsonObject profile = profile(userId);
        JsonObject out = new JsonObject();
        for (String key : USER_KEYS) {
            if (profile.has(key) && profile.get(key).isJsonPrimitive()) {
                out.add(key, profile.get(key));
            }
        }
        Action offer = bargain.last(userId, ACTION_OFFER);
        out.addProperty("type", userId == bargain.buyerId ? "buyer" : "seller");
        out.addProperty("lastOffer", offer == null ? 0 : Integer.parseInt(offer.value));
        out.addProperty("lastOfferId", offer == null ? -1 : offer.id);
        out.addProperty("countPossibleOffers", possibleOffers(bargain, userId));
        out.addProperty("link", "");
        out.addProperty("email", str(profile, "email"));
        out.addProperty("address", userId == bargain.buyerId && bargain.address != null
                ? bargain.address : str(profile, "address"));
        return out;
    }

    /** An action as BargainLastAction / LastLimitOfferForMe read it: every value a string. */
    private static JsonObject lastActionJson(Bargain bargain, Action action) {
        JsonObject out = new JsonObject();
        out.addProperty("id", String.valueOf(action.id));
        out.addProperty("user_id", String.valueOf(action.userId));
        out.addProperty("bargain_id", String.valueOf(bargain.id));
        out.addProperty("action_id", String.valueOf(action.actionId));
        out.addProperty("action_value", action.value == null ? "" : action.value);
        out.addProperty("bargain_status", String.valueOf(bargain.status));
        out.addProperty("date", date(action.date));
        out.addProperty("read", action.read ? "1" : "0");
        out.addProperty("delivered", "1");
        out.addProperty("used_limit", String.valueOf(bargain.count(bargain.buyerId, ACTION_OFFER)));
        return out;
    }

    /** An action as a bargain chat Message. */
    JsonObject actionJson(Bargain bargain, Action action) {
        JsonObject out = new JsonObject();
        out.addProperty("id", action.id);
        out.addProperty("bargain_id", bargain.id);
        out.addProperty("user_id", action.userId);
        out.addProperty("opponentId", bargain.otherParty(action.userId));
        out.addProperty("type", String.valueOf(action.actionId));
        out.addProperty("action_id", action.actionId);
        out.addProperty("action_value", action.value);
        out.addProperty("text", action.text);
        out.addProperty("date", date(action.date));
        out.addProperty("read", action.read);
        out.addProperty("delivered", true);
        return out;
    }

    /** The PurchaseOrder model; "profile" is the other side of the order. */
    private JsonObject orderJson(Order order, long viewer) {
        Bargain bargain = bargains.get(order.bargainId);
        JsonObject out = new JsonObject();
        out.addProperty("id", String.valueOf(order.id));
        out.addProperty("barg_id", String.valueOf(order.bargainId));
        out.addProperty("prod_id", String.valueOf(order.productId));
        out.addProperty("buyer_id", String.valueOf(order.buyerId));
        out.addProperty("seller_id", String.valueOf(order.sellerId));
        out.addProperty("owner_id", String.valueOf(order.sellerId));
        out.addProperty("unit_price", String.valueOf(order.unitPrice));
        out.addProperty("quantity", order.quantity);
        out.addProperty("amount", String.valueOf(order.unitPrice * order.quantity));
        out.addProperty("url", orderUrl(order));
        out.addProperty("buyer_address", order.buyerAddress);
        out.addProperty("seller_address", str(profile(order.sellerId), "address"));
        out.addProperty("date", date(order.date));
        out.addProperty("status", order.status);
        out.addProperty("currency", order.currency);
        out.addProperty("token", order.token);
        out.add("product", product(order.productId));
        out.add("buyer", server.accounts.userJson(order.buyerId));
        out.add("seller", server.accounts.userJson(order.sellerId));
        out.add("profile", server.accounts.userJson(bargain.otherParty(viewer), viewer));
        return out;
    }

    private JsonObject product(long productId) {
        return server.catalog.productJson(productId);
    }

    private JsonObject profile(long userId) {
        return server.accounts.userJson(userId);
    }

    private static JsonObject currency(JsonObject product) {
        if (product.has("originalCurrency") && product.get("originalCurrency").isJsonObject()) {
            return product.getAsJsonObject("originalCurrency");
        }
        JsonObject currency = new JsonObject();
        currency.addProperty("id", str(product, "currency_id"));
        currency.addProperty("currency_code", str(product, "currency_id"));
        return currency;
    }

    private static String currencyCode(JsonObject product) {
        return str(currency(product), "currency_code");
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || !value.isJsonPrimitive() ? "" : value.getAsString();
    }

    private static double number(JsonObject object, String key) {
        String value = str(object, key);
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    /** The items of the page the request names with "offset" (or "page") and "limit". */
    static <T> List<T> page(List<T> items, Request request) {
        int limit = request.intParam("limit", items.size());
        int offset = request.params.containsKey("offset") ? request.intParam("offset", 0)
                : request.intParam("page", 0) * limit;
        int from = Math.min(Math.max(offset, 0), items.size());
        return items.subList(from, (int) Math.min(items.size(), (long) from + Math.max(limit, 0)));
    }

    /** The server's date format, "yyyy-MM-dd HH:mm:ss" in UTC. */
    static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    //endregion
}
