/*
 * Kinds of filter that a Filterable entry reports as its own.
 */
package com.telredor.android.ui.activity.filter;

public enum FilterType {
    COUNTRY,
    CATEGORY,
    CONDITION,
    VIDEO,
    ALL,
    OTHER,
    FULFILLED,
}
