/*
 * Maps numeric notification ids to a string resource and turns a Notification into its display
 * text. Most constants return their resource string as is. WROTE_REVIEW and SHARED_ITEM override
 * getFormattedString to insert the product name. fromNotificationId scans the constants in
 * declaration order and falls back to DEFAULT.
 */
package com.telredor.android.model.notifications;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.telredor.android.R;

public enum  NotificationType {

    DEFAULT(-1, R.string.notif_default),
    RATED_YOU(3, R.string.notif_rate_you),
    REVIEW(8, R.string.notif_review),
    NOW_FOLLOWER(9, R.string.notif_now_follower),
    SHARED_STREAM(10, R.string.notif_shared_stream),
    COMMENTED_STREAM(11, R.string.notif_commented_stream),
    ACCEPT_PARTNER_INVITE(13, R.string.notif_accept_partner_invite),
    NOW_SALESMAN(14, R.string.notif_now_salesman),
    RATE(16, R.string.notif_rate),
    SENT_PO(17, R.string.notif_sent_po),
    UPDATED_PROFILE(18, R.string.notif_updated_profile),
    ADDED_NEW_PROFILE_PICTURE(19, R.string.notif_added_profile_picture),
    ADDED_NEW_PROFILE_VIDEO(20, R.string.notif_added_profile_video),
    UPDATED_STOREFRONT_IMAGE(21, R.string.notif_updated_storefront_image),
    PARTNER_INVITATION(22, R.string.notif_partner_invitation),
    /**
     * Shares id 8 with REVIEW, which is declared first, so fromNotificationId(8) returns REVIEW
     * and this constant is reached only by direct reference.
     */
    WROTE_REVIEW(8, R.string.notif_wrote_review) {
        @Override
        public String getFormattedString(Context context, Notification notification) {
            if (notification.getProduct() != null) {
                return context.getString(R.string.notif_wrote_review, notification.getProduct().getName());
            }
            // Without a product this returns a fixed literal instead of a resource string.
            return "Hello";
        }
    },
    SHARED_ITEM(15, R.string.notif_shared_item) {
        @Override
        public String getFormattedString(Context context, Notification notification) {
            return context.getString(R.string.notif_shared_item, notification.getProduct().getName());
        }
    };

    // Notification ID
    private final int id;

    // String resource id
    private final @StringRes int strRes;

    NotificationType(int notificationId, @StringRes int stringRes) {
        this.id = notificationId;
        this.strRes = stringRes;
    }

    /**
     * The default ignores the notification and passes no format arguments.
     */
    public String getFormattedString(Context context, Notification notification) {
        return context.getString(strRes);
    }

    /**
     * Utility static method for getting NotificationType from notification id
     */
    static @NonNull NotificationType fromNotificationId(int id) {
        // The first match wins. An id with no match, such as 5, returns DEFAULT, and -1 also
        // returns DEFAULT through its own id.
        for (NotificationType t : NotificationType.values()) {
            if (t.id == id)
                return t;
        }
        return DEFAULT;
    }
}
