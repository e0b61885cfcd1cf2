/*
 * Extends User with a participant's role in a bargain and their offer state: the role type, last
 * offer and its id, the remaining possible offers, the last limit offer, and contact fields.
 * isSeller and isBuyer check the role string without regard to case. getLastOffer never returns a
 * negative value. Parcelling writes User's fields first through super and then these fields in a
 * fixed order that the Parcel constructor mirrors.
 */
package com.telredor.android.model.bargains;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.User;

public class BargainUser extends User implements Parcelable{
    @Expose
    @SerializedName("lastLimitOfferForMe")
    public LastLimitOfferForMe lastLimitOfferForMe;
    @Expose
    @SerializedName("type")
    public String type;
    /**
     * Stored as received and may be negative; use getLastOffer for a value clamped at 0.
     */
    @Expose
    @SerializedName("lastOffer")
    public int lastOffer;
    @Expose
    @SerializedName("lastOfferId")
    public int lastOfferId;
    @Expose
    @SerializedName("countPossibleOffers")
    public long countPossibleOffers;

    @Expose
    @SerializedName("link")
    public String link;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("address")
    public String address;

    /**
     * Leaves out lastOfferId and every inherited User field.
     */
    @Override
    public String toString() {
        return "BargainUser{" +
                "type='" + type + '\'' +
                ", lastOffer=" + lastOffer +
                ", lastLimitOfferForMe=" + lastLimitOfferForMe +
                ", countPossibleOffers=" + countPossibleOffers +
                ", link='" + link + '\'' +
                ", email='" + email + '\'' +
                ", address='" + address + '\'' +
                '}';
    }

    public boolean isSeller(){
        // A null type is neither seller nor buyer; "seller", "Seller" and "SELLER" all match.
        return type != null && type.equalsIgnoreCase("SELLER");
    }
    public boolean isBuyer(){
        return type != null && type.equalsIgnoreCase("BUYER");
    }

    public int getLastOffer() {

        // Negative values are clamped to zero, so -1 gives 0 and 250 gives 250. The setter stores
        // the raw value unchanged.
        return lastOffer < 0 ? 0 : lastOffer;
    }

    public void setLastOffer(int lastOffer) {
        this.lastOffer = lastOffer;
    }


    public static final Creator<BargainUser> CREATOR = new Creator<BargainUser>() {
        @Override
        public BargainUser createFromParcel(Parcel source) {
            return new BargainUser(source);
        }

        @Override
        public BargainUser[] newArray(int size) {
            return new BargainUser[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // User's fields are written first to match the super(in) call in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.lastLimitOfferForMe, flags);
        dest.writeString(this.type);
        dest.writeInt(this.lastOffer);
        dest.writeInt(this.lastOfferId);
        dest.writeLong(this.countPossibleOffers);
        dest.writeString(this.link);
        dest.writeString(this.email);
        dest.writeString(this.address);
    }

    /**
     * Allows an empty instance to be built and then filled by deserialization or by hand.
     */
    public BargainUser() {
    }

    /**
     * Reads the same fields in the same order as writeToParcel.
     */
    protected BargainUser(Parcel in) {
        super(in);
        this.lastLimitOfferForMe = in.readParcelable(LastLimitOfferForMe.class.getClassLoader());
        this.type = in.readString();
        this.lastOffer = in.readInt();
        this.lastOfferId = in.readInt();
        this.countPossibleOffers = in.readLong();
        this.link = in.readString();
        this.email = in.readString();
        this.address = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
