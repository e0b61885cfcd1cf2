/*
 * Shows a two-column, paged grid of offers matching one wanted item, with a count line above it,
 * as the passive view of an MVP pair. newInstance packs the wanted id and a known offers count
 * into arguments. initData unpacks them and builds the model and presenter, and setupUI attaches
 * the presenter, which then drives the count text and the list through the View callbacks. User
 * input (back icon, pull to refresh, reaching the list end, tapping an item) is forwarded to the
 * presenter, and releaseData detaches and drops it.
 */
package com.telredor.android.ui.fragment.products.matching_offers;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.Product;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.fragment.BaseFragment;
import com.telredor.android.ui.fragment.IFragment;
import com.telredor.android.ui.fragment.products.matching_offers.core.MatchingOffersContactor;
import com.telredor.android.ui.fragment.products.matching_offers.core.MatchingOffersModel;
import com.telredor.android.ui.fragment.products.matching_offers.core.MatchingOffersPresenterImpl;
import com.telredor.android.ui.fragment.products.matching_offers.list.OffersAdapter;

import java.util.List;

public class MatchingOffersFragment extends BaseFragment implements IFragment, MatchingOffersContactor.View {

    private Toolbar toolbar;
    private ImageView toolbarBackImg;
    private TextView infoTv;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView offersRv;

    /**
     * Created in initData and set to null in releaseData; the listener lambdas read this field
     * each time they fire.
     */
    private MatchingOffersContactor.Presenter presenter;
    private OffersAdapter adapter;

    /**
     * A count of 0 or less makes the presenter fetch the count from the network instead of showing
     * it directly.
     */
    public static MatchingOffersFragment newInstance(int wantedId, int offersCount) {
        Bundle args = new Bundle();
        args.putInt("com.telredor.android.extra_item_id", wantedId);
        args.putInt("com.telredor.android.extra_count", offersCount);
        MatchingOffersFragment fragment = new MatchingOffersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Arguments win; saved state is only a fallback, and it uses the same keys the presenter
        // writes in onSaveInstanceState.
        Bundle args = getArguments() != null ? getArguments() : savedInstanceState;
        if (args == null)
            throw new RuntimeException("Provide a bundle with \"wantedId\"");
        // Absent keys read as 0.
        int wantedId = args.getInt("com.telredor.android.extra_item_id");
        int offersCount = args.getInt("com.telredor.android.extra_count");
        IDataManager dataManager = ZupaMartApp.getInstance().dataManager();
        MatchingOffersModel model = new MatchingOffersModel(dataManager);
        presenter = new MatchingOffersPresenterImpl(model, wantedId, offersCount);
    }

    @Override
    protected void initUI(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbarBackImg = view.findViewById(R.id.toolbar_start_img);
        swipeRefreshLayout = view.findViewById(R.id.matching_offers_refresh_layout);
        infoTv = view.findViewById(R.id.matching_offers_info_tv);
        offersRv = view.findViewById(R.id.matching_offers_rv);
    }

    @Override
    protected void setupUI(View view, Bundle savedInstanceState) {
        super.setupUI(view, savedInstanceState);
        setToolbar(toolbar);
        presenter.attach(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_matching_offers;
    }

    @Override
    protected void releaseData() {
        super.releaseData();
        // The null check makes a second release call do nothing.
        if (presenter != null) {
            presenter.detach();
            presenter.release();
            presenter = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (getFragmentManager() != null) {
            // Pops one entry if there is one and reports the press as handled; false tells the
            // hosting activity to finish.
            int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
            if (backStackEntryCount > 0) {
                getFragmentManager().popBackStack();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(outState);
    }

    @Override
    protected void setupListeners(boolean add) {
        if (add) {
            toolbarBackImg.setOnClickListener(view -> presenter.clickBack());
            offersRv.addOnScrollListener(scrollListener);
            swipeRefreshLayout.setOnRefreshListener(() -> {
                presenter.onRefresh();
                // The spinner is hidden at once rather than after the reload, because the
                // presenter's reload reports no completion to this view.
                swipeRefreshLayout.setRefreshing(false);
            });
        } else {
            // Each listener set above is cleared here, so the views keep no callbacks into this
            // fragment or its presenter.
            toolbarBackImg.setOnClickListener(null);
            offersRv.removeOnScrollListener(scrollListener);
            swipeRefreshLayout.setOnRefreshListener(null);
        }
    }

    @Override
    public void setMatchingOffersCount(int count) {
        // The plural form is chosen by count, and count also fills the format argument, so 1
        // selects the singular string and shows "1".
        infoTv.setText(getResources().getQuantityString(R.plurals.matching_offers_criteria, count, count));
    }

    @Override
    public void setupAdapter(@NonNull List<Product> offers) {
        // A new adapter replaces any earlier one; the presenter later changes its list and calls
        // adapterNotifySetChanged to redraw.
        adapter = new OffersAdapter(offers);
        offersRv.setAdapter(adapter);
        // Two columns per row.
        offersRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter.setClickListener((product, position) -> presenter.clickListItem(product, position));
    }

    @Override
    public void adapterNotifySetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void goBack() {
        // Delegates to the activity, which pops a back stack entry or finishes.
        getActivity().onBackPressed();
    }

    @Override
    public void goProduct(long productId, Product product) {
        AppUISwitcher.launchProductDetailActivity(getActivity(), productId, product);
    }

    /**
     * This listener fires on every scroll step while the list sits at its end, so the presenter's
     * paging guard has to drop repeated requests for the same page.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The list can no longer scroll down, so the end has been reached
            if (!recyclerView.canScrollVertically(1)) {
                presenter.listScrolledToBottom();
            }
        }
    };
}
