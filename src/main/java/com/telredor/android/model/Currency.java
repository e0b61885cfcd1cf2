package com.telredor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Currency entry of the currencies list: one per country, so several entries can share a code.
 * The symbol may be null. Equality and hashing use only id; ordering uses the name.
 */
public class Currency implements Model, Parcelable, Comparable<Currency> {

    public static final Parcelable.Creator<Currency> CREATOR = new Parcelable.Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel source) {
            return new Currency(source);
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    };

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("currency_code")
    public String currencyCode;

    @Expose
    @SerializedName("currency_symbol")
    public String currencySymbol;

    public Currency() {
    }

    /**
     * Reads in the order writeToParcel writes: id, name, code, symbol.
     */
    protected Currency(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.currencyCode = in.readString();
        this.currencySymbol = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Puts the symbol in front of the price when there is one, for example "$12"; otherwise the
     * code follows the price, for example "12 AED".
     */
    public String addCurrency(String price) {
        if (currencySymbol != null && !currencySymbol.isEmpty()) {
            return currencySymbol + price;
        }
        return price + " " + currencyCode;
    }

    @Override
    public int compareTo(@NonNull Currency other) {
        return String.valueOf(name).compareToIgnoreCase(String.valueOf(other.name));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Currency that = (Currency) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Shown in pickers, for example "United States - USD".
     */
    @Override
    public String toString() {
        return name + " - " + currencyCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.currencyCode);
        dest.writeString(this.currencySymbol);
    }
}
