/*
 * Shows one subscription or premium payment screen chosen by the integer "extra_mode" intent
 * extra, inside the activity_back_with_fragment layout with a custom toolbar. Title changes go to
 * the toolbar's own TextView when present, which scrolls long text as a marquee, and hosted
 * fragments can toggle the header logo and title centering. Between onStart and onStop the
 * activity listens for premium mode changes and, once premium mode turns on, finishes with
 * RESULT_OK.
 */
package com.telredor.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.Toolbar;

import com.telredor.android.R;
import com.telredor.android.ui.activity.purchase.AbsPurchaseStableActivity;
import com.telredor.android.ui.fragment.payments.PremuimDescriptionPaymentFragment;
import com.telredor.android.ui.fragment.subscriptions.SubscriptionBumpUpFragment;
import com.telredor.android.ui.fragment.subscriptions.SubscriptionChatWithVerifiedFragment;
import com.telredor.android.ui.fragment.subscriptions.SubscriptionFragment;
import com.telredor.android.ui.fragment.subscriptions.SubscriptionLocalUsersFragment;
import com.telredor.android.ui.fragment.subscriptions.SubscriptionVideoFragment;
import com.telredor.android.ui.fragment.subscriptions.SubscriptionWantedFragment;
import com.telredor.android.utils.DisplayUtils;

public class PurchaseActivity extends AbsPurchaseStableActivity implements AbsPurchaseStableActivity.PremiumModeListener
{
    /**
     * Values of the "extra_mode" extra; each picks one fragment in startFragmentFromMode.
     */
    public static final int EXTRA_MODE_CHAT_SUBSCRIPTION = 1;
    public static final int EXTRA_MODE_BUMP_SUBSCRIPTION = 2;
    public static final int EXTRA_MODE_LOCAL_SUPPLIERS = 3;
    public static final int EXTRA_MODE_PREMIUM_WITH_DESCRIPTION = 4;
    public static final int EXTRA_MODE_CHAT_WITH_VERIFIED_SELLER = 5;
    public static final int EXTRA_MODE_WANTED_SUBSCRIPTION = 6;
    public static final int EXTRA_MODE_VIDEO_SUBSCRIPTION = 7;

    /**
     * Null when the toolbar has no activity_toolbar_title view; the title methods then fall back
     * to the action bar title or do nothing.
     */
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutRes());

        final Intent intent = getIntent();
        final Toolbar toolbar = findViewById(R.id.activity_toolbar);
        toolbarTitle = toolbar.findViewById(R.id.activity_toolbar_title);
        final ImageView logo = findViewById(R.id.tv_header_title);
        logo.setVisibility(View.VISIBLE);

        if (toolbarTitle != null)
        {
            // Marquee scrolling with an unlimited repeat count (-1) only runs while the view is
            // selected, hence setSelected(true).
            toolbarTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            toolbarTitle.setMarqueeRepeatLimit(-1);
            toolbarTitle.setSelected(true);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden so only the custom TextView shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // A missing extra falls back to the chat subscription screen.
        final int mode = intent.getIntExtra("extra_mode", PurchaseActivity.EXTRA_MODE_CHAT_SUBSCRIPTION);
        startFragmentFromMode(mode);
    }

    private void startFragmentFromMode(int mode)
    {
        final Intent intent = getIntent();
        // A mode outside 1 to 7 matches no case, so no fragment is shown.
        switch (mode)
        {
            case EXTRA_MODE_CHAT_SUBSCRIPTION:
                showFragment(SubscriptionFragment.newInstance());
                break;
            case EXTRA_MODE_BUMP_SUBSCRIPTION:
                showFragment(SubscriptionBumpUpFragment.newInstance());
                break;
            case EXTRA_MODE_LOCAL_SUPPLIERS:
                // -1 is passed on when the launching intent has no userId.
                final long userId = intent.getLongExtra("userId", -1);
                showFragment(SubscriptionLocalUsersFragment.newInstance(userId));
                break;
            case EXTRA_MODE_PREMIUM_WITH_DESCRIPTION:
                showFragment(new PremuimDescriptionPaymentFragment());
                break;
            case EXTRA_MODE_CHAT_WITH_VERIFIED_SELLER:
                showFragment(SubscriptionChatWithVerifiedFragment.newInstance());
                break;
            case EXTRA_MODE_WANTED_SUBSCRIPTION:
                showFragment(SubscriptionWantedFragment.newInstance());
                break;
            case EXTRA_MODE_VIDEO_SUBSCRIPTION:
                showFragment(SubscriptionVideoFragment.newInstance());
        }
    }

    /**
     * Returns quietly if the layout has no tv_header_title view.
     */
    public void showLogo(boolean flag)
    {
        final View logo = findViewById(R.id.tv_header_title);

        if (logo == null)
        {
            return;
        }

        logo.setVisibility(flag ? View.VISIBLE : View.GONE);
    }


    /**
     * A centered title gets a right margin of dpToPx(this, 72). A start-aligned one gets 0.
     */
    public void setToolbarCenter(boolean center)
    {
        if (toolbarTitle == null)
        {
            return;
        }

        toolbarTitle.setGravity(center ? Gravity.CENTER : Gravity.START);
        int margin = 0;
        ViewGroup.LayoutParams params = toolbarTitle.getLayoutParams();
        // Other layout param types keep their margin, so only the gravity changes for them.
        if (params instanceof ViewGroup.MarginLayoutParams)
        {
            if (center)
            {
                margin = DisplayUtils.dpToPx(this, 72);
            }
            ((ViewGroup.MarginLayoutParams) params).rightMargin = margin;
            toolbarTitle.setLayoutParams(params);
        }
    }

    /**
     * Puts the text on the custom toolbar TextView and keeps the action bar title hidden; without
     * that view it uses the activity title and turns the action bar title back on.
     */
    @Override
    public void setTitle(CharSequence title)
    {
        if (toolbarTitle != null)
        {
            toolbarTitle.setText(title);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            return;
        }

        super.setTitle(title);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    @Override
    public void setTitle(int titleId)
    {
        if (toolbarTitle != null)
        {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbarTitle.setText(titleId);
            return;
        }

        super.setTitle(titleId);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Registered here and removed in onStop, so premium changes are received only while the
        // activity is started.
        addPremiumModeListener(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        removePremiumModeListener(this);
    }

    @Override
    public void onPremiumModeChanged(boolean premiumMode)
    {
        // A change to non-premium is ignored and the screen stays open.
        if (premiumMode)
        {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Always false, unlike ProductDetailActivity, which takes its answer from the need_home extra.
     */
    public boolean clearStack()
    {
        return false;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @LayoutRes
    protected int getLayoutRes()
    {
        // Used by onCreate for setContentView; the toolbar and logo views looked up there are
        // expected in it.
        return R.layout.activity_back_with_fragment;
    }
}
