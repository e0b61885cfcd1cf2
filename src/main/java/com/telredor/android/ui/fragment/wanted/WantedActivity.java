/*
 * Hosts one wanted-list screen in a single container. onCreate picks the create, update or detail
 * fragment from the mode extra, and the update and detail modes pass the item extra string to that
 * fragment's factory. After that, back presses and activity results go to whichever fragment sits
 * in the container.
 */
package com.telredor.android.ui.fragment.wanted;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.telredor.android.R;
import com.telredor.android.ui.fragment.IFragment;
import com.telredor.android.ui.fragment.wanted.wanted_create.WantedCreateFragment;
import com.telredor.android.ui.fragment.wanted.wanted_detail.WantedDetailFragment;
import com.telredor.android.ui.fragment.wanted.wanted_update.WantedUpdateFragment;

public class WantedActivity extends AppCompatActivity {

    /**
     * These are the values read from the mode extra; any other value adds no fragment.
     */
    public static final int MODE_CREATE = 1;
    public static final int MODE_UPDATE = 2;
    public static final int MODE_DETAIL = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);

        // Fragments are restored from the saved state
        if (savedInstanceState != null) {
            // Returning here stops a second fragment from being added on top of the one the
            // framework restores.
            return;
        }

        // Fragment mode
        int mode = getIntent().getIntExtra("com.telredor.android.extra_mode", MODE_CREATE);

        // Start init fragment
        if (mode == MODE_CREATE) {
            startFragment(new WantedCreateFragment());
        } else if (mode == MODE_UPDATE) {
            startFragment(WantedUpdateFragment.newInstance(getIntent().getStringExtra("com.telredor.android.extra_item")));
        } else if (mode == MODE_DETAIL) {
            startFragment(WantedDetailFragment.newInstance(getIntent().getStringExtra("com.telredor.android.extra_item")));
        }
    }

    private void startFragment(@NonNull Fragment fragment) {

        getSupportFragmentManager()
                .beginTransaction()
                .add(getFragmentContainer(), fragment)
                .commit();
    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(getFragmentContainer());
    }

    @Override
    public void onBackPressed() {

        Fragment fragment = getCurrentFragment();

        // A fragment implementing IFragment takes over back handling, and its boolean return is
        // not consulted, so the default back behaviour never runs for it.
        if (fragment instanceof IFragment) {
            ((IFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Results of activities started from the activity itself are handed on to the current
        // fragment with their raw request code.
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public int getFragmentContainer() {
        return R.id.fragment_container_fl;
    }
}
