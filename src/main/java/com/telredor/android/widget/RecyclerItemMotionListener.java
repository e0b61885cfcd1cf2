package com.telredor.android.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a tap or a long press on a RecyclerView row into a call with the row's view and adapter
 * position. It only watches the touches and never takes them from the list, so scrolling and the
 * rows' own click listeners keep working.
 */
public class RecyclerItemMotionListener implements RecyclerView.OnItemTouchListener {

    private final SimpleItemMotionEventListener listener;
    private final GestureDetector gestureDetector;
    /**
     * The list that got the last touch. The long press arrives later from the detector and is
     * resolved against it.
     */
    private RecyclerView recyclerView;

    public RecyclerItemMotionListener(Context context, SimpleItemMotionEventListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (recyclerView == null) {
                    return;
                }
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerItemMotionListener.this.listener.onItemLongClick(child,
                            recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        recyclerView = rv;
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector sees only touches that land on a row; a tap reports true on the finger's
        // release.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Callbacks for row touches. Both do nothing by default, so users override only what they
     * need.
     */
    public static class SimpleItemMotionEventListener {

        public void onItemClick(View view, int position) {
        }

        public void onItemLongClick(View view, int position) {
        }
    }
}
