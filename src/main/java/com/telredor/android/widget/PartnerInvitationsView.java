/*
 * Shows the user's incoming partner invitations as a paged list, on top of BaseInvitationView,
 * which supplies dataManager, progressBar and the refresh and empty-view helpers. Each loaded page
 * is appended to the adapter, and an empty first page switches to the empty view. While the view
 * is attached, a push of either partner-invitation type triggers onRefresh. Tapping a user opens
 * that profile.
 */
package com.telredor.android.widget;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.PartnerInvitationsResponse;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.pushes.PushType;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.system.PushNotificationsManager;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.utils.callbacks.UserPressedCallback;
import com.telredor.android.widget.adapter.PartnerInvitationsAdapter;

public class PartnerInvitationsView extends BaseInvitationView implements UserPressedCallback {

    private PartnerInvitationsAdapter adapter;

    /**
     * Registered only between attach and detach, so pushes that arrive while the view is off
     * screen do not reload it.
     */
    private PushNotificationsManager.PushCallbackAdapter pushListener = new PushNotificationsManager.PushCallbackAdapter() {
        @Override
        public void onAnyPushReceived(@NonNull PushType type, @NonNull String message) {
            if (type == PushType.PARTNER_INVITATION || type == PushType.PARTNER_INVITATION_ACCEPTED) {
                PartnerInvitationsView.this.onRefresh();
            }
        }
    };

    public PartnerInvitationsView(Context context) {
        super(context);
        setEmptyText(R.string.you_have_no_partner_invitations);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ZupaMartApp.getInstance().getPushNotificationsManager().addListener(pushListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ZupaMartApp.getInstance().getPushNotificationsManager().removeListener(pushListener);
    }

    @Override
    public RecyclerView.Adapter newAdapter() {
        // Kept in a field because the load callbacks and resetAdapter use it; calling resetAdapter
        // before this runs would dereference a null field.
        adapter = new PartnerInvitationsAdapter(this, this);
        return adapter;
    }

    @Override
    public void loadNextPage(int fromPosition, int toPosition) {
        // A request is sent only when fromPosition is zero or less, or not below toPosition: a
        // call with 0 and 20 loads, one with 20 and 40 sends nothing.
        if (fromPosition <= 0 || fromPosition >= toPosition) {
            dataManager.getIncomingPartnerInvitations(fromPosition, toPosition, new NetworkCallback<PartnerInvitationsResponse>() {
                @Override
                public void onSuccess(PartnerInvitationsResponse data) {
                    stopRefreshing();
                    adapter.addData(data.getItems());
                    progressBar.setVisibility(GONE);
                    // The empty view is hidden first and shown again only when the first page
                    // (fromPosition 0) comes back with no items, so an empty later page leaves the
                    // list visible.
                    hideEmptyView();
                    if ((data.getItems() == null || data.getItems().isEmpty()) && fromPosition == 0) {
                        showEmptyView();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    stopRefreshing();
                    Snackbar.make(PartnerInvitationsView.this, error.getLocalizedMessage(), Snackbar.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void resetAdapter() {
        adapter.clear();
    }

    @Override
    public void onUserPressed(@NonNull UserFullInfo userInfo) {
        // Requires the hosting context to be an AbsActivity; any other context makes this cast
        // throw.
        AppUISwitcher.launchProfile(userInfo, (AbsActivity) getContext());
    }
}
