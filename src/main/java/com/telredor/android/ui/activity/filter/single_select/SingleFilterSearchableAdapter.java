/*
 * Backs the single-choice list: SectionFilterable entries are drawn as headers, and all other
 * Filterable items as rows with a radio button. filteredList is what is displayed; it starts as
 * the list passed in and is replaced by the Filter returned from getFilter. Whether a row is
 * checked is asked of the PickStrategy at bind time, so callers update the strategy and then
 * notify the adapter. Row taps reach the click listener with the bound item and its adapter
 * position.
 */
package com.telredor.android.ui.activity.filter.single_select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.SectionFilterable;
import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.utils.listeners.OnItemClickListener;
import com.telredor.android.utils.pick_strategy.PickStrategy;

import java.util.ArrayList;
import java.util.List;

public class SingleFilterSearchableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType picks these and onCreateViewHolder reads them back; any value other than
     * TYPE_SECTION inflates an item row.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_SECTION = 2;
    private List<Filterable> list;
    /**
     * The positions used by bind, getItemViewType and getItemCount all index into this list, not
     * into the full one.
     */
    private List<Filterable> filteredList;

    private PickStrategy pickStrategy;
    private OnItemClickListener<Filterable> clickListener;

    private Filter filter;

    private Boolean hasCodes;

    public SingleFilterSearchableAdapter(@NonNull List<Filterable> items,
                                         @NonNull PickStrategy pickStrategy,
                                         @NonNull OnItemClickListener<Filterable> clickListener,
                                         Boolean hasCodes) {
        this.list = items;
        // Both fields start as the same list object, so before any filter runs every item is
        // visible, headers included.
        this.filteredList = items;
        this.pickStrategy = pickStrategy;
        this.clickListener = clickListener;
        this.hasCodes = hasCodes;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (viewType == TYPE_SECTION) {
            View view = inflater.inflate(R.layout.item_filter_section, viewGroup, false);
            return new SectionVH(view);
        } else {
            View view = inflater.inflate(R.layout.item_filter_single, viewGroup, false);
            return new SingleFilterVH(view, clickListener, hasCodes);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both holder types implement IBinderItem. The selected flag is looked up in the strategy
        // by item id; headers receive it but ignore it.
        if (holder instanceof IBinderItem) {
            Filterable item = filteredList.get(position);
            ((IBinderItem) holder).bind(item, pickStrategy.contains(item.getId()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (filteredList.get(position) instanceof SectionFilterable) {
            return TYPE_SECTION;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    /**
     * Returns one cached Filter, which createFilter builds only on the first call.
     */
    public Filter getFilter() {
        return createFilter();
    }

    @NonNull
    private android.widget.Filter createFilter() {
        if (filter == null) {
            filter = new android.widget.Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charString) {
                    String charSequenceString = charString.toString();
                    List<Filterable> resultList;
                    // The empty check runs before trimming, so a query of only spaces takes the
                    // search branch. Trimmed to empty, it matches every non-header item, while a
                    // truly empty query also restores the headers.
                    if (charSequenceString.isEmpty()) {
                        resultList = list;
                    } else {
                        // Matching is a case-insensitive substring test on the name. For example,
                        // "Ber" becomes "ber" and keeps both "Berlin" and "Alberta".
                        String filterString = charSequenceString.toLowerCase().trim();
                        ArrayList<Filterable> filteredArrayList = new ArrayList<>();

                        for (int i = 0; i < list.size(); i++) {
                            // Any non-empty search leaves out the section headers, so results come
                            // back as a flat list with no grouping.
                            if (!(list.get(i) instanceof SectionFilterable)) {
                                if (list.get(i).getName().toLowerCase().contains(filterString)) {
                                    filteredArrayList.add(list.get(i));
                                }
                            }
                        }

                        resultList = filteredArrayList;
                    }

                    final FilterResults results = new FilterResults();
                    // For an empty query this holds the original list object itself.
                    results.values = resultList;
                    return results;
                }

                @Override
                protected void publishResults(final CharSequence conn, FilterResults result) {
                    // Runs on the main thread after performFiltering and replaces the displayed
                    // list, followed by a full redraw.
                    filteredList = (ArrayList<Filterable>) result.values;
                    notifyDataSetChanged();
                }
            };

        }
        return filter;
    }


    /**
     * A shared binding contract, so onBindViewHolder can bind either holder type without knowing
     * which one it has.
     */
    public interface IBinderItem {
        void bind(Filterable item, boolean selected);
    }

    public static class SectionVH extends RecyclerView.ViewHolder implements IBinderItem {

        private TextView nameTv;

        public SectionVH(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_filter_section_tv);
        }

        @Override
        public void bind(@NonNull Filterable item, boolean selected) {
            nameTv.setText(item.getName());
        }
    }

    public static class SingleFilterVH extends RecyclerView.ViewHolder implements View.OnClickListener, IBinderItem {

        private TextView nameTv;
        private RadioButton statusRb;

        private OnItemClickListener<Filterable> clickListener;
        /**
         * The last item bound to this holder; a click passes it to the listener.
         */
        private Filterable item;

        private Boolean hasCodes;

        public SingleFilterVH(@NonNull View itemView, @NonNull OnItemClickListener<Filterable> clickListener, boolean hasCodes) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_filter_name_tv);
            statusRb = itemView.findViewById(R.id.item_filter_status_rb);
            this.clickListener = clickListener;
            this.hasCodes = hasCodes;
            setListeners();
        }

        private void setListeners() {
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (null == clickListener) return;
            // getAdapterPosition gives the holder's current place, and it can be NO_POSITION while
            // the list is being changed.
            clickListener.onItemClick(item, getAdapterPosition());
        }

        @Override
        public void bind(@NonNull Filterable item, boolean selected) {
            this.item = item;
            // With hasCodes on, SimpleFilterable items show as code then name: code "07" and name
            // "North" give "07 - North". Other item types show the name alone.
            if (hasCodes) {
                if (item instanceof SimpleFilterable) {
                    String code = ((SimpleFilterable) item).getCode();
                    nameTv.setText(String.format("%s - %s", code, item.getName()));
                } else {
                    nameTv.setText(item.getName());
                }
            } else {
                nameTv.setText(item.getName());
            }
            statusRb.setChecked(selected);
        }
    }

}
