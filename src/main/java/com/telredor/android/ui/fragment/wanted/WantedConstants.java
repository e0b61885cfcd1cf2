/*
 * Result codes a wanted screen reports back when it finishes.
 */
package com.telredor.android.ui.fragment.wanted;

public interface WantedConstants {

    int RESULT_CREATED = 1;
    int RESULT_UPDATED = 2;
    int RESULT_DELETED = 3;
}
