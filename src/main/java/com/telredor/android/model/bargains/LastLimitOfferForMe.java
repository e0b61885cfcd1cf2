/*
 * Holds one offer-limit record from the server as plain public fields, filled by Gson from
 * snake_case keys, and lets it cross Android component boundaries as a Parcel. writeToParcel and
 * the Parcel constructor handle the ten fields in one fixed order, and CREATOR calls that
 * constructor to rebuild instances. Read, delivered and status values stay raw longs rather than
 * booleans or enums, so callers compare the numbers themselves.
 */
package com.telredor.android.model.bargains;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;

public class LastLimitOfferForMe implements Model, android.os.Parcelable {

    @SerializedName("id")
    @Expose
    public long id;
    @SerializedName("user_id")
    @Expose
    public long userId;
    @SerializedName("bargain_id")
    @Expose
    public long bargainId;
    @SerializedName("action_id")
    @Expose
    public long actionId;
    @SerializedName("action_value")
    @Expose
    public String actionValue;
    @SerializedName("bargain_status")
    @Expose
    public long bargainStatus;
    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("read")
    @Expose
    public long read;
    @SerializedName("delivered")
    @Expose
    public long delivered;
    @SerializedName("used_limit")
    @Expose
    public long usedLimit;


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order here is the read order in the Parcel constructor; adding, removing or
        // reordering a field on one side only makes every later field read the wrong bytes.
        dest.writeLong(this.id);
        dest.writeLong(this.userId);
        dest.writeLong(this.bargainId);
        dest.writeLong(this.actionId);
        dest.writeString(this.actionValue);
        dest.writeLong(this.bargainStatus);
        dest.writeString(this.date);
        dest.writeLong(this.read);
        dest.writeLong(this.delivered);
        dest.writeLong(this.usedLimit);
    }

    /**
     * Called from CREATOR; reads each field back in the order writeToParcel wrote it, and the two
     * string fields come back null when null was written.
     */
    protected LastLimitOfferForMe(Parcel in)
    {
        this.id = in.readLong();
        this.userId = in.readLong();
        this.bargainId = in.readLong();
        this.actionId = in.readLong();
        this.actionValue = in.readString();
        this.bargainStatus = in.readLong();
        this.date = in.readString();
        this.read = in.readLong();
        this.delivered = in.readLong();
        this.usedLimit = in.readLong();
    }

    /**
     * No-argument constructor so Gson can create the object before filling fields from JSON.
     */
    public LastLimitOfferForMe() {
    }

    public static final Parcelable.Creator<LastLimitOfferForMe> CREATOR = new Parcelable.Creator<LastLimitOfferForMe>() {
        @Override
        public LastLimitOfferForMe createFromParcel(Parcel source)
        {
            return new LastLimitOfferForMe(source);
        }

        @Override
        public LastLimitOfferForMe[] newArray(int size)
        {
            return new LastLimitOfferForMe[size];
        }
    };
}
