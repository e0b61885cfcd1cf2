/*
 * Base class for search result lists. It holds the search condition given by a filter page and
 * turns it into the first page of the query. It also wraps the adapter and layout manager supplied
 * by subclasses with a shared empty view. emptyView is inflated in onCreateView before
 * super.onCreateView, because createAdapter and createLayoutManager both read it. The back button
 * is shown once the activity is created and hidden when the view is destroyed.
 */
package com.telredor.android.ui.fragment.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.Model;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.network.condition.SearchCondition;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.ui.abs.AbsListFragment;
import com.telredor.android.widget.adapter.AbsModelAdapter;

public abstract class SearchListFragment<T extends Model> extends AbsListFragment<T> {

    /**
     * Set through setSearchCondition before loading starts; when it is null, createQueryCondition
     * returns null.
     */
    @Nullable
    protected SearchCondition<T> searchCondition;
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The raw parameter type accepts a condition of any element type, with an unchecked
     * assignment.
     */
    public void setSearchCondition(SearchCondition searchCondition) {
        this.searchCondition = searchCondition;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){

        super.onActivityCreated(savedInstanceState);

        AbsActivity activity = getAbsActivity();
        if(activity != null){
            activity.showBackButton(true);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AbsActivity activity = getAbsActivity();
        if (activity != null)
            activity.showBackButton(false);
    }

    @Override
    protected QueryCondition createQueryCondition() {
        if (searchCondition != null){
            // Each call resets the same condition object to page 0 with a limit of 10 and
            // registers this fragment as its callback.
            searchCondition.setPage(0);
            searchCondition.setLimit(10);
            searchCondition.callback(this);
        }
        return searchCondition;
    }

    /**
     * The title is only set while the activity exists and is neither finishing nor destroyed.
     */
    protected void setTitle(@Nullable String title) {
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed())
            activity.setTitle(title);
    }

    @Override
    @NonNull
    protected final AbsModelAdapter createAdapter() {
        AbsModelAdapter innerAdapter = createInnerAdapter();
        // emptyView must already be inflated, which onCreateView ensures before calling the base.
        innerAdapter.setEmptyView(emptyView);
        return innerAdapter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the container only for its layout parameters and not attached to it.
        emptyView = inflater.inflate(R.layout.view_empty_search, container, false);
        // These are temporary MATCH_PARENT parameters; createLayoutManager converts them to the
        // manager's own type.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        TextView textSearch = emptyView.findViewById(R.id.search_empty_view);
        textSearch.setText(emptySearchText());
        // Tapping the empty-result text goes back, for example to the filter page.
        textSearch.setOnClickListener(view -> {
            if (getActivity() != null)
                getActivity().onBackPressed();
        });

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    protected final RecyclerView.LayoutManager createLayoutManager() {
        RecyclerView.LayoutManager manager = createInnerLayoutManager();
        // generateLayoutParams converts the parameters to the manager's type, such as
        // staggered-grid parameters, so the list accepts the empty view as a child.
        emptyView.setLayoutParams(manager.generateLayoutParams(emptyView.getLayoutParams()));
        return manager;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Nothing is inflated here; only an existing contacts item is hidden and disabled.
        MenuItem item = menu.findItem(R.id.menu_contacts);
        if (item != null)
            item.setVisible(false).setEnabled(false);
    }

    protected abstract AbsModelAdapter createInnerAdapter();

    protected abstract RecyclerView.LayoutManager createInnerLayoutManager();

    /**
     * String resource shown in the empty view when a search finds nothing.
     */
    @StringRes
    protected abstract int emptySearchText();
}
