/*
 * Runs email and password login, plus a forgot-password flow, on top of SocialLoginFragment. A
 * button tap or the keyboard Done action goes through onLogin, which debounces, checks
 * connectivity and validates the fields; doServerLogin then sends the credentials. On success the
 * JWT is saved and, if the email is confirmed, the current user is fetched before the main
 * activity opens with the optional redirectUri and this activity finishes. Login errors become
 * dialogs, and reset-password results become snackbar messages.
 */
package com.telredor.android.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseException;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.validation.LoginValidation;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.utils.widgets.WidgetUtils;

public class LoginFragment extends SocialLoginFragment {

    private EditText emailView;
    private EditText passwordView;

    private String email = "";

    /**
     * Time in milliseconds of the last accepted login attempt; it starts at 0, so the first tap
     * always passes.
     */
    private long lastTimeClicked;

    private Uri redirectUri;
    private boolean isShowWarningMessage;

    public static LoginFragment getLoginFragment(String email, boolean isShowWarningMessage) {
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.email = email == null ? "" : email;
        loginFragment.isShowWarningMessage = isShowWarningMessage;
        return loginFragment;
    }

    /**
     * Like the two-argument factory, but also keeps redirectUri, which startMainActivity forwards
     * under the key "uri".
     */
    public static LoginFragment getLoginFragment(String email, boolean isShowWarningMessage, Uri redirectUri) {
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.email = email == null ? "" : email;
        loginFragment.isShowWarningMessage = isShowWarningMessage;
        loginFragment.redirectUri = redirectUri;
        return loginFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // The warning is shown each time the view is created while the flag is set; the user can
        // dismiss it and it has only an OK button.
        if (isShowWarningMessage) {
            new MaterialDialog.Builder(getActivity())
                    .content(R.string.login_warning_message)
                    .cancelable(true)
                    .positiveText(R.string.ok)
                    .show();
        }
    }

    /**
     * Binds the fields that onLogin, doServerLogin and showGetEmail read, and routes the forgot,
     * login and Done actions to them.
     */
    @Override
    protected void initUI(View view) {
        setToolbar((Toolbar) view.findViewById(R.id.toolbar));
        emailView = view.findViewById(R.id.email);
        passwordView = view.findViewById(R.id.password);
        passwordView.setImeOptions(EditorInfo.IME_ACTION_DONE);

        view.findViewById(R.id.action_forgot).setOnClickListener(view1 -> showGetEmail());

        view.findViewById(R.id.action_login).setOnClickListener(view1 -> onLogin());

        // Done on the keyboard counts as a login tap; any other action returns false so its
        // default handling still runs.
        passwordView.setOnEditorActionListener((textView, id, keyEvent) -> {
            if (id == EditorInfo.IME_ACTION_DONE) {
                onLogin();
                return true;
            }
            return false;
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home arrow acts as back; any other item goes to the superclass.
                getActivity().onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected CharSequence getFragmentTitle() {
        return getString(R.string.login);
    }

    private void onLogin() {
        final long currentTimeMillis = System.currentTimeMillis();
        // Ignore repeated taps within one second
        if (lastTimeClicked + 1000 > currentTimeMillis)
            return;
        // Set before the connectivity and validation checks, so a rejected attempt also starts the
        // one-second window. Example: taps at 5000 and 5600 ms run once, because 5000 + 1000 >
        // 5600; a tap at 6001 runs again.
        lastTimeClicked = currentTimeMillis;

        if (!ZupaMartApp.getInstance().isConnected()) {
            showToastNoInternetConnection();
            return;
        }

        // The server call is made only when LoginValidation accepts both fields.
        if (new LoginValidation(emailView, passwordView).isValid())
            doServerLogin();
    }

    private void doServerLogin() {
        final String email = WidgetUtils.getText(emailView);
        final String password = WidgetUtils.getText(passwordView);

        // On the confirmed-email path the progress stays visible through the user data request and
        // is hidden in its callbacks.
        showProgress();
        dataManager().login(email, password, new NetworkCallback<TokenHolder>() {
            @Override
            public void onSuccess(TokenHolder tokenHolder) {
                // A null token leaves nothing to save, so progress is hidden and the user stays on
                // the form.
                if (tokenHolder == null) {
                    hideProgress();
                    return;
                }
                // Stops once the fragment is detached, because the later steps need the activity.
                if (getActivity() == null) return;

                // Saved before the email check, so it is stored whether or not the email is
                // confirmed.
                ZupaMartApp.getInstance().getPrefsHelper().saveJWT(tokenHolder.getJwtToken());
                if (tokenHolder.isEmailConfirmed()) {
                    sendUserDataRequest();
                } else {
                    showDialog();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                hideProgress();
                String errorMessage = null;
                // The cause's message is preferred over the wrapper's; if neither has text, a
                // fixed fallback message is used.
                final Throwable cause = throwable.getCause();
                if (cause != null)
                    errorMessage = cause.getMessage();
                else
                    errorMessage = throwable.getMessage();
                if (TextUtils.isEmpty(errorMessage))
                    errorMessage = "Something wrong. Can't get detail error from server.";

                // A ResponseException with code 158 shows no dialog; every other error does.
                if (throwable instanceof ResponseException && ((ResponseException) throwable).getCode() == 158) {

                } else {
                    final MaterialDialog dialog = AppDialogMaster.getInstance(getActivity()).showErrorDialog(errorMessage);
                    // When showErrorDialog returns null, the title changes below are skipped.
                    if (dialog == null) return;
                    // Known server messages are matched against string resources to give the
                    // dialog a clearer title, and for wrong credentials new content as well.
                    if (getString(R.string.error_email_alreadyuse).equals(errorMessage)) {
                        dialog.setTitle(R.string.email_is_taken);
                    } else if (getString(R.string.error_email_incorrect_credentials).equals(errorMessage)) {
                        dialog.setTitle(R.string.error_email_incorrect_credentials_title);
                        dialog.setContent(R.string.error_email_incorrect_credentials_message);
                    }
                }
            }
        });
    }

    private void startMainActivity() {
        if (getActivity() == null) return;

        // The redirect reaches the main activity in a Bundle under the key "uri".
        if (redirectUri != null) {
            final Bundle bundle = new Bundle();
            bundle.putParcelable("uri", redirectUri);
            AppUISwitcher.launchMainActivity(getActivity(), bundle);
        } else {
            AppUISwitcher.launchMainActivity(getActivity());
        }
        // Finishing removes this screen, so pressing back from the main activity does not return
        // to login.
        getActivity().finish();
    }

    private void showGetEmail() {
        if (!ZupaMartApp.getInstance().isConnected()) {
            showToastNoInternetConnection();
            return;
        }

        // The email typed so far, which may be empty, fills the reset dialog; the address the user
        // confirms goes to resetPassword.
        final String email = emailView.getText().toString();
        AppDialogMaster.getInstance(getActivity()).showGetEmail(email, resetEmail -> resetPassword(resetEmail));
    }

    private void resetPassword(String email) {
        // Connectivity is checked again because it may change while the dialog is open.
        if (!ZupaMartApp.getInstance().isConnected()) {
            showToastNoInternetConnection();
            return;
        }

        sendResetPasswordRequest(email);
    }

    private void sendUserDataRequest() {
        dataManager().currentUser(new NetworkCallback<UserFullInfo>() {
            @Override
            public void onSuccess(UserFullInfo userFullInfo) {
                hideProgress();
                startMainActivity();
            }

            @Override
            public void onError(Throwable throwable) {
                hideProgress();
                // Throwable.toString gives the class name followed by the message, and that whole
                // text is what the dialog shows.
                showErrorDialog(throwable.toString());
            }
        }, true);
    }

    private void sendResetPasswordRequest(String email) {
        dataManager().resetPassword(email, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // A response that arrives but does not report success shows nothing.
                if (responseModel.isSuccess()) {
                    showSnackBarMessage(getView(), ZupaMartApp.getInstance().getResources().getString(R.string.forgot_password_message));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Only the cause's message is shown; an error with no cause, or a cause with no
                // message, is dropped without feedback.
                final Throwable cause = throwable.getCause();
                if (cause == null) return;
                if (cause.getMessage() == null) return;

                final String message = cause.getMessage();
                showSnackBarMessage(getView(), message);
            }
        });
    }
}
