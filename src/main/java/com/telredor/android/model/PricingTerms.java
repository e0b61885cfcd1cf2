/*
 * Pricing term lookup entry that adds only its CREATOR and its filter type to LookupItem, which
 * supplies the id and name fields, parcelling, equality and toString.
 */
package com.telredor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telredor.android.ui.activity.filter.FilterType;

/**
 * Pricing term from the lookup list.
 */
public class PricingTerms extends LookupItem {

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

    public PricingTerms() {
    }

    /**
     * Delegates to LookupItem, which reads id then name.
     */
    protected PricingTerms(Parcel in) {
        super(in);
    }

    @Override
    public FilterType getFilterType() {
        // Reports the general OTHER type, not a type of its own as Condition and Country do.
        return FilterType.OTHER;
    }
}
