/*
 * Links bargain screens to a PushProvider in both directions. The constructor and setPushProvider
 * subscribe a handler for each of seven server events, and the do* methods and onQuitBargain build
 * JSONObject payloads and emit them under the same event names. Incoming payloads are reduced to a
 * JSONObject by getJsonFromArg, missing keys become -1, and the values go to lazily created
 * listener sets or, for deal and quantity events, to one nullable listener. doDealSuccess and
 * doOffer also notify local listeners right after emitting.
 */
package com.telredor.android.system.realtime;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.bargains.BargainSocket;
import com.telredor.android.model.bargains.DealSocketResponse;
import com.telredor.android.model.bargains.Offer;
import com.telredor.android.network.parsing.ParsingFactory;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BargainEventManager {

    /**
     * Each of these seven names is used both to subscribe in init and to emit, so renaming one
     * changes the incoming and outgoing event together.
     */
    private static final String EVENT_BARGAIN_MAKE = "make-bargain";
    private static final String EVENT_BARGAIN_QUIT = "quit-bargain";
    private static final String EVENT_REQUEST_PRICE = "price-request";
    private static final String EVENT_MAKE_OFFER = "make-offer";


    private static final String EVENT_DEAL = "deal";

    private static final String EVENT_SET_LIMIT_OFFERS = "set-limit";
    private static final String EVENT_SET_QUANTITY = "set-quantity";

    /**
     * Public so other code can use them; this class neither subscribes to nor emits these two
     * names.
     */
    public static final String EVENT_SET_ONLINE = "set-online";
    public static final String EVENT_SET_OFFLINE = "set-offline";

    /**
     * Each set stays null until its first add call, which is why every handler and notifier checks
     * for null before iterating.
     */
    private Set<OfferLimitChangeListener> offerLimitChangeListeners;
    private Set<BargainQuitListener> quitBargainListeners;
    private Set<BargainMakeListener> makeBargainListeners;
    private Set<RequestPriceListener> requestPriceListeners;
    private Set<OfferMadeListener> offerMadeListeners;
    /**
     * Single slots, unlike the sets: a new setter call replaces the previous listener, and null
     * turns the event off.
     */
    @Nullable private DealSuccessListener dealSuccessListener;
    @Nullable private QuanitityChangeListener quanitityChangeListener;

    /**
     * Holds the last outgoing event. Each call starts a fresh JSONObject, so no key from an
     * earlier call is sent along and a queued event is not changed by the next one.
     */
    private JSONObject eventJson = new JSONObject();

    /**
     * Replaced by setPushProvider; all emits and subscriptions go through whichever provider is
     * current.
     */
    private PushProvider pushProvider;

    public BargainEventManager(PushProvider pushProvider) {
        this.pushProvider = pushProvider;
        init();
    }

    public void setPushProvider(PushProvider pushProvider) {
        this.pushProvider = pushProvider;
        // Subscribes all seven handlers on the new provider; nothing here unsubscribes them from
        // the provider that was replaced.
        init();
    }

    /**
     * With SocketProvider, subscribe does nothing while the socket is not connected, so these
     * handlers take effect only if init runs on a connected provider.
     */
    private void init() {
        pushProvider.subscribe(EVENT_BARGAIN_MAKE, this::onBargainMade);
        pushProvider.subscribe(EVENT_BARGAIN_QUIT, this::onBargainQuitResponse);
        pushProvider.subscribe(EVENT_REQUEST_PRICE, this::onRequestPrice);
        pushProvider.subscribe(EVENT_MAKE_OFFER, this::onOfferMade);
        pushProvider.subscribe(EVENT_DEAL, this::onDealResponse);
        pushProvider.subscribe(EVENT_SET_LIMIT_OFFERS, this::onOffersLimitChange);
        pushProvider.subscribe(EVENT_SET_QUANTITY, this::onQuantityNumbersChange);
    }

    /**
     * Builds its own local object and leaves eventJson untouched; unlike doNotifyLimitChange it
     * sends no "id" key.
     */
    public void doOffersLimitChange(long bargId, int actionValue) {
        try {
            JSONObject limitJson = new JSONObject();
            limitJson.put("bargId", bargId);
            limitJson.put("action_value", actionValue);
            pushProvider.emmit(EVENT_SET_LIMIT_OFFERS, limitJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void doRequestPrice(long bargainId) {
        try {
            eventJson = new JSONObject();
            eventJson.put("bargId", bargainId);
            eventJson.put("action_id", "1");
            eventJson.put("id", 1);
            pushProvider.emmit(EVENT_REQUEST_PRICE, eventJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * putIdToJson sends itemId under both keys, so itemId 42 emits {"bargId":42,"id":42}.
     */
    public void doMakeBargain(long itemId) {
        // Add itemId to json
        putIdToJson(itemId);
        pushProvider.emmit(EVENT_BARGAIN_MAKE, eventJson);
    }

    /**
     * A missing key falls back to -1, so a payload of {"bargId":7} reaches the listener as (7,
     * -1).
     */
    private void onQuantityNumbersChange(Object args) {
        JSONObject jsonArg = getJsonFromArg(args);
        if (quanitityChangeListener == null) {
            return;
        }
        long bargId = jsonArg.optLong("bargId", -1);
        int actionValue = jsonArg.optInt("action_value", -1);
        quanitityChangeListener.onQuantityChange(bargId, actionValue);
    }

    /**
     * Reads the payload once and passes the same two values to every registered listener.
     */
    private void onOffersLimitChange(Object args) {
        JSONObject jsonArg = getJsonFromArg(args);
        if (offerLimitChangeListeners == null || offerLimitChangeListeners.isEmpty()) {
            return;
        }
        long bargId = jsonArg.optLong("bargId", -1);
        int actionValue = jsonArg.optInt("action_value", -1);
        for (OfferLimitChangeListener offerLimitChangeListener : offerLimitChangeListeners) {
            offerLimitChangeListener.onOfferLimitChange(bargId, actionValue);
        }
    }

    /**
     * A HashSet, so adding the same listener twice keeps one entry and it is called once per
     * event.
     */
    public void addOfferLimitChangeListener(@NonNull OfferLimitChangeListener listener) {
        if(offerLimitChangeListeners == null) {
            offerLimitChangeListeners = new HashSet<>(1);
        }
        offerLimitChangeListeners.add(listener);
    }

    /**
     * Removing a listener that was never added, or calling this before any add, has no effect.
     */
    public void removeOfferLimitChangeListener(@NonNull OfferLimitChangeListener listener) {
        if(offerLimitChangeListeners != null) {
            offerLimitChangeListeners.remove(listener);
        }
    }

    public void addQuitBargainListener(@NonNull BargainQuitListener listener) {
        if(quitBargainListeners == null) {
            quitBargainListeners = new HashSet<>(1);
        }
        quitBargainListeners.add(listener);
    }

    public void removeQuitBargainListener(@NonNull BargainQuitListener listener) {
        if(quitBargainListeners != null) {
            quitBargainListeners.remove(listener);
        }
    }

    public void addBargainMakeListener(@NonNull BargainMakeListener listener) {
        if(makeBargainListeners == null) {
            makeBargainListeners = new HashSet<>(1);
        }
        makeBargainListeners.add(listener);
    }

    public void removeBargainMakeListener(@NonNull BargainMakeListener listener) {
        if(makeBargainListeners != null) {
            makeBargainListeners.remove(listener);
        }
    }

    public void addRequestPriceListener(@NonNull RequestPriceListener listener) {
        if(requestPriceListeners == null) {
            requestPriceListeners = new HashSet<>(1);
        }
        requestPriceListeners.add(listener);
    }

    public void removeRequestPriceListener(@NonNull RequestPriceListener listener) {
        if(requestPriceListeners != null) {
            requestPriceListeners.remove(listener);
        }
    }

    public void addOfferMadeListener(@NonNull OfferMadeListener listener) {
        if(offerMadeListeners == null) {
            offerMadeListeners = new HashSet<>(1);
        }
        offerMadeListeners.add(listener);
    }

    public void removeOfferMadeListener(@NonNull OfferMadeListener listener) {
        if(offerMadeListeners != null) {
            offerMadeListeners.remove(listener);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops both server deal events and doDealSuccess
     * from notifying anyone.
     */
    public void setDealSuccessListener(@Nullable DealSuccessListener dealSuccessListener) {
        this.dealSuccessListener = dealSuccessListener;
    }

    public void setQuanitityChangeListener(@Nullable QuanitityChangeListener quanitityChangeListener) {
        this.quanitityChangeListener = quanitityChangeListener;
    }

    // Events below
    private void onDealResponse(Object args) {
        // The listener is checked before parsing, so nothing is parsed while nobody is listening.
        if (dealSuccessListener == null) {
            return;
        }
        JSONObject jsonObject = getJsonFromArg(args);
        if(jsonObject == null) {
            return;
        }
        // Gson maps the whole payload text onto DealSocketResponse, so field names in the server
        // JSON must match what that Gson setup expects.
        final Gson gson = ParsingFactory.initGson();
        DealSocketResponse response = gson.fromJson(jsonObject.toString(), DealSocketResponse.class);

        dealSuccessListener.onDealSuccess(response);
    }

    /**
     * The event's "action_value" becomes the offer price; each missing key becomes -1 in the
     * Offer.
     */
    private void onOfferMade(Object args) {
        if (offerMadeListeners == null || offerMadeListeners.isEmpty()) {
            return;
        }

        JSONObject jsonArg = getJsonFromArg(args);
        long bargainId = jsonArg.optLong("bargId", -1);
        int myPrice = jsonArg.optInt("action_value", -1);
        long opponentId = jsonArg.optLong("opponentId", -1);
        long userId = jsonArg.optLong("userId", -1);

        for (OfferMadeListener offerMadeListener : offerMadeListeners) {
            // A new Offer is built for each listener, so one listener changing its Offer does not
            // affect the others.
            Offer offer = new Offer(bargainId, userId, opponentId, myPrice);
            offerMadeListener.onOfferMade(offer);
        }

    }

    /**
     * Only a bargId above zero is forwarded: a missing key gives -1 and no listener is called,
     * while a missing userId is still passed on as -1.
     */
    private void onRequestPrice(Object args) {
        if (requestPriceListeners == null || requestPriceListeners.isEmpty()) {
            return;
        }
        JSONObject jsonArg = getJsonFromArg(args);
        long bargId = jsonArg.optLong("bargId", -1);
        long userId = jsonArg.optLong("userId", -1);
        for (RequestPriceListener requestPriceListener : requestPriceListeners) {
            if (bargId > 0) {
                requestPriceListener.onRequestPrice(bargId, userId);
            }
        }
    }

    /**
     * Local fan-out with no emit and no bargId filter; any value, including 0 or -1, reaches every
     * registered listener.
     */
    public void notifyForPriceRequested(long bargId, long userId){
        if(requestPriceListeners != null){
            for (RequestPriceListener requestPriceListener : requestPriceListeners) {
                requestPriceListener.onRequestPrice(bargId, userId);
            }
        }
    }

    /**
     * Listeners are called only when a bargId could be read; parseUglyBargId returns -1 both for
     * an unreadable payload and for a missing key.
     */
    private void onBargainQuitResponse(Object args) {
        if (quitBargainListeners == null || quitBargainListeners.isEmpty()) {
            return;
        }

        long bargainId = parseUglyBargId(args);


        for (BargainQuitListener quitBargainListener : quitBargainListeners) {
            if (bargainId != -1) {
                quitBargainListener.onBargainQuit(bargainId);
            }

        }
    }

    /**
     * Returns the payload's bargId, or -1 when the payload is not usable JSON or has no bargId.
     */
    private long parseUglyBargId(Object args) {
        JSONObject jsonObject = getJsonFromArg(args);
        if(jsonObject != null) {
            return jsonObject.optLong("bargId", -1);
        }
        return -1L;
    }

    @Nullable
    private JSONObject getJsonFromArg(Object args) {
        if(args instanceof Object[]) {
            Object obj0 = ((Object[]) args)[0];
            if(obj0 != null) {
                if (obj0 instanceof JSONObject) {
                    return ((JSONObject) obj0);
                }
                try {
                    return new JSONObject(obj0.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    // On bargain make
    private void onBargainMade(Object args) {
        // The payload is ignored. The event increments the current-offer count, only once the
        // app's dataManager exists, and notifies the registered listeners.
        if (ZupaMartApp.getInstance().dataManager() != null) {
            ZupaMartApp.getInstance().dataManager().getCountManager().incrementCurrentOffers();
        }
        // Listeners are notified even when dataManager is null and the counter was not
        // incremented.
        if (makeBargainListeners != null) {
            for (BargainMakeListener makeBargainListener : makeBargainListeners) {
                makeBargainListener.onBargainMade();
            }
        }
    }

    /**
     * Emits first, then tells the local listener with a response built from bargainSocket, e.g.
     * finalPrice "12.5" becomes 12.5. Catching Throwable covers a failing toJson and a finalPrice
     * that parseDouble rejects; if parseDouble fails, the emit has already happened and the
     * listener is not called.
     */
    public void doDealSuccess(boolean fromAutoResponse, @NonNull BargainSocket bargainSocket) {
        try {
            JSONObject jsonObject = bargainSocket.toJson();
            pushProvider.emmit(EVENT_DEAL, jsonObject);
            if(dealSuccessListener == null) {
                return;
            }
            DealSocketResponse dealSocketResponse = new DealSocketResponse();
            dealSocketResponse.setBargainId(bargainSocket.bargId);
            dealSocketResponse.setFromAutoResponse(fromAutoResponse);
            dealSocketResponse.setFinalPrice(Double.parseDouble(bargainSocket.finalPrice));
            dealSuccessListener.onDealSuccess(dealSocketResponse);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A null bargainSocket means nothing is emitted and no listener is called. The server receives
     * bargainSocket's JSON, while every local listener receives the same given offer instance.
     */
    public void doOffer(@NonNull Offer offer, BargainSocket bargainSocket) {
        if (bargainSocket == null) {
            return;
        }
        try {
            pushProvider.emmit(EVENT_MAKE_OFFER, bargainSocket.toJson());
            if(offerMadeListeners == null || offerMadeListeners.isEmpty()) {
                return;
            }
            for (OfferMadeListener offerMadeListener : offerMadeListeners) {
                offerMadeListener.onOfferMade(offer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits quit-bargain with the same {"bargId","id"} shape that doMakeBargain uses.
     */
    public void onQuitBargain(long itemId) {
        // Add itemId to json
        putIdToJson(itemId);
        pushProvider.emmit(EVENT_BARGAIN_QUIT, eventJson);
    }

    private void putIdToJson(long itemId) {
        try {
            // A fresh object per call, so keys from an earlier event such as "action_value" are
            // never sent along.
            eventJson = new JSONObject();
            eventJson.put("bargId", itemId);
            eventJson.put("id", itemId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String firstArgAsString(Object args) {
        if (args instanceof Object[]) {
            return firstArgAsString(((Object[]) args)[0]);
        }
        return args.toString();
    }

    /**
     * "units" is always "items", and metaId is sent as "id".
     */
    public void doNotifyQuantityChange(long bargId, long metaId, int newValue) {
        try {
            eventJson = new JSONObject();
            eventJson.put("bargId", bargId);
            eventJson.put("action_value", newValue);
            eventJson.put("units", "items");
            eventJson.put("id", metaId);
            pushProvider.emmit(EVENT_SET_QUANTITY, eventJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same event as doOffersLimitChange but adds metaId as "id".
     */
    public void doNotifyLimitChange(long bargId, int metaId, int newValue) {
        try {
            eventJson = new JSONObject();
            eventJson.put("bargId", bargId);
            eventJson.put("action_value", newValue);
            eventJson.put("id", metaId);
            pushProvider.emmit(EVENT_SET_LIMIT_OFFERS, eventJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ##################################################
    // LISTENER INTERFACE
    // ##################################################

    public interface OfferLimitChangeListener {
        /**
         * newValue is the event's action_value, or -1 when the payload lacks it.
         */
        void onOfferLimitChange(long bargId, int newValue);
    }

    public interface BargainQuitListener {
        void onBargainQuit(long bargId);
    }

    public interface BargainMakeListener {
        /**
         * No payload is passed; the incoming event's arguments are ignored.
         */
        void onBargainMade();
    }

    public interface RequestPriceListener {
        /**
         * Called both from the server event, where bargId is above zero, and from
         * notifyForPriceRequested, which passes any value.
         */
        void onRequestPrice(long bargId, long userId);
    }

    public interface OfferMadeListener {
        /**
         * Receives an Offer built from a server event, or the instance passed to doOffer.
         */
        void onOfferMade(Offer offer);
    }

    public interface DealSuccessListener {
        /**
         * Receives a response parsed from the server deal event, or one built locally by
         * doDealSuccess.
         */
        void onDealSuccess(DealSocketResponse response);
    }

    public interface QuanitityChangeListener {
        /**
         * value is the set-quantity action_value, or -1 when absent.
         */
        void onQuantityChange(long bargId, int value);
    }
}
