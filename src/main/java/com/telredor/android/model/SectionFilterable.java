package com.telredor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telredor.android.ui.activity.filter.FilterType;
import com.telredor.android.ui.activity.filter.Filterable;

/**
 * Section header placed between groups of a filter list; the adapters show it as a header row
 * and never match it against a query. It has its own CREATOR, so it stays a header after
 * parcelling.
 */
public class SectionFilterable implements Model, Filterable {

    public static final Parcelable.Creator<SectionFilterable> CREATOR = new Parcelable.Creator<SectionFilterable>() {
        @Override
        public SectionFilterable createFromParcel(Parcel source) {
            return new SectionFilterable(source);
        }

        @Override
        public SectionFilterable[] newArray(int size) {
            return new SectionFilterable[size];
        }
    };

    private final String id;
    private final String name;

    public SectionFilterable(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads id then name, the order writeToParcel writes them.
     */
    protected SectionFilterable(Parcel in) {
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    @Override
    public String toString() {
        return name;
    }
}
