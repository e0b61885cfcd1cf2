/*
 * Shows one category of the user's notifications, chosen by the "type" argument, as a paged list,
 * and turns taps and delete or invite actions into screen launches and server calls. onViewCreated
 * sets up a shared QueryCondition whose callback is this fragment, so every page request made
 * through dataManager().notifications lands in onSuccess or onError. modelList holds the loaded
 * rows and is rebuilt into a fresh NotificationsTypeAdapter whenever the mode or data changes.
 * mode 0 is the normal list and mode 1 is delete mode, toggled from the options menu. A push
 * listener is registered in onViewCreated and removed in onDestroyView, and any push reloads page
 * 0.
 */
package com.telredor.android.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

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
import com.telredor.android.network.ResponseModel;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.system.PushNotificationsManager;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.activity.StreamDetailActivity;
import com.telredor.android.ui.po.PurchaseOrderDetailsActivity;
import com.telredor.android.widget.SimpleBaseListView;
import com.telredor.android.widget.adapter.NotificationClickedCallback;
import com.telredor.android.widget.adapter.NotificationsTypeAdapter;

public class NotificationsTypeFragment extends AbsFragment implements
        SimpleBaseListView.Callback, NotificationClickedCallback,
        NetworkCallback<ModelList<Notification>> {
    /**
     * Notification category read from the arguments, such as "all", "invitations" or "updates";
     * while null, loadNextPage sends no requests.
     */
    private String type;
    private SimpleBaseListView list;
    /**
     * One query object reused for every page request; only its page changes after setup, and
     * onSuccess reads that page to decide between replacing and appending.
     */
    private QueryCondition<Notification> qCondition = new QueryCondition<>();
    private NotificationsTypeAdapter notificationsTypeAdapter;
    private MenuItem menuItemNotif;
    private boolean isDeleteMode = false;
    private Menu deleteMenu;
    /**
     * Starts empty so that size checks in the menu and list code work before the first response
     * arrives.
     */
    private ModelList<Notification> modelList = new ModelList<>(0);
    /**
     * Adapter mode passed to every new NotificationsTypeAdapter: 0 for normal rows, 1 for delete
     * mode.
     */
    private int mode = 0;
    /**
     * Any push, whatever its type, reloads the first page of the notification query, so a new
     * push refreshes the list.
     */
    private PushNotificationsManager.PushCallbackAdapter pushListener = new PushNotificationsManager.PushCallbackAdapter() {
        @Override
        public void onAnyPushReceived(@NonNull PushType type, @NonNull String data) {
            loadNextPage(0);
        }
    };

    /**
     * Only the type is written to the arguments; onViewCreated reads it back under the "type" key.
     */
    public static NotificationsTypeFragment newInstance(String type, int mode) {
        NotificationsTypeFragment nFragment = new NotificationsTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        nFragment.setArguments(bundle);
        return nFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notifications, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for the delete
        // toggle.
        setHasOptionsMenu(true);

        // Paired with removeListener in onDestroyView so the listener lives only as long as this
        // view.
        ZupaMartApp.getInstance().getPushNotificationsManager().addListener(pushListener);

        Bundle bundle = getArguments();

        if (bundle != null) {
            type = bundle.getString("type");
        }


        // Pages hold 10 rows and start at page 0; the callback set here sends the results to this
        // fragment's onSuccess and onError.
        qCondition.setType(type);
        qCondition.setLimit(10);
        qCondition.setPage(0);
        qCondition.setmCallback(this);

        list = view.findViewById(R.id.list);
        list.setCallback(this);
        list.setPullToRefreshEnabled(true);


        // The first load goes out even when no type was given.
        dataManager().notifications(qCondition);

    }

    @Override
    public void loadNextPage(int offset) {
        if (type != null) {
            // Turns a row offset into a page index by integer division; with a limit of 10, offset
            // 20 gives page 2 and offset 25 also gives page 2.
            qCondition.setPage(offset / qCondition.getLimit());
            dataManager().notifications(qCondition);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ZupaMartApp.getInstance().getPushNotificationsManager().removeListener(pushListener);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The item's current title picks the branch: "Delete" enters delete mode (mode 1) and
        // "Done" leaves it (mode 0), each rebuilding the adapter; any other title falls through
        // unchanged.
        switch (item.getTitle().toString()) {
            case "Done":
                isDeleteMode = false;
                item.setTitle(getString(R.string.delete));
                mode = 0;
                setAdapter(mode);
                break;

            case "Delete":
                isDeleteMode = true;
                item.setTitle(getString(R.string.done));
                mode = 1;
                setAdapter(mode);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the menu in deleteMenu so later data changes can show or hide the delete item; the
     * item is shown only when rows are already loaded.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        deleteMenu = menu;
        inflater.inflate(R.menu.menu_delete, deleteMenu);
        deleteMenu.findItem(R.id.menu_delete_item).setVisible(true);

        if (modelList != null) {

            if (modelList.size() > 0) {
                deleteMenu.findItem(R.id.menu_delete_item).setVisible(true);
            } else
                deleteMenu.findItem(R.id.menu_delete_item).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The contacts item may come from another menu contributor, so it is hidden here if
        // present.
        MenuItem item = menu.findItem(R.id.menu_contacts);

        if (item != null) {
            item.setVisible(false);
        }
    }

    /**
     * Rebuilds the adapter over the current modelList in the given mode and makes the delete item
     * visible, so callers should use it only when the list has rows.
     */
    public void setAdapter(int mode) {
        notificationsTypeAdapter = new NotificationsTypeAdapter(modelList, this, mode);
        list.setAdapter(notificationsTypeAdapter);
        if (deleteMenu != null) {
            MenuItem item = deleteMenu.findItem(R.id.menu_delete_item);
            if (item != null) {
                item.setVisible(true);
            }
        }
    }

    @Override
    protected CharSequence getFragmentTitle() {
        return getString(R.string.notifications);
    }

    /**
     * Opens the screen that matches the notification type, then marks the notification read
     * locally and on the server, once only, whatever screen opened.
     */
    public void onModelChoose(Notification notification) {
        switch (notification.getNotificationType()) {
            case SHARED_STREAM:
                showStreamDetails(notification.getStreamId());
                break;
            case RATE:
                showRatingScreen(notification.getBargainId());
                break;
            case WROTE_REVIEW:
                AppUISwitcher.launchCommentsActivity(getActivity(), null);
                break;
            case SHARED_ITEM:
                goToProductDetail(notification.getProduct());
                break;
            case SENT_PO:

                // The purchase order id is carried as text in the original field; a non-numeric
                // value makes Long.parseLong throw NumberFormatException.
                showPurchaseOrder(Long.parseLong(notification.getOriginal()));
                break;
            case PARTNER_INVITATION:
                goToProductDetail(notification.getProduct());
                break;
            case COMMENTED_STREAM:
                showStreamDetails(notification.getStreamId());
                break;
            // Any other type opens the sender's profile, and does nothing when there is no user.
            default:
                if (notification.getUser() != null) {
                    AppUISwitcher.launchProfile(notification.getUser(), getActivity());
                }
                break;
        }
        if (!notification.isRead()) {
            notification.setRead(true);
            dataManager().markNotificationRead(notification);
        }
    }


    /**
     * Fetches the full stream post before opening the detail screen; with no connection it only
     * shows a toast.
     */
    private void showStreamDetails(long streamId) {
        if (!ZupaMartApp.getInstance().isConnected()) {
            showToast(R.string.no_connection);
            return;
        }
        showProgress();
        dataManager().getStreamPostDetail(String.valueOf(streamId), new NetworkCallback<StreamPost>() {
            @Override
            public void onSuccess(StreamPost streamPost) {
                hideProgress();
                // The response can arrive after the fragment has closed; the progress indicator is
                // hidden first so it never stays on screen.
                if (fragmentWasClosed()) {
                    return;
                }
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.startActivity(StreamDetailActivity.getIntent(streamPost, activity, false));
                }
            }

            @Override
            public void onError(Throwable e) {
                hideProgress();
                // A missing stream gets its own message; any other error shows the exception's
                // text.
                if (e instanceof NotFoundException) {
                    showToast(R.string.error_notfound_stream);
                } else {
                    showToast(e.getMessage());
                }
            }
        });
    }


    /**
     * No request is made here, but the connection is still required before the rating screen
     * opens.
     */
    private void showRatingScreen(long bargainId) {
        if (!ZupaMartApp.getInstance().isConnected()) {
            showToast(R.string.no_connection);
            return;
        }
        if (fragmentWasClosed()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AppUISwitcher.launchRating(activity, bargainId);
        }
    }

    private void goToProductDetail(Product product) {

        if (product == null) return;

        AppUISwitcher.launchProductDetailActivity(getActivity(), product.getId(), product);

    }

    /**
     * Loads the purchase order by id and opens its details screen, following the same connection,
     * progress and closed-fragment checks as showStreamDetails.
     */
    private void showPurchaseOrder(long id) {
        if (!ZupaMartApp.getInstance().isConnected()) {
            showToast(R.string.no_connection);
            return;
        }
        showProgress();
        dataManager().fetchPO(id, new NetworkCallback<PurchaseOrder>() {
            @Override
            public void onSuccess(PurchaseOrder purchaseOrder) {
                hideProgress();
                if (fragmentWasClosed()) {
                    return;
                }
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.startActivity(PurchaseOrderDetailsActivity.getIntent(activity, purchaseOrder));
                }
            }

            @Override
            public void onError(Throwable e) {
                hideProgress();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Setting Empty Text to List
     */
    private void setEmptyText() {


        // "all" and "updates" share one empty message; any other type keeps the earlier text, but
        // the empty view is still shown.
        if (type.equals("all")) {
            list.setEmptyText(ZupaMartApp.getInstance().getResources().getString(R.string.empty_list_notifications));
        } else if (type.equals("invitations")) {
            list.setEmptyText(ZupaMartApp.getInstance().getResources().getString(R.string.empty_list_notifications_invitations));
        } else if (type.equals("updates")) {
            list.setEmptyText(ZupaMartApp.getInstance().getResources().getString(R.string.empty_list_notifications));
        }
        list.showEmptyView();
    }


    @Override
    public void onSuccess(ModelList<Notification> notificationModelList) {
        // The first page replaces the whole list; a later page is appended to it.
        if (qCondition.getPage() > 0) {
            this.modelList.addAll(notificationModelList);
        } else {
            this.modelList = notificationModelList;
        }

        list.hideLoadingView();
        // With no rows, an empty adapter is still installed so that earlier rows vanish, then the
        // empty message is shown and the delete item hidden.
        if (modelList.size() == 0) {
            notificationsTypeAdapter = new NotificationsTypeAdapter(modelList, this, mode);
            list.setAdapter(notificationsTypeAdapter);
            setEmptyText();
            if (deleteMenu != null) {
                MenuItem item = deleteMenu.findItem(R.id.menu_delete_item);

                if (item != null) {
                    item.setVisible(false);

                }
            }

        } else {
            list.hideEmptyView();
            setAdapter(mode);
        }
        // Ends the pull-to-refresh indicator on every result, whether empty or not.
        list.stopRefreshing();
    }

    @Override
    public void resetAdapter() {

    }


    @Override
    public void onError(Throwable throwable) {
        Log.e("", "onSuccess: ");
        list.hideLoadingView();
        list.stopRefreshing();
        showToast(R.string.network_error);

    }

    /**
     * Besides deleting the notification, a partner invitation is also rejected on the server for
     * the sending user.
     */
    @Override
    public void onDeleteNotification(Notification notification) {
        deleteNotification(notification);
        if (notification.getNotificationType().name().equals("PARTNER_INVITATION")) {
            reject(String.valueOf(notification.getUser().getId()));
        }
    }

    private void deleteNotification(Notification notification) {
        showProgress();
        dataManager().deleteNotification(notification.getId(), new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {

                // The row is removed from both the adapter and modelList only after the server
                // confirms the deletion.
                notificationsTypeAdapter.remove(notification);
                removeItemFromList(notification.getId());
                hideProgress();
                showToast(R.string.success);
            }

            @Override
            public void onError(Throwable throwable) {
                showToast(R.string.network_error);
                hideProgress();
            }
        });
    }


    @Override
    public void onClicked(Notification notification) {
        onModelChoose(notification);
    }

    @Override
    public void onAccept(Notification notification) {

        // Accepts the invitation for the sender's user id; a successful response changes nothing
        // on screen.
        dataManager().acceptPartnerInvitation(String.valueOf(notification.getUser().getId()), new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {

            }

            @Override
            public void onError(Throwable throwable) {
                showToast("Error");
            }
        });
    }

    @Override
    public void onIgnore(Notification notification) {

        reject(String.valueOf(notification.getUser().getId()));
    }

    /**
     * A successful rejection reloads page 0 so the list matches the server.
     */
    private void reject(String userId) {

        dataManager().rejectPartnerInvitation(userId, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {

                // Reloads the first page so the rejected invitation drops out of the list.
                loadNextPage(0);
            }

            @Override
            public void onError(Throwable throwable) {

                showToast("Error");
            }
        });
    }


    /**
     * Removes every row whose id matches; when the list becomes empty, shows the empty message and
     * hides the delete item.
     */
    private void removeItemFromList(long id) {
        if (modelList != null) {
            for (int i = 0; i < modelList.size(); i++) {

                if (id == modelList.get(i).getId()) {
                    modelList.remove(i);
                }
            }

            if (modelList.size() == 0) {
                setEmptyText();
                if (deleteMenu != null) {
                    MenuItem item = deleteMenu.findItem(R.id.menu_delete_item);


                    item.setVisible(false);

                }
            }
        }
    }

}
