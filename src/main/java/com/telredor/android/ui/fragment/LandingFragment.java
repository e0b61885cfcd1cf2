/*
 * Shows the landing screen with login and sign-up actions over a splash animation. onViewCreated
 * wires the buttons, hides views by screen density and starts the splash through AnimationHelper,
 * which is handed this fragment. onTextViewsAnimated sets a flag that lets onResume resume the
 * typed text. A click opens the landing content activity on the login or sign-up screen, and
 * passes redirectUri when setRedirectUri has supplied one.
 */
package com.telredor.android.ui.fragment;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.R;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.utils.animations.AnimationHelper;
import com.telredor.android.utils.widgets.autotype_widget.AutoTypeTextView;

public final class LandingFragment extends AbsFragment implements View.OnClickListener {

    /**
     * Reset to false each time the view is created and set by onTextViewsAnimated; onResume reads
     * it.
     */
    boolean viewsAnimated;
    private AnimationHelper helper;
    private Uri redirectUri;

    @Override
    protected CharSequence getFragmentTitle() {
        return getString(R.string.app_name);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_landing, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.action_login).setOnClickListener(this);
        view.findViewById(R.id.action_signup).setOnClickListener(this);
        // The spacer is shown only when the system resource config_showNavigationBar reports an
        // on-screen navigation bar.
        view.findViewById(R.id.keyboard_space).setVisibility(hasNavBar(getResources()) ? View.VISIBLE : View.GONE);
        // Density tiers: below 2.0 (for example 1.5) the splash image is hidden; from 2.0 up to
        // below 2.5 (for example 2.0) the typer text is hidden; at 2.5 and above both stay
        // visible.
        if (getResources().getDisplayMetrics().density < 2.0f)
            view.findViewById(R.id.splash_main_animation).setVisibility(View.GONE);
        else if (getResources().getDisplayMetrics().density < 2.5 && getResources().getDisplayMetrics().density >= 2.0f)
            view.findViewById(R.id.typer_tv).setVisibility(View.GONE);

        // Cleared before the splash starts, so onResume leaves the typed text alone until the
        // animation reports back.
        viewsAnimated = false;
        helper = new AnimationHelper(getContext());
        helper.applySplashAnimation(view, this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Resumes the bold typed text only once the text animation has completed.
        if (viewsAnimated) {
            ((AutoTypeTextView) getView().findViewById(R.id.typer_bold_tv)).onTextResumed();
        }

        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onTextViewsAnimated() {
        this.viewsAnimated = true;
    }

    @Override
    public void onClick(View v) {
        final String key;
        // Any view other than the sign-up button, including the login button, opens the login
        // screen.
        if (v.getId() == R.id.action_signup) {
            key = SignUpFragment.class.getSimpleName();
        } else {
            key = LoginFragment.class.getSimpleName();
        }

        if (redirectUri != null)
            AppUISwitcher.launchLandingContentActivity(getActivity(), key, redirectUri);
        else
            AppUISwitcher.launchLandingContentActivity(getActivity(), key);
        // The view may already be gone when the click is handled; if not, the splash image is
        // swapped to the last_pos_splash drawable.
        if (getView() != null) {
            final ImageView imageView = getView().findViewById(R.id.splash_main_animation);
            if (imageView != null) {
                imageView.setImageResource(R.drawable.last_pos_splash);
            }
        }
    }

    private boolean hasNavBar(Resources resources) {
        // getIdentifier returns 0 when the platform defines no such resource, so the result falls
        // back to false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    /**
     * Must be called before a click for the redirect to be passed to the launched activity.
     */
    public void setRedirectUri(Uri redirectUri) {
        this.redirectUri = redirectUri;
    }
}
