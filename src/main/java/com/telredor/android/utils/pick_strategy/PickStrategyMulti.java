/*
 * Tracks a multi-selection of string ids in a list kept in insertion order. statusChange toggles
 * an id, selectAll replaces the whole selection and unSelectAll empties it. getSelectedIds returns
 * the live internal list, so edits made through it change the selection.
 */
package com.telredor.android.utils.pick_strategy;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PickStrategyMulti implements PickStrategy {

    private final ArrayList<String> selectedIds = new ArrayList<>();

    public PickStrategyMulti() {
        super();
    }

    public PickStrategyMulti(@Nullable Collection<String> selectedIds) {
        if (selectedIds != null && !selectedIds.isEmpty()) {
            // The ids are copied into the list, and duplicates are kept.
            this.selectedIds.addAll(selectedIds);
        }
    }

    @Override
    public boolean isEmpty() {
        return selectedIds.isEmpty();
    }

    @Override
    public void clear() {
        selectedIds.clear();
    }

    @Override
    public boolean contains(String id) {
        return selectedIds.contains(id);
    }

    @Override
    public void statusChange(String id, int position) {
        // Example: from [a, b], statusChange(a) gives [b] and statusChange(c) gives [a, b, c];
        // position is ignored.
        if (contains(id)) {
            selectedIds.remove(id);
        } else {
            selectedIds.add(id);
        }
    }

    @Override
    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    public void selectAll(List<String> ids) {
        selectedIds.clear();
        selectedIds.addAll(ids);
    }

    public void unSelectAll() {
        selectedIds.clear();
    }
}
