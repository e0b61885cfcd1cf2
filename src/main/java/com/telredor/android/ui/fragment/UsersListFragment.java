/*
 * Lists the users of one group for a given user in a two-column staggered grid. createInstance
 * wraps a whole Intent in the arguments, and bindArguments unpacks the group and user id from it.
 * loadingData sets the request path from the group's JSON name and asks the data manager for that
 * user's list. The title comes from the group's string resource, falling back to the base title
 * when that string is empty.
 */
package com.telredor.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.UserGroup;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.ui.abs.AbsListFragment;
import com.telredor.android.widget.adapter.AbsModelAdapter;
import com.telredor.android.widget.adapter.UsersAdapter;

import java.util.ArrayList;

public class UsersListFragment extends AbsListFragment<UserFullInfo> {

	public static UsersListFragment createInstance(Intent intent) {
		Bundle args = new Bundle();
		// The Intent must carry a UserGroup extra under "UserGroup"; a long "userId" extra is read
		// too.
		args.putParcelable("IntentArg", intent);
		UsersListFragment fragment = new UsersListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private UserGroup userGroup;
	private long userId;
	private String urlPath;

	@Override
	protected void bindArguments(@NonNull Bundle args) {
		super.bindArguments(args);
		Intent intent = args.getParcelable("IntentArg");
		userGroup = (UserGroup) intent.getSerializableExtra("UserGroup");
		// Defaults to -1 when the Intent has no userId extra.
		userId = intent.getLongExtra("userId", -1L);
	}

	@Override
	protected void onListCreated(RecyclerView list) {
	}

	@Override
	protected void loadingData(QueryCondition condition) {
		// Depends on bindArguments having run first, since userGroup is read here.
		condition.setUrlPath("profile/" + userGroup.getJsonName());
		dataManager().getUsers(userId, condition);
	}

	@Override
	protected AbsModelAdapter createAdapter() {
		return new UsersAdapter(new ArrayList<UserFullInfo>(0));
	}

	@Override
	protected RecyclerView.LayoutManager createLayoutManager() {
		return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
	}

	@Override
	protected CharSequence getFragmentTitle() {
		String title = getString(userGroup.getStringRes());
		if (TextUtils.isEmpty(title)) {
			return super.getFragmentTitle();
		}
		return title;
	}
}
