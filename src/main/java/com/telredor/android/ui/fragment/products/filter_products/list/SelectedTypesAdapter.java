/*
 * Shows the chosen filter entries as text chips with a close icon, and reports taps on that icon,
 * with the entry and its position, to a listener. The list is supplied through setData and read
 * back through getData. The adapter never changes the list itself, so removing an entry after a
 * close tap is left to the listener.
 */
package com.telredor.android.ui.fragment.products.filter_products.list;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.utils.listeners.OnItemClickListener;

import java.util.List;

public class SelectedTypesAdapter extends RecyclerView.Adapter<SelectedTypesAdapter.FilterItemVH> {

    private List<Filterable> data;
    private OnItemClickListener<Filterable> clickListener;

    /**
     * Must run before the adapter is asked for its count, because data starts as null. It only
     * swaps the reference and sends no change notification, so the caller has to notify the
     * adapter.
     */
    public void setData(@NonNull List<Filterable> data) {
        this.data = data;
    }

    public List<Filterable> getData() {
        return data;
    }

    /**
     * Holders capture the listener when they are created, so set it before the list is shown;
     * holders made earlier keep the previous one.
     */
    public void setClickListener(OnItemClickListener<Filterable> clickListener) {
        this.clickListener = clickListener;
    }


    @NonNull
    @Override
    public FilterItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating without a parent ignores the layout root's layout params, so the layout
        // manager's defaults size each chip.
        @SuppressLint("InflateParams") View holderView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_text_closeable, null);
        return new FilterItemVH(holderView, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterItemVH holder, int position) {
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class FilterItemVH extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private TextView titleTv;
        private ImageView closeImg;

        private OnItemClickListener<Filterable> clickListener;
        private Filterable item;

        public FilterItemVH(@NonNull View itemView, @NonNull OnItemClickListener<Filterable> clickListener) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.list_item_text_tv);
            closeImg = itemView.findViewById(R.id.list_item_close_img);

            this.clickListener = clickListener;
            // Only the close icon gets a click listener, so tapping the text does nothing.
            closeImg.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener == null) return;
            if (view.getId() == R.id.list_item_close_img) {
                // getAdapterPosition is NO_POSITION (-1) while the row is pending removal, so a
                // listener that indexes the list with it should check for that first.
                clickListener.onItemClick(item, getAdapterPosition());
            }
        }

        public void bind(final Filterable item) {
            this.item = item;
            // Only the entry's name is shown; its filter type is not displayed.
            titleTv.setText(item.getName());
        }

    }
}
