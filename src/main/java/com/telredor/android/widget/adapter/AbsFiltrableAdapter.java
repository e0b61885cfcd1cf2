/*
 * Keeps a full copy of the items next to the visible list that the base adapter renders, so that a
 * text filter can hide items and bring them back. setFilter walks the full copy from the end to
 * the start. It inserts each matching item that is not visible at a position counted from the
 * visible items before it, and it removes each item that does not match. An empty filter restores
 * everything. replaceItems and insertItems rebuild the full copy after the base class has changed
 * the visible list.
 */
package com.telredor.android.widget.adapter;

import android.text.TextUtils;

import com.telredor.android.model.Model;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsFiltrableAdapter<T extends Model.Filtrable, VH extends AbsModelAdapter.AbsViewHolder>
        extends AbsModelAdapter<T, VH> {

    /**
     * Unfiltered items; setFilter places visible items in the same relative order they have here.
     */
    private final List<T> mAllContentList;

    public AbsFiltrableAdapter(List<T> contentList) {
        super(contentList);
        // The base constructor has already run, so when it started in loading state this copy also
        // holds its trailing null. A null entry always takes the removal branch in setFilter.
        mAllContentList = new ArrayList<>(contentList.size());
        mAllContentList.addAll(contentList);
    }

    public void setFilter(String filter) {
        if (TextUtils.isEmpty(filter)) {
            flushFilter();
            return;
        }
        int allPosition = mAllContentList.size() - 1;
        while (allPosition >= 0) {
            T item = mAllContentList.get(allPosition);
            if (item != null && item.filterString(filter)) {
                if (!mContentList.contains(item)) {
                    int insertPosition = 0;
                    // Counts the visible items that come before allPosition in the full list. For
                    // example, with full [A,B,C] and visible [A,C], a match on B at index 1 counts
                    // A and inserts B at 1, giving [A,B,C].
                    for (int i = 0; i < allPosition; i++) {
                        if (mContentList.contains(mAllContentList.get(i))) {
                            insertPosition++;
                        }
                    }
                    mContentList.add(insertPosition, item);
                    notifyItemInserted(insertPosition);
                }
            } else {
                // remove does nothing if the item is already hidden. A full refresh follows the
                // removal notice.
                mContentList.remove(item);
                notifyItemRemoved(allPosition);
                notifyDataSetChanged();
            }
            allPosition--;
        }
    }

    public void flushFilter() {
        mContentList.clear();
        mContentList.addAll(mAllContentList);
        notifyDataSetChanged();
    }

    @Override
    public void replaceItems(List<? extends T> items) {
        super.replaceItems(items);
        mAllContentList.clear();
        mAllContentList.addAll(mContentList);
        notifyDataSetChanged();
    }

    @Override
    public void insertItems(List<T> items) {
        // Snapshot taken before the base insert, so items hidden by the current filter can be put
        // back into the full copy.
        List<T> previous = new ArrayList<>(mAllContentList);
        super.insertItems(items);
        mAllContentList.clear();
        mAllContentList.addAll(mContentList);
        for (int i = 0; i < previous.size(); i++) {
            T item = previous.get(i);
            if (item != null && !mContentList.contains(item)) {
                // Each hidden item returns at its old index, capped at the current size. For
                // example, previous [A,B] with visible [A] plus new C gives [A,C], and B goes in
                // at min(1,2)=1, giving [A,B,C].
                mAllContentList.add(Math.min(i, mAllContentList.size()), item);
            }
        }
    }
}
