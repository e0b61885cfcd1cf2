/*
 * Turns a list of products into RecyclerView rows: each new holder inflates
 * list_item_matching_offer, and OfferVH.bind fills it. The click listener is handed to each holder
 * only when that holder is created. setClickListener must therefore run before the first layout
 * for every row to report taps.
 */
package com.telredor.android.ui.fragment.products.matching_offers.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.Product;
import com.telredor.android.utils.listeners.OnItemClickListener;

import java.util.List;

public class OffersAdapter extends RecyclerView.Adapter<OfferVH> {

    private List<Product> data;
    private OnItemClickListener<Product> clickListener;

    public OffersAdapter(List<Product> data) {
        this.data = data;
    }

    public void setClickListener(OnItemClickListener<Product> clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public OfferVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_matching_offer, parent, false);
        return new OfferVH(view, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull OfferVH holder, int position) {
        // Binding reads the list at call time, so changes to it must be followed by the matching
        // notify call.
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
