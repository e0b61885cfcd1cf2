/*
 * Base DiffUtil callback that holds the old and new lists and turns the position-based callbacks
 * into typed calls on item pairs. The position methods are final, so subclasses implement only the
 * typed versions. Two null items count as the same item with the same contents, and a single null
 * never matches.
 */
package com.telredor.android.widget.adapter.diffutils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public abstract class ModelListDiffCallback<T> extends DiffUtil.Callback {
    private final List<T> oldList, newList;

    public ModelListDiffCallback(List<T> oldList, List<T> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list is treated as empty, so its size is 0.
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        T oldItem = oldList.get(oldItemPosition);
        T newItem = newList.get(newItemPosition);

        if (oldItem == null && newItem == null) return true;
        else if (oldItem == null || newItem == null) return false;

        return areItemsTheSame(oldItem, newItem);
    }

    public abstract boolean areItemsTheSame(T oldItem, T newItem);

    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        T oldItem = oldList.get(oldItemPosition);
        T newItem = newList.get(newItemPosition);

        if (oldItem == null && newItem == null) return true;
        else if (oldItem == null || newItem == null) return false;

        return areContentsTheSame(oldItem, newItem);
    }

    public abstract boolean areContentsTheSame(T oldItem, T newItem);

    @Nullable
    @Override
    public final Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Items are fetched here without a null check, so the typed method receives whatever the
        // lists hold; DiffUtil asks for a payload only for pairs that matched as items but differ
        // in contents.
        super.getChangePayload(oldItemPosition, newItemPosition);

        return getChangePayload(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }

    public abstract Object getChangePayload(T oldItem, T newItem);
}
