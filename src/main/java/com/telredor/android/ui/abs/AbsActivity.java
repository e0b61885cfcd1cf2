/*
 * Base activity that the app's screens extend, tying their lifecycle to app-wide services.
 * onCreate registers a connectivity receiver and an ErrorHandler listener, and onDestroy undoes
 * both, so subclasses must call through to these CallSuper hooks. Fragments shown through
 * showFragment or replaceFragment are recorded in mCurrentFragment, which then receives back
 * presses, activity results and regained connectivity. An upgrade error becomes a single
 * non-cancelable dialog, posted on a main-thread handler whose pending posts are dropped in
 * onStop. Shared helpers cover the progress dialog, toasts, keyboard hiding and toolbar styling.
 */
package com.telredor.android.ui.abs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.ChangeBounds;
import android.transition.ChangeClipBounds;
import android.transition.ChangeImageTransform;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.system.ErrorHandler;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.system.realtime.PushProvider;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.fragment.dialogs.UpgradeApplicationDialog;
import com.telredor.android.utils.AppViewUtils;
import com.telredor.android.utils.intents.IntentViewUtils;

public abstract class AbsActivity extends AppCompatActivity implements ErrorHandler.Listener {
    public static final int SETTINGS_CODE = 7623;

    /**
     * Main-looper handler used only for the delayed upgrade dialog; onStop clears every pending
     * message, so a dialog scheduled before the screen stops is never shown.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Last fragment this activity placed in fragment_container; set to null by a finishing back
     * press or releaseCurrentFragment.
     */
    protected AbsFragment mCurrentFragment;

    /**
     * Created lazily on the first showProgress call and reused for every later call.
     */
    private MaterialDialog mProgressDialog;
    /**
     * Guards the upgrade dialog; true from just before show() until its dismiss listener runs or
     * show() throws.
     */
    private boolean isDialogShowed;

    /**
     * Cached result of the latest connectivity check, refreshed on each connectivity broadcast and
     * read by isConnectionAvailable.
     */
    private boolean isNetWorkAvailable = false;

    private boolean isNeedBackButton = false;

    /**
     * Re-reads the active network, where a network that is still connecting already counts as
     * available. When it is available, the app is asked to connect its socket and the current
     * fragment is told. The subclass hook runs every time with the result, including false.
     */
    private void onNetWorkStateChange() {
        ConnectivityManager cm = (ConnectivityManager) this.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        isNetWorkAvailable = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (isNetWorkAvailable) {
            ZupaMartApp.getInstance().connectToSocket();
        }
        if (mCurrentFragment != null && isNetWorkAvailable) {
            mCurrentFragment.onConnectionAvaileble();
        }
        onNetworkStateChanged(isNetWorkAvailable);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; any action other than the connectivity
     * change is ignored.
     */
    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                onNetWorkStateChange();
            }
        }
    };

    @CallSuper
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter networkChangeFilter = new IntentFilter();
        networkChangeFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetReceiver, networkChangeFilter);
        // Run once right after registering, so the cached flag, the socket and the hook reflect
        // the state at creation instead of waiting for the first broadcast.
        onNetWorkStateChange();

        ZupaMartApp.getInstance().getErrorHandler().addListener(this);

        // Decremented in onDestroy, so this counter covers activities between onCreate and
        // onDestroy.
        getZupamartApp().incrementActivityDestroyCount();
    }

    /**
     * Subclasses may override; by default a subclass named OrderActivity reports "OrderActivity".
     */
    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mNetReceiver);
        getZupamartApp().decrementActivityDestroyCount();

        ZupaMartApp.getInstance().getErrorHandler().removeListener(this);

    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();
        // Decremented in onStop, so this counter covers activities between onStart and onStop.
        getZupamartApp().incrementActivityVisibleCount();
    }

    @CallSuper
    @Override
    protected void onStop() {
        // Runs before super.onStop so neither stage of a pending upgrade-dialog post can fire on a
        // stopped screen; a null token removes all callbacks and messages.
        mHandler.removeCallbacksAndMessages(null);
        super.onStop();
        getZupamartApp().decrementActivityVisibleCount();
    }

    private void initTransitions() {
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        getWindow().setAllowEnterTransitionOverlap(true);
        getWindow().setAllowReturnTransitionOverlap(true);
        Transition enterTransition = getEnterTransition();
        if(enterTransition != null){
            excludeNavigations(enterTransition);
            getWindow().setEnterTransition(enterTransition);
        }
        Transition exitTransition = getExitTransition();
        if(exitTransition != null){
            excludeNavigations(exitTransition);
            getWindow().setExitTransition(exitTransition);
        }

        TransitionSet sharedTransitionSet = new TransitionSet();
        sharedTransitionSet.addTransition(new ChangeImageTransform());
        sharedTransitionSet.addTransition(new ChangeBounds());
        sharedTransitionSet.addTransition(new ChangeClipBounds());
        excludeNavigations(sharedTransitionSet);
        sharedTransitionSet.setDuration(2000);
        getWindow().setSharedElementEnterTransition(sharedTransitionSet);
        getWindow().setSharedElementExitTransition(sharedTransitionSet);
    }

    private void excludeNavigations(Transition transition){
        transition.excludeTarget(android.R.id.statusBarBackground, true);
        transition.excludeTarget(android.R.id.navigationBarBackground, true);
        transition.excludeTarget(R.id.activity_toolbar, true);
    }

    protected Transition getExitTransition(){
        return new AutoTransition();
    }

    protected Transition getEnterTransition(){
        return new AutoTransition();
    }

    @CallSuper
    @Override
    protected void onPause() {
        super.onPause();
        // Uses the full variant, so a focused EditText also loses focus whenever the screen
        // pauses.
        hideSoftKeyboard();
    }

    public boolean isConnectionAvailable() {
        if (mNetReceiver != null) {
            return isNetWorkAvailable;
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tracked fragment gets the result after super has handled it.
        if (mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * replace fragment
     *
     * @param fragment - next fragment
     */
    public void showFragment(AbsFragment fragment, View... sharedViews) {
        // A null fragment is ignored. A fragment whose non-null tag equals the current fragment's
        // tag is also ignored, so a second instance with the same tag does nothing; if the current
        // tag is null, the replace always proceeds.
        if (fragment == null) {
            return;
        }

        if (mCurrentFragment != null
                && mCurrentFragment.getFragmentTag() != null
                && mCurrentFragment.getFragmentTag().equals(fragment.getFragmentTag())) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Each call pushes one back-stack entry named "BackStack" before replacing the container
        // content.
        ft.addToBackStack("BackStack");
        ft.replace(R.id.fragment_container, fragment, fragment.getFragmentTag());
        // Shared elements are added only on API 21 and later, each matched by its own transition
        // name. Calling with no views passes an empty array and adds nothing; only an explicit
        // null array adds a new detached view under the name "Stuff".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(sharedViews != null) {
                for (View sharedView : sharedViews) {
                    ft.addSharedElement(sharedView, sharedView.getTransitionName());
                }
            } else {
                ft.addSharedElement(new View(this), "Stuff");
            }
        }
        // commitAllowingStateLoss lets the commit go ahead even after state is saved; any
        // throwable is printed, and mCurrentFragment is still updated when the commit failed.
        try {
            ft.commitAllowingStateLoss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mCurrentFragment = fragment;
    }

    /**
     * replace fragment
     *
     * @param fragment - next fragment
     */
    public void replaceFragment(AbsFragment fragment) {
        // Unlike showFragment, this skips the duplicate-tag check and shared elements, and pushes
        // an unnamed back-stack entry.
        if (fragment == null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        ft.replace(R.id.fragment_container, fragment, fragment.getFragmentTag());
        try {
            ft.commitAllowingStateLoss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mCurrentFragment = fragment;
    }

    public void makeTransparentToolbar(boolean isTransparent) {
        View appBarLayout = findViewById(R.id.activity_appbar);
        View toolbar = findViewById(R.id.activity_toolbar);
        // Transparent uses the transparent colour and zero elevation; opaque uses colorPrimary and
        // an elevation equal to the card_radius dimension in pixels.
        @ColorRes int colorRes = isTransparent ? android.R.color.transparent : R.color.colorPrimary;
        try {
            int color = ContextCompat.getColor(this, colorRes);
            int elevation = isTransparent ? 0 : getResources().getDimensionPixelSize(R.dimen.card_radius);
            if (toolbar != null) {
                toolbar.setBackgroundColor(color);
            }
            if (appBarLayout != null) {
                appBarLayout.setBackgroundColor(color);
                appBarLayout.setElevation(elevation);
                // The state list animator is removed so it cannot restore elevation; switching
                // back to opaque does not reinstate it.
                if(isTransparent) appBarLayout.setStateListAnimator(null);
            }
        } catch (Resources.NotFoundException e) {
            // A missing colour or dimension skips the styling, but the container step below still
            // runs.
            e.printStackTrace();
        }

        View viewGroup = findViewById(R.id.fragment_container);
        if(viewGroup == null) return;
        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        // Only in a CoordinatorLayout: opaque gets a ScrollingViewBehavior that places the content
        // below the app bar, and transparent clears the behavior so the content is no longer
        // offset.
        if(layoutParams instanceof CoordinatorLayout.LayoutParams) {
            AppBarLayout.ScrollingViewBehavior viewBehavior = null;
            if(isTransparent == false) {
                viewBehavior = new AppBarLayout.ScrollingViewBehavior();
            }

            ((CoordinatorLayout.LayoutParams) layoutParams).setBehavior(viewBehavior);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets first say; otherwise the activity finishes directly without popping
        // the fragment back stack, even when several fragments were pushed.
        if (mCurrentFragment != null && mCurrentFragment.onBackPressedHandle()) {
            return;
        }
        mCurrentFragment = null;
        finish();
    }

    public void showProgress(CharSequence message) {
        // The message is used only when the dialog is first created, so later calls with different
        // text keep the original text; an already visible dialog is not shown again.
        if (mProgressDialog == null) {
            mProgressDialog = AppDialogMaster.getInstance(this)
                    .getInterminateProgress(message);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void showProgress() {
        showProgress(getText(R.string.dialog_progress_message));
    }

    public void hideProgress() {
        // Skipped once the activity is destroyed, leaving the dialog as it is.
        if (isDestroyed()) {
            return;
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showToast(@StringRes int message) {
        showToast(getString(message));
    }

    public void showToast(String message){
        // Null or empty text shows nothing.
        if(TextUtils.isEmpty(message)) return;

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void hideSoftKeyboard() {
        hideSoftKeyboard(true);
    }

    /**
     * With needToSafetyEditText true, a focused EditText also loses focus; with false, only the
     * keyboard is hidden. With no focused view or no input service, nothing happens.
     */
    private void hideSoftKeyboard(boolean needToSafetyEditText) {
        View view = getCurrentFocus();
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }

        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (needToSafetyEditText && view instanceof EditText) {
            AppViewUtils.removeFocusFromEditText((EditText) view);
        }
    }

    public void simpleHideSoftKeyboard(){
        hideSoftKeyboard(false);
    }

    /**
     * Shown with a long duration; null is ignored. A String argument selects the more specific
     * String overload instead, which uses a short duration.
     */
    protected void showToast(Object data) {
        if (data == null) {
            return;
        }
        Toast.makeText(this, data.toString(), Toast.LENGTH_LONG).show();
    }

    public ZupaMartApp getZupamartApp() {
        return (ZupaMartApp) getApplication();
    }

    public void showBackButton(boolean isOn) {
        // The support action bar is preferred, then the framework one; with neither, nothing
        // changes.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(isOn);
        } else if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(isOn);
        }
    }

    @Override
    public void onError(@NonNull ErrorHandler.NetworkError networkError) {
        // Only ERROR_UPGRADE_APP is acted on. This post waits 200 ms and showUpgradeAppDialog
        // posts another 200 ms, so the dialog appears about 400 ms after the error, and onStop
        // cancels either stage.
        switch (networkError) {
            case ERROR_UPGRADE_APP:
                mHandler.postDelayed(() -> showUpgradeAppDialog(), 200);
                break;
            default:
                break;
        }
    }

    private void showUpgradeAppDialog() {
        AbsActivity activity = this;
        mHandler.postDelayed(() -> {
            // Re-checked because the activity can be finishing or destroyed by the time the post
            // runs.
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            final FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager == null) {
                return;
            }

            final String tag = UpgradeApplicationDialog.class.getSimpleName();

            // isDialogShowed keeps repeated upgrade errors from stacking dialogs. It is cleared
            // by the dismiss listener, or when show() throws so a later attempt can be made.
            if (isDialogShowed) {
                return;
            }
            final UpgradeApplicationDialog dialog = new UpgradeApplicationDialog();
            // OK opens the store intent unless the activity is already destroyed; the dialog is
            // non-cancelable, so only its own buttons close it.
            dialog.setOkClickListener(() -> {
                if (activity.isDestroyed()) {
                    return;
                }
                startActivity(IntentViewUtils.getIntentOpenMarketWithTelredor());
            });
            dialog.setDismissListener(() -> {
                isDialogShowed = false;
            });
            dialog.setCancelable(false);
            try {
                isDialogShowed = true;
                dialog.show(fragmentManager, tag);
            } catch (Exception e) {
                e.printStackTrace();
                isDialogShowed = false;
            }
        }, 200);

    }

    /**
     * Also called from the first check in onCreate, so an override runs before the rest of the
     * subclass's onCreate body and must not rely on fields set there.
     */
    protected void onNetworkStateChanged(boolean isOn) {

    }

    /**
     * Afterwards, back presses finish the activity at once and results are no longer forwarded to
     * a fragment.
     */
    public void releaseCurrentFragment(){
        mCurrentFragment = null;
    }

    @Nullable
    public AbsFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public IDataManager dataManager() {
        return ZupaMartApp.getInstance().dataManager();
    }

    /**
     * Throws instead of returning a default, so callers need a stored token holder.
     */
    public long getUserIdFromData() {
        final TokenHolder tokenHolder = dataManager().getTokenHolder();
        if (tokenHolder == null) {
            throw new NullPointerException("Token holder is Null");
        }
        return tokenHolder.getUserId();
    }

    /**
     * This class never unsubscribes on its own, so each subscription needs a matching
     * pushUnsubscribe with the same event name.
     */
    protected void pushSubscribe(String event, PushProvider.EventListener listener) {
        ZupaMartApp.getInstance().getPushProvider().subscribe(event, listener);
    }

    protected void pushUnsubscribe(String event) {
        ZupaMartApp.getInstance().getPushProvider().unsubscribe(event);
    }

    public void setNeedBackButton(boolean isNeedBackButton) {
        this.isNeedBackButton = isNeedBackButton;
    }

    public boolean isNeedBackButton() {
        return isNeedBackButton;
    }

    /**
     * True only while the activity is neither destroyed nor finishing.
     */
    public boolean isActivityValid() {
        return !isDestroyed() && !isFinishing();
    }
}
