package com.telredor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.ui.activity.filter.Filterable;

/**
 * An id and name from one of the server's lookup lists. Equality and hashing use the class and
 * the id only.
 */
public abstract class LookupItem implements Model, Parcelable, Filterable {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("name")
    public String name;

    protected LookupItem() {
    }

    /**
     * Reads id then name, the order writeToParcel writes them.
     */
    protected LookupItem(Parcel in) {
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
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LookupItem that = (LookupItem) o;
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
