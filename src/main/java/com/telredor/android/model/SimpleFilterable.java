/*
 * Holds an id and name pair, plus an optional code, that can be shown in filter lists, passed
 * between Android components as a Parcel, sorted by name, and turned into a Category or a
 * Condition. Equality and hashing use id and name only, so two items that differ only in code are
 * equal. The Parcel constructor reads fields in the same order that writeToParcel writes them: id,
 * name, code.
 */
package com.telredor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.telredor.android.ui.activity.filter.FilterType;
import com.telredor.android.ui.activity.filter.Filterable;

public class SimpleFilterable implements Comparable<SimpleFilterable>, Model, Parcelable, Filterable {

    /**
     * Android needs this static field to unparcel the type; it rebuilds each instance through the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<SimpleFilterable> CREATOR = new Parcelable.Creator<SimpleFilterable>() {
        @Override
        public SimpleFilterable createFromParcel(Parcel source) {
            return new SimpleFilterable(source);
        }

        @Override
        public SimpleFilterable[] newArray(int size) {
            return new SimpleFilterable[size];
        }
    };
    private String id;
    private String name;
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Every instance reports OTHER, whatever its id or name.
     */
    @Override
    public FilterType getFilterType() {
        return FilterType.OTHER;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * code stays null here; only setCode or the Parcel constructor sets it.
     */
    public SimpleFilterable(@NonNull String id, @NonNull String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The read order must match writeToParcel; swapping two reads would put the name into id, for
     * example.
     */
    protected SimpleFilterable(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.code = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SimpleFilterable that = (SimpleFilterable) o;

        // Null-safe check: two nulls count as equal, but a null against a value does not.
        if (id != null ? !id.equals(that.id) : that.id != null) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, using the usual 31 multiplier, so equal
        // objects give equal hashes; a null field adds 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.code);
    }

    @Override
    public String toString() {
        // String conversion shows only the name, which may be null.
        return name;
    }

    @Override
    public int compareTo(SimpleFilterable obj) {
        // Orders by name alone with the case-sensitive String.compareTo, so "Apple" sorts before
        // "apple". Items with equal names compare as 0 even when their ids differ, and both names
        // must be non-null.
        return name.compareTo(obj.name);
    }

    /**
     * Copies only id and name into a new Category; code is dropped, as it is in toCondition.
     */
    public Category toCategory() {
        final Category category = new Category();
        category.id = id;
        category.name = name;
        return category;
    }

    public Condition toCondition() {
        final Condition condition = new Condition();
        condition.id = id;
        condition.name = name;
        return condition;
    }
}
