/*
 * Shows Filterable items as rows with a checkbox and keeps a caller-supplied selection list in
 * step with what the user ticks. The constructor turns that selection into one boolean per row by
 * matching ids. Binding reads the flags to set each checkbox, and each checkbox click writes both
 * the flag and the selection list. getCheckedList returns the same list object the constructor
 * received, so the caller sees every change.
 */
package com.telredor.android.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.ui.activity.filter.Filterable;

import java.util.ArrayList;
import java.util.List;

public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterViewHolder> {

    private List<Filterable> list;
    private ArrayList<Filterable> checkedList;
    /**
     * One flag per row, sized from list.size() at construction and not resized here.
     */
    private boolean[] checkableIndexes;

    public FilterListAdapter(List<Filterable> list, ArrayList<Filterable> checkedList) {
        this.list = list;
        this.checkedList = checkedList;
        checkableIndexes = calculateCheckableIndexes(list, checkedList);
    }

    public ArrayList<Filterable> getCheckedList() {
        return checkedList;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.item_filter_checkable, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        final Filterable filterable = list.get(position);

        holder.textTitle.setText(filterable.getName());

        // A tap anywhere on the row goes through the checkbox's click, so row and checkbox taps
        // update state the same way.
        holder.itemView.setOnClickListener(view -> {
            holder.cbSelected.performClick();
        });

        holder.cbSelected.setTag(position);
        holder.cbSelected.setChecked(checkableIndexes[position]);

        holder.cbSelected.setOnClickListener(view -> {
            // The checkbox has already toggled when its click listener runs, so isChecked() gives
            // the new state. The position used is the one captured at bind time.
            checkableIndexes[position] = holder.cbSelected.isChecked();

            if (holder.cbSelected.isChecked()) {
                checkedList.add(filterable);
            } else {
                // Removal uses equals() on the item, while the initial flags come from comparing
                // ids.
                checkedList.remove(filterable);
            }

        });
    }


    /**
     * Marks a row true when its id text matches any checked item's id. For example, list ids [a,
     * b, c] with checked ids [b] give [false, true, false]. An empty checked list returns all
     * false at once.
     */
    private boolean[] calculateCheckableIndexes(List<Filterable> list, List<Filterable> checkedList) {
        boolean[] checkable = new boolean[list.size()];
        if (checkedList.isEmpty())
            return checkable;

        for (int i = 0; i < list.size(); i++) {


            checkable[i] = false;
            for (int j = 0; j < checkedList.size(); j++) {
                if (list.get(i).getId().contentEquals(checkedList.get(j).getId())) {
                    checkable[i] = true;
                    break;
                }
            }
        }
        return checkable;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        TextView textTitle;
        CheckBox cbSelected;

        public FilterViewHolder(View view) {
            super(view);

            textTitle = view.findViewById(R.id.tvDescription);
            cbSelected = view.findViewById(R.id.cbSelected);
        }
    }
}
