/*
 * Shows the user's closed deals as a paged, pull-to-refresh list, fetched from the data manager
 * ten at a time. The list view drives paging through loadNextPage with the current item count,
 * which also serves as the server offset. A count of zero restarts from the first page and
 * replaces the adapter contents. Deals can be opened in the bargain screen or deleted on the
 * server. Bargain-related pushes trigger a reload only while the view exists, because the push
 * listener is added in onCreateView and removed in onDestroyView.
 */
package com.telredor.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.bargains.ClosedDealsResponse;
import com.telredor.android.model.bargains.Deal;
import com.telredor.android.model.pushes.PushType;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.PushNotificationsManager;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.widget.SimpleBaseListView;
import com.telredor.android.widget.adapter.bargains.AbsDealsAdapter;
import com.telredor.android.widget.adapter.bargains.DealsAdapter;

import java.util.List;

public class TransactionsHistoryFragment extends AbsFragment implements SimpleBaseListView.Callback, AbsDealsAdapter.Callback {

	/**
	 * Page size sent with each request, and also the threshold below which a nonzero item count is
	 * treated as the final, partial page.
	 */
	private static final int PAGE_SIZE = 10;

	private SimpleBaseListView list;
	private DealsAdapter adapter;

	private TextView subTitleView;

	@Override
	protected CharSequence getFragmentTitle() {
		return getString(R.string.closed_deals);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		list = new SimpleBaseListView(getActivity());
		list.setPullToRefreshEnabled(true);
		list.setEmptyText(R.string.transactions_empty);
		list.getRecyclerView().setClipToPadding(false);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		list.setLayoutParams(params);
		// Paired with removeListener in onDestroyView, so pushes reload the list only while this
		// view exists.
		ZupaMartApp.getInstance().getPushNotificationsManager().addListener(pushListener);
		return list;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ZupaMartApp.getInstance().getPushNotificationsManager().removeListener(pushListener);
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		list.setCallback(this);
		adapter = new DealsAdapter(this);
		list.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume clears the list and fetches again from offset zero, so the list is rebuilt
		// after returning from another screen.
		resetAdapter();
		loadNextPage(0);
	}

	@Override
	public void loadNextPage(final int currentItemsCount) {
		// Without a connection the refresh indicator is stopped here, since no callback will
		// arrive to stop it.
		if (!ZupaMartApp.getInstance().isConnected()) {
			list.stopRefreshing();
			showToast(R.string.no_connection);
			return;
		}
		// A partial page means there is nothing more to load
		if (currentItemsCount > 0 && currentItemsCount < PAGE_SIZE) {
			return;
		}
		// The count of rows already shown is the offset: with 10 rows shown, the request asks for
		// 10 items starting at offset 10.
		dataManager().getTransactionsHistory(PAGE_SIZE, currentItemsCount, new NetworkCallback<ClosedDealsResponse>() {
			@Override
			public void onSuccess(ClosedDealsResponse response) {
				list.stopRefreshing();
				List<Deal> items = response.getItems();
				// Offset zero means a full reload (from onResume or the push listener), so old
				// rows are dropped before the first page is added.
				if (currentItemsCount == 0) {
					adapter.clear();
				}
				if (!items.isEmpty()) {
					adapter.addData(items);
				}
				list.hideLoadingView();
				// The empty view appears only when nothing is left after the merge, whether the
				// request succeeded or failed.
				if (adapter.getItemCount() == 0) {
					list.showEmptyView();
				}
			}

			@Override
			public void onError(Throwable e) {
				list.stopRefreshing();
				showToast(e.getLocalizedMessage());
				list.hideLoadingView();
				if (adapter.getItemCount() == 0) {
					list.showEmptyView();
				}
			}
		});
	}

	@Override
	public void resetAdapter() {
		adapter.clear();
	}

	@Override
	public void onQuitPressed(@NonNull final Deal deal) {
		if (!ZupaMartApp.getInstance().isConnected()) {
			showToast(R.string.no_connection);
			return;
		}
		showProgress();
		dataManager().deleteTransactionHistory(deal, new NetworkCallback<ResponseModel>() {
			@Override
			public void onSuccess(ResponseModel model) {
				// The reply can arrive after the fragment is detached; with no activity, the row
				// removal and UI updates are skipped.
				if (getActivity() != null) {
					adapter.remove(deal);
					hideProgress();
					showToast(R.string.success);
				}
			}

			@Override
			public void onError(Throwable e) {
				if (getActivity() != null) {
					hideProgress();
					AppDialogMaster.getInstance(getActivity()).showErrorDialog(e.getMessage());
				}
			}
		});
	}

	@Override
	public void onBargainPressed(@NonNull Deal deal) {
		AppUISwitcher.launchBargainActivity(getActivity(), deal);
	}

	/**
	 * Any push whose type is bargain-related reloads from the first page, replacing the current
	 * rows.
	 */
	private PushNotificationsManager.PushCallbackAdapter pushListener = new PushNotificationsManager.PushCallbackAdapter() {
		@Override
		public void onAnyPushReceived(@NonNull PushType type, @NonNull String data) {
			if (type.isRelatedToBargains()) {
				loadNextPage(0);
			}
		}
	};
}
