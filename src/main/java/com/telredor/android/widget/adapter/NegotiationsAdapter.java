package com.telredor.android.widget.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.telredor.android.R;
import com.telredor.android.model.Product;
import com.telredor.android.model.User;
import com.telredor.android.model.bargains.Bargain;
import com.telredor.android.system.ImageLoaderFactory;
import com.telredor.android.widget.adapter.bargains.BargainClickedCallback;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Bargain list with text search. data holds every loaded bargain without duplicates; filteredData
 * is what is shown and what positions index into.
 */
public class NegotiationsAdapter extends RecyclerView.Adapter<NegotiationsAdapter.OngoingNegotiationsVH> {

    private List<Bargain> filteredData = new LinkedList<>();
    private List<Bargain> data = new ArrayList<>(50);
    private String lastFilterCondition;
    private BargainClickedCallback bargainClickedCallback;
    private int deleteMode;

    public NegotiationsAdapter(BargainClickedCallback bargainClickedCallback, int deleteMode) {
        this.bargainClickedCallback = bargainClickedCallback;
        this.deleteMode = deleteMode;
    }

    @NonNull
    @Override
    public OngoingNegotiationsVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = null;

        // 1: items with a delete button, 0: plain items
        if (deleteMode == 1) {
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_negotiation_order_deleted, parent, false);
        } else if (deleteMode == 0) {
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_negotiation_order_simple, parent, false);
        }

        return new OngoingNegotiationsVH(root, deleteMode);
    }

    /**
     * A bargain without a product updates only its unread badge. Name, image and click listener
     * stay as last bound.
     */
    @Override
    public void onBindViewHolder(@NonNull OngoingNegotiationsVH holder, int position) {
        final Bargain bargain = filteredData.get(position);
        if (bargain.notRead > 0) {
            holder.textCount.setVisibility(View.VISIBLE);
            holder.textCount.setText(String.valueOf(bargain.notRead));
        } else {
            holder.textCount.setVisibility(View.GONE);
        }
        Product product = bargain.getProduct();
        if (product == null) {
            return;
        }

        ImageLoaderFactory.displayImage(product.getImage(), holder.avatar);
        holder.textProductName.setText(product.getName());

        User anotherUser = bargain.getAnotherUser();
        if (anotherUser != null) {
            holder.textUserName.setText(anotherUser.getFullName());
            if (anotherUser.isOnline()) {
                holder.textUserName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_green_8dp, 0, 0, 0);
            } else {
                holder.textUserName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_red_8dp, 0, 0, 0);
            }
        } else {
            // A missing counterpart is reported to Crashlytics instead of thrown; the user name is
            // left as last bound.
            Crashlytics.logException(new NullPointerException("Another user is null in bargain: " + bargain.getId()));
        }

        holder.root.setClickable(true);
        holder.root.setOnClickListener(v -> {
            if (bargain == null) {
                return;
            }
            bargainClickedCallback.onBargainClicked(bargain);
        });
    }

    /**
     * Ids come from the filtered list, so they follow the current search.
     */
    @Override
    public long getItemId(int position) {
        return filteredData.get(position).getId();
    }

    /**
     * Returning the position gives every row its own view type, so holders are never shared
     * between positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return filteredData.size();
    }

    /**
     * A null, empty or blank condition shows everything. Otherwise rows match on a
     * case-insensitive substring of Bargain.toString(); the condition is not trimmed, so " ab"
     * needs the leading space. The condition is stored for addData to reapply.
     */
    public void search(@Nullable String filterCondition) {
        lastFilterCondition = filterCondition;
        if (!TextUtils.isEmpty(filterCondition) && !TextUtils.isEmpty(filterCondition.trim())) {
            filteredData.clear();
            for (int i = 0, itemCount = data.size(); i < itemCount; i++) {
                Bargain bargain = data.get(i);
                if (bargain.toString().toLowerCase().contains(filterCondition.toLowerCase())) {
                    filteredData.add(bargain);
                }
            }
            notifyDataSetChanged();
        } else {
            // A fresh copy, so later removals from filteredData leave data untouched.
            filteredData = new ArrayList<>(this.data);
            notifyDataSetChanged();
        }
    }

    /**
     * Dedupes through LinkedHashSet, keeping first-occurrence order under Bargain.equals and
     * hashCode, then reapplies the last search.
     */
    public void addData(@NonNull List<Bargain> data) {
        this.data.addAll(data);
        LinkedHashSet<Bargain> bargains = new LinkedHashSet<>(this.data);
        this.data = new ArrayList<>(bargains);
        search(lastFilterCondition);
    }

    public void remove(@NonNull Bargain bargain) {
        // Position is read before removal, because removing shifts later rows.
        int position = filteredData.indexOf(bargain);
        filteredData.remove(bargain);

        data.remove(bargain);
        notifyItemRemoved(position);
    }

    public void clear() {
        data.clear();
        filteredData.clear();
        notifyDataSetChanged();
    }

    class OngoingNegotiationsVH extends RecyclerView.ViewHolder {

        ViewGroup root;
        TextView textProductName;
        TextView textUserName;
        ImageView deleteItem;
        ImageView avatar;
        TextView textCount;


        /**
         * Only type 1 wires the delete button. Its click reads the current adapter position, so it
         * follows rows shifted by removals.
         */
        public OngoingNegotiationsVH(@NonNull View itemView, int type) {
            super(itemView);
            if (type == 1) {
                deleteItem = itemView.findViewById(R.id.deleteItem);
                deleteItem.setOnClickListener(v -> {
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    Bargain bargain = filteredData.get(pos);
                    bargainClickedCallback.onDeleteBargainClicked(bargain);
                });
            }

            textCount = itemView.findViewById(R.id.textCount);
            avatar = itemView.findViewById(R.id.avatar);
            textProductName = itemView.findViewById(R.id.textProductName);
            textUserName = itemView.findViewById(R.id.textSellerName);
            root = itemView.findViewById(R.id.root);
        }
    }
}
