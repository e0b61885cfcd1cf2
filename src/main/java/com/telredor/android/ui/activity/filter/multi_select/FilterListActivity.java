/*
 * Shows a checkable list of filter entries passed in by intent, optionally with a search box and a
 * leading 'All' row, and returns the checked entries. onCreate reads the extras, works out the
 * filter type and hands the list and preselection to FilterSearchableAdapter, which holds the
 * checked state. Typing in the search field drives the adapter's Filter through a watcher that is
 * attached in onResume and detached in onPause. Pressing done sets an OK result holding the
 * checked entries and the filter type, then leaves the screen.
 */
package com.telredor.android.ui.activity.filter.multi_select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.ui.activity.filter.FilterType;
import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.utils.widgets.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class FilterListActivity extends AbsActivity {

    public static final String PARCELABLE_LIST = "parcelable_list";
    public static final String EXTRA_SEARCHABLE = "extra_searchable";
    public static final String EXTRA_ALL_MODE = "extra_all_mode";
    public static final String EXTRA_TITLE = "extra_title";

    public static final String PARCELABLE_SELECTED_LIST = "parcelable_selected_list";
    public static final String FILTER_TYPE = "filter_type";

    private List<Filterable> list;
    private ArrayList<Filterable> selectedList = new ArrayList<>();
    /**
     * Kept only when the list is empty; otherwise onCreate replaces it, and it is returned under
     * FILTER_TYPE.
     */
    private FilterType filterType = FilterType.COUNTRY;
    private boolean searchable, allMode;
    private FilterSearchableAdapter filterListAdapter;
    private TextView titleTv;
    private EditText searchEt;

    /**
     * This form leaves out the searchable and all-mode extras, so onCreate reads both as false.
     */
    public static Intent createIntent(Activity activity,
                                      ArrayList<Filterable> list,
                                      ArrayList<Filterable> selectedListIds) {
        Intent intent = new Intent(activity, FilterListActivity.class);
        intent.putParcelableArrayListExtra(PARCELABLE_LIST, list);
        intent.putParcelableArrayListExtra(PARCELABLE_SELECTED_LIST, selectedListIds);
        return intent;
    }

    /**
     * For search function and 'All' item
     *
     * @param activity             caller
     * @param list                 list of entities to display
     * @param selectedListIds      list of selected filterable entities
     * @param searchable           if 'true' then search input would be available
     * @param allMode              if 'true' first item of the list would be 'ALL' item
     * @return initialized intent
     */
    public static Intent createIntent(Activity activity,
                                      ArrayList<Filterable> list,
                                      ArrayList<Filterable> selectedListIds,
                                      boolean searchable,
                                      boolean allMode) {
        Intent intent = createIntent(activity, list, selectedListIds);
        intent.putExtra(EXTRA_SEARCHABLE, searchable);
        intent.putExtra(EXTRA_ALL_MODE, allMode);
        return intent;
    }


    /**
     * Created with the activity but attached only in onResume, after onCreate has built
     * filterListAdapter, so the adapter is set whenever text changes arrive.
     */
    private TextWatcher searchWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            filterListAdapter.getFilter().filter(s);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null || getIntent().getParcelableArrayListExtra(PARCELABLE_LIST) == null) {
            throw new NullPointerException("Please pass 'parcelable_list' parameter in intent. You may use createIntent() method from FilterListActivity");
        }
        list = getIntent().getParcelableArrayListExtra(PARCELABLE_LIST);
        // The adapter constructor calls isEmpty on this list, so the selected-list extra has to be
        // on the intent as well.
        selectedList = getIntent().getParcelableArrayListExtra(PARCELABLE_SELECTED_LIST);
        searchable = getIntent().getBooleanExtra(EXTRA_SEARCHABLE, false);
        allMode = getIntent().getBooleanExtra(EXTRA_ALL_MODE, false);

        // Neither createIntent overload puts EXTRA_TITLE; callers that want a title, or the
        // condition or category type, add it to the intent themselves.
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A title equal to the condition or category string picks that type; any other title takes
        // the type of the first entry. The All row then gets that type and goes in at index 0,
        // where the adapter's All logic looks for it.
        if (list.size() > 0) {
            String conditionStringTitle = getString(R.string.condition);
            String categoryStringTitle = getString(R.string.category);
            if (title != null && title.equals(conditionStringTitle)) {
                filterType = FilterType.CONDITION;
            } else if (title != null && title.equals(categoryStringTitle)) {
                filterType = FilterType.CATEGORY;
            } else {
                filterType = list.get(0).getFilterType();
            }
            if (allMode && list != null) {
                list.add(0, new AllFilter(filterType));
            }
        }



        // The adapter keeps this same list object, so the All row inserted above is part of its
        // full list.
        filterListAdapter = new FilterSearchableAdapter(list, selectedList, allMode);
        setContentView(R.layout.activity_filter_list);
        titleTv = ((TextView) findViewById(R.id.title_tv));

        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }

        searchEt = findViewById(R.id.search_et);

        findViewById(R.id.toolbar_back_img).setOnClickListener(view -> onBackPressed());
        // setResult comes before onBackPressed so the result is already set when the activity
        // finishes. The checked list is built from the full list, so entries hidden by the current
        // search stay in it.
        findViewById(R.id.tv_done).setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(PARCELABLE_SELECTED_LIST, filterListAdapter.getCheckedList());
            intent.putExtra(FILTER_TYPE, filterType);
            setResult(RESULT_OK, intent);
            onBackPressed();
        });
        RecyclerView recyclerView = findViewById(R.id.rv_filter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(filterListAdapter);

        // Only the container's visibility depends on the flag; the watcher is attached in onResume
        // either way.
        if (searchable) {
            findViewById(R.id.search_container_ll).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setListeners(true);
    }

    /**
     * Adding in onResume and removing in onPause keeps one registration of the watcher across
     * pause and resume cycles.
     */
    private void setListeners(boolean add) {
        if (add) {
            searchEt.addTextChangedListener(searchWatcher);
        } else {
            searchEt.removeTextChangedListener(searchWatcher);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        setListeners(false);
    }
}
