/*
 * Holds one notification read from JSON by Gson: ids, a timestamp, read and delivered flags, two
 * free-text fields and optional linked product, user, invitation and store objects. The numeric
 * notification id is mapped lazily to a NotificationType. That type then builds the display text
 * from this object, so getNotificationText goes through getNotificationType and back into the
 * getters. getBargainId and getStreamId reuse the raw text fields as numeric ids, and each checks
 * the resolved type first.
 */
package com.telredor.android.model.notifications;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Invitation;
import com.telredor.android.model.Model;
import com.telredor.android.model.Product;
import com.telredor.android.model.StoreItem;
import com.telredor.android.model.UserFullInfo;

public class Notification implements Model {

    @SerializedName("id")
    private long id;

    @SerializedName("notification_id")
    private int notificationId;

    @SerializedName("product")
    private Product product;

    @SerializedName("date")
    private long date;

    /**
     * The JSON key "status" carries the read flag as a boolean.
     */
    @SerializedName("status")
    private boolean isRead;

    @SerializedName("delivered")
    private boolean delivered;

    @SerializedName("original")
    private String original;

    @SerializedName("changes")
    private String changes;

    @SerializedName("userOne")
    private UserFullInfo user;

    @SerializedName("invitiation")
    private Invitation invitation;

    @SerializedName("store")
    private StoreItem store;

    /**
     * Cache for getNotificationType; it stays null until the first call resolves it, and that call
     * does not run again after it is set.
     */
    private @Nullable NotificationType type;

    public Invitation getInvitation() {
        return invitation;
    }

    public void setInvitation(Invitation invitation) {
        this.invitation = invitation;
    }

    public String getNotificationText(@NonNull Context context) {
        return getNotificationType().getFormattedString(context, this);
    }

    /**
     * Looks the type up once from notificationId and keeps it. An unknown id yields DEFAULT, so
     * the result is never null; for example, notificationId 16 gives RATE.
     */
    public @NonNull NotificationType getNotificationType() {
        if (type == null)
        type = NotificationType.fromNotificationId(this.notificationId);
        return type;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public long getId() {
        return id;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public long getDate() {
        return date;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public UserFullInfo getUser() {
        return user;
    }

    public Product getProduct() {
        return product;
    }

    public String getOriginal() {
        return original;
    }

    public String getChanges() {
        return changes;
    }

    public StoreItem getStore() {
        return store;
    }

    /**
     * Parses bargain id from changes string and returns it
     */
    public long getBargainId() {
        // Resolves the type through getNotificationType(), so no earlier call to it is needed.
        if (getNotificationType() != NotificationType.RATE) {
            throw new IllegalStateException("Wrong notification type. This method can be called only on Rate notification");
        }

        // Long.parseLong throws NumberFormatException when changes is null or not a whole number;
        // changes "42" returns 42.
        return Long.parseLong(changes);
    }

    /**
     * Parses stream id from original string and returns it
     */
    public long getStreamId() {
        // Either stream type passes. Any other type, DEFAULT included, throws before original is
        // parsed, and parsing fails the same way as in getBargainId when original is not numeric.
        if (getNotificationType() != NotificationType.COMMENTED_STREAM && getNotificationType() != NotificationType.SHARED_STREAM) {
            throw new IllegalStateException("Wrong notification type. This method can be called only on Stream notification");
        }
        return Long.parseLong(original);
    }
}
