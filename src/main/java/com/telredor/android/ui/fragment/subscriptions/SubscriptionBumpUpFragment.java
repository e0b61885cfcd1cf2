/*
 * Bump-up variant of the premium wall: it inherits the price, the upgrade, restore and manage
 * actions and the premium-state updates, and replaces only the header's text and icon.
 */
package com.telredor.android.ui.fragment.subscriptions;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telredor.android.R;

/**
 * Wall shown when a user who is not premium tries to bump an offer up.
 */
public class SubscriptionBumpUpFragment extends SubscriptionFragment {

    /**
     * Takes no input, so the arguments bundle stays empty.
     */
    public static SubscriptionBumpUpFragment newInstance() {

        Bundle args = new Bundle();

        SubscriptionBumpUpFragment fragment = new SubscriptionBumpUpFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void setupHeaderInfo(LinearLayout headerLayout) {
        if (headerLayout == null) {
            return;
        }

        getDefaultHeaderTv().setText(R.string.dialog_upgrade_bump);

        ImageView icon = getDefaultHeaderImg();
        // The header image is nullable, so the icon is set only when that view exists.
        if (icon != null) {
            icon.setImageResource(R.drawable.ic_premium);
        }
    }
}
