/*
 * Base list view for invitation screens that turns on pull-to-refresh and handles invitation
 * actions. Each accept or reject passes the invitation to the app-wide invitations handler, then
 * lowers the invitation badge in the hosting drawer activity by one. Accepting a partner
 * invitation also shows a success toast.
 */
package com.telredor.android.widget;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.PartnerInvitation;
import com.telredor.android.model.SalesmanInvitation;
import com.telredor.android.ui.activity.DrawerActivity;
import com.telredor.android.utils.callbacks.DrawerActivityCallback;
import com.telredor.android.utils.callbacks.InvitationActionsCallback;

public abstract class BaseInvitationView extends BaseListView  implements  InvitationActionsCallback {
    public BaseInvitationView(Context context) {
        super(context);
        setPullToRefreshEnabled(true);
    }

    @Override
    public void onRejectPressed(PartnerInvitation invitation) {
        ZupaMartApp.getInstance()
                .getInvitationsHandler()
                .onRejectPressed(invitation);
        // Runs as soon as the handler call returns, whatever that handler does with the
        // invitation.
        decrementCounterInActivity();
    }

    @Override
    public void onRejectPressed(SalesmanInvitation invitation) {
        ZupaMartApp.getInstance()
                .getInvitationsHandler()
                .onRejectPressed(invitation);
        decrementCounterInActivity();
    }

    @Override
    public void onAcceptPartnerInvitationPressed(String invitationId) {
        ZupaMartApp.getInstance()
                .getInvitationsHandler()
                .onAcceptPartnerInvitationPressed(invitationId);
        decrementCounterInActivity();
        Toast.makeText(getContext(),R.string.success,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAcceptSalesmanInvitation(String invitationId) {
        ZupaMartApp.getInstance()
                .getInvitationsHandler()
                .onAcceptSalesmanInvitation(invitationId);
        decrementCounterInActivity();
    }

    @Nullable
    private DrawerActivityCallback getCallback(){
        Context context = getContext();
        if (context == null)
            return null;
        // Only a context that is the DrawerActivity itself passes. A wrapping context fails the
        // instanceof, so no badge update happens.
        if (context instanceof DrawerActivity)
            return (DrawerActivity)context;
        return  null;
    }

    private void decrementCounterInActivity(){
        DrawerActivityCallback callback = getCallback();
        if (callback == null)
            return;
        // Reads the current count and writes it back one lower, so 3 becomes 2. No lower bound is
        // applied here.
        callback.setInvitationsCountBadgeValue(callback.getInvitationsCount() - 1);
    }

}
