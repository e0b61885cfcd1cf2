/*
 * Adapts a list of WantedDataItem to RecyclerView rows: it inflates one row layout per holder and
 * binds each holder to the item at its position.
 */
package com.telredor.android.ui.fragment.wanted.wanted_list.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedDataItem;

import java.util.List;

public class WantedListAdapter extends RecyclerView.Adapter<WantedItemVH>{

    /**
     * Kept by reference, so the owner's edits appear after the matching notify call.
     */
    private List<WantedDataItem> list;
    private WantedItemClickListener clickListener;

    public WantedListAdapter(List<WantedDataItem> list, WantedItemClickListener clickListener) {
        this.list = list;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public WantedItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_wanted, parent, false);

        // Every holder shares the one click listener given to the adapter.
        return new WantedItemVH(itemView, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull WantedItemVH holder, int position) {
        // Binds by the position argument.
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
