/*
 * Carries one unit of measure, filled by Gson from its exposed JSON keys and moved between Android
 * components as a Parcelable. CREATOR rebuilds it from the three values writeToParcel wrote.
 */
package com.telredor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Unit of measure from the lookup list. Equality and hashing use only id.
 */
public class Unit implements Model, Parcelable {

    public static final Parcelable.Creator<Unit> CREATOR = new Parcelable.Creator<Unit>() {
        @Override
        public Unit createFromParcel(Parcel source) {
            return new Unit(source);
        }

        @Override
        public Unit[] newArray(int size) {
            return new Unit[size];
        }
    };

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("name")
    public String name;

    /**
     * UnitStatus code; only ACTIVE (1) units are offered when creating a product.
     */
    @Expose
    @SerializedName("status")
    private int status;

    public Unit() {
    }

    /**
     * Reads id, name, status: the order writeToParcel writes them.
     */
    protected Unit(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.status = in.readInt();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Unit that = (Unit) o;
        // Two units whose ids are both null are equal. A unit with the same id but another name or
        // status still counts as the same unit, for example in a list lookup.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps equal units on the same hash.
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
        // status goes last, as an int. A new field must be appended here and read at the same
        // point in Unit(Parcel).
        dest.writeInt(this.status);
    }
}
