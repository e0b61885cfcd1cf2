/*
 * Shows the user's notifications of one type in a refreshable list built on AbsListFragment, and
 * opens the stream, rating, product, purchase order or profile screen a tapped notification refers
 * to. The base class hands a query to loadingData, which fetches after a delay, and results arrive
 * in onSuccess. Any incoming push triggers a reload while the view exists. An options-menu toggle
 * swaps the adapter between normal and delete mode over the last loaded list.
 */
package com.telredor.android.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.Product;
import com.telredor.android.model.PurchaseOrder;
import com.telredor.android.model.StreamPost;
import com.telredor.android.model.notifications.Notification;
import com.telredor.android.model.pushes.PushType;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.NotFoundException;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.system.PushNotificationsManager;
import com.telredor.android.ui.abs.AbsListFragment;
import com.telredor.android.ui.activity.StreamDetailActivity;
import com.telredor.android.ui.po.PurchaseOrderDetailsActivity;
import com.telredor.android.widget.adapter.AbsModelAdapter;
import com.telredor.android.widget.adapter.NotificationsAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class NotificationsFragment
        extends AbsListFragment<Notification>
        implements NetworkCallback<ModelList<Notification>> {

    private NotificationsAdapter notificationsAdapter;
    private ModelList<Notification> modelList;
    private RecyclerView notificationsRecyclerView;
    private boolean isDeleteMode = false;
    private QueryCondition<Notification> qCondition;
    private String type;
    private Menu deleteMenu;
    /**
     * Registered in onViewCreated and removed in onDestroyView, so pushes only trigger refreshes
     * while the view is alive.
     */
    private PushNotificationsManager.PushCallbackAdapter pushListener = new PushNotificationsManager.PushCallbackAdapter() {
        @Override
        public void onAnyPushReceived(@NonNull PushType pushType, @NonNull String json) {
            onRefresh();
        }
    };

    private MenuItem menuItemNotif;

    public static NotificationsFragment newInstance(String type, int page) {
        NotificationsFragment fragment = new NotificationsFragment();
        Bundle arguments = new Bundle();
        // Only the type is stored; it is read back in onViewCreated and drives both the query
        // filter and the empty-list message.
        arguments.putString("type", type);

        fragment.setArguments(arguments);
        return fragment;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        ZupaMartApp.getInstance().getPushNotificationsManager().addListener(pushListener);
        Bundle b = this.getArguments();

        if (b != null) {
            type = b.getString("type");
        }
        // qCondition is assigned only in loadingData, so this line relies on the base class having
        // called loadingData before the view is created.
        qCondition.setType(type);
    }

    public void onResume() {
        super.onResume();
    }

    public void onDestroyView() {
        super.onDestroyView();
        ZupaMartApp.getInstance().getPushNotificationsManager().removeListener(pushListener);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The action is chosen by the item's current title rather than its id, and each branch
        // swaps the title so the next tap takes the other branch; any other title changes nothing
        // here.
        switch (item.getTitle().toString()) {
            case "Delete":
                isDeleteMode = true;
                item.setTitle(getString(R.string.done));
                // A fresh adapter over the last loaded list is installed, with mode 1 matching
                // isDeleteMode true and mode 0 matching false.
                notificationsAdapter = new NotificationsAdapter(modelList,1);
                notificationsRecyclerView.setAdapter(notificationsAdapter);
                break;
            case "Done":
                isDeleteMode = false;
                item.setTitle(getString(R.string.delete));
                notificationsAdapter = new NotificationsAdapter(modelList,0);
                notificationsRecyclerView.setAdapter(notificationsAdapter);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        deleteMenu = menu;
        inflater.inflate(R.menu.menu_delete, deleteMenu);
        deleteMenu.findItem(R.id.menu_delete_item).setVisible(true);
        // With no data loaded yet the item stays visible; it is hidden only when a loaded list is
        // empty.
        if(modelList != null){
            if(modelList.size() > 0){
                deleteMenu.findItem(R.id.menu_delete_item).setVisible(true);
            }else {
                deleteMenu.findItem(R.id.menu_delete_item).setVisible(false);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides a contacts item that may be contributed to the shared menu by another component of
        // the screen.
        MenuItem item = menu.findItem(R.id.menu_contacts);
        if(item != null){
            item.setVisible(false);
        }
    }


    @Override
    protected CharSequence getFragmentTitle() {
        return getString(R.string.notifications);
    }

    @Override
    protected void loadingData(QueryCondition<Notification> qCondition) {
        this.qCondition = qCondition;
        // Caps each fetch at 100 notifications.
        this.qCondition.setLimit(100);
        // The query is read from the field when the delayed task runs, one second later, so a
        // newer query stored in the meantime is the one sent.
        new Handler().postDelayed(() -> dataManager().notifications(this.qCondition), 1000);
    }

    @Override
    public void onSuccess(ModelList<Notification> data) {
        super.onSuccess(data);
        modelList = data;
        // The empty message depends on type: "all" and "updates" share the general text,
        // "invitations" has its own, and any other type leaves the adapter's text unchanged.
        if (data.size() == 0) {
            if (type.equals("all")) {
                notificationsAdapter.setTextForEmpty(R.string.empty_list_notifications);
            } else if (type.equals("invitations")) {
                notificationsAdapter.setTextForEmpty(R.string.empty_list_notifications_invitations);
            } else if (type.equals("updates")) {
                notificationsAdapter.setTextForEmpty(R.string.empty_list_notifications);
            }
        }
    }


    @Override
    @NonNull
    protected AbsModelAdapter createAdapter() {
        // Starts in normal mode (0) with an empty list; loaded data replaces it later.
        notificationsAdapter = new NotificationsAdapter(new ArrayList<>(0),0);
        return notificationsAdapter;
    }

    @Override
    @NonNull
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected boolean withRefreshLayout() {
        return true;
    }

    @Override
    protected void onListCreated(RecyclerView list) {
        this.notificationsRecyclerView = list;
        // Converts 1 dp to pixels, truncating: density 2.75 gives 2 px, density 0.75 gives 0, so
        // the transparent divider acts only as a small gap between rows.
        int dividerHeight = (int) (getResources().getDisplayMetrics().density * 1.0F);
        list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(list.getContext())
                .color(Color.TRANSPARENT)
                .size(dividerHeight)
                .build());
    }

    @Override
    public void onModelChoose(Notification model) {
        // Notification types not listed fall through to the sender's profile, when one is
        // attached.
        switch (model.getNotificationType()) {
            case COMMENTED_STREAM:
            case SHARED_STREAM:
                showStreamDetails(model.getStreamId());
                break;
            case RATE:
                showRatingScreen(model.getBargainId());
                break;
            case SHARED_ITEM:
            case WROTE_REVIEW:
                goToProductDetail(model.getProduct());
                break;
            case SENT_PO:
                // getOriginal must hold a decimal number here, otherwise Long.parseLong throws
                // NumberFormatException.
                showPurchaseOrder(Long.parseLong(model.getOriginal()));
                break;
            default:
                if (model.getUser() != null) {
                    AppUISwitcher.launchProfile(model.getUser(), getActivity());
                }
                break;
        }
        // Marking read happens after every branch, even when navigation was abandoned for lack of
        // connection; the local flag, the server and the visible row are updated together.
        if (!model.isRead()) {
            model.setRead(true);
            dataManager().markNotificationRead(model);
            getModelAdapter().notifyItemChanged(model);
        }
    }

    private void showStreamDetails(long streamId) {
        if (!ZupaMartApp.getInstance().isConnected()) {
            showToast(R.string.no_connection);
            return;
        }
        // Progress stays visible until the network callback arrives; both outcomes hide it first.
        showProgress();
        dataManager().getStreamPostDetail(String.valueOf(streamId), new NetworkCallback<StreamPost>() {
            @Override
            public void onSuccess(StreamPost result) {
                hideProgress();
                // After the fetch, the fragment may already be closed, so no activity is started.
                if (fragmentWasClosed()) return;
                Activity activity = getActivity();
                if (activity != null) {
                    activity.startActivity(StreamDetailActivity.getIntent(result, activity, false));
                }
            }

            @Override
            public void onError(Throwable error) {
                hideProgress();
                // A missing stream gets a dedicated message; every other error shows its own text.
                if (error instanceof NotFoundException) {
                    showToast(R.string.error_notfound_stream);
                } else {
                    showToast(error.getMessage());
                }
            }
        });
    }

    private void showRatingScreen(long bargainId) {
        if (!ZupaMartApp.getInstance().isConnected()) {
            showToast(R.string.no_connection);
            return;
        }
        // Rating needs no fetch, yet it still requires a connection and an open fragment.
        if (fragmentWasClosed()) return;

        FragmentActivity activity = getActivity();
        if (activity != null) {
            AppUISwitcher.launchRating(activity, bargainId);
        }
    }

    private void goToProductDetail(Product product) {
        // Notifications without an attached product are ignored.
        if (product == null) return;
        AppUISwitcher.launchProductDetailActivity(getActivity(), product.getId(), product);
    }

    private void showPurchaseOrder(long id) {
        if (!ZupaMartApp.getInstance().isConnected()) {
            showToast(R.string.no_connection);
            return;
        }
        showProgress();
        dataManager().fetchPO(id, new NetworkCallback<PurchaseOrder>() {
            @Override
            public void onSuccess(PurchaseOrder result) {
                hideProgress();
                // Same order as the stream fetch: hide progress, then abandon if the fragment
                // closed.
                if (fragmentWasClosed()) return;
                Activity activity = getActivity();
                if (activity != null) {
                    activity.startActivity(PurchaseOrderDetailsActivity.getIntent(activity, result));
                }
            }

            @Override
            public void onError(Throwable error) {
                hideProgress();
                showToast(error.getMessage());
            }
        });
    }

    public void onDataLoaded(List<Notification> data) {
        super.onDataLoaded(data);
    }
}
