/*
 * Hosts WantedNotificationsMethodFragment in a single container and passes it the starting method
 * and enabled flag from the launching Intent on first creation. Back presses go to the fragment
 * when it implements IFragment, so the fragment decides how the screen closes. The result Intent
 * the fragment sets uses the same extra keys read here.
 */
package com.telredor.android.ui.fragment.wanted.wanted_notification_methods.core;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.telredor.android.R;
import com.telredor.android.ui.fragment.IFragment;
import com.telredor.android.ui.fragment.wanted.wanted_notification_methods.NotificationMethodType;
import com.telredor.android.ui.fragment.wanted.wanted_notification_methods.WantedNotificationsMethodFragment;

public class NotificationMethodActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        // After recreation the fragment manager restores the existing fragment, so adding another
        // one here would stack a duplicate.
        if (savedInstanceState != null) return;

        final @NotificationMethodType int selected =
                getIntent().getIntExtra("com.telredor.android.extra_selected", 0);
        final boolean enabled =
                getIntent().getBooleanExtra("com.telredor.android.extra_enabled", true);

        getSupportFragmentManager()
                .beginTransaction()
                .add(getFragmentContainer(), WantedNotificationsMethodFragment.newInstance(selected, enabled))
                .commit();
    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(getFragmentContainer());
    }

    @Override
    public void onBackPressed() {
        // Otherwise the default back handling applies, for example when no fragment is in the
        // container.
        if (getCurrentFragment() instanceof IFragment) {
            ((IFragment) getCurrentFragment()).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @IdRes
    private int getFragmentContainer() {
        return R.id.fragment_container_fl;
    }
}
