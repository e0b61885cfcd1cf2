/*
 * Product filter page: it keeps the product filter choices in public static fields, so they
 * outlive any single fragment instance and are shared by all of them. It fills the base class's
 * abstract state accessors from those fields. It shows category and condition pickers as
 * CategoriesFragment dialogs, and it builds an ItemsSearchCondition from the stored values when a
 * search is run. The category list is reloaded for the selected product type, and the Service type
 * hides the condition controls.
 */
package com.telredor.android.ui.fragment.search;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.CategoriesDataResponse;
import com.telredor.android.model.CategoryTitled;
import com.telredor.android.model.Product;
import com.telredor.android.model.ProductType;
import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.network.condition.ItemsSearchCondition;
import com.telredor.android.network.condition.SearchCondition;
import com.telredor.android.ui.fragment.CategoriesFragment;

public class ProductFiltersFragment extends AbsFilterFragment<Product> implements View.OnClickListener {

    public static ProductType selectedType;
    public static SimpleFilterable selectedCategory;
    public static SimpleFilterable selectedCondition;
    public static int selectedConnection;
    public static int selectedSellerType;
    public static int selectedListedWithin;
    public static int selectedDistance;
    public static int selectedSellerStatus;
    public static boolean fielterWasEdited;
    public static int tabId;
    public static String placeAddress;

    public static final SimpleFilterable CATEGORY_ALL = new SimpleFilterable("0", "All");
    public static final SimpleFilterable CONDITION_ALL = new SimpleFilterable("0", "All");

    static {
        CATEGORY_ALL.setName(ZupaMartApp.getInstance().getString(R.string.all));
        CATEGORY_ALL.setId("0");
        CONDITION_ALL.setName(ZupaMartApp.getInstance().getString(R.string.all));
        CONDITION_ALL.setId("0");

        selectedType = null;
        selectedCategory = CATEGORY_ALL;
        selectedCondition = CONDITION_ALL;
        selectedConnection = 0;
        selectedSellerType = 0;
        selectedListedWithin = 0;
        selectedDistance = 5;
        selectedSellerStatus = 0;
        fielterWasEdited = false;
        tabId = 0;
    }

    private TextView btnCategory;
    private TextView btnCondition;

    /**
     * Cached category and condition lists loaded in onCreate. setDefaultItems and onTypeSelected
     * prepend an "All" entry to them.
     */
    private CategoriesDataResponse categoriesResponse;
    private CategoriesDataResponse conditionsResponse;

    private View conditionDivider;
    private View conditionHint;

    @Override
    boolean isEdited() {
        return fielterWasEdited;
    }

    @Override
    void setEdited(boolean edited) {
        fielterWasEdited = edited;
    }

    @Override
    String getPlaceAddress() {
        return placeAddress;
    }

    @Override
    void setPlace(String placeAddress) {
        // this.placeAddress names the static field, so the place is shared by all instances just
        // like the other filter values.
        this.placeAddress = placeAddress;
    }

    @Override
    int getDistance() {
        return selectedDistance;
    }

    @Override
    void setDistance(int mileRange) {
        this.selectedDistance = mileRange;
    }

    @Override
    int getSelectedTab() {
        return tabId;
    }

    @Override
    void setSelectedTab(int position) {
        this.tabId = position;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoriesResponse = ZupaMartApp.getInstance().getCategoriesRepository().fetchCategories(
                selectedType);
        conditionsResponse = ZupaMartApp.getInstance().getConditionsRepository().fetch();
    }

    @Override
    @NonNull
    protected SearchListFragment<Product> getListFragment() {
        return new ProductsSearchListFragment();
    }

    @Override
    @NonNull
    protected SearchCondition<Product> performCondition() {
        // Each stored filter value goes into the condition, and the distance passes through
        // getSelectedDistance, so a slider at its max sends -1. An address is added only when a
        // place was picked.
        final SearchCondition condition = new ItemsSearchCondition()
                .setItemsType(selectedType)
                .setCategory(selectedCategory)
                .setCondition(selectedCondition)
                .setConnection(selectedConnection)
                .setSellerType(selectedSellerType)
                .setPosted(selectedListedWithin)
                .setSellerStatus(selectedSellerStatus)
                .setLocatedWithin(getSelectedDistance());

        if (pickedPlaceAddress != null) {
            condition.setAddress(pickedPlaceAddress);
        }
        return condition;
    }

    @Override
    public void onResume() {
        super.onResume();
        hideKeyboard();
    }

    @Override
    protected void onInnerViewCreated(@NonNull View innerView) {
        Log.i("search", selectedCategory.toString());
        Log.i("search", selectedCondition.toString());

        conditionDivider = innerView.findViewById(R.id.divider_2);
        conditionHint = innerView.findViewById(R.id.filter_condition_hint);

        btnCategory = innerView.findViewById(R.id.filter_categories);
        btnCondition = innerView.findViewById(R.id.filter_condition);

        setDefaultItems();
        // A missing product type defaults to ALL before onTypeSelected, which uses the type to
        // load categories and decide whether condition views are shown.
        if (selectedType == null) {
            selectedType = ProductType.ALL;
        }
        onTypeSelected(selectedType);

        ProductFiltersFragment fragment = this;

        // Opens the conditions picker with the current condition. A pick updates the shared static
        // selection and the label, marks the filter edited and rechecks the search button.
        btnCondition.setOnClickListener(view -> {
            fragment.clearFocus();
            fragment.hideKeyboard();
            CategoriesFragment categoriesFragment = CategoriesFragment
                    .newInstance(selectedCondition, "conditions");
            categoriesFragment.setCallBack(filterable -> {
                selectedCondition = (SimpleFilterable) filterable;
                fragment.btnCondition.setText(filterable.getName());
                fielterWasEdited = true;
                fragment.updateSearch();
            });
            categoriesFragment.show(fragment.getFragmentManager(), categoriesFragment.getClass()
                    .getSimpleName());

            categoriesFragment.setFirstItem(CATEGORY_ALL);
        });
    }

    public void setDefaultItems() {
        // conditionsResponse must already be loaded in onCreate. An "ALL" entry is added at index
        // 0 of the condition list only if none is there yet.
        if (!conditionsResponse.hasCategory("ALL")) {
            CategoryTitled item = new CategoryTitled("ALL", CONDITION_ALL);
            conditionsResponse.getData().getCategories().add(0, item);
        }
    }

    public void setDefaultProductFilterTypes() {
        if (selectedCategory != null) btnCategory.setText(selectedCategory.toString());
        if (selectedCondition != null) btnCondition.setText(selectedCondition.toString());
    }

    @Override
    void setInitValues() {
        selectedCategory = CATEGORY_ALL;
        selectedCondition = CONDITION_ALL;
        selectedConnection = 0;
        selectedListedWithin = 0;
    }

    private void onTypeSelected(ProductType type) {

        // Services have no condition, so the condition goes back to All and its divider, hint and
        // button are hidden.
        if (type == ProductType.Service) {
            selectedCondition = CONDITION_ALL;
            changeConditionViewsVisibility(false);
        } else {
            changeConditionViewsVisibility(true);
        }

        selectedType = type;
        categoriesResponse = ZupaMartApp.getInstance().getCategoriesRepository()
                .fetchCategories(selectedType);
        // Categories are fetched again for the new type, and an "All" entry keyed "0" goes first
        // when hasCategory("ALL") is false.
        if (!categoriesResponse.hasCategory("ALL")) {
            CategoryTitled item = new CategoryTitled("0", CATEGORY_ALL);
            categoriesResponse.getData().getCategories().add(0, item);
        }

        if (type != selectedType) {
            selectedCategory = CATEGORY_ALL;
            btnCategory.setText(CATEGORY_ALL.toString());
        }

        ProductFiltersFragment fragment = this;

        // The category button opens a new picker with All as its first item. A pick updates the
        // label and the shared selection, marks the filter edited and rechecks the search button.
        btnCategory.setOnClickListener(view -> {
            final CategoriesFragment categoriesFragment = new CategoriesFragment();
            categoriesFragment.setFirstItem(CATEGORY_ALL);

            categoriesFragment.setCallBack(filterable -> {
                fragment.btnCategory.setText(filterable.getName());
                selectedCategory = (SimpleFilterable) filterable;
                fielterWasEdited = true;
                fragment.updateSearch();
            });
            categoriesFragment.show(fragment.getAbsActivity().getSupportFragmentManager(), "CategoriesFragment");
        });
    }

    @Override
    public void onClick(View v) {
        // Focus is moved off the search field before the view is passed on to onLastFourClick.
        clearFocus();
        onLastFourClick(v);
    }

    public void onLastFourClick(View v) {
    }

    private static void lastFourClickId(View v, String s, int index) {
        v.getId();
    }

    private void changeConditionViewsVisibility(boolean isVisible) {
        conditionDivider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        conditionHint.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        btnCondition.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getHintText() {
        return R.string.what_are_you_looking_for;
    }

    @Override
    protected int getInnerLayoutId() {
        return R.layout.layout_products_filter;
    }
}
