/*
 * Payment method read by Gson and passed between screens as a Parcelable. Unlike the LookupItem
 * subclasses it is not Filterable, but it repeats their id and name parcelling, id-only equality
 * and name as toString.
 */
package com.telredor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payment method from the lookup list. Equality and hashing use only id.
 */
public class Payment implements Model, Parcelable {

    /**
     * The Parcelable factory used to rebuild a Payment from a parcel, for example when a Product
     * is unparcelled.
     */
    public static final Parcelable.Creator<Payment> CREATOR = new Parcelable.Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel source) {
            return new Payment(source);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("name")
    public String name;

    public Payment() {
    }

    /**
     * Reads id then name, the order writeToParcel writes them.
     */
    protected Payment(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Payment that = (Payment) o;
        // Two payments whose ids are both null count as equal.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // 0 for a null id, consistent with equals.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Returns the name, so anywhere the object is turned into text shows just the method's
        // name.
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the Parcel constructor reads.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }
}
