/*
 * Binds a list of id-name items to picker rows, one SupplyVH per row. Each row's checked state is
 * decided by the shared PickStrategy, and taps are reported through an optional ItemClickListener.
 */
package com.telredor.android.ui.fragment.products.product_create.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.utils.pick_strategy.PickStrategy;

import java.util.List;

public class IdNameAdapter extends RecyclerView.Adapter<SupplyVH> {

    /**
     * Held by reference rather than copied, and getItemCount reads its size on each call.
     */
    private List<IdNameItem> data;
    private PickStrategy pickStrategy;
    private ItemClickListener clickListener;

    public IdNameAdapter(@NonNull List<IdNameItem> data, @NonNull PickStrategy pickStrategy) {
        this.data = data;
        this.pickStrategy = pickStrategy;
    }

    /**
     * Must be set before rows are created, because each holder captures the listener once in
     * onCreateViewHolder; holders made earlier keep the old value, possibly null.
     */
    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public SupplyVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_text_picker, parent, false);
        return new SupplyVH(itemView, pickStrategy, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull SupplyVH holder, int position) {
        holder.bind(data.get(position));
        // Every row except the last gets a bottom line: with 3 items, positions 0 and 1 show it
        // and position 2 has its background cleared.
        holder.showDivider(position != (getItemCount() - 1));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
