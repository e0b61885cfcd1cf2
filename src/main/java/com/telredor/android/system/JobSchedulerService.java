/*
 * A JobService that sends one accept or reject for a partner or salesman invitation, chosen by the
 * key present in the job's extras. onStartJob hands the work to a background thread and returns
 * true, so the job stays open until a network callback calls jobFinished. Success finishes without
 * rescheduling, and an error asks JobScheduler to reschedule. onStopJob also requests a reschedule
 * when the system stops the job early. The data manager is fetched once in onCreate, before any
 * job starts.
 */
package com.telredor.android.system;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;

import com.telredor.android.ZupaMartApp;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.utils.ThreadUtils;

public class JobSchedulerService extends JobService {

    private IDataManager dataManager;

    @Override public void onCreate() {
        super.onCreate();
        dataManager = ZupaMartApp.getInstance().dataManager();
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        ThreadUtils.executeOnBackgroundThread(new Runnable() {
            @Override public void run() {
                PersistableBundle extras = params.getExtras();
                // Keys are checked in this order and only the first one found is handled. Its
                // string value is the invitation hash sent to the server.
                if (extras.containsKey("reject_partner")) {
                    rejectPartner(extras.getString("reject_partner"), params);
                } else if (extras.containsKey("reject_salesman")) {
                    rejectSalesman(extras.getString("reject_salesman"), params);
                } else if (extras.containsKey("accept_partner")) {
                    acceptPartner(extras.getString("accept_partner"), params);
                } else if (extras.containsKey("accept_salesman")) {
                    acceptSalesman(extras.getString("accept_salesman"), params);
                }
            }
        });
        // true tells the system the work continues asynchronously and that jobFinished will be
        // called later.
        return true;
    }

    private void rejectPartner(String hash, final JobParameters params) {
        dataManager.rejectPartnerInvitation(hash, new NetworkCallback<ResponseModel>() {
            @Override public void onSuccess(ResponseModel responseModel) {
                // false means done with no retry; the error branch passes true to have
                // JobScheduler reschedule using the job's backoff policy.
                jobFinished(params, false);
            }

            @Override public void onError(Throwable throwable) {
                jobFinished(params, true);
            }
        });
    }

    private void acceptPartner(String hash, final JobParameters params) {
        dataManager.acceptPartnerInvitation(hash, new NetworkCallback<ResponseModel>() {
            @Override public void onSuccess(ResponseModel responseModel) {
                jobFinished(params, false);
            }

            @Override public void onError(Throwable throwable) {
                jobFinished(params, true);
            }
        });
    }

    private void rejectSalesman(String hash, final JobParameters params) {
        dataManager.rejectSalesmanInvitation(hash, new NetworkCallback<ResponseModel>() {
            @Override public void onSuccess(ResponseModel responseModel) {
                jobFinished(params, false);
            }

            @Override public void onError(Throwable throwable) {
                jobFinished(params, true);
            }
        });
    }

    private void acceptSalesman(String hash, final JobParameters params) {
        dataManager.acceptSalesmanInvitation(hash, new NetworkCallback<ResponseModel>() {
            @Override public void onSuccess(ResponseModel responseModel) {
                jobFinished(params, false);
            }

            @Override public void onError(Throwable throwable) {
                jobFinished(params, true);
            }
        });
    }

    @Override public boolean onStopJob(JobParameters params) {
        // Returning true asks the system to reschedule a job it interrupted before jobFinished was
        // called.
        return true;
    }
}
