/*
 * Scroll listener that passes the first and last visible adapter positions to overridable hooks
 * when scrolling goes idle, starts dragging, or moves. Both callbacks are final and do nothing
 * unless the layout manager is a LinearLayoutManager or a subclass such as GridLayoutManager.
 * Subclasses override onIdle, onDragging or onScrolledPositions, whose defaults are empty.
 */
package com.telredor.android.widget.adapter.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OnRecyclerViewIdlePositionlistener extends RecyclerView.OnScrollListener {
    private static final String TAG = "OnRecyclerViewIdlePositionlistener";

    @Override
    public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) return;

        // Either position can be RecyclerView.NO_POSITION (-1) when no item is visible, so hooks
        // should allow for it.
        int firstPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();


        int lastPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // The settling state calls neither hook.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            log(" onScrollStateChanged: SCROLL_STATE_IDLE");
            onIdle(firstPos, lastPos);

        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            onDragging(firstPos, lastPos);
            log(" onScrollStateChanged: SCROLL_STATE_DRAGGING");
        }

        log(" onScrollStateChanged: first = " + firstPos);
        log(" onScrollStateChanged: last = " + lastPos);
    }

    protected void onIdle(int firstPosition, int lastPosition) {

    }

    protected void onDragging(int firstPosition, int lastPosition) {

    }

    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) return;

        int firstPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();


        int lastPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

        // Called for each scroll step and, as RecyclerView does, also with zero deltas after a
        // layout; the deltas are not passed on.
        onScrolledPositions(recyclerView, firstPos, lastPos);

        log(" onScrollStateChanged: first = " + firstPos);
        log(" onScrollStateChanged: last = " + lastPos);
    }

    protected void onScrolledPositions(RecyclerView recyclerView, int firstPosition, int lastPosition) {

    }

    private void log(@NonNull String msg) {
    }
}
