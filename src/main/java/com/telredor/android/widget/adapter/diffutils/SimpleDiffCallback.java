/*
 * Generic diff over raw lists: items with equal hash codes count as the same item, contents
 * compare with equals, and no payload is given, so a changed row is rebound in full.
 */
package com.telredor.android.widget.adapter.diffutils;

import java.util.List;
import java.util.Objects;

@SuppressWarnings ("unchecked")
public class SimpleDiffCallback extends ModelListDiffCallback {

    public SimpleDiffCallback(List oldList, List newList) {
        super(oldList, newList);
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        return Objects.hashCode(oldItem) == Objects.hashCode(newItem);
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return Objects.equals(oldItem, newItem);
    }

    @Override
    public Object getChangePayload(Object oldItem, Object newItem) {
        return null;
    }
}
