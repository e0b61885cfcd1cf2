/*
 * Country lookup entry that adds only its CREATOR and its filter type to LookupItem, which
 * supplies the id and name fields, parcelling, equality and toString.
 */
package com.telredor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telredor.android.ui.activity.filter.FilterType;

/**
 * Country from the countries list.
 */
public class Country extends LookupItem {

    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel source) {
            return new Country(source);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    public Country() {
    }

    /**
     * Delegates to LookupItem, which reads id then name.
     */
    protected Country(Parcel in) {
        super(in);
    }

    @Override
    public FilterType getFilterType() {
        // Tags the item so filter screens group it as a country.
        return FilterType.COUNTRY;
    }
}
