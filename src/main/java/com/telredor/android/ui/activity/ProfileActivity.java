/*
 * Hosts the profile fragment for a user passed in the intent and adds a bottom menu whose buttons
 * reopen the main activity on a chosen section or start a new product listing. Camera permission
 * results are forwarded to PermissionsUtils together with the root view, and getLayoutRes names
 * the layout the screen is built from.
 */
package com.telredor.android.ui.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.telredor.android.R;
import com.telredor.android.model.User;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.utils.PermissionsUtils;

public class ProfileActivity extends BackWithFragmentActivity
{
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With overlap disabled, the enter transition waits for the previous window's exit
        // transition to finish.
        getWindow().setAllowEnterTransitionOverlap(false);

        if (getIntent() != null)
        {
            // Stays null when the extra is absent, and that null is then passed on to
            // getProfileFragment.
            user = getIntent().getParcelableExtra(".user");
        }

        showFragment(AppUISwitcher.getProfileFragment(user));
        initBottomMenu();
    }

    private void initBottomMenu()
    {
        // Each lambda hands this activity to AppUISwitcher as the context to launch from.
        final ProfileActivity activity = ProfileActivity.this;
        findViewById(R.id.menu_bottom_home).setOnClickListener(v -> AppUISwitcher.launchMainActivity(activity));
        findViewById(R.id.menu_bottom_profile).setOnClickListener(v -> AppUISwitcher.launchMainActivity(activity, DrawerActivity.MY_PROFILE));
        findViewById(R.id.menu_bottom_negotiations).setOnClickListener(v -> AppUISwitcher.launchMainActivity(activity, DrawerActivity.NEGOTIATIONS));
        findViewById(R.id.menu_bottom_buy).setOnClickListener(v -> AppUISwitcher.launchMainActivity(activity, DrawerActivity.WANTED));
        findViewById(R.id.menu_bottom_notifications).setOnClickListener(v -> AppUISwitcher.launchMainActivity(activity, DrawerActivity.NOTIFICATIONS));
        findViewById(R.id.menu_bottom_sell).setOnClickListener(v -> AppUISwitcher.launchNewProductActivity(activity));
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.handleCameraPermissionsDenied(
                this, findViewById(R.id.root),
                requestCode, permissions, grantResults);
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.activity_profile;
    }
}
