/*
 * Hosts one matching-offers fragment for the wanted item whose id arrives in the launching intent.
 * It routes back presses and activity results to whichever fragment currently sits in the
 * container. The fragment is added only on a fresh start; after recreation the fragment manager
 * restores it.
 */
package com.telredor.android.ui.fragment.products.matching_offers;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.telredor.android.R;
import com.telredor.android.ui.fragment.IFragment;

public class MatchingOffersActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // A missing extra yields -1, which is passed on unchanged as the wanted id.
        int wantedId = getIntent().getIntExtra("com.telredor.android.extra_wanted_id", -1);
        // On recreation the restored fragment is already in the container, so adding another would
        // stack a duplicate.
        if (savedInstanceState != null)
            return;
        // A count of 0 makes the presenter load the matches count itself.
        Fragment mainFragment = MatchingOffersFragment.newInstance(wantedId, 0);
        getSupportFragmentManager().beginTransaction().add(getFragmentContainer(), mainFragment).commit();
    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(getFragmentContainer());
    }

    @Override
    public void onBackPressed() {
        if (getCurrentFragment() instanceof IFragment) {
            // The fragment returns false when it has no back stack entry to pop, and the activity
            // then closes.
            if (!((IFragment) getCurrentFragment()).onBackPressed()) {
                finish();
            }
        } else
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            // Forwarded by hand so the visible fragment also receives results delivered to this
            // activity.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public int getFragmentContainer() {
        return R.id.fragment_container_fl;
    }
}
