/*
 * Condition lookup entry that adds only its CREATOR and its filter type to LookupItem, which
 * supplies the id and name fields, parcelling, equality and toString.
 */
package com.telredor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telredor.android.ui.activity.filter.FilterType;

/**
 * Item condition from the lookup list.
 */
public class Condition extends LookupItem {

    public static final Parcelable.Creator<Condition> CREATOR = new Parcelable.Creator<Condition>() {
        @Override
        public Condition createFromParcel(Parcel source) {
            return new Condition(source);
        }

        @Override
        public Condition[] newArray(int size) {
            return new Condition[size];
        }
    };

    public Condition() {
    }

    /**
     * Delegates to LookupItem, which reads id then name.
     */
    protected Condition(Parcel in) {
        super(in);
    }

    @Override
    public FilterType getFilterType() {
        // Tags the item so filter screens group it as a condition.
        return FilterType.CONDITION;
    }
}
