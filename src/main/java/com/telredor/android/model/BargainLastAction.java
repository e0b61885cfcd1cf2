/*
 * Carries the latest action on a bargain as Gson-mapped strings and moves it between Android
 * components as a Parcelable. Every field is kept as a String exactly as received, including ids,
 * flags, the date and the used limit. Identity rests on the id alone: equals and hashCode ignore
 * all other fields. As a result, two instances holding different states of the same action compare
 * equal.
 */
package com.telredor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BargainLastAction implements Parcelable {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("user_id")
    public String userId;
    @Expose
    @SerializedName("bargain_id")
    public String bargainId;
    @Expose
    @SerializedName("action_id")
    public String actionId;
    @Expose
    @SerializedName("action_value")
    public String actionValue;
    @Expose
    @SerializedName("bargain_status")
    public String bargainStatus;
    @Expose
    @SerializedName("date")
    public String date;
    @Expose
    @SerializedName("read")
    public String read;
    @Expose
    @SerializedName("delivered")
    public String delivered;
    @Expose
    @SerializedName("used_limit")
    public String usedLimit;

    /**
     * Reads the ten strings in the same order writeToParcel writes them; a new field must be added
     * at the same position in both methods.
     */
    protected BargainLastAction(Parcel in) {
        id = in.readString();
        userId = in.readString();
        bargainId = in.readString();
        actionId = in.readString();
        actionValue = in.readString();
        bargainStatus = in.readString();
        date = in.readString();
        read = in.readString();
        delivered = in.readString();
        usedLimit = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getBargainId() {
        return bargainId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getActionValue() {
        return actionValue;
    }

    public String getBargainStatus() {
        return bargainStatus;
    }

    public String getDate() {
        return date;
    }

    public String getRead() {
        return read;
    }

    public String getDelivered() {
        return delivered;
    }

    public String getUsedLimit() {
        return usedLimit;
    }

    /**
     * Only id decides equality, so two instances whose ids are both null are equal; the getClass
     * comparison keeps subclass instances from matching.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BargainLastAction action = (BargainLastAction) o;

        return id != null ? id.equals(action.id) : action.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public static final Creator<BargainLastAction> CREATOR = new Creator<BargainLastAction>() {
        @Override
        public BargainLastAction createFromParcel(Parcel in) {
            return new BargainLastAction(in);
        }

        @Override
        public BargainLastAction[] newArray(int size) {
            return new BargainLastAction[size];
        }
    };

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order, id first and usedLimit last, is the contract the Parcel constructor reads
     * against.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(bargainId);
        dest.writeString(actionId);
        dest.writeString(actionValue);
        dest.writeString(bargainStatus);
        dest.writeString(date);
        dest.writeString(read);
        dest.writeString(delivered);
        dest.writeString(usedLimit);
    }

}
