/*
 * Holds at most one selected id. Choosing the id that is already selected keeps it, so once an id
 * is set, only clear can empty the selection.
 */
package com.telredor.android.utils.pick_strategy;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public class PickStrategySingleRequired implements PickStrategy {

    private final ArrayList<String> selectedIds = new ArrayList<>(1);

    /**
     * Starts with nothing selected.
     */
    public PickStrategySingleRequired() {
        super();
    }

    public PickStrategySingleRequired(@Nullable String selectedId) {
        if (!TextUtils.isEmpty(selectedId)) {
            selectedIds.add(selectedId);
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
        if (selectedIds.isEmpty()) {
            selectedIds.add(id);
        } else {
            // Example: from [a], statusChange(a) keeps [a] and statusChange(b) gives [b]; position
            // is ignored.
            if (!selectedIds.get(0).equals(id)) {
                selectedIds.clear();
                selectedIds.add(id);
            }
        }
    }

    @Override
    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }
}
