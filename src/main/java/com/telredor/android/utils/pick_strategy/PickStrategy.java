package com.telredor.android.utils.pick_strategy;

import java.util.ArrayList;

/**
 * Selection policy for a list of ids.
 */
public interface PickStrategy {

    /**
     * Returns true if this collection contains no elements.
     */
    boolean isEmpty();

    /**
     * Removes all of the elements from this list.
     */
    void clear();

    /**
     * Returns true if this list contains the specified element.
     */
    boolean contains(String id);


    /**
     * How the selection changes depends on the implementation; the position argument is not used
     * by these implementations.
     */
    void statusChange(String id, int position);


    /**
     * Returns the live list, so changes made by the caller alter the selection.
     */
    ArrayList<String> getSelectedIds();
}
