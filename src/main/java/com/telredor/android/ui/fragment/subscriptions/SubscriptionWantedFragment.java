/*
 * Fills the shared subscription header with the wanted-list description and a shopping-cart icon;
 * newInstance builds the fragment and setupHeaderInfo overrides the SubscriptionFragment hook that
 * styles the header.
 */
package com.telredor.android.ui.fragment.subscriptions;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telredor.android.R;
import com.telredor.android.utils.DisplayUtils;

public class SubscriptionWantedFragment extends SubscriptionFragment {

    /**
     *
     * Constructor
     *
     */

    public static SubscriptionWantedFragment newInstance() {

        // An empty Bundle is still set so that getArguments() returns a bundle rather than null.
        Bundle args = new Bundle();

        SubscriptionWantedFragment fragment = new SubscriptionWantedFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     *
     * UI Settings
     *
     */

    @Override
    protected void setupHeaderInfo(LinearLayout headerLayout) {

        if (headerLayout == null) {
            return;
        }

        TextView descriptionTv = getDefaultHeaderTv();
        ImageView icon = getDefaultHeaderImg();

        // The description is required but the icon is optional, so a missing TextView fails fast
        // while a missing ImageView only skips the icon styling.
        if (null == descriptionTv) {
            throw new IllegalStateException("Provide TextView");
        }

        descriptionTv.setText(getString(R.string.subscription_wanted_description));

        if (icon != null) {

            icon.setImageResource(R.drawable.ic_shopping_cart);

            // The icon becomes a 120dp square with 26dp padding on every side, which leaves 120 −
            // 2×26 = 68dp for the drawable itself.
            int size = DisplayUtils.dpToPx(getActivity(), 120);
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            layoutParams.width = size;
            layoutParams.height = size;

            int imgPadding = DisplayUtils.dpToPx(getActivity(), 26);
            icon.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);
        }
    }
}
