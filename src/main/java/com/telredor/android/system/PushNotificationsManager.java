package com.telredor.android.system;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.RemoteMessage;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.ProductResponse;
import com.telredor.android.model.RatingRequest;
import com.telredor.android.model.StreamPost;
import com.telredor.android.model.User;
import com.telredor.android.model.UserFollowedResponse;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.pushes.PushBargain;
import com.telredor.android.model.pushes.PushIncomingComment;
import com.telredor.android.model.pushes.PushIncomingCommentToPost;
import com.telredor.android.model.pushes.PushIncomingMessage;
import com.telredor.android.model.pushes.PushNotUseTooLong;
import com.telredor.android.model.pushes.PushSimpleUser;
import com.telredor.android.model.pushes.PushType;
import com.telredor.android.model.pushes.PushWantedDailyWeekly;
import com.telredor.android.model.pushes.PushWantedInstant;
import com.telredor.android.model.pushes.UserChanges;
import com.telredor.android.network.parsing.ParsingFactory;
import com.telredor.android.system.fcm.FCMListener;
import com.telredor.android.system.fcm.FCMManager;

import io.fabric.sdk.android.Fabric;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Purpose is to transform Gcm messages to Push Notifications
 */

public class PushNotificationsManager implements FCMListener {
    private static final String TAG = "PushNotificationsManager";

    /**
     * Preferences key for the last device token reported to the backend.
     */
    public static final String KEY_GCM_TOKEN = "gcm_token";
    /**
     * Reference to an {@link ZupaMartApp} object
     */
    private ZupaMartApp app;

    /**
     * Listeners are notified in the order they were added.
     */
    private List<PushCallback> listeners = new LinkedList<>();

    public PushNotificationsManager(ZupaMartApp app) {
        this.app = app;

        ZupaMartApp zupamartApp = ZupaMartApp.getInstance();
        // The notifications presenter is always the first listener.
        addListener(zupamartApp.getNotificationsPresenter());
    }

    /**
     * Registers for Firebase Cloud Messaging events and re-sends an already stored token.
     */
    public void register() {
        FCMManager.getInstance(app).registerListener(this);

        // On every register call, a token that was stored earlier is sent to the backend again.
        String existingToken = AppSettings.getInstance().getString(KEY_GCM_TOKEN);
        if (!TextUtils.isEmpty(existingToken)) {
            app.dataManager().registerDeviceToken(existingToken);
        }
    }

    public interface PushCallback {
        // region User
        void onFriendProfileUpdated(@NonNull UserFullInfo user);

        void onFriendImageUpdated(@NonNull UserFullInfo user, @NonNull UserChanges userChanges);
        // endregion

        // region Messages
        void onMessageReceived(@NonNull PushIncomingMessage push);
        // endregion

        // region Bargain
        /**
         * When a bargain was received
         *
         * @param bargain Bargain object
         */
        void onBargainOfferReceived(@NonNull PushBargain bargain);

        /**
         * new message received for the bargain
         *
         * @param bargain Bargain Object
         */
        void onNewBargainMessage(@NonNull PushBargain bargain);

        /**
         * Auto rate another user
         *
         * @param invitation Invitation Object
         */
        void onRateAnotherUser(@NonNull RatingRequest invitation);

        /**
         * The counted items in a bargain have change.
         *
         * @param bargain Bargain Object
         */
        void onBargainItemsCountUpdated(@NonNull PushBargain bargain);

        /**
         * The bargain limit have change
         *
         * @param bargain Bargain Object
         */
        void onBargainOfferLimitUpdated(@NonNull PushBargain bargain);

        /**
         * The user should offer her/his own price. Open bargain screen.
         *
         * @param bargain Bargain Object
         */
        void onBargainPriceRequest(@NonNull PushBargain bargain);

        /**
         * The bargain have ended sucessfully
         *
         * @param bargain Bargain Object
         */
        void onBargainFinishedSuccessfully(@NonNull PushBargain bargain);

        /**
         * The bargain have ended, but without success
         *
         * @param user who failed the bargain
         */
        void onBargainFinishedUnsuccessfully(@NonNull PushSimpleUser user);

        /**
         * An offer in the bargain was accepted automatically
         *
         * @param bargain Bargain Object
         */
        void onBargainOfferAcceptedAutomatically(@NonNull PushBargain bargain);
        // endregion

        // region Invitation
        /**
         * When an invitation to become a partner is received
         *
         * @param invitation Invitation
         */
        void onInvitationReceived(@NonNull User invitation);

        void onPartnerInvitationAccepted(@NonNull User invitation);
        // endregion

        // region Stream/Feed
        /**
         * A new post in the feed was received
         *
         * @param post stream post
         */
        void onPartnerPostedStream(@NonNull StreamPost post);

        void onCommentReceived(@NonNull PushIncomingComment push);
        // endregion

        void onNewProductFromFriend(@NonNull ProductResponse product);

        void onUserFollowedMe(@NonNull UserFollowedResponse response);

        /**
         * New comment for your feed post
         *
         * @param push comment push model
         */
        void onNewCommentToYourPost(@NonNull PushIncomingCommentToPost push);

        /**
         * Default empty bodies mean implementors may ignore wanted-list pushes.
         */
        default void onWantedInstantNotification(@NonNull PushWantedInstant push) {}

        default void onWantedDailyAndWeeklyNotification(@NonNull PushWantedDailyWeekly push) {}

        void onNotUseTooLong(PushNotUseTooLong pushNotUseTooLong);

        /**
         * Called for every push, before the type specific callback
         *
         * @param pushType type of the push
         * @param push     raw data for the message
         */
        void onAnyPushReceived(@NonNull PushType pushType, @NonNull String push);
    }

    @Override
    public void onDeviceRegistered(String registrationId) {
        // The token is sent to the backend first and only then stored, replacing any earlier
        // value.
        AppSettings.getInstance().getString(KEY_GCM_TOKEN);

        app.dataManager().registerDeviceToken(registrationId);

        AppSettings.getInstance().putString(KEY_GCM_TOKEN, registrationId);
    }

    @Override
    public void onPlayServiceError() {
        // ignored
    }

    @Override
    public void onMessage(RemoteMessage remoteMessage) {
        Log.i(TAG, "onMessage: " + remoteMessage);
        Map<String, String> data = remoteMessage.getData();

        String type = data.get("type");
        // Every push must carry a "type" key. Without one, all of its data is reported and the
        // push is dropped.
        if (TextUtils.isEmpty(type)) {
            // Report the malformed push with all of its data
            StringBuilder errorDetails = new StringBuilder();
            for (String key : data.keySet()) {
                errorDetails.append("\n");
                errorDetails.append(key);
                errorDetails.append(": ");
                errorDetails.append(data.get(key));
            }
            // Crashlytics is only used when Fabric has been set up; otherwise the malformed push
            // is dropped silently.
            if (Fabric.isInitialized()) {
                Crashlytics.logException(
                        new IllegalArgumentException("Invalid push notification " + errorDetails.toString()));
            }
            return;
        }

        // Detects what kind of notification is this
        PushType pushType = PushType.getByValue(Integer.parseInt(type));
        // Type values that PushType does not know are ignored without any report.
        if (pushType == null) {
            return;
        }

        preHandleMessage(pushType, data);
    }

    /**
     * The payload of NOT_USE_APP_TO_LONG pushes is in the message body, of the other pushes in the data field.
     */
    private void preHandleMessage(@NonNull PushType pushType, Map<String, String> data) {
        // For NOT_USE_APP_TO_LONG, the "message" key is both the payload and the body.
        String message = null;
        if (pushType == PushType.NOT_USE_APP_TO_LONG) {
            message = data.get("message");
        } else {
            message = data.get("data");
        }

        // "changed" and "message" are read for every type. Either can be null when the key is
        // absent.
        handleMessage(pushType, message, data.get("changed"), data.get("message"));
    }

    private void handleMessage(@NonNull PushType pushType,
                               String data,
                               @Nullable String changed,
                               @Nullable String body) {
        // Every listener gets the raw payload before any parsing, even for types that have no case
        // below.
        handlePushCallback(listener -> listener.onAnyPushReceived(pushType, data));
        switch (pushType) {
            case INCOMING_MESSAGE:
                // Gson parses a fresh instance for each push. The parsed object is shared by all
                // listeners.
                PushIncomingMessage pushIncomingMessage =
                        ParsingFactory.initGson().fromJson(data, PushIncomingMessage.class);

                handlePushCallback(listener -> listener.onMessageReceived(pushIncomingMessage));
                break;

            // region Stream
            case NEW_COMMENT:
                final PushIncomingComment pushIncomingComment =
                        ParsingFactory.initGson().fromJson(data, PushIncomingComment.class);

                handlePushCallback(listener -> listener.onCommentReceived(pushIncomingComment));
                break;
            case FRIEND_CREATED_NEW_PRODUCT:
                final ProductResponse productResponse =
                        ParsingFactory.initGson().fromJson(data, ProductResponse.class);

                handlePushCallback(listener -> listener.onNewProductFromFriend(productResponse));
                break;
            case USER_FOLLOWED_ME:
                final UserFollowedResponse userFollowedResponse =
                        ParsingFactory.initGson().fromJson(data, UserFollowedResponse.class);

                handlePushCallback(listener -> listener.onUserFollowedMe(userFollowedResponse));
                break;
            // endregion

            case NOT_USE_APP_TO_LONG:
                // This payload is plain message text rather than JSON, so it goes to the
                // constructor instead of Gson.
                final PushNotUseTooLong pushNotUseTooLong = new PushNotUseTooLong(data);

                handlePushCallback(listener -> listener.onNotUseTooLong(pushNotUseTooLong));
                break;

            // region Wantlist
            case INSTANT:
                final PushWantedInstant pushWantedInstant =
                        ParsingFactory.initGson().fromJson(data, PushWantedInstant.class);
                // The wanted-list title comes from the push "message" field, not from the JSON
                // payload. It is null when that key is missing.
                pushWantedInstant.setTitle(body);

                handlePushCallback(listener -> listener.onWantedInstantNotification(pushWantedInstant));
                break;
            case DAILY_AND_WEEKLY:
                final PushWantedDailyWeekly pushWantedDailyWeekly =
                        ParsingFactory.initGson().fromJson(data, PushWantedDailyWeekly.class);
                pushWantedDailyWeekly.setTitle(body);

                handlePushCallback(listener -> listener.onWantedDailyAndWeeklyNotification(pushWantedDailyWeekly));
                break;
            // endregion
            default:
                break;
        }
    }

    private void handlePushCallback(@NonNull OnCallbackHandle handle) {
        // The size is read once before the loop. Listeners added during dispatch are not called
        // for the current push.
        int numListeners = listeners.size();
        if (numListeners <= 0) {
            return;
        }

        for (int i = 0; i < numListeners; i++) {
            handle.handlePush(listeners.get(i));
        }
    }

    interface OnCallbackHandle {
        void handlePush(PushCallback listener);
    }

    /**
     * Use this to listen to events coming from Firebase Cloud Messaging
     *
     * @param listener push callback
     */
    public void addListener(@NonNull PushCallback listener) {
        // A null listener is ignored rather than stored, so dispatch never hits a null entry.
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(@NonNull PushCallback listener) {
        listeners.remove(listener);
    }

    public void removeListeners() {
        listeners.clear();
    }

    /**
     * Empty implementations let subclasses override only the callbacks they need. The wanted-list
     * methods keep their interface defaults.
     */
    public static class PushCallbackAdapter implements PushCallback {
        @Override
        public void onFriendProfileUpdated(@NonNull UserFullInfo user) {}

        @Override
        public void onFriendImageUpdated(@NonNull UserFullInfo user, @NonNull UserChanges userChanges) {}

        @Override
        public void onMessageReceived(@NonNull PushIncomingMessage push) {}

        @Override
        public void onBargainOfferReceived(@NonNull PushBargain bargain) {}

        @Override
        public void onNewBargainMessage(@NonNull PushBargain bargain) {}

        @Override
        public void onRateAnotherUser(@NonNull RatingRequest invitation) {}

        @Override
        public void onBargainItemsCountUpdated(@NonNull PushBargain bargain) {}

        @Override
        public void onBargainOfferLimitUpdated(@NonNull PushBargain bargain) {}

        @Override
        public void onBargainPriceRequest(@NonNull PushBargain bargain) {}

        @Override
        public void onBargainFinishedSuccessfully(@NonNull PushBargain bargain) {}

        @Override
        public void onBargainFinishedUnsuccessfully(@NonNull PushSimpleUser user) {}

        @Override
        public void onBargainOfferAcceptedAutomatically(@NonNull PushBargain bargain) {}

        @Override
        public void onInvitationReceived(@NonNull User invitation) {}

        @Override
        public void onNewProductFromFriend(@NonNull ProductResponse product) {}

        @Override
        public void onUserFollowedMe(@NonNull UserFollowedResponse response) {}

        @Override
        public void onPartnerPostedStream(@NonNull StreamPost post) {}

        @Override
        public void onCommentReceived(@NonNull PushIncomingComment push) {}

        @Override
        public void onNewCommentToYourPost(@NonNull PushIncomingCommentToPost push) {}

        @Override
        public void onPartnerInvitationAccepted(@NonNull User invitation) {}

        @Override
        public void onAnyPushReceived(@NonNull PushType pushType, @NonNull String push) {}

        @Override
        public void onNotUseTooLong(PushNotUseTooLong pushNotUseTooLong) {}
    }
}
