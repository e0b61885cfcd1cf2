/*
 * Hosts the notification tabs. It reads the account type from the token holder and builds a pager
 * of NotificationsTypeFragment pages: two (all, updates) for type 2 and three (all, invitations,
 * updates) otherwise. The tab strip's first child holds the tab views, which are recoloured so the
 * selected tab uses the accent colour and the rest grey. On each page change the current page
 * fragment receives setAdapter(0), and the tab colours follow the new position. The contacts menu
 * item is hidden while this screen is shown.
 */
package com.telredor.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.telredor.android.R;
import com.telredor.android.ui.abs.AbsFragment;

public class NotificationsBaseFragment extends AbsFragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * The adapter's count, titles and pages all depend on this value, so it is read before the
     * adapter is created.
     */
    private int type;
    private LinearLayout mTabsLinearLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_notifications, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        type = dataManager().getTokenHolder().getType();
        PagerSlidingTabStrip pagerSlidingTabStrip = view.findViewById(R.id.notificationsTabs);
        // The strip's first child is the row of tab views, indexed by page position below.
        mTabsLinearLayout = (LinearLayout) pagerSlidingTabStrip.getChildAt(0);
        viewPager = view.findViewById(R.id.notificationsPager);
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), getView().getContext());
        viewPager.setAdapter(adapter);
        pagerSlidingTabStrip.setViewPager(viewPager);
        // The tabs exist once setViewPager has run, so the initial colouring follows it, with page
        // 0 shown as selected; type 2 has only two tabs to colour.
        if (type == 2) {
            ((TextView) mTabsLinearLayout.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorAccent));
            ((TextView) mTabsLinearLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.colorBtnGrey));
        } else {
            ((TextView) mTabsLinearLayout.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorAccent));
            ((TextView) mTabsLinearLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.colorBtnGrey));
            ((TextView) mTabsLinearLayout.getChildAt(2)).setTextColor(getResources().getColor(R.color.colorBtnGrey));
        }
        pagerSlidingTabStrip.setOnPageChangeListener(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.menu_contacts);
        // The item may be absent from the current menu, hence the null check.
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    protected CharSequence getFragmentTitle() {
        return getString(R.string.notifications);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ViewPager vPager = viewPager;
        // For a page that already exists, FragmentStatePagerAdapter.instantiateItem returns that
        // fragment instead of creating one; the pager's current item is used as the position.
        NotificationsTypeFragment gpFragment = (NotificationsTypeFragment) vPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
        if (gpFragment != null) {
            gpFragment.setAdapter(0);
        }

        setItemTextColor(position);

    }

    private void setItemTextColor(int position) {
        // Loops over the actual tab views, so it handles both two and three tabs.
        for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
            TextView textView = (TextView) mTabsLinearLayout.getChildAt(i);
            if (i == position) {
                textView.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                textView.setTextColor(getResources().getColor(R.color.colorBtnGrey));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public class PagerAdapter extends FragmentStatePagerAdapter {

        private Context context;

        private String titleAll, titleInvitations, titleUpdates;

        PagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
            this.context = context;
            titleAll = this.context.getString(R.string.all);
            titleInvitations = this.context.getString(R.string.invitations);
            titleUpdates = this.context.getString(R.string.updates);
        }

        @Override
        public int getCount() {
            // Must agree with getPageTitle and getItem: type 2 leaves out the invitations page.
            return type == 2 ? 2 : 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return titleAll;
            } else if (position == 1) {
                // With two pages position 1 is updates; with three, updates moves to position 2.
                return type == 2 ? titleUpdates : titleInvitations;
            } else {
                return titleUpdates;
            }
        }

        @Override
        public Fragment getItem(int position) {
            if (type == 2) {
                if (position == 0) {
                    return NotificationsTypeFragment.newInstance("all", 0);
                }
                if (position == 1) {
                    return NotificationsTypeFragment.newInstance("updates", 1);
                }
            } else {
                if (position == 0) {
                    return NotificationsTypeFragment.newInstance("all", 0);
                }
                if (position == 1) {
                    return NotificationsTypeFragment.newInstance("invitations", 1);
                }
                return NotificationsTypeFragment.newInstance("updates", 2);
            }
            // Not reached through the pager, since getCount limits type 2 to positions 0 and 1.
            return null;
        }
    }
}
