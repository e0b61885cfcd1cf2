/*
 * Shows the current offers as Bargain rows, filtered by a text query, with an unread counter on
 * each row. data holds every bargain, while filteredData holds the rows on screen. getItem,
 * getItemCount and getItemId all read filteredData, so each change to data here is followed by a
 * search or a matching edit of filteredData. The last query is kept so that newly added bargains
 * are filtered the same way.
 */
package com.telredor.android.widget.adapter.bargains;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.R;
import com.telredor.android.model.bargains.Bargain;
import com.telredor.android.model.bargains.Deal;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

public class CurrentOffersAdapter extends AbsDealsAdapter<Bargain, CurrentOffersAdapter.CurrentOffersVH> {

    /**
     * Last query passed to search; null until the first search, and search treats null like an
     * empty query.
     */
    private String lastFilterCondition;
    private List<Bargain> filteredData = new LinkedList<>();

    private BargainClickedCallback bargainClickedCallback;

    public CurrentOffersAdapter(Callback callback, BargainClickedCallback bargainClickedCallback) {
        super(callback);
        // getItemId supplies the ids from Bargain.getId, which lets RecyclerView match rows across
        // the full redraws that search triggers.
        setHasStableIds(true);
        this.bargainClickedCallback = bargainClickedCallback;
    }

    @Override
    public void addData(@NonNull List<Bargain> bargains) {
        data.addAll(bargains);
        LinkedHashSet<Bargain> uniqueData = new LinkedHashSet<>(data);
        data = new ArrayList<>(uniqueData);
        search(lastFilterCondition);
    }

    @Override
    public void remove(@NonNull Deal bargain) {
        if (bargain instanceof Bargain) remove((Bargain) bargain);
    }

    public void remove(@NonNull Bargain bargain) {
        // The bargain is removed from both the filtered and the full list. The notification uses
        // its position in filteredData, the list the rows show.
        int idx = filteredData.indexOf(bargain);
        filteredData.remove(bargain);
        data.remove(bargain);
        notifyItemRemoved(idx);
    }

    @Override
    public void clear() {
        // The rows show filteredData, so it is cleared along with the full list.
        filteredData.clear();
        super.clear();
    }

    @Override
    public Bargain getItem(int pos) {
        // Out-of-range positions give null. This includes NO_POSITION (-1) from a tap on a row
        // being removed, and the listener in bindInner checks for it.
        if (pos >= filteredData.size() || pos < 0) return null;
        return filteredData.get(pos);
    }

    @Override
    public int getItemCount() {
        return filteredData.size();
    }

    @Override
    protected CurrentOffersVH createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new CurrentOffersVH(inflater.inflate(R.layout.item_current_offers, parent, false));
    }

    public void search(@Nullable String query) {
        lastFilterCondition = query;
        // A null, empty or blank query shows a copy of all of data.
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            filteredData = new ArrayList<>(data);
            notifyDataSetChanged();
            return;
        }
        filteredData.clear();

        // A bargain matches when its toString contains the query, ignoring case. For example, the
        // query "Lamp" matches "desk lamp offer". The query is not trimmed, so " lamp" needs the
        // leading space.
        final int len = data.size();
        for (int i = 0; i < len; i++) {
            Bargain b = data.get(i);
            if (b.toString().toLowerCase().contains(query.toLowerCase())) {
                filteredData.add(b);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected void bindInner(final CurrentOffersVH holder, Bargain bargain) {
        // The counter shows notRead only when it is positive. Otherwise it is cleared, so a
        // recycled row keeps no count of the bargain bound before.
        if (bargain.notRead > 0) {
            holder.textCounter.setText(String.valueOf(bargain.notRead));
        } else {
            holder.textCounter.setText(null);
        }
        holder.root.setClickable(true);

        // Replaces the listener the base class set, since both root fields come from
        // findViewById(R.id.root) on the same row. A tap therefore reaches bargainClickedCallback
        // rather than Callback.onBargainPressed.
        holder.root.setOnClickListener(v -> {
            Bargain item = getItem(holder.getAdapterPosition());
            if (item == null) return;
            bargainClickedCallback.onBargainClicked(item);
        });
    }

    @Override
    public long getItemId(int position) {
        return filteredData.get(position).getId();
    }

    static class CurrentOffersVH extends AbsDealsAdapter.DealsVH {
        View root;
        TextView textCounter;

        CurrentOffersVH(View root) {
            super(root);
            textCounter = root.findViewById(R.id.textCount);
            this.root = root.findViewById(R.id.root);
        }
    }
}
