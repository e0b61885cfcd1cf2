/*
 * Keeps a user whose account is not yet activated on a dialog that cannot be cancelled, while a
 * main-thread handler keeps asking the server for the current user. The positive button logs out
 * and returns to the landing screen. The negative button asks for the confirmation email again, at
 * most once per 10 seconds, and then puts the dialog back. Polling starts 2 seconds after each
 * onResume and repeats every 2.5 seconds until onPause clears the handler. The static displaying
 * flag is true from onStart to onStop.
 */
package com.telredor.android.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsActivity;

/**
 * Blocking screen for a user whose email is unconfirmed. The dialog cannot be cancelled and only
 * offers logging out or resending the confirmation email. A background poll moves on once the
 * account is confirmed.
 */
public class EmailNotConfirmedActivity extends AbsActivity {

    private MaterialDialog materialDialog;
    /**
     * Time in milliseconds of the last resend request. It starts at 0, so the first press is never
     * throttled.
     */
    private long lastSentConfCode;

    /**
     * Static, so other code can read it without an instance of this screen. It is set in onStart
     * and cleared in onStop.
     */
    public static boolean displaying = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDialog();
    }

    private void showDialog() {
        setTitle(null);
        EmailNotConfirmedActivity activity = EmailNotConfirmedActivity.this;
        // Each call builds a new dialog and overwrites this field. The resend path calls
        // showDialog again afterwards, so that a dialog is back on screen.
        materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.activate_your_account)
                .content(R.string.to_complete_sign_up_activate)
                .cancelable(false)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                    // Clears the session, opens the landing screen, then finishes this one, so
                    // back does not return here.
                    activity.dataManager().logout();
                    AppUISwitcher.launchLandingActivity(activity);
                    activity.finish();
                })
                .negativeText(R.string.resend_email)
                .onNegative((dialog, which) -> resendConfirmationCode())
                .show();
    }

    private void resendConfirmationCode() {
        // When offline, only a toast is shown. The throttle timestamp is not touched and the
        // dialog is not rebuilt.
        if (!ZupaMartApp.getInstance().isConnected()) {
            showToast(R.string.no_connection);
            return;
        }

        final long now = System.currentTimeMillis();
        // Throttle example: with the last send at 100000 ms, a press at 105000 is below 110000, so
        // no request goes out and only the dialog is shown again.
        if (now < lastSentConfCode + 10000) {
            showDialog();
            return;
        }

        // Stamped before the request is made, so a request that fails still blocks another resend
        // for 10 seconds.
        lastSentConfCode = now;
        showProgress();
        dataManager().resendConfirmationCode(new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel model) {
                hideProgress();
                showToast(R.string.confirmation_code_sent);
                // The response can arrive after the user has left, so the dialog is only rebuilt
                // while the activity is alive.
                if (!isDestroyed() && !isFinishing())
                    showDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                hideProgress();
                showToast(throwable.getLocalizedMessage());
                if (!isDestroyed() && !isFinishing())
                    showDialog();
            }
        });
    }

    /*
     * Polls the current user every 2.5 seconds; a successful response
     * marks the email as confirmed and opens the main screen
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run sends one currentUser request and reschedules itself. It does not wait for the
     * answer.
     */
    private Runnable validationRunnable = new Runnable() {
        @Override
        public void run() {
            dataManager().currentUser(new NetworkCallback<UserFullInfo>() {
                @Override
                public void onSuccess(UserFullInfo response) {
                    // Recorded before the lifecycle check, so confirmation is stored even if the
                    // screen is already finishing. Only the navigation is guarded.
                    getZupamartApp().dataManager().onEmailConfirmed();
                    if (!isDestroyed() && !isFinishing()) {
                        AppUISwitcher.launchMainActivity(EmailNotConfirmedActivity.this);
                        if (materialDialog != null)
                            materialDialog.dismiss();
                        finish();
                    }
                }

                @Override
                public void onError(Throwable throwable) {

                }
            }, true);
            // Rescheduling happens right after sending, so the poll keeps a fixed 2.5-second
            // rhythm until onPause removes it.
            handler.postDelayed(this, 2500);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Every onResume is matched by an onPause that removes pending callbacks, so at most one
        // poll chain is scheduled at a time.
        handler.postDelayed(validationRunnable, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every pending callback on this handler, which stops the poll chain.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        displaying = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        displaying = false;
    }
}
