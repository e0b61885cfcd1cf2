/*
 * Adds to the product adapter a single placeholder row, stored as a null model and recognised by
 * matching garbageLocation in getItemViewType. Products between placeholders or header rows
 * (ContactsAdapter.STICKY_VIEW_TYPE) form a store run. The two query methods count the rows in a
 * run and tell whether a row ends one.
 */
package com.telredor.android.widget.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telredor.android.R;
import com.telredor.android.model.Product;
import com.telredor.android.widget.adapter.view_holders.GarbageViewHolder;

import java.util.List;

public class DeletableProductAdapter extends ProductsAdapter {

    private static final int GARBAGE_VIEW_TYPE = 201;
    /**
     * -1 means no placeholder row is shown.
     */
    private int garbageLocation = -1;

    public DeletableProductAdapter(List<Product> list, boolean showRibbons, boolean isSelectable) {
        super(list, showRibbons, isSelectable);
    }

    @Override
    protected AbsModelAdapter.AbsViewHolder onInnerCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (viewType == GARBAGE_VIEW_TYPE) {
            return new GarbageViewHolder(inflater.inflate(R.layout.view_garbarage, parent, false));
        }
        return super.onInnerCreateViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void onInnerBindViewHolder(AbsViewHolder holder, Product model) {
        // The placeholder row's model is null, so the product binding is skipped for it.
        if (holder instanceof GarbageViewHolder)
            return;
        super.onInnerBindViewHolder(holder, model);
    }

    /**
     * A negative position removes the first null in the list; otherwise a null is inserted before
     * the given row, e.g. [a, b, c] with 1 becomes [a, null, b, c] and row 1 then reports
     * GARBAGE_VIEW_TYPE.
     */
    public void setGarbageLocation(int position) {
        if (position < 0) {
            mContentList.remove(null);
            notifyDataSetChanged();
        } else {
            mContentList.add(position, null);
            notifyDataSetChanged();
        }
        this.garbageLocation = position;
    }

    /**
     * Counts the row itself plus the neighbouring rows in both directions up to a boundary; for
     * types [P, P, header, P, P, P] position 4 counts rows 4 and 3 backwards and row 5 forwards,
     * giving 3, while a boundary row itself gives 0.
     */
    public int getCountOfItemsInTheSameStore(int position) {
        int type = getItemViewType(position);
        if (type == GARBAGE_VIEW_TYPE || type == ContactsAdapter.STICKY_VIEW_TYPE)
            return 0;

        int count = 0;
        if (position >= 0) {
            for (int i = position; i >= 0; i--) {
                int t = getItemViewType(i);
                if (t == GARBAGE_VIEW_TYPE || t == ContactsAdapter.STICKY_VIEW_TYPE)
                    break;
                count++;
            }
        }
        if (getItemCount() > position + 1) {
            for (int i = position + 1; i < mContentList.size(); i++) {
                int t = getItemViewType(i);
                if (t == GARBAGE_VIEW_TYPE || t == ContactsAdapter.STICKY_VIEW_TYPE)
                    break;
                count++;
            }
        }
        return count;
    }

    /**
     * True when the next row is a boundary or this is the final row, e.g. row 1 in [P, P, header]
     * is last in its store.
     */
    public boolean isLastItemInStore(int position) {
        int type = getItemViewType(position);
        if (type == GARBAGE_VIEW_TYPE || type == ContactsAdapter.STICKY_VIEW_TYPE)
            return false;

        if (getItemCount() > position + 1) {
            int t = getItemViewType(position + 1);
            return t == GARBAGE_VIEW_TYPE || t == ContactsAdapter.STICKY_VIEW_TYPE;
        }
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked before the inherited type because the placeholder row has no model for the base
        // adapter to inspect.
        if (position == garbageLocation) {
            return GARBAGE_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }
}
