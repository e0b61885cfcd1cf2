/*
 * Shows the current user's incoming salesman invitations as a paged list, with an empty-state
 * message when there are none. The base view asks for an adapter through newAdapter, then calls
 * loadNextPage with a page number and size. Each page is fetched from dataManager and appended to
 * the same adapter, and resetAdapter clears that adapter before a fresh load. Pressing a user in
 * the list opens that user's profile.
 */
package com.telredor.android.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.telredor.android.R;
import com.telredor.android.model.SalesmanInvitationsResponse;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.utils.callbacks.UserPressedCallback;
import com.telredor.android.widget.adapter.SalesmanInvitationsAdapter;

public class SalesmanInvitationsView extends BaseInvitationView implements RecyclerViewScrolledToEndListener.Callback, UserPressedCallback {

    /**
     * Created in newAdapter and kept so that page results and resets reach the same instance. It
     * is null until newAdapter has run, so loadNextPage and resetAdapter depend on that call
     * coming first.
     */
    private SalesmanInvitationsAdapter adapter;

    public SalesmanInvitationsView(Context context) {
        super(context);
        setEmptyText(R.string.you_have_no_salesman_invitations);

    }


    @Override
    public RecyclerView.Adapter newAdapter() {
        // This view is passed for both callbacks it implements, so scroll-to-end events and user
        // presses from the adapter come back here.
        adapter = new SalesmanInvitationsAdapter(this, this);
        return adapter;
    }

    @Override
    public void loadNextPage(int pageNumber, int pageSize) {
        dataManager.getIncomingSalesmanInvitations(pageNumber, pageSize, new NetworkCallback<SalesmanInvitationsResponse>() {
            @Override
            public void onSuccess(SalesmanInvitationsResponse model) {
                stopRefreshing();
                adapter.addData(model.getItems());
                progressBar.setVisibility(View.GONE);
                // Progress and empty text are hidden on every success. The empty view comes back
                // only when this page returned null or no items and the list holds nothing.
                textEmptyView.setVisibility(View.GONE);
                if ((model.getItems()== null || model.getItems().isEmpty()) && adapter.getItemCount() == 0){
                    showEmptyView();
                }
            }

            @Override
            public void onError(Throwable error) {
                // On failure only the refresh indicator is stopped and the error text is shown;
                // the adapter contents and the progress bar are left as they were.
                stopRefreshing();
                Snackbar.make(SalesmanInvitationsView.this, error.getLocalizedMessage(), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void resetAdapter() {
        adapter.clear();
    }

    @Override
    public void onUserPressed(@NonNull UserFullInfo model) {
        // The cast requires the view to be hosted by an AbsActivity; any other context type throws
        // ClassCastException here.
        AppUISwitcher.launchProfile(model, (AbsActivity) getContext());
    }
}
