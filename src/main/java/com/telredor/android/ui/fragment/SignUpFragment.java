/*
 * Collects company, first and last name, email and two passwords, and sends them to the data
 * manager as a sign-up request once both validators pass. initUI binds the fields and sends both
 * the sign-up button and the keyboard Done action on the second password field to doSignUp.
 * doSignUp debounces taps, clears old errors, validates, and runs doServerSignUp through
 * performInetRunnable. On success the returned JWT is stored and the inherited activation dialog
 * opens; its OK button, or the end of a resend request, calls startLoginWindowAndClearViews.
 * Failures become a message in an error dialog.
 */
package com.telredor.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseException;
import com.telredor.android.system.datamanager.SignUpFieldsHolder;
import com.telredor.android.system.validation.SignUpValidation;
import com.telredor.android.system.validation.TwoPasswordValidation;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.utils.widgets.WidgetUtils;

public class SignUpFragment extends SocialLoginFragment {

  /**
   * Sent as the isCompany flag of every sign-up request built in doServerSignUp.
   */
  private boolean isCompanyLogin = true;
  private EditText companyView;
  private EditText nameFirstView;
  private EditText nameLastView;
  private EditText emailView;
  private EditText passwordView;
  private EditText passwordReenterView;
  /**
   * Time of the last accepted sign-up tap in milliseconds; it starts at 0, so the first tap always
   * passes the debounce check.
   */
  private long lastTimeClicked;

  @Override
  protected CharSequence getFragmentTitle() {
    return getString(R.string.signup);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_signup, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  protected void initUI(View view) {
    setToolbar((Toolbar) view.findViewById(R.id.toolbar));
    companyView = view.findViewById(R.id.company);
    nameFirstView = view.findViewById(R.id.name_first);
    nameLastView = view.findViewById(R.id.name_last);
    TextView textTOC = view.findViewById(R.id.textTOC);
    emailView = view.findViewById(R.id.email);
    passwordView = view.findViewById(R.id.password);
    // The first password field gets a Next action so that only the re-enter field submits on Done.
    passwordView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    passwordReenterView = view.findViewById(R.id.password_reenter);
    // Returning true consumes Done after starting sign-up; any other action returns false and gets
    // the default handling.
    passwordReenterView.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        doSignUp();
        return true;
      }
      return false;
    });
    final View signUpButton = view.findViewById(R.id.action_signup);
    signUpButton.setOnClickListener(v -> doSignUp());

    // The R.string.toc text must occur inside toc_signup, because linkifyText places the clickable
    // span at its indexOf position.
    final String tocSignup = getString(R.string.toc_signup);
    linkifyText(tocSignup, getString(R.string.toc), new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        showTOC();
      }
    }, textTOC);
  }

  @Override
  public void onPause() {
    super.onPause();
    hideKeyboard();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The toolbar's Up arrow, enabled by setToolbar, acts like the back button.
        getActivity().onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * For example, a tap at 5000 ms is accepted, one at 5800 is dropped because 5000 + 1000 > 5800,
   * and one at 6000 passes. The timestamp is stored before validation, so a form that fails
   * validation also blocks a retry for one second.
   */
  private void doSignUp() {
    long currentTimeMillis = System.currentTimeMillis();
    // ignore repeated taps within one second
    if (lastTimeClicked + 1000 > currentTimeMillis) {
      return;
    }
    lastTimeClicked = currentTimeMillis;
    // Errors are cleared first so that only the markers set by this round of validation remain.
    clearError(companyView, nameFirstView, nameLastView, emailView, passwordView, passwordReenterView);
    SignUpValidation signUpValidation = new SignUpValidation(nameFirstView, nameLastView, companyView, emailView,
        passwordView, passwordReenterView);
    TwoPasswordValidation passValidation = new TwoPasswordValidation(passwordView, passwordReenterView);
    // Because of &&, the two-password check runs only when SignUpValidation passes.
    if (signUpValidation.isValid() && passValidation.isValid()) {
      performInetRunnable(this::doServerSignUp);
    }
  }

  private void clearError(EditText... ets) {
    for (EditText et : ets) {
      et.setError(null);
    }
  }

  private void clearAllFields(EditText... ets) {
    for (EditText et : ets) {
      et.setText("");
    }
  }

  /**
   * Field values are read when the request is built, so they reflect the form at that moment.
   */
  private void doServerSignUp() {
    showProgress();
    dataManager().signUp(new SignUpFieldsHolder().callback(new NetworkCallback<TokenHolder>() {
      @Override
      public void onSuccess(TokenHolder response) {
        if (response != null) {
          // The token is saved only when a response object arrives, but the activation dialog
          // opens either way.
          ZupaMartApp.getInstance().getPrefsHelper().saveJWT(response.getJwtToken());
        }
        hideProgress();
        // OK passes true to the next screen; the resend listener passes false once its request
        // finishes.
        showDialog((dialog, which) -> SignUpFragment.this.startLoginWindowAndClearViews(true),
            () -> SignUpFragment.this.startLoginWindowAndClearViews(false));
      }

      @Override
      public void onError(Throwable error) {
        hideProgress();

        // The message comes from the cause, then from the error itself, then from
        // getErrorFromResponse, and finally from a fixed fallback text.
        Throwable cause = error.getCause();
        String errorMessage;
        if (cause != null) {
          errorMessage = cause.getMessage();
        } else {
          errorMessage = error.getMessage();
        }
        if (TextUtils.isEmpty(errorMessage) && error instanceof ResponseException) {
          errorMessage = getErrorFromResponse((ResponseException) error);
        }
        // server code 158 is not reported to the user
        if (error instanceof ResponseException && ((ResponseException) error).getCode() == 158) {
          // Progress is already hidden, so this returns without showing any dialog.
          return;
        }
        if (TextUtils.isEmpty(errorMessage)) {
          errorMessage = "Something wrong. Can't get detail error from server.";
        }
        final MaterialDialog errorDialog = AppDialogMaster.getInstance(SignUpFragment.this.getActivity())
            .showErrorDialog(errorMessage);
        // getErrorFromResponse returns this string for code 6, so that case gets the email-taken
        // title.
        if (errorDialog != null && getString(R.string.error_email_alreadyuse).equals(errorMessage)) {
          errorDialog.setTitle(R.string.email_is_taken);
        }

      }
    }).isCompany(isCompanyLogin)
        .companyname(getTextFromEt(companyView))
        .firstname(getTextFromEt(nameFirstView))
        .lastname(getTextFromEt(nameLastView))
        .password(getTextFromEt(passwordView))
        .email(getTextFromEt(emailView)));
  }

  /**
   * Returns the exception's own message when it has one; otherwise it maps the code. For example,
   * an empty message with code 13 gives server_error_13, while code 7 gives null and the caller
   * uses its fallback text.
   */
  final String getErrorFromResponse(ResponseException exception) {
    String message = exception.getMessage();
    if (!TextUtils.isEmpty(message)) {
      return message;
    } else {
      int stringRes = 0;
      switch (exception.getCode()) {
        case 6:
          stringRes = R.string.error_email_alreadyuse;
          break;
        case 12:
          stringRes = R.string.server_error_12;
          break;
        case 13:
          stringRes = R.string.server_error_13;
          break;
        case 14:
          stringRes = R.string.server_error_14;
          break;
      }
      if (stringRes != 0) {
        return getString(stringRes);
      }
    }
    return null;
  }


  final void startLoginWindowAndClearViews(boolean success) {
    // The landing activity receives the LoginFragment class name as sender, along with the typed
    // email and the success flag.
    final String launch_sender = LoginFragment.class.getSimpleName();
    final String dataEmail = getTextFromEt(emailView);
    AppUISwitcher.launchLandingContentActivity(getActivity(), launch_sender, dataEmail, success);
    // The fields are emptied after the email has been read and passed on, and before this activity
    // finishes.
    clearAllFields(companyView, nameFirstView, nameLastView, passwordReenterView, emailView, passwordView);
    getActivity().finish();
  }

  private String getTextFromEt(EditText et) {
    return WidgetUtils.getText(et);
  }
}
