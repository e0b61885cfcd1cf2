/*
 * Abstract base for the account screens. It provides slide transitions, toolbar setup, a linkified
 * terms text, and the activation dialog with a rate-limited resend of the confirmation email. It
 * is also a NetworkCallback<TokenHolder> itself: onSuccess stores the JWT and moves to the main
 * activity, and onError shows either a login-failed dialog or the server's message. onCreate
 * stores the device's ANDROID_ID in deviceToken.
 */
package com.telredor.android.ui.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseException;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.activity.TocActivity;

public abstract class SocialLoginFragment extends AbsFragment implements NetworkCallback<TokenHolder>,
GoogleApiClient.OnConnectionFailedListener {

  public static final String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID";
  private static final String G_PLUS_SCOPE = "oauth2:https://www.googleapis.com/auth/plus.me";
  private static final String EMAIL_SCOPE = "https://www.googleapis.com/auth/userinfo.email";
  private static final String USERINFO_SCOPE = "https://www.googleapis.com/auth/userinfo.profile";
  /**
   * The scopes are joined with single spaces, and the first one carries the oauth2: prefix, so the
   * whole string starts with it.
   */
  private static final String SCOPES = G_PLUS_SCOPE + " " + USERINFO_SCOPE + " " + EMAIL_SCOPE;

  private String deviceToken;
  /**
   * Time in milliseconds of the last resend request actually sent; 0 until the first one.
   */
  private long lastSentConfCode;

  /**
   * Kept so that the OK handler can dismiss the dialog; each showDialog call replaces it.
   */
  private MaterialDialog materialDialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ContentResolver contentResolver = getActivity().getContentResolver();
    deviceToken = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
  }

  @Override
  public Transition getExitTransition() {
    // The screen leaves to the left and the next one enters from the right.
    return new Slide(Gravity.LEFT);
  }

  @Override
  public Transition getEnterTransition() {
    return new Slide(Gravity.RIGHT);
  }

  protected void setToolbar(Toolbar toolbar) {
    // Any failure while installing the toolbar, such as a null support action bar, is printed and
    // swallowed, and the screen goes on without an Up arrow.
    try {
      getAbsActivity().setSupportActionBar(toolbar);
      getAbsActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onSuccess(TokenHolder response) {
    hideProgress();
    if (response != null) {
      ZupaMartApp.getInstance().getPrefsHelper().saveJWT(response.getJwtToken());
    }
    // The JWT is saved before this check, so it persists even when the fragment is no longer
    // attached.
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }
    AppUISwitcher.launchMainActivity(activity);
    activity.finish();
  }

  @Override
  public void onError(Throwable error) {
    hideProgress();
    // && stops early, so getActivity is only called once the fragment is visible and added; the
    // special dialog is used only when the message equals error_login_failed.
    if (isVisible() && isAdded() && getActivity().getString(R.string.error_login_failed).equals(error.getMessage())) {
      new MaterialDialog.Builder(getActivity()).title("Login failed")
          .content("Incorrect email or password")
          .positiveText(R.string.cancel)
          .show();
    } else {
      Throwable cause = error.getCause();
      String errorMessage = cause != null ? cause.getMessage() : error.getMessage();
      if (TextUtils.isEmpty(errorMessage)) {
        errorMessage = "Something wrong. Can't get detail error from the server.";
      }
      final MaterialDialog errorDialog = AppDialogMaster.getInstance(getActivity()).showErrorDialog(errorMessage);
      if (errorDialog != null && getActivity().getString(R.string.error_email_alreadyuse).equals(errorMessage)) {
        errorDialog.setTitle(R.string.email_is_taken);
      }
    }
  }

  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
  }

  protected Spannable linkifyText(@NonNull String fullString, @NonNull String linkPart, @NonNull ClickableSpan listener,
      @NonNull TextView textView) {
    int index = fullString.indexOf(linkPart);
    SpannableString message = new SpannableString(fullString);
    message.setSpan(listener, index, index + linkPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // 0xff000000 is opaque black, which sets the link apart from the rest of the text.
    message.setSpan(new ForegroundColorSpan(0xff000000), index, index + linkPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    textView.setText(message);
    // ClickableSpan only gets taps with LinkMovementMethod set; the transparent highlight hides
    // the press background.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    textView.setHighlightColor(Color.TRANSPARENT);
    return message;
  }

  protected void showTOC() {
    getActivity().startActivity(new Intent(getActivity(), TocActivity.class));
  }

  /**
   * With no callbacks, OK logs out and goes back, and a resend has no listener to notify.
   */
  protected void showDialog() {
    showDialog(null, null);
  }

  protected void showDialog(MaterialDialog.SingleButtonCallback okCallback, final ResendConfirmationCodeListener listener) {
    materialDialog = new MaterialDialog.Builder(getActivity()).title(R.string.activate_your_account)
        .content(R.string.to_complete_sign_up_activate)
        .cancelable(false)
        .positiveText(R.string.ok)
        .negativeText(R.string.resend_email)
        .onPositive((dialog, which) -> {
          // The dialog is not cancelable, so it is closed here before the callback or the logout
          // runs.
          materialDialog.dismiss();
          if (okCallback != null) {
            okCallback.onClick(dialog, which);
          } else {
            SocialLoginFragment.this.dataManager().logout();
            SocialLoginFragment.this.getAbsActivity().onBackPressed();
          }
        })
        .onNegative((dialog, which) -> {
          resendConfirmationCode(listener);
        })
        .show();
  }

  /**
   * Connectivity is checked before the rate limit, so offline taps do not use up the window. For
   * example, a resend at 20000 ms is sent; one at 25000 fails 25000 < 30000 and only reopens the
   * dialog without callbacks; one at 30000 is sent.
   */
  protected void resendConfirmationCode(final ResendConfirmationCodeListener listener) {
    if (!ZupaMartApp.getInstance().isConnected()) {
      showToastNoInternetConnection();
      return;
    }
    long current = System.currentTimeMillis();
    // allow at most one resend request per ten seconds
    if (current < lastSentConfCode + 10000) {
      showDialog();
      return;
    }
    lastSentConfCode = current;
    showProgress();
    dataManager().resendConfirmationCode(new NetworkCallback<ResponseModel>() {
      @Override
      public void onSuccess(ResponseModel responseModel) {
        SocialLoginFragment.this.hideProgress();
        SocialLoginFragment.this.showToast(R.string.new_activation);
        if (listener != null) {
          listener.onRequestIsDone();
        }
      }

      @Override
      public void onError(Throwable error) {
        SocialLoginFragment.this.hideProgress();
        if (listener != null) {
          listener.onRequestIsDone();
        } else {
          // A JSON parse failure on a plain-string reply is shown as the server format error.
          if (error.getMessage() != null && error.getMessage()
              .startsWith("com.google.gson.JsonSyntaxException: java.lang.IllegalStateException: Expected BEGIN_OBJECT but was STRING at line 1")) {
            SocialLoginFragment.this.showToast(R.string.server_format_error_message);
            return;
          }
          // Error code 66 maps to the error_sending_the_email message.
          if (error instanceof ResponseException && ((ResponseException) error).getCode() == 66) {
            showToast(R.string.error_sending_the_email);
            return;
          }
          if (error.getMessage() != null) {
            SocialLoginFragment.this.showToast(error.getMessage());
          }
        }
      }
    });
  }

  /**
   * Called once a resend request finishes, whether it succeeded or failed.
   */
  interface ResendConfirmationCodeListener {
    void onRequestIsDone();
  }
}
