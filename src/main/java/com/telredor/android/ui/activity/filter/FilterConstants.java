/*
 * Shared id and display label for the 'All' filter entry.
 */
package com.telredor.android.ui.activity.filter;

public interface FilterConstants {
    String FILTER_ALL_ID = "ALL";
    String FILTER_ALL_ITEM = "All";
}
