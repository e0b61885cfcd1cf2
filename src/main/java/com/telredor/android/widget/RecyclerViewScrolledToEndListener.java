/*
 * Scroll listener for a LinearLayoutManager list that calls onScrolledToLastItem when the end of
 * the visible range comes within offset items of the last adapter item, at most once for each
 * distinct item count.
 */
package com.telredor.android.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewScrolledToEndListener extends RecyclerView.OnScrollListener {

    private int visibleCount;
    private int totalCount;
    private int pastVisibleItem;
    private int previousTotalCount;

    private int offset;
    private boolean reverted;

    private LinearLayoutManager layoutManager;
    private Callback callback;

    public RecyclerViewScrolledToEndListener(@NonNull LinearLayoutManager layout_manager, @NonNull Callback callback) {
        this.layoutManager = layout_manager;
        this.callback = callback;
        this.offset = 3;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleCount = layoutManager.getChildCount();
        totalCount = layoutManager.getItemCount();
        pastVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // Example: 20 items, offset 3, first visible 12 and 5 visible gives 17 >= 17, so it fires
        // and stores 20; further scrolling stays silent until the count changes, and an empty list
        // never fires since previousTotalCount starts at 0.
        if (!reverted && pastVisibleItem + visibleCount >= totalCount - offset && previousTotalCount != totalCount) {
            previousTotalCount = totalCount;
            callback.onScrolledToLastItem();
        } else if (reverted && pastVisibleItem + visibleCount + offset >= totalCount && previousTotalCount != totalCount) {
            previousTotalCount = totalCount;
            callback.onScrolledToLastItem();
        }
    }

    public interface Callback {
        void onScrolledToLastItem();
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setReverted(boolean reverted) {
        this.reverted = reverted;
        // Clearing the stored count lets the next scroll fire again even if the item count has not
        // changed.
        previousTotalCount = 0;
    }

    public boolean isReverted() {
        return reverted;
    }
}
