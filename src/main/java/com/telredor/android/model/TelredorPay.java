/*
 * Holds a payment account link: a record id, a user id, two account ids and two timestamps kept as
 * strings. Gson decodes it, and Android components pass it around as a Parcelable. It has no
 * setters, so its values come only from JSON or a parcel.
 */
package com.telredor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TelredorPay implements Model, Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("user_id")
    private long userId;

    @SerializedName("armor_user_id")
    private long armorUserId;

    @SerializedName("armor_account_id")
    private long armorAccountId;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updatedAt;

    public long getUserId() {
        return userId;
    }

    public long getId() {
        return id;
    }

    public long getArmorUserId() {
        return armorUserId;
    }

    public long getArmorAccountId() {
        return armorAccountId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes four longs and then two strings. The parcel constructor reads them back in this same
     * order, so a change on one side needs the same change on the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(userId);
        dest.writeLong(armorUserId);
        dest.writeLong(armorAccountId);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected TelredorPay(Parcel in) {
        id = in.readLong();
        userId = in.readLong();
        armorUserId = in.readLong();
        armorAccountId = in.readLong();
        createdAt = in.readString();
        updatedAt = in.readString();
    }

    public static final Creator<TelredorPay> CREATOR = new Creator<TelredorPay>() {
        @Override
        public TelredorPay createFromParcel(Parcel source) {
            return new TelredorPay(source);
        }

        @Override
        public TelredorPay[] newArray(int size) {
            return new TelredorPay[size];
        }
    };
}
