/*
 * Gson model of an invitation for a user to join a store, sent by another user. The status, dates
 * and delivery flag are kept as strings. Two getters expose the sender, and identity rests on the
 * id alone.
 */
package com.telredor.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SalesmanInvitation {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("store_id")
    public String storeId;

    @Expose
    @SerializedName("user_id")
    public String userId;

    @Expose
    @SerializedName("sender_id")
    public String senderId;

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("invitation_date")
    public String invitationDate;

    @Expose
    @SerializedName("confirmation_date")
    public String confirmationDate;

    /**
     * Kept as the raw JSON string rather than parsed into a boolean.
     */
    @Expose
    @SerializedName("delivered")
    public String delivered;

    @Expose
    @SerializedName("sender")
    public UserFullInfo sender;

    public String getId() {
        return id;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getStatus() {
        return status;
    }

    public String getInvitationDate() {
        return invitationDate;
    }

    public String getConfirmationDate() {
        return confirmationDate;
    }

    public String getDelivered() {
        return delivered;
    }

    public UserFullInfo getSender() {
        return sender;
    }

    /**
     * Returns the same sender as getSender, under the userOne name that other models use for an
     * author.
     */
    public UserFullInfo getUserOne() {
        return sender;
    }

    /**
     * Two invitations are equal when their ids match, whatever their other fields hold, and null
     * ids count as equal. hashCode likewise hashes only the id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SalesmanInvitation that = (SalesmanInvitation) o;

        return id != null ? id.equals(that.id) : that.id == null;

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "SalesmanInvitation{" +
                "id='" + id + '\'' +
                ", storeId='" + storeId + '\'' +
                ", userId='" + userId + '\'' +
                ", senderId='" + senderId + '\'' +
                ", status='" + status + '\'' +
                ", invitationDate='" + invitationDate + '\'' +
                ", confirmationDate='" + confirmationDate + '\'' +
                ", delivered='" + delivered + '\'' +
                ", sender=" + sender +
                '}';
    }
}
