/*
 * Hosts either the login or the sign-up fragment in a plain FrameLayout container. The fragment is
 * chosen by matching the simple class name passed in the launching intent's "fragment" extra. On a
 * fresh launch it reads the email, the warning flag and an optional "uri" extra and passes them to
 * AppUISwitcher to build the login screen. On recreation it only rebuilds the container and leaves
 * the fragment manager to restore whatever was shown.
 */
package com.telredor.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.telredor.android.R;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.ui.fragment.LoginFragment;
import com.telredor.android.ui.fragment.SignUpFragment;

public class LandingContentActivity extends AbsActivity {
    public static final String FRAGMENT_KEY = "fragment";
    public static final String EMAIL_KEY = "email";
    public static final String SHOW_WARNING_MESSAGE_KEY = "show_warning_message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        // The container is created in code, so it is given an id here for the fragment manager to
        // find it when fragments are added or restored after recreation.
        frameLayout.setId(R.id.fragment_container);
        setContentView(frameLayout);

        // If we're being restored from a previous state,
        // then we don't need to do anything and should return or else
        // we could end up with overlapping fragments.
        if (savedInstanceState != null) {
            return;
        }
        if (getIntent() != null) {
            Intent intent = getIntent();
            String email = intent.getStringExtra(EMAIL_KEY);
            String fragmentName = intent.getStringExtra(FRAGMENT_KEY);
            boolean showWarningMessage = intent.getBooleanExtra(SHOW_WARNING_MESSAGE_KEY, false);
            // The uri is read only when the intent has extras and a "uri" entry. Otherwise it
            // stays null, and the login fragment is built with the two-argument factory.
            Uri uri = getIntent()
                    .getExtras() == null || getIntent()
                    .getParcelableExtra("uri") == null ? null : getIntent()
                    .getParcelableExtra("uri");
            // A missing or unknown fragment name matches neither branch, and the container stays
            // empty.
            if (LoginFragment.class
                    .getSimpleName()
                    .equals(fragmentName)) {
                if (uri != null)
                    showFragment(AppUISwitcher.logInFragment(email, showWarningMessage, uri));
                else
                    showFragment(AppUISwitcher.logInFragment(email, showWarningMessage));
            } else if (SignUpFragment.class
                    .getSimpleName()
                    .equals(fragmentName)) {
                showFragment(AppUISwitcher.signUpFragment());
            }
        }
    }
}
