/*
 * Tells DiffUtil how two lists of Filterable entries differ, treating two entries as the same when
 * both their filter type and their id match. Both lists are held by reference, so neither should
 * change while a diff runs.
 */
package com.telredor.android.ui.fragment.products.filter_products;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.telredor.android.ui.activity.filter.Filterable;

import java.util.List;

public class FilterableDiffUtilCallback extends DiffUtil.Callback {

    private List<Filterable> oldList;
    private List<Filterable> newList;

    public FilterableDiffUtilCallback(@NonNull  List<Filterable> oldList, @NonNull List<Filterable> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Filterable oldItem = oldList.get(oldItemPosition);
        Filterable newItem = newList.get(newItemPosition);

        // TextUtils.equals treats two null ids as equal, so entries of the same type that both
        // lack an id match.
        return oldItem.getFilterType() == newItem.getFilterType()
                && TextUtils.equals(oldItem.getId(), newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Filterable oldItem = oldList.get(oldItemPosition);
        Filterable newItem = newList.get(newItemPosition);

        // Uses the same test as areItemsTheSame, so a matched entry is never reported as changed
        // and a renamed entry is not rebound.
        return oldItem.getFilterType() == newItem.getFilterType()
                && TextUtils.equals(oldItem.getId(), newItem.getId());
    }

}
