/*
 * Represents the extra 'All' entry that can head a filter list. Its id is fixed at "ALL" and its
 * display name defaults to "All". Only the filter type is written to a Parcel, so a restored
 * instance shows the default name again even after setName.
 */
package com.telredor.android.ui.activity.filter.multi_select;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.ui.activity.filter.FilterConstants;
import com.telredor.android.ui.activity.filter.FilterType;
import com.telredor.android.ui.activity.filter.Filterable;

public class AllFilter implements Filterable, android.os.Parcelable {
    private String name = FilterConstants.FILTER_ALL_ITEM;
    private FilterType filterType;

    /**
     * Reads back the single string that writeToParcel writes and maps it to the enum constant with
     * that name.
     */
    private AllFilter(Parcel in) {
        filterType = FilterType.valueOf(in.readString());
    }

    /**
     * AllFilter passes the filter type of the list it heads, so the type can be returned with the
     * result.
     */
    public AllFilter(@Nullable FilterType filterType) {
        this.filterType = filterType;
    }

    public AllFilter() {
        this(FilterType.ALL);
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public FilterType getFilterType() {
        return filterType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filterType.name());
    }

    @Override
    public String getId() {
        // Equals FilterConstants.FILTER_ALL_ID, which the adapter compares against to recognise
        // this row and to select or clear everything.
        return "ALL";
    }

    public static final Creator<AllFilter> CREATOR = new Creator<AllFilter>() {
        @Override
        public AllFilter createFromParcel(Parcel in) {
            return new AllFilter(in);
        }

        @Override
        public AllFilter[] newArray(int size) {
            return new AllFilter[size];
        }
    };

}
