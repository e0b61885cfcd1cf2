/*
 * Lists filter types as clickable text rows, marks the selected ones and passes each tap, with the
 * tapped item and its position, to an optional listener. The adapter holds the caller's list by
 * reference. Each view holder keeps the item it was last bound to, so a click reports that row's
 * current data.
 */
package com.telredor.android.ui.fragment.products.filter_products.list;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.utils.listeners.OnItemClickListener;

import java.util.List;

public class FilterTypesAdapter extends RecyclerView.Adapter<FilterTypesAdapter.TypeVH> {

    private List<FilterTypeItem> data;
    private OnItemClickListener<FilterTypeItem> clickListener;

    public FilterTypesAdapter(@NonNull List<FilterTypeItem> data) {
        this.data = data;
    }

    /**
     * The listener is handed to each view holder when it is created, so it must be set before the
     * list is first shown; holders created earlier keep the old one.
     */
    public void setClickListener(OnItemClickListener<FilterTypeItem> clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public TypeVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating without a parent ignores the layout root's own layout params, so the layout
        // manager's default params apply to the row.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_filter_type, null);
        return new TypeVH(view, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull TypeVH holder, int position) {
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }



    public static class TypeVH extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private TextView titleTv;
        private OnItemClickListener<FilterTypeItem> clickListener;

        private FilterTypeItem item;

        public TypeVH(@NonNull View itemView, @Nullable OnItemClickListener<FilterTypeItem> clickListener) {
            super(itemView);

            // The row layout's root view must itself be a TextView, because it is cast directly.
            titleTv = (TextView) itemView;

            this.clickListener = clickListener;
            titleTv.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener == null) return;
            // getAdapterPosition returns NO_POSITION (-1) while the row is pending removal, so the
            // listener may receive -1.
            clickListener.onItemClick(item, getAdapterPosition());
        }

        public void bind(@NonNull FilterTypeItem item) {
            this.item = item;
            titleTv.setText(item.getTitle());
            // Selection is shown through the view's selected state, which selector drawables in
            // the row layout can style.
            titleTv.setSelected(item.isSelected());
        }

    }

}
