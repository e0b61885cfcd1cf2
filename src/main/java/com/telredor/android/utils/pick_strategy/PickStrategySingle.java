/*
 * Holds at most one selected id. statusChange replaces the current id, or deselects it when the
 * same id is chosen again, so the selection can become empty.
 */
package com.telredor.android.utils.pick_strategy;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Single select from list
 */
public class PickStrategySingle implements PickStrategy {

    private ArrayList<String> selectedIds = new ArrayList<>(1);

    public PickStrategySingle(@Nullable String startSelectionId) {
        // A null or empty start id leaves nothing selected.
        if (!TextUtils.isEmpty(startSelectionId)) {
            selectedIds.add(startSelectionId);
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
        // Example: from [a], statusChange(a) gives [] and statusChange(b) gives [b]; from [],
        // statusChange(a) gives [a]. Position is ignored.
        if (selectedIds.isEmpty()) {
            selectedIds.add(id);
        } else {
            if (selectedIds.get(0).equals(id)) {
                selectedIds.clear();
            } else {
                selectedIds.clear();
                selectedIds.add(id);
            }
        }
    }

    @Override
    public ArrayList<String> getSelectedIds() {
        // Returns the live list, so edits made by callers change the selection.
        return selectedIds;
    }
}
