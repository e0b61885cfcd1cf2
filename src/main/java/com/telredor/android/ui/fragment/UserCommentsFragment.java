/*
 * Binds Comment to AbsListFragment. Its loadingData issues no request, and both factory methods
 * return null for the adapter and the layout manager.
 */
package com.telredor.android.ui.fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.model.Comment;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.ui.abs.AbsListFragment;
import com.telredor.android.widget.adapter.AbsModelAdapter;

public class UserCommentsFragment extends AbsListFragment<Comment> {
	@Override
	protected void loadingData(QueryCondition<Comment> condition) {
	}

	@NonNull
	@Override
	protected AbsModelAdapter createAdapter() {
		return null;
	}

	@NonNull
	@Override
	protected RecyclerView.LayoutManager createLayoutManager() {
		return null;
	}
}
