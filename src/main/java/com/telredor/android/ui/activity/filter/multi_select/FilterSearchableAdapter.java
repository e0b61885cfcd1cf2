/*
 * Binds filter entries to RecyclerView rows with checkboxes and keeps the selection as a set of
 * ids, so it survives search filtering. list holds the full data and filteredList the visible
 * subset; the Filter from getFilter swaps filteredList and refreshes. In all mode the entry at
 * index 0 of list is the All row: checking it selects everything, checking the last unchecked item
 * checks All too, and unchecking an item while everything is checked clears All. getCheckedList
 * rebuilds the chosen entries from the full list in its own order.
 */
package com.telredor.android.ui.activity.filter.multi_select;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.SectionFilterable;
import com.telredor.android.ui.activity.filter.FilterConstants;
import com.telredor.android.ui.activity.filter.Filterable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilterSearchableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Filterable> list;
    private List<Filterable> filteredList;
    /**
     * Selection is stored by getId, so entries that share an id are checked and unchecked
     * together.
     */
    private Set<String> selectedIds;
    private boolean allMode;

    private static final int TYPE_SECTION = 2;
    private static final int TYPE_ITEM = 1;

    public FilterSearchableAdapter(List<Filterable> list, ArrayList<Filterable> selectedList, boolean allMode) {
        this.list = list;
        this.filteredList = list;
        this.allMode = allMode;
        this.selectedIds = new HashSet<>();
        // Runs after list and allMode are assigned, since the All branch reads both.
        calculateCheckableIndexes(selectedList);
    }

    public ArrayList<Filterable> getCheckedList() {
        return createListFromSelected();
    }

    /**
     * Walks the full list rather than filteredList, so the result keeps list order and includes
     * checked entries that the search currently hides.
     */
    private ArrayList<Filterable> createListFromSelected() {
        ArrayList<Filterable> selectedList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (selectedIds.contains(list.get(i).getId())) {
                selectedList.add(list.get(i));
            }
        }
        return selectedList;
    }

    // A leading 'All' item in the preselected list selects every item
    private void calculateCheckableIndexes(List<Filterable> list) {
        if (list.isEmpty()) {
            return;
        }
        if (allMode && list.get(0) instanceof AllFilter) {
            enableItemsAndNotify(true);
        } else {
            // Otherwise only the given ids are added, and the All id is not added even if every
            // item was preselected; ids that match nothing in list never show up in
            // getCheckedList.
            for (int i = 0; i < list.size(); i++) {
                selectedIds.add(list.get(i).getId());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_SECTION) {
            View v = inflater.inflate(R.layout.item_filter_section, parent, false);
            return new SectionVH(v);
        } else {
            View v = inflater.inflate(R.layout.item_filter_checkable, parent, false);
            return new FilterViewHolder(v);
        }
    }



    public interface IBinderItem {
        void bind(Filterable filterable, boolean isChecked);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Filterable filterable = filteredList.get(position);

        if (holder instanceof FilterViewHolder) {
            final FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
            filterViewHolder.textTitle.setText(filterable.getName());
            // A row tap goes through performClick, which toggles the checkbox and runs its click
            // listener, so both paths share one handler.
            filterViewHolder.itemView.setOnClickListener(v -> filterViewHolder.cbSelected.performClick());
            filterViewHolder.cbSelected.setChecked(selectedIds.contains(filterable.getId()));
            filterViewHolder.cbSelected.setOnClickListener(v -> {
                // isChecked already reflects the toggle by the time this listener runs.
                boolean checkedNew = filterViewHolder.cbSelected.isChecked();
                if (allMode && TextUtils.equals(filterable.getId(), FilterConstants.FILTER_ALL_ID)) {
                    enableItemsAndNotify(checkedNew);
                } else if (checkedNew) {
                    selectedIds.add(filterable.getId());
                    selectAllModeIfNeed();
                } else {
                    // The All check runs before the removal, while the set can still hold every
                    // id.
                    unselectAllModeIfNeed();
                    selectedIds.remove(filterable.getId());
                }

            });
        } else {
            // Non-item rows are sections, whose holder implements IBinderItem.
            final Filterable data = filteredList.get(holder.getAdapterPosition());
            IBinderItem type = (IBinderItem) holder;
            type.bind(data, selectedIds.contains(data.getId()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Entries that are SectionFilterable use the section layout.
        if (filteredList.get(position) instanceof SectionFilterable) {
            return TYPE_SECTION;
        } else {
            return TYPE_ITEM;
        }
    }


    private void enableItemsAndNotify(boolean checkedNew) {
        // Clearing first means that unchecking All empties the whole selection.
        selectedIds.clear();
        if (checkedNew) {
            for (int i = 0; i < list.size(); i++) {
                selectedIds.add(list.get(i).getId());
            }
        }
        notifyDataSetChanged();
    }

    private void selectAllModeIfNeed() {
        if (!allMode) {
            return;
        }
        // list.size() - 1 counts the entries other than All. Example: All plus three items gives
        // 3; once the third item is added the set holds 3 ids, so every entry, All included,
        // becomes selected.
        int allIndex = list.size() - 1;
        if (selectedIds.size() == allIndex) {
            enableItemsAndNotify(true);
        }
    }

    private void unselectAllModeIfNeed() {
        if (!allMode) {
            return;
        }
        // Equal sizes mean that every entry, All included, is selected. Example: with four ids
        // checked, unchecking an item first drops index 0's id and refreshes position 0, then the
        // caller removes the item's id, leaving two.
        if (selectedIds.size() == list.size()) {
            selectedIds.remove(list.get(0).getId());
            // Position 0 of the visible list holds the All row while no search narrows it.
            notifyItemChanged(0);
        }
    }


    @Override
    public int getItemCount() {
        return filteredList.size();
    }


    private Filter filter;

    /**
     * Returns the same lazily created Filter on every call.
     */
    public Filter getFilter() {
        return createFilter();
    }

    private Filter createFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String charString = constraint.toString();
                    List<Filterable> result;
                    // An empty query restores the full list. A non-empty query keeps entries whose
                    // lowercased name contains the lowercased, trimmed query, so 'ger ' keeps
                    // 'Germany'. A query made only of spaces trims to empty and keeps every entry.
                    if (charString.isEmpty()) {
                        result = list;
                    } else {
                        String filterableString = charString.toLowerCase().trim();

                        ArrayList<Filterable> filteredList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getName().toLowerCase().contains(filterableString)) {
                                filteredList.add(list.get(i));
                            }
                        }

                        result = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = result;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The cast holds because result is either the ArrayList built above or list,
                    // which the activity takes from getParcelableArrayListExtra.
                    filteredList = (ArrayList<Filterable>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        TextView textTitle;
        CheckBox cbSelected;

        public FilterViewHolder(View view) {
            super(view);
            textTitle = view.findViewById(R.id.tvDescription);
            cbSelected = view.findViewById(R.id.cbSelected);
        }
    }





    public static class SectionVH extends RecyclerView.ViewHolder implements IBinderItem {

        private TextView nameTv;

        public SectionVH(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_filter_section_tv);
        }

        @Override
        public void bind(@NonNull Filterable filterable, boolean isChecked) {
            nameTv.setText(filterable.getName());
        }
    }
}
