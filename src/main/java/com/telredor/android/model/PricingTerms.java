package com.telredor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.ui.activity.filter.FilterType;
import com.telredor.android.ui.activity.filter.Filterable;

/**
 * Pricing term from the lookup list. Equality and hashing use only id.
 */
public class PricingTerms implements Model, Parcelable, Filterable {

    public static final Parcelable.Creator<PricingTerms> CREATOR = new Parcelable.Creator<PricingTerms>() {
        @Override
        public PricingTerms createFromParcel(Parcel source) {
            return new PricingTerms(source);
        }

        @Override
        public PricingTerms[] newArray(int size) {
            return new PricingTerms[size];
        }
    };

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("name")
    public String name;

    public PricingTerms() {
    }

    /**
     * Reads id then name, the order writeToParcel writes them.
     */
    protected PricingTerms(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public FilterType getFilterType() {
        return FilterType.OTHER;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PricingTerms that = (PricingTerms) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }
}
