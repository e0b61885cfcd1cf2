/*
 * Shows a list of filter options where the user picks exactly one, and a tap on a row returns that
 * item to the caller and closes the screen. A caller builds the launch Intent with createIntent.
 * onCreate reads those extras back, seeds a single-pick strategy with the preselected id, and
 * hands the list, the strategy and the click listener to SingleFilterSearchableAdapter. When
 * searchable is set, a search box is shown and each text change goes to the adapter's Filter. The
 * text watcher and back action are attached in onResume, and the watcher is removed in onPause.
 */
package com.telredor.android.ui.activity.filter.single_select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.materialize.util.KeyboardUtil;
import com.telredor.android.R;
import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.utils.listeners.OnItemClickListener;
import com.telredor.android.utils.pick_strategy.PickStrategy;
import com.telredor.android.utils.pick_strategy.PickStrategySingle;
import com.telredor.android.utils.widgets.SimpleTextWatcher;

import java.util.ArrayList;

public class SingleFilterListActivity extends AppCompatActivity {
    /**
     * Extra keys are shared by createIntent and initData; if a key changes in one place but not
     * the other, the extra reads back as null or false.
     */
    private static final String EXTRA_TITLE = "com.telredor.android.extra_title";
    private static final String EXTRA_ITEMS = "com.telredor.android.extra_items";
    private static final String EXTRA_SELECTED_ITEM_ID = "com.telredor.android.extra_selected";
    private static final String EXTRA_SEARCHABLE = "com.telredor.android.extra_searchable";
    private static final String EXTRA_HAS_CODES = "com.telredor.android.has_codes";

    /**
     * The chosen Filterable is placed under this key in the result Intent for the calling
     * activity.
     */
    private static final String EXTRA_RESULT = "com.telredor.android.extra_item";
    private TextView toolbarTitleTv;
    private TextView toolbarDoneTv;
    private ImageView toolbarBackImg;

    private RecyclerView listRv;

    /**
     * initData seeds it with the preselected id, and the adapter asks it which row's radio button
     * is checked.
     */
    private PickStrategy pickStrategy;
    private SingleFilterSearchableAdapter adapter;

    private String title;
    private ArrayList<Filterable> dataList;
    private String selectedId;
    private boolean searchable;
    private boolean hasCodes;

    private View searchContainer;
    private EditText searchEt;

    /**
     * Marks the tapped id as picked, redraws the rows so the radio state follows, then returns the
     * item at once; there is no separate confirm step, which is why setupUI hides the done label.
     */
    private OnItemClickListener<Filterable> listItemClickListener = (item, position) -> {
        pickStrategy.statusChange(item.getId(), position);
        adapter.notifyDataSetChanged();
        setResultAndFinish(item);
    };

    /**
     * dataList travels as a parcelable list, so every item must be Parcelable. selectedId may be
     * null when nothing is preselected. Start the screen for a result to receive the chosen item.
     */
    public static Intent createIntent(@NonNull Activity activity, @NonNull String title,
                                      @NonNull ArrayList<Filterable> dataList, @Nullable String selectedId,
                                      boolean searchable, boolean hasCodes) {
        Intent intent = new Intent(activity, SingleFilterListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putParcelableArrayListExtra(EXTRA_ITEMS, dataList);
        intent.putExtra(EXTRA_SELECTED_ITEM_ID, selectedId);
        intent.putExtra(EXTRA_SEARCHABLE, searchable);
        intent.putExtra(EXTRA_HAS_CODES, hasCodes);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_list);
        // The order matters: initData fills the fields that setupUI and setupList read, and initUI
        // must find the views before setupUI touches them.
        initData();
        initUI();
        setupUI();
        setupList();
    }

    private void initData() {
        title = getIntent().getStringExtra(EXTRA_TITLE);
        dataList = getIntent().getParcelableArrayListExtra(EXTRA_ITEMS);
        selectedId = getIntent().getStringExtra(EXTRA_SELECTED_ITEM_ID);
        searchable = getIntent().getBooleanExtra(EXTRA_SEARCHABLE, false);
        hasCodes = getIntent().getBooleanExtra(EXTRA_HAS_CODES, false);
        // A null selectedId gives a strategy with nothing checked at start.
        pickStrategy = new PickStrategySingle(selectedId);

        // With no items to choose from, the screen closes without setting a result, so the caller
        // receives RESULT_CANCELED.
        if (dataList == null || dataList.isEmpty()) {
            finish();
        }
    }

    private void initUI() {
        toolbarTitleTv = findViewById(R.id.title_tv);
        toolbarBackImg = findViewById(R.id.toolbar_back_img);
        toolbarDoneTv = findViewById(R.id.tv_done);
        listRv = findViewById(R.id.rv_filter);
        searchContainer = findViewById(R.id.search_container_ll);
        searchEt = findViewById(R.id.search_et);
    }

    private void setupUI() {
        if (title != null) {
            toolbarTitleTv.setText(title);
        }
        if (searchable) {
            searchContainer.setVisibility(View.VISIBLE);
        }
        // INVISIBLE rather than GONE keeps the label's space in the toolbar layout, since a row
        // tap already ends the screen.
        toolbarDoneTv.setVisibility(View.INVISIBLE);

        listRv.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setResultAndFinish(Filterable filterable) {
        Intent intent = new Intent();
        // The whole Filterable goes back as a parcelable extra together with RESULT_OK, not just
        // its id.
        intent.putExtra(EXTRA_RESULT, filterable);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void setupList() {
        adapter = new SingleFilterSearchableAdapter(dataList, pickStrategy, listItemClickListener, hasCodes);
        listRv.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setListeners(true);
    }


    /**
     * true attaches the search watcher and the back action; false detaches the watcher and hides
     * the soft keyboard. Because onResume and onPause call these in pairs, a resume after a pause
     * does not stack a second watcher.
     */
    private void setListeners(boolean flag) {
        if (flag) {
            searchEt.addTextChangedListener(searchWatcher);
            toolbarBackImg.setOnClickListener(v -> onBackPressed());
        } else {
            searchEt.removeTextChangedListener(searchWatcher);
            KeyboardUtil.hideKeyboard(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        setListeners(false);
    }

    private TextWatcher searchWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Each edit passes the full current text to the adapter's Filter, which filters on a
            // worker thread and then swaps the shown list. Clearing the box brings back every
            // item.
            adapter.getFilter().filter(s);
        }
    };
}
