/*
 * Contract for a filter list entry that can travel through a Parcel.
 */
package com.telredor.android.ui.activity.filter;

import android.os.Parcelable;

public interface Filterable extends Parcelable {
    String getName();

    FilterType getFilterType();

    String getId();
}
