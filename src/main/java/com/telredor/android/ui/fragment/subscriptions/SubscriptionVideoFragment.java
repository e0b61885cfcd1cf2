/*
 * Video variant of the premium wall: it changes the header text, reuses the premium icon of the
 * bump-up wall, and leaves the price, actions and premium updates to SubscriptionFragment.
 */
package com.telredor.android.ui.fragment.subscriptions;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telredor.android.R;

/**
 * Wall shown when a user who may not watch an offer's video taps it.
 */
public class SubscriptionVideoFragment extends SubscriptionFragment {

    public static SubscriptionVideoFragment newInstance() {

        Bundle args = new Bundle();

        SubscriptionVideoFragment fragment = new SubscriptionVideoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void setupHeaderInfo(LinearLayout headerLayout) {
        // With no header layout, nothing in the header changes.
        if (headerLayout == null) {
            return;
        }

        getDefaultHeaderTv().setText(R.string.subscription_video_description);

        ImageView icon = getDefaultHeaderImg();
        // Set only when the header image view exists.
        if (icon != null) {
            icon.setImageResource(R.drawable.ic_premium);
        }
    }
}
