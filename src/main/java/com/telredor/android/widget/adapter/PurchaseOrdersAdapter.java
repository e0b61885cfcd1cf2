/*
 * Lists purchase orders, each row showing the product image and name and the ordering user's name
 * with an online dot, and passes row taps to a Callback. The data only grows through addData until
 * clear empties it, and both refresh the whole list. Click handlers read the holder's position at
 * tap time, so they stay correct after rows shift.
 */
package com.telredor.android.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.telredor.android.R;
import com.telredor.android.model.PurchaseOrder;
import com.telredor.android.system.ImageLoaderFactory;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrdersAdapter extends RecyclerView.Adapter<PurchaseOrdersAdapter.PurchaseOrdersVH> {

    /**
     * addData copies the elements in, so later changes to the caller's list do not reach this one.
     */
    private List<PurchaseOrder> data;
    private Callback callback;

    public PurchaseOrdersAdapter(@NonNull Callback callback) {
        data = new ArrayList<>();
        this.callback = callback;
    }

    public void addData(@NonNull List<PurchaseOrder> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public PurchaseOrdersVH onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_order, parent, false);
        return new PurchaseOrdersVH(v);
    }

    @Override
    public void onBindViewHolder(final PurchaseOrdersVH holder, int position) {
        holder.bind(data.get(position));
        // Each bind sets a new listener, replacing the one the recycled view had before.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // getAdapterPosition is negative while the row is being removed or layout is pending,
            // so such a tap is ignored.
            if (pos < 0) return;
            callback.onPOClicked(data.get(pos));
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    static class PurchaseOrdersVH extends RecyclerView.ViewHolder {

        ImageView image;

        TextView textTitle;
        TextView textSubtitle;

        PurchaseOrdersVH(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.image);
            this.textTitle = itemView.findViewById(R.id.textTitle);
            this.textSubtitle = itemView.findViewById(R.id.textSubTitle);
        }

        /**
         * With no user on the order, the miss is logged to Crashlytics (only when Fabric is
         * initialized) and the subtitle is cleared.
         */
        void bind(@NonNull PurchaseOrder po) {
            // Only the user is null-checked here; the product is read directly.
            ImageLoaderFactory.displayImage(po.getProduct().getImage(), image);
            textTitle.setText(po.getProduct().getName());

            if (po.getUser() == null) {
                if (Fabric.isInitialized())
                    Crashlytics.log(10, "Profile on PO is null!!", "Profile on PO is null!! " + po);
                textSubtitle.setText(null);
                textSubtitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                return;
            }

            textSubtitle.setText(po.getUser().getFullName());
            // Both branches set the drawable because a recycled view would otherwise keep the
            // previous row's online dot.
            if (po.getUser().isOnline()) {
                textSubtitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_green_8dp, 0, 0, 0);
            } else {
                textSubtitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Implemented by the screen hosting the list; called on the main thread from the row click.
     */
    public interface Callback {

        void onPOClicked(@NonNull PurchaseOrder purchaseOrder);
    }
}
