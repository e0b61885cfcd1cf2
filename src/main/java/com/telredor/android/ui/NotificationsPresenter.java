/*
 * Turns incoming push events into system notifications for the logged-in user. Each handler first
 * checks that a token holder exists. It then drops pushes the current user caused or that lack
 * needed data. Where the push carries only ids, it fetches the conversation, profile, product,
 * bargain or deal history through the data manager. Most handlers then load a user's avatar
 * bitmap, build the target activity intent, wrap it in a PendingIntent and fill the shared builder
 * with text from string resources before posting. Notifications are posted under their PushType
 * value, so a later push of one type replaces the earlier one on screen.
 */
package com.telredor.android.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.FullProductInfo;
import com.telredor.android.model.GetBargainResponse;
import com.telredor.android.model.ProductResponse;
import com.telredor.android.model.RatingRequest;
import com.telredor.android.model.StreamPost;
import com.telredor.android.model.User;
import com.telredor.android.model.UserFollowedResponse;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.bargains.ClosedDealsResponse;
import com.telredor.android.model.bargains.Deal;
import com.telredor.android.model.messages.Conversation;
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
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.system.ImageLoaderFactory;
import com.telredor.android.system.PushNotificationsManager;
import com.telredor.android.ui.activity.BargainActivity;
import com.telredor.android.ui.activity.CommentsActivity;
import com.telredor.android.ui.activity.DrawerActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Built once with the application object, which supplies string and color resources, the data
 * manager, the package name and the notification service used by every handler below.
 */
public class NotificationsPresenter extends PushNotificationsManager.PushCallbackAdapter {

    /**
     * Shared formatter for offer amounts: at most two fraction digits, no trailing zeros and no
     * grouping. Because its symbols are US, the separator is always a dot whatever the device
     * locale. For example, 10.0 formats as "10", 3.5 as "3.5" and 19.99 as "19.99".
     */
    static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("###.##", new DecimalFormatSymbols(Locale.US));

    /**
     * Package-private, so code in this package can reach the application and its data manager
     * directly.
     */
    ZupaMartApp app;

    /**
     * Looked up once in the constructor and reused for every post.
     */
    private NotificationManager mNotifyMgr;

    /**
     * Starts at 0, and incrementAndGet hands out 1, 2, 3 and so on. Single-activity pending
     * intents therefore never take request code 0, which the multi-activity variant uses.
     */
    private final AtomicInteger mRequestCode = new AtomicInteger();

    public NotificationsPresenter(ZupaMartApp app) {
        this.app = app;
        mNotifyMgr = (NotificationManager) this.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Base builder shared by every notification. It posts on the channel whose id comes from a
     * string resource, shows the small logo and the app name as title, tints with the accent color
     * and uses auto-cancel, so a tap both opens the target and dismisses the notification.
     */
    private NotificationCompat.Builder getNotificationBuilder() {
        return new NotificationCompat.Builder(app, getString(R.string.notification_channel_id))
                .setSmallIcon(R.drawable.ic_small_logo)
                .setContentTitle(getString(R.string.app_name_normal))
                .setColor(ContextCompat.getColor(app, R.color.accent))
                .setAutoCancel(true);
    }

    /**
     * Adds the tap target and the body line to the base builder. Callers then add the avatar,
     * sound and style and call build.
     */
    final NotificationCompat.Builder getNotificationBuilder(@NonNull PendingIntent pendingIntent, @NonNull String text) {
        return getNotificationBuilder()
                .setContentIntent(pendingIntent)
                .setContentText(text);
    }

    /**
     * The id is a PushType value rather than a per-event id. For example, a second incoming chat
     * message, even from another person, replaces the first message's notification instead of
     * adding a new one.
     */
    @MainThread
    final void showNotification(int id, Notification notification) {
        mNotifyMgr.notify(id, notification);
    }

    /**
     * Used by every handler that opens a single screen. Each call consumes one value of the
     * request-code counter.
     */
    final PendingIntent getActivityPendingIntent(Intent i) {
        // Every single-activity pending intent gets its own request code with FLAG_UPDATE_CURRENT,
        // so intents that match under Intent.filterEquals, where extras are not compared, still
        // keep their own extras.
        return PendingIntent.getActivity(app, mRequestCode.incrementAndGet(), i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getActivitiesPendingIntent(Intent[] intents) {
        // This uses request code 0 with FLAG_UPDATE_CURRENT. The last intent in
        // the array is the activity shown, and the earlier ones form its back stack in order.
        return PendingIntent.getActivities(app, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private String getString(@StringRes int resId) {
        return app.getString(resId);
    }

    private String getString(@StringRes int resId, Object... args) {
        return app.getString(resId, args);
    }

    /**
     * Chat message push. The payload id is the conversation id as a string, so the conversation is
     * fetched to find the other participant, whose avatar and name go into the notification.
     */
    @Override
    public void onMessageReceived(@NonNull PushIncomingMessage message) {
        if (!canDisplayNotification())
            return;
        // Zero is the "no conversation" marker. A parse failure leaves it at 0, so "42" proceeds
        // while "abc" or "0" ends the handler without a notification; only the parse failure is
        // logged.
        long conversationId = 0;
        try {
            conversationId = Long.parseLong(message.id);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        if (conversationId == 0)
            return;
        app.dataManager().getConversation(conversationId, new NetworkCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                // The conversation's opponent is resolved against the current user's id, so the
                // notification names the other participant rather than the current user.
                final User opponent = conversation.getOpponent(getMyUserId());
                ImageLoaderFactory.getBitmapForUser(opponent, bitmap -> {
                    // The tap target is the chat screen for this conversation; the pending intent
                    // is created only once the bitmap arrives.
                    final Intent intent = AppUISwitcher.getChatActivity(app, conversation, false);
                    PendingIntent pendingIntent = getActivityPendingIntent(intent);
                    final String text = getString(R.string.new_message_from, opponent.getFullName());
                    final NotificationCompat.Builder notification = getNotificationBuilder(pendingIntent, text)
                            .setLargeIcon(bitmap)
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setContentIntent(pendingIntent);
                    showNotification(PushType.INCOMING_MESSAGE.getValue(), notification.build());
                });
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        });
    }

    // Notifications are shown only while a user is logged in.
    private boolean canDisplayNotification() {
        // getMyUserId dereferences this same token holder without a null check, so each handler
        // runs this test before any call to getMyUserId.
        return app.dataManager().getTokenHolder() != null;
    }

    @Override
    public void onCommentReceived(@NonNull PushIncomingComment comment) {
        if (!canDisplayNotification())
            return;
        // An id of 0 from the token holder is treated as no usable user, and no request is made.
        long myUserId = getMyUserId();
        if (myUserId == 0)
            return;
        // The fetched profile of the commenter, the push's participant other than the current
        // user, supplies the avatar and the name in the text. The current user's comments open.
        app.dataManager().user(comment.getUserId(myUserId), new NetworkCallback<UserFullInfo>() {
            @Override
            public void onSuccess(UserFullInfo commenter) {
                ImageLoaderFactory.getBitmapForUser(commenter, bitmap -> {
                    // The comments screen is opened for the current user's id, converted to a
                    // string, not for the commenter's id.
                    Intent intent = CommentsActivity.getIntent(String.valueOf(myUserId), app, false);
                    PendingIntent pendingIntent = getActivityPendingIntent(intent);
                    final String text = getString(R.string.commented_formatted, commenter.getFullName());
                    final NotificationCompat.Builder notification = getNotificationBuilder(pendingIntent, text)
                            .setLargeIcon(bitmap)
                            .setDefaults(Notification.DEFAULT_SOUND);
                    showNotification(PushType.NEW_COMMENT.getValue(), notification.build());
                });
            }

            @Override
            public void onError(Throwable e) {
                // A failed profile fetch is logged and no notification is shown.
                Crashlytics.logException(e);
            }
        });
    }

    /**
     * The pushed profile already carries the name and avatar, so no fetch is needed. The tap opens
     * that friend's profile.
     */
    @Override
    public void onFriendProfileUpdated(@NonNull UserFullInfo user) {
        if (!canDisplayNotification())
            return;
        ImageLoaderFactory.getBitmapForUser(user, bitmap -> {
            Intent intentForProfile = AppUISwitcher.getIntentForProfile(user, app);
            PendingIntent activityPendingIntent = getActivityPendingIntent(intentForProfile);
            final String text = getString(R.string.updated_profile_information_formatted, user.getFullName());
            final NotificationCompat.Builder notification = getNotificationBuilder(activityPendingIntent, text)
                    .setLargeIcon(bitmap)
                    .setDefaults(Notification.DEFAULT_SOUND);
            showNotification(PushType.FRIEND_UPDATED_PROFILE.getValue(), notification.build());
        });
    }

    @Override
    public void onFriendImageUpdated(@NonNull UserFullInfo user, @NonNull UserChanges change) {
        if (!canDisplayNotification())
            return;
        // Selects the message for the kind of media that changed. All three cases format the
        // friend's full name into their text.
        int resId = 0;
        switch (change) {
            case IMAGE:
                resId = R.string.added_new_profile_picture_formatted;
                break;
            case VIDEO:
                resId = R.string.added_new_profile_video_formatted;
                break;
            case STOREFRONT_IMAGE:
                resId = R.string.added_new_profile_storefront_formatted;
                break;
        }
        // A copy that is never reassigned, so the lambda below can capture the selected resource
        // id.
        final int resIdFinal = resId;
        ImageLoaderFactory.getBitmapForUser(user, bitmap -> {
            Intent intentForProfile = AppUISwitcher.getIntentForProfile(user, app);
            PendingIntent activityPendingIntent = getActivityPendingIntent(intentForProfile);
            final String text = getString(resIdFinal, user.getFullName());
            final NotificationCompat.Builder notification = getNotificationBuilder(activityPendingIntent, text)
                    .setLargeIcon(bitmap)
                    .setDefaults(Notification.DEFAULT_SOUND);
            showNotification(PushType.FRIEND_UPDATED_IMAGE.getValue(), notification.build());
        });
    }

    /**
     * Bargain chat push. A push whose opponent is the current user is one the user caused, so it
     * is dropped.
     */
    @Override
    public void onNewBargainMessage(@NonNull PushBargain response) {
        if (!canDisplayNotification())
            return;
        if (response.users.opponent.getId() == getMyUserId())
            return;
        ImageLoaderFactory.getBitmapForUser(response.users.opponent, bitmap -> {
            // Opens the bargain screen on its chat tab for this bargain id.
            Intent intentForBargainActivity = AppUISwitcher.getIntentForBargainActivity(app, response.bargain.getId(), BargainActivity.BargainActivityTab.CHAT_SCREEN);
            PendingIntent activityPendingIntent = getActivityPendingIntent(intentForBargainActivity);
            final String text = getString(R.string.new_message_from, response.users.opponent.getFullName());
            final NotificationCompat.Builder notification = getNotificationBuilder(activityPendingIntent, text)
                    .setLargeIcon(bitmap)
                    .setDefaults(Notification.DEFAULT_SOUND);
            showNotification(PushType.BARGAIN_NEW_MESSAGE.getValue(), notification.build());
        });
    }

    /**
     * Price request push. The product name is not in the push, so the bargain is fetched after the
     * avatar loads, and the notification is posted only when that fetch succeeds.
     */
    @Override
    public void onBargainPriceRequest(@NonNull final PushBargain response) {
        if (!canDisplayNotification())
            return;
        if (response.users.opponent.getId() == getMyUserId())
            return;
        ImageLoaderFactory.getBitmapForUser(response.users.opponent, bitmap -> {
            Intent intentForBargainActivity = AppUISwitcher.getIntentForBargainActivity(app, response.bargain.getId(), BargainActivity.BargainActivityTab.CHAT_SCREEN);
            // Built before the fetch and captured by the callback, so it uses the counter value
            // taken at this point.
            final PendingIntent activityPendingIntent = getActivityPendingIntent(intentForBargainActivity);
            app.dataManager().getBargain(String.valueOf(response.bargain.getId()), new NetworkCallback<GetBargainResponse>() {
                @Override
                public void onSuccess(GetBargainResponse response2) {
                    // The requester's name comes from the push and the product name from the
                    // fetched bargain.
                    final String text = getString(R.string.bargain_requested_price_formatted,
                            response.users.opponent.getFullName(), response2.product.getName());
                    final NotificationCompat.Builder notification = getNotificationBuilder(activityPendingIntent, text)
                            .setLargeIcon(bitmap)
                            .setDefaults(Notification.DEFAULT_SOUND);
                    showNotification(PushType.BARGAIN_PRICE_REQUEST.getValue(), notification.build());
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        });
    }

    /**
     * New offer push. The offer amount and currency come from the fetched bargain, not from the
     * push, and the tap opens the offer tab.
     */
    @Override
    public void onBargainOfferReceived(@NonNull final PushBargain response) {
        if (!canDisplayNotification())
            return;
        if (response.users.opponent.getId() == getMyUserId())
            return;
        ImageLoaderFactory.getBitmapForUser(response.users.opponent, bitmap -> {
            Intent intentForBargainActivity = AppUISwitcher.getIntentForBargainActivity(app, response.bargain.getId(), BargainActivity.BargainActivityTab.OFFER_SCREEN);
            final PendingIntent activityPendingIntent = getActivityPendingIntent(intentForBargainActivity);
            app.dataManager().getBargain(String.valueOf(response.bargain.getId()), new NetworkCallback<GetBargainResponse>() {
                @Override
                public void onSuccess(GetBargainResponse response2) {
                    // The amount is the opponent's last offer as the server reports it at fetch
                    // time.
                    final double lastOffer = response2.users.opponent.lastOffer;
                    final String formattedOffer = DECIMAL_FORMAT.format(lastOffer);
                    // The amount and currency code are joined with a space. For example, a last
                    // offer of 19.5 with code USD appears as "19.5 USD".
                    final String text = getString(R.string.bargain_price_offered_formatted,
                            response.users.opponent.getFullName(),
                            formattedOffer + " " + response2.currency.currencyCode,
                            response2.product.getName());
                    final NotificationCompat.Builder notification = getNotificationBuilder(activityPendingIntent, text)
                            .setLargeIcon(bitmap)
                            .setSound(getSoundUri(R.raw.action));
                    showNotification(PushType.BARGAIN_NEW_PRICE.getValue(), notification.build());
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        });
    }

    /**
     * Requires a non-null token holder; callers reach it only after canDisplayNotification has
     * passed.
     */
    final long getMyUserId() {
        return app.dataManager().getTokenHolder().getUserId();
    }

    final Uri getSoundUri(@RawRes int resId) {
        return Uri.parse("android.resource://" + app.getPackageName() + "/" + resId);
    }

    /**
     * Closed-deal push. The deal object needed to open the bargain screen is found by fetching
     * transaction history with Integer.MAX_VALUE and 0 as arguments and scanning it for the push's
     * bargain id.
     */
    @Override
    public void onBargainFinishedSuccessfully(@NonNull final PushBargain response) {
        if (!canDisplayNotification())
            return;
        ImageLoaderFactory.getBitmapForUser(response.users.opponent, bitmap -> {
            app.dataManager().getTransactionsHistory(Integer.MAX_VALUE, 0, new NetworkCallback<ClosedDealsResponse>() {
                @Override
                public void onSuccess(ClosedDealsResponse closedDealsResponse) {
                    Deal targetDeal = null;
                    // Linear search that stops at the first deal whose id equals the push's
                    // bargain id. If no deal matches, or the fetch fails, nothing is shown.
                    for (Deal deal : closedDealsResponse.getItems()) {
                        if (deal.getId() == response.bargain.getId()) {
                            targetDeal = deal;
                            break;
                        }
                    }
                    if (targetDeal == null)
                        return;
                    Intent bargainActivity = AppUISwitcher.getBargainActivity(app, targetDeal);
                    PendingIntent activityPendingIntent = getActivityPendingIntent(bargainActivity);
                    // The current user's role picks the wording: a buyer sees the deal message and
                    // a seller the sale message. The deal sound plays either way.
                    final int text = response.users.me.isBuyer() ? R.string.youve_got_a_deal : R.string.youve_got_a_sale;
                    final NotificationCompat.Builder notification = getNotificationBuilder(activityPendingIntent, getString(text))
                            .setLargeIcon(bitmap)
                            .setSound(getSoundUri(R.raw.deal));
                    showNotification(PushType.BARGAIN_FINISHED_SUCCESSFULLY.getValue(), notification.build());
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        });
    }

    /**
     * The push gives only the user who quit. The tap opens the main activity through the
     * bargain-quit intent rather than a specific bargain.
     */
    @Override
    public void onBargainFinishedUnsuccessfully(@NonNull final PushSimpleUser user) {
        if (!canDisplayNotification())
            return;
        ImageLoaderFactory.getBitmapForUser(user, bitmap -> {
            Intent intent = AppUISwitcher.getIntentForMainActivityBargainQuit(app);
            PendingIntent activityPendingIntent = getActivityPendingIntent(intent);
            final String text = getString(R.string.quit_negotiations_formatted, user.getFullName());
            final NotificationCompat.Builder notification = getNotificationBuilder(activityPendingIntent, text)
                    .setLargeIcon(bitmap)
                    .setDefaults(Notification.DEFAULT_SOUND);
            showNotification(PushType.BARGAIN_FINISHED_UNSUCCESSFULLY.getValue(), notification.build());
        });
    }

    /**
     * Item count push; no self-check is made here. The text pairs the new quantity with the
     * product name from the push, so a quantity of 3 for a product named Lamp reads "3 Lamp".
     */
    @Override
    public void onBargainItemsCountUpdated(@NonNull final PushBargain response) {
        if (!canDisplayNotification())
            return;
        ImageLoaderFactory.getBitmapForUser(response.users.opponent, bitmap -> {
            Intent intentForBargainActivity = AppUISwitcher.getIntentForBargainActivity(app, response.bargain.getId(), BargainActivity.BargainActivityTab.CHAT_SCREEN);
            final PendingIntent activityPendingIntent = getActivityPendingIntent(intentForBargainActivity);
            final String text = getString(R.string.want_to_buy_formatted,
                    response.users.opponent.getFullName(), response.bargain.quantity + " " + response.product.name);
            final NotificationCompat.Builder notification = getNotificationBuilder(activityPendingIntent, text)
                    .setLargeIcon(bitmap)
                    .setDefaults(Notification.DEFAULT_SOUND);
            showNotification(PushType.BARGAIN_BUYER_UPDATED_ITEM_COUNT.getValue(), notification.build());
        });
    }

    /**
     * The push carries only a product id, so full product info is fetched. Its seller profile
     * supplies the avatar and name.
     */
    @Override
    public void onNewProductFromFriend(@NonNull ProductResponse productResponse) {
        if (!canDisplayNotification())
            return;
        app.dataManager().getProductFullInfo(String.valueOf(productResponse.productId), new NetworkCallback<FullProductInfo>() {
            @Override
            public void onSuccess(FullProductInfo fullProductInfo) {
                ImageLoaderFactory.getBitmapForUser(fullProductInfo.profile, bitmap -> {
                    // The fetched product id is a string and is parsed to a long for the details
                    // screen.
                    Intent intentProductDetailsActivity = AppUISwitcher.getIntentProductDetailsActivity(app, Long.parseLong(fullProductInfo.id));
                    PendingIntent activityPendingIntent = getActivityPendingIntent(intentProductDetailsActivity);
                    final String text = getString(R.string.added_an_item_for_sale_formatted, fullProductInfo.profile.getFullName());
                    final NotificationCompat.Builder notification = getNotificationBuilder(activityPendingIntent, text)
                            .setLargeIcon(bitmap)
                            .setDefaults(Notification.DEFAULT_SOUND);
                    showNotification(PushType.FRIEND_CREATED_NEW_PRODUCT.getValue(), notification.build());
                });
            }

            @Override
            public void onError(Throwable e) {
                Crashlytics.logException(e);
            }
        });
    }

    /**
     * Automatic acceptance push. It follows the same history lookup as a finished bargain: no
     * matching deal means no notification. It names the opponent and plays the deal sound.
     */
    @Override
    public void onBargainOfferAcceptedAutomatically(@NonNull PushBargain response) {
        if (!canDisplayNotification())
            return;
        ImageLoaderFactory.getBitmapForUser(response.users.opponent, bitmap -> {
            app.dataManager().getTransactionsHistory(Integer.MAX_VALUE, 0, new NetworkCallback<ClosedDealsResponse>() {
                @Override
                public void onSuccess(ClosedDealsResponse closedDealsResponse) {
                    Deal targetDeal = null;
                    for (Deal deal : closedDealsResponse.getItems()) {
                        if (deal.getId() == response.bargain.getId()) {
                            targetDeal = deal;
                            break;
                        }
                    }
                    if (targetDeal == null)
                        return;
                    Intent bargainActivity = AppUISwitcher.getBargainActivity(app, targetDeal);
                    PendingIntent activityPendingIntent = getActivityPendingIntent(bargainActivity);
                    final String text = getString(R.string.offered_ideal_price_formatted, response.users.opponent.getFullName());
                    final NotificationCompat.Builder notification = getNotificationBuilder(activityPendingIntent, text)
                            .setLargeIcon(bitmap)
                            .setSound(getSoundUri(R.raw.deal));
                    showNotification(PushType.BARGAIN_OFFER_ACCEPTED_AUTOMATICALLY.getValue(), notification.build());
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        });
    }

    /**
     * Offer limit push. It opens the bargain's chat tab and names the opponent, without any fetch.
     */
    @Override
    public void onBargainOfferLimitUpdated(@NonNull PushBargain response) {
        if (!canDisplayNotification())
            return;
        ImageLoaderFactory.getBitmapForUser(response.users.opponent, bitmap -> {
            Intent intentForBargainActivity = AppUISwitcher.getIntentForBargainActivity(app, response.bargain.getId(), BargainActivity.BargainActivityTab.CHAT_SCREEN);
            final PendingIntent activityPendingIntent = getActivityPendingIntent(intentForBargainActivity);
            final String text = getString(R.string.set_limit_on_offers_formatted,
                    response.users.opponent.getFullName());
            final NotificationCompat.Builder notification = getNotificationBuilder(activityPendingIntent, text)
                    .setLargeIcon(bitmap)
                    .setDefaults(Notification.DEFAULT_SOUND);
            showNotification(PushType.BARGAIN_UPDATED_LIMIT_OF_OFFERS.getValue(), notification.build());
        });
    }

    /**
     * The tap opens the main drawer activity on its invitations section rather than the inviter's
     * profile.
     */
    @Override
    public void onInvitationReceived(@NonNull User user) {
        if (!canDisplayNotification())
            return;
        ImageLoaderFactory.getBitmapForUser(user, bitmap -> {
            Intent invitationsIntent = AppUISwitcher.getMainActivityIntent(app, DrawerActivity.INVITATIONS);
            final PendingIntent activityPendingIntent = getActivityPendingIntent(invitationsIntent);
            final String text = getString(R.string.send_partner_invitation_to_you_formatted, user.getFullName());
            final NotificationCompat.Builder notification = getNotificationBuilder(activityPendingIntent, text)
                    .setLargeIcon(bitmap)
                    .setDefaults(Notification.DEFAULT_SOUND);
            showNotification(PushType.PARTNER_INVITATION.getValue(), notification.build());
        });
    }

    /**
     * The push gives only the follower's id. A follow reported for the current user's own id is
     * dropped; otherwise the follower's profile is fetched for name and avatar.
     */
    @Override
    public void onUserFollowedMe(@NonNull UserFollowedResponse response) {
        if (!canDisplayNotification())
            return;
        if (response.userId == getMyUserId())
            return;
        app.dataManager().user(response.userId, new NetworkCallback<UserFullInfo>() {
            @Override
            public void onSuccess(UserFullInfo userInfo) {
                ImageLoaderFactory.getBitmapForUser(userInfo, bitmap -> {
                    Intent intentForProfile = AppUISwitcher.getIntentForProfile(userInfo, app);
                    PendingIntent activityPendingIntent = getActivityPendingIntent(intentForProfile);
                    final String text = getString(R.string.is_now_your_follower_formatted, userInfo.getFullName());
                    final NotificationCompat.Builder notification = getNotificationBuilder(activityPendingIntent, text)
                            .setLargeIcon(bitmap)
                            .setDefaults(Notification.DEFAULT_SOUND);
                    showNotification(PushType.USER_FOLLOWED_ME.getValue(), notification.build());
                });
            }

            @Override
            public void onError(Throwable e) {
                Crashlytics.logException(e);
            }
        });
    }

    /**
     * Accepted invitation push. It is dropped when the accepting user is the current user, and the
     * tap opens the partner's profile.
     */
    @Override
    public void onPartnerInvitationAccepted(@NonNull User user) {
        if (!canDisplayNotification())
            return;
        if (user.getId() == getMyUserId())
            return;
        ImageLoaderFactory.getBitmapForUser(user, bitmap -> {
            Intent intentForProfile = AppUISwitcher.getIntentForProfile(user, app);
            PendingIntent activityPendingIntent = getActivityPendingIntent(intentForProfile);
            final String text = getString(R.string.is_now_your_partner_formatted, user.getFullName());
            final NotificationCompat.Builder notification = getNotificationBuilder(activityPendingIntent, text)
                    .setLargeIcon(bitmap)
                    .setDefaults(Notification.DEFAULT_SOUND);
            showNotification(PushType.PARTNER_INVITATION_ACCEPTED.getValue(), notification.build());
        });
    }

    /**
     * Stream post push. Posts by the current user are dropped. A post that wraps a shared post is
     * reported as a share and anything else as a new post, each under its own PushType, so one of
     * each can be shown at once.
     */
    @Override
    public void onPartnerPostedStream(@NonNull StreamPost streamPost) {
        if (!canDisplayNotification())
            return;
        User profile = streamPost.getUser();
        if (profile.getId() == getMyUserId())
            return;
        final PushType pushType;
        final int stringRes;
        if (streamPost.getSharedPost() != null) {
            pushType = PushType.PARTNER_SHARE_POST_WITH_ME;
            stringRes = R.string.shared_stream_formatted;
        } else {
            pushType = PushType.NEW_STREAM_FROM_FRIEND;
            stringRes = R.string.posted_in_stream_formatted;
        }
        final int stringResFinal = stringRes;
        final PushType pushTypeFinal = pushType;
        ImageLoaderFactory.getBitmapForUser(profile, bitmap -> {
            // Despite the variable name, the tap opens the stream post's detail screen, not a
            // profile.
            Intent intentForProfile = AppUISwitcher.getIntentForStreamDetail(streamPost, app);
            PendingIntent activityPendingIntent = getActivityPendingIntent(intentForProfile);
            final String text = getString(stringResFinal, profile.getFullName());
            final NotificationCompat.Builder notification = getNotificationBuilder(activityPendingIntent, text)
                    .setLargeIcon(bitmap)
                    .setDefaults(Notification.DEFAULT_SOUND);
            showNotification(pushTypeFinal.getValue(), notification.build());
        });
    }

    /**
     * Comment-on-post push. It is skipped when the comment has no author profile or when the
     * current user wrote it.
     */
    @Override
    public void onNewCommentToYourPost(@NonNull PushIncomingCommentToPost comment) {
        if (!canDisplayNotification())
            return;
        User profile = comment.getComment().getProfile();
        if (profile == null)
            return;
        if (profile.getId() == getMyUserId())
            return;
        ImageLoaderFactory.getBitmapForUser(profile, bitmap -> {
            // The detail screen is built from the push itself, so the tap lands on the commented
            // post.
            Intent intentForProfile = AppUISwitcher.getIntentForStreamDetail(comment, app);
            PendingIntent activityPendingIntent = getActivityPendingIntent(intentForProfile);
            final String text = getString(R.string.commented_stream_formatted, profile.getFullName());
            final NotificationCompat.Builder notification = getNotificationBuilder(activityPendingIntent, text)
                    .setLargeIcon(bitmap)
                    .setDefaults(Notification.DEFAULT_SOUND);
            showNotification(PushType.STREAM_COMMENT.getValue(), notification.build());
        });
    }

    /**
     * Rating request push. It is skipped when there is no opponent or the opponent is the current
     * user.
     */
    @Override
    public void onRateAnotherUser(@NonNull RatingRequest ratingRequest) {
        if (!canDisplayNotification())
            return;
        User opponent = ratingRequest.opponent;
        if (opponent == null)
            return;
        if (opponent.getId() == getMyUserId())
            return;
        ImageLoaderFactory.getBitmapForUser(opponent, bitmap -> {
            // The tap opens the rating screen for the bargain id carried in the push.
            Intent intentForProfile = AppUISwitcher.getIntentForRating(app, ratingRequest.bargainId);
            PendingIntent activityPendingIntent = getActivityPendingIntent(intentForProfile);
            // The request's type goes in as the first format argument, ahead of the opponent's
            // name.
            final String text = getString(R.string.rate_user_formatted, ratingRequest.type, opponent.getFullName());
            final NotificationCompat.Builder notification = getNotificationBuilder(activityPendingIntent, text)
                    .setLargeIcon(bitmap)
                    .setDefaults(Notification.DEFAULT_SOUND);
            showNotification(PushType.RATE_ANOTHER_USER.getValue(), notification.build());
        });
    }

    /**
     * Inactivity reminder. The parameter is not marked non-null, so both a null push and an empty
     * title end the handler here.
     */
    @Override
    public void onNotUseTooLong(PushNotUseTooLong pnutl) {
        if (!canDisplayNotification())
            return;

        if (pnutl == null || TextUtils.isEmpty(pnutl.getTitle()))
            return;

        // There is no user involved, so no avatar is loaded and the notification is posted
        // straight away; the tap opens the main activity's home screen.
        Intent intentForProfile = AppUISwitcher.getMainActivityHomeIntent(app);
        PendingIntent activityPendingIntent = getActivityPendingIntent(intentForProfile);
        final String text = pnutl.getTitle();

        // Big text style lets the whole title show when the notification is expanded, instead of
        // one truncated line.
        final NotificationCompat.Builder notification = getNotificationBuilder(activityPendingIntent, text)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        showNotification(PushType.NOT_USE_APP_TO_LONG.getValue(), notification.build());
    }

    /**
     * Instant wanted-match push. Negative ids are rejected, while 0 passes.
     */
    @Override
    public void onWantedInstantNotification(@NonNull PushWantedInstant push) {
        if (!canDisplayNotification())
            return;
        if (push.getProductId() < 0 || push.getWantedId() < 0)
            return;

        Intent parentWanted = AppUISwitcher.getMainActivityIntent(app, DrawerActivity.WANTED);
        Intent wantedMatches = AppUISwitcher.getMatchesIntent(app, push.getWantedId());
        Intent product = AppUISwitcher.getIntentProductDetailsActivity(app, push.getProductId());

        // Opening the notification shows the product details. Back first returns to the matches
        // for this wanted entry and then to the main activity's wanted section.
        PendingIntent activityPendingIntent = getActivitiesPendingIntent(new Intent[]{parentWanted, wantedMatches, product});
        final String text = push.getTitle();

        final NotificationCompat.Builder notification = getNotificationBuilder(activityPendingIntent, text)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        showNotification(PushType.INSTANT.getValue(), notification.build());
    }

    /**
     * Daily or weekly digest push. Only the wanted id is checked, and it is rejected only when
     * negative.
     */
    @Override
    public void onWantedDailyAndWeeklyNotification(@NonNull PushWantedDailyWeekly push) {
        if (!canDisplayNotification())
            return;
        if (push.getWantedId() < 0)
            return;

        Intent parentWanted = AppUISwitcher.getMainActivityIntent(app, DrawerActivity.WANTED);
        Intent wantedMatches = AppUISwitcher.getMatchesIntent(app, push.getWantedId());

        // Opening the notification lands on the matches list, with the main activity's wanted
        // section beneath it on the back stack.
        PendingIntent activityPendingIntent = getActivitiesPendingIntent(new Intent[]{parentWanted, wantedMatches});
        final String text = push.getTitle();

        final NotificationCompat.Builder notification = getNotificationBuilder(activityPendingIntent, text)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        showNotification(PushType.DAILY_AND_WEEKLY.getValue(), notification.build());
    }
}
