/*
 * Lists categories as radio buttons with single selection tracked by position. Tapping a row
 * stores its position as checked, rebinds every row so that only that one shows checked, and hands
 * its category to the click listener.
 */
package com.telredor.android.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.Category;
import com.telredor.android.ui.fragment.CategoriesFragment;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Category> categories;
    /**
     * Index of the checked row. A value outside the list leaves every button unchecked.
     */
    private int lastCheckedPosition;
    private CategoriesFragment.CategoryClickListener categoryClickListener;

    public CategoryAdapter(List<Category> categories, int lastCheckedPosition, CategoriesFragment.CategoryClickListener categoryClickListener) {
        this.categories = categories;
        this.lastCheckedPosition = lastCheckedPosition;
        this.categoryClickListener = categoryClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_child, parent, false);
        return new CategoryAdapter.ChildHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Category category = categories.get(position);
        // A null category skips binding, so the recycled holder keeps its previous text and state.
        if (category != null) {
            initViews(category, holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    private void initViews(Category category, RecyclerView.ViewHolder holder, int position) {
        ChildHolder childHolder = (ChildHolder) holder;
        childHolder.childCategoryRB.setText(category.getName());
        // The checked state is set on every bind, so a recycled button never keeps a stale check.
        childHolder.childCategoryRB.setChecked(position == lastCheckedPosition);
    }

    public class ChildHolder extends RecyclerView.ViewHolder {
        private RadioButton childCategoryRB;

        public ChildHolder(@NonNull View itemView) {
            super(itemView);
            childCategoryRB = itemView.findViewById(R.id.childCategoryRB);
            ChildHolder holder = this;
            // Set once per holder. The position is read at click time because the holder is reused
            // for other rows.
            childCategoryRB.setOnClickListener(view -> {
                // NO_POSITION means the holder has no current adapter position, so the tap is
                // ignored.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                lastCheckedPosition = holder.getAdapterPosition();
                // Rebinds every row so that the previously checked button turns off.
                notifyItemRangeChanged(0, categories.size());
                Category category = categories.get(holder.getAdapterPosition());
                categoryClickListener.categoryName(category);
            });
        }
    }
}
