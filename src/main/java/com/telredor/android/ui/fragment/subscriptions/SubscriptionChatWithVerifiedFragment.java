/*
 * Verified-seller chat variant of the premium wall: everything except the header comes from
 * SubscriptionFragment, and the header gets its own text and the verified icon.
 */
package com.telredor.android.ui.fragment.subscriptions;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telredor.android.R;

/**
 * Wall shown when a user who is not premium tries to chat with a verified seller.
 */
public class SubscriptionChatWithVerifiedFragment extends SubscriptionFragment {

    public static SubscriptionChatWithVerifiedFragment newInstance() {

        Bundle args = new Bundle();

        SubscriptionChatWithVerifiedFragment fragment = new SubscriptionChatWithVerifiedFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void setupHeaderInfo(LinearLayout headerLayout) {
        // When the header layout is absent, the header is left as inflated, and both the text and
        // the icon are skipped.
        if (headerLayout == null) {
            return;
        }

        getDefaultHeaderTv().setText(R.string.subscription_chat_with_verified_description);

        ImageView icon = getDefaultHeaderImg();
        if (icon != null) {
            icon.setImageResource(R.drawable.ic_verified);
        }
    }
}
