package com.telredor.android.ui.fragment.subscriptions;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telredor.android.R;

/**
 * Wall shown when the free chats with a user have run out. The user's id is kept in the
 * arguments under "userId"; -1 means none was given.
 */
public class SubscriptionLocalUsersFragment extends SubscriptionFragment {

    private static final String ARG_USER_ID = "userId";

    public static SubscriptionLocalUsersFragment newInstance(long userId) {

        Bundle args = new Bundle();
        args.putLong(ARG_USER_ID, userId);

        SubscriptionLocalUsersFragment fragment = new SubscriptionLocalUsersFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void setupHeaderInfo(LinearLayout headerLayout) {
        if (headerLayout == null) {
            return;
        }

        getDefaultHeaderTv().setText(R.string.subscription_local_users_description);

        ImageView icon = getDefaultHeaderImg();
        if (icon != null) {
            icon.setImageResource(R.drawable.ic_place_grey);
        }
    }
}
