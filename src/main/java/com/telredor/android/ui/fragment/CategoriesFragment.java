/*
 * Shows a dialog listing categories, or item conditions, so the user can pick a single one, and
 * reports each pick to a listener. newInstance stores the preselected category and an optional
 * type. onCreateDialog inflates the layout, and setCategoryAdapter fetches the data from the
 * application's repositories, moves "Other" items last, builds one flat list of an optional first
 * item, section headers and rows, and binds it to a searchable single-select adapter. The adapter
 * and the click handler share one PickStrategySingle that holds the selection. setFirstItem must
 * be called before the dialog is created, and setCallBack before a row is clicked.
 */
package com.telredor.android.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.CategoriesDataResponse;
import com.telredor.android.model.CategoryTitled;
import com.telredor.android.model.ProductType;
import com.telredor.android.model.SectionFilterable;
import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.ui.activity.filter.single_select.SingleFilterSearchableAdapter;
import com.telredor.android.utils.listeners.OnItemClickListener;
import com.telredor.android.utils.pick_strategy.PickStrategy;
import com.telredor.android.utils.pick_strategy.PickStrategySingle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoriesFragment extends DialogFragment {
    public static final String EXTRA_CATEGORY = "extra_category";
    public static final String EXTRA_TYPE = "extra_type";

    /**
     * Built in setCategoryAdapter from the preselected id and shared with the adapter, so a click
     * changes the same selection the adapter renders.
     */
    private PickStrategy pickStrategy;
    private RecyclerView categoriesRV;
    private SingleFilterSearchableAdapter categoryAdapter;

    /**
     * Optional entry placed before all category rows; it is read only while the dialog is created,
     * so setting it afterwards has no effect on the shown list.
     */
    private SimpleFilterable firstItem;

    /**
     * The category is always stored, even when null, but the type key is written only when a type
     * is given; setCategoryAdapter treats a missing type like any value other than "conditions".
     */
    public static CategoriesFragment newInstance(@Nullable SimpleFilterable category, @Nullable String type) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(CategoriesFragment.EXTRA_CATEGORY, category);
        if (type != null) {
            arguments.putString(CategoriesFragment.EXTRA_TYPE, type);
        }
        CategoriesFragment fragment = new CategoriesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Receives every clicked item; the click handler calls it directly, so it must be set before
     * the user picks a row.
     */
    public void setCallBack(CategoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button has an empty handler, so pressing it just closes the dialog; picks are
        // reported through clicks on the list rows.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle("Categories")
                .setPositiveButton(R.string.ok, (dialog, id) -> {

                });

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_category, null);
        findRecyclerView(view);

        builder.setView(view);

        return builder.create();
    }

    private void findRecyclerView(View view) {
        categoriesRV = view.findViewById(R.id.categoriesRV);
        categoriesRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        setCategoryAdapter();
    }

    private void setCategoryAdapter() {
        CategoriesDataResponse dataResponse;
        boolean sectionize;
        // Only the type "conditions" switches to the conditions repository with a flat list; any
        // other type, or none, loads product categories with section headers.
        if (getArguments() != null && getArguments().getString(EXTRA_TYPE) != null && getArguments().getString(EXTRA_TYPE).equals("conditions")) {
            dataResponse = ZupaMartApp.getInstance().getConditionsRepository().fetch();
            sectionize = false;
        } else {
            dataResponse = ZupaMartApp.getInstance().getCategoriesRepository().fetchCategories(ProductType.Product);
            sectionize = true;
        }
        // Moves items named "Other" (in any case) to the end of each category; Collections.sort is
        // stable, so for example [Other, Books, Toys] becomes [Books, Toys, Other] and the other
        // items keep their order.
        for (CategoryTitled categoryTitled : dataResponse.getData().getCategories()) {
            Collections.sort(categoryTitled.getItems(), (o1, o2) -> {
                if ("Other".equalsIgnoreCase(o2.getName())) return -1;
                if ("Other".equalsIgnoreCase(o1.getName())) return 1;
                else return 0;
            });
        }
        // The category passed in the arguments is matched by name to an id, which becomes the
        // preselected row; the id is null when no category was passed.
        String selectedId = getSelectedPostitionForCategories(dataResponse);
        pickStrategy = new PickStrategySingle(selectedId);
        List<Filterable> items = new ArrayList<>();
        List<CategoryTitled> listToMergeWithFirstItem = new ArrayList<>();
        listToMergeWithFirstItem.addAll(dataResponse.getData().getCategories());

        // skip firstItem when the first category already starts with "ALL"
        if (firstItem != null) {
            // firstItem is added when there are no categories, when the first category is empty,
            // or when that category's first item is not named "ALL" in any case; for example, a
            // first item "All" suppresses it.
            if (listToMergeWithFirstItem.isEmpty() ||
                    (!listToMergeWithFirstItem.isEmpty() &&
                            listToMergeWithFirstItem.get(0).getItems().isEmpty())) {
                items.addAll(Collections.singletonList(firstItem));

            } else {
                if (!listToMergeWithFirstItem.get(0).getItems().get(0).getName().equalsIgnoreCase("ALL")) {

                    items.addAll(Collections.singletonList(firstItem));
                }
            }
        }

        // In sectioned mode each group gets a header whose id is its index as text ("0", "1",
        // ...), followed by its items, so the list interleaves headers and rows.
        for (int i = 0; i < listToMergeWithFirstItem.size(); i++) {
            if (sectionize) {
                items.add(new SectionFilterable(String.valueOf(i), listToMergeWithFirstItem.get(i).getCategory()));
            }
            items.addAll(listToMergeWithFirstItem.get(i).getItems());
        }

        categoryAdapter = new SingleFilterSearchableAdapter(items, pickStrategy, listItemClickListener, false);
        categoriesRV.setAdapter(categoryAdapter);
    }

    public void setFirstItem(SimpleFilterable firstItem) {
        this.firstItem = firstItem;
    }

    private String getSelectedPostitionForCategories(CategoriesDataResponse categoriesDataResponse) {
        if (getArguments() == null) return null;
        String category;
        Filterable categoryFilter = getArguments().getParcelable(EXTRA_CATEGORY);

        if (categoryFilter != null) {
            category = categoryFilter.getName();
            return categoriesDataResponse.idByName(category);
        }
        return null;
    }

    private CategoryClickListener clickListener;
    public interface CategoryClickListener {
        void categoryName(Filterable name);
    }

    /**
     * On a row click the single-pick strategy moves the selection to that item's id, the whole
     * list is redrawn to show it, and the item is passed to the caller's listener.
     */
    private OnItemClickListener<Filterable> listItemClickListener = (item, position) -> {
        pickStrategy.statusChange(item.getId(), position);
        categoryAdapter.notifyDataSetChanged();
        clickListener.categoryName(item);
    };
}
