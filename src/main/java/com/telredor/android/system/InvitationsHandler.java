/*
 * Turns each accept or reject tap on a partner or salesman invitation into a job that the system
 * runs once any network is available. All four callbacks only choose an action name and an id
 * string and hand both to schedule.
 */
package com.telredor.android.system;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.telredor.android.model.PartnerInvitation;
import com.telredor.android.model.SalesmanInvitation;
import com.telredor.android.utils.callbacks.InvitationActionsCallback;

/**
 * Sends invitation answers in the background: each answer is a JobSchedulerService job whose
 * extras key names the action and whose value identifies the invitation.
 */
public class InvitationsHandler implements InvitationActionsCallback {

    private final Context context;
    /**
     * Static, so ids stay distinct across instances within one process; it starts again at 1 with
     * a new process, and scheduling an id that is still pending replaces that job.
     */
    private static int nextJobId = 1;

    public InvitationsHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onRejectPressed(PartnerInvitation invitation) {
        // Partner reject sends the id of getUserOne()'s user as a string, while both accepts take
        // their uid straight from the caller.
        schedule("reject_partner", String.valueOf(invitation.getUserOne().getId()));
    }

    @Override
    public void onAcceptPartnerInvitationPressed(String uid) {
        schedule("accept_partner", uid);
    }

    @Override
    public void onRejectPressed(SalesmanInvitation invitation) {
        schedule("reject_salesman", invitation.getId());
    }

    @Override
    public void onAcceptSalesmanInvitation(String uid) {
        schedule("accept_salesman", uid);
    }

    private void schedule(String action, String value) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString(action, value);
        JobInfo job = new JobInfo.Builder(nextJobId++, new ComponentName(context, JobSchedulerService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras)
                .build();
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
    }
}
