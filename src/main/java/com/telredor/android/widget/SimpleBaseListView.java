/*
 * A BaseListView with no data source of its own: the caller supplies the adapter with setAdapter
 * and a Callback that does the paging. Page requests and resets from the base class are forwarded
 * to that callback without the page size, and they are ignored while no callback is set.
 */
package com.telredor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleBaseListView extends BaseListView {

    private Callback callback;

    public SimpleBaseListView(Context context) {
        super(context);
    }

    public SimpleBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleBaseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public RecyclerView.Adapter newAdapter() {
        // Returns whatever setAdapter stored, which is null if the base class asks before
        // setAdapter is called.
        return adapter;
    }

    @Override
    public void loadNextPage(int pageNumber, int pageSize) {
        if (callback != null) {
            callback.loadNextPage(pageNumber);
        }
    }

    @Override
    public void resetAdapter() {
        if (callback != null) {
            callback.resetAdapter();
        }
    }

    public interface Callback {
        void loadNextPage(int pageNumber);

        void resetAdapter();
    }
}
