/*
 * Shows user search results in a vertical list with dividers. Each load calls searchUsers with a
 * new callback built for that request. On success the items go to the base list, and the header
 * shows a plural count together with the query text. A callback does nothing once the fragment has
 * closed.
 */
package com.telredor.android.ui.fragment.search;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.SearchResults;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.widget.adapter.AbsModelAdapter;
import com.telredor.android.widget.adapter.UserSearchAdapter;
import com.telredor.android.widget.decorations.DividerItemDecoration;

import java.util.ArrayList;

public class UsersSearchListFragment extends SearchListFragment<UserFullInfo> {


    @Override
    protected void onListCreated(RecyclerView listView) {
        // getActivity is used without a null check, so this relies on the list being created while
        // the fragment is attached.
        Drawable divider = getActivity().getDrawable(R.drawable.divider_horizontal);
        listView.addItemDecoration(new DividerItemDecoration(divider));
        listView.setItemAnimator( new DefaultItemAnimator());
        // The title is set directly on the activity.
        getActivity().setTitle(getString(R.string.search_result));
        setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void loadingData(QueryCondition<UserFullInfo> queryCondition) {
        // Without a search condition no request is made.
        if (searchCondition == null)
            return;

        dataManager().searchUsers(searchCondition, new NetworkCallback<SearchResults<UserFullInfo>>() {
            @Override
            public void onSuccess(SearchResults<UserFullInfo> result) {
                // Results or errors that arrive after closing are ignored, so the view is never
                // updated after it is gone.
                if (fragmentWasClosed())
                    return;

                UsersSearchListFragment.super.onDataLoaded(result.items);
                // totalCount chooses the plural form and fills the first placeholder, and the
                // query text fills the second.
                setHeaderTitle(getResources().getQuantityString(
                        R.plurals.search_users_found,
                        result.totalCount, result.totalCount, searchCondition.getSearchCondition()));
            }

            @Override
            public void onError(Throwable e) {
                if (fragmentWasClosed())
                    return;

                UsersSearchListFragment.super.onError(e);
            }
        });
    }

    @Override
    protected AbsModelAdapter createInnerAdapter() {
        // The adapter starts with an empty list of capacity 0 and is filled by onDataLoaded.
        return new UserSearchAdapter(new ArrayList<UserFullInfo>(0));
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager createInnerLayoutManager() {
        // A LinearLayoutManager built this way lays items out vertically in one column.
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected int emptySearchText() {
        return R.string.search_empty_users;
    }

}
