/*
 * Hosts two pages of current offers, active and completed, in a ViewPager with a tab strip above
 * it. onViewCreated gives the pager a state adapter on the child fragment manager, links the strip
 * to the pager and colours the first tab as selected. When a page is selected, onPageSelected
 * resets the shown CurrentOffersFragment with setAdapter(0) and recolours the tabs so only the
 * selected one uses the accent colour. The contacts item is hidden from the options menu on this
 * screen.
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

/**
 * Class that extend AbsFragment to display 2 current offers fragments
 * into one paged fragment
 *
 * @see com.telredor.android.ui.fragment.CurrentOffersFragment
 */
public class CurrentOffersBaseFragment extends AbsFragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout mTabsLinearLayout;

    public CurrentOffersBaseFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_current_offers_base, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        PagerSlidingTabStrip tabsStrip =
                view.findViewById(R.id.currentOffersTabs);
        // The strip's first child is taken as the LinearLayout that holds one TextView per tab;
        // the casts here and in setItemTextColor depend on that structure.
        mTabsLinearLayout = (LinearLayout) tabsStrip.getChildAt(0);
        viewPager = view.findViewById(R.id.pager);
        // Pages are child fragments of this fragment. The adapter is set before setViewPager,
        // which builds the tabs from the adapter's titles, and those tabs are read right after.
        viewPager.setAdapter(new PagerAdapter(getChildFragmentManager(), view.getContext()));
        tabsStrip.setViewPager(viewPager);
        TextView activeTV = (TextView) mTabsLinearLayout.getChildAt(0);
        TextView completedTV = (TextView) mTabsLinearLayout.getChildAt(1);
        // The starting colours mark the first tab, "active", as selected, matching the pager's
        // starting page.
        activeTV.setTextColor(getResources().getColor(R.color.colorAccent));
        completedTV.setTextColor(getResources().getColor(R.color.colorBtnGrey));
        // Page changes are observed through the strip, which forwards them to this fragment.
        tabsStrip.setOnPageChangeListener(this);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        // instantiateItem on the current index returns the fragment the state adapter already
        // holds for that page, or creates it; that fragment is then reset with setAdapter(0).
        CurrentOffersFragment newFragment =
                (CurrentOffersFragment) viewPager.getAdapter()
                        .instantiateItem(
                                viewPager, viewPager.getCurrentItem());
        if (newFragment != null) {
            newFragment.setAdapter(0);
        }
        setItemTextColor(index);
    }

    /**
     * Gives the tab at index the accent colour and every other tab grey; for example, index 1
     * makes "completed" accent and "active" grey.
     */
    private void setItemTextColor(int index) {
        for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
            TextView item = (TextView) mTabsLinearLayout.getChildAt(i);
            if (i == index) {
                item.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                item.setTextColor(getResources().getColor(R.color.colorBtnGrey));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected CharSequence getFragmentTitle() {
        return getString(R.string.current_offers);
    }

    /**
     * Hides the contacts menu item while this screen is shown, if the menu has one.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem contactsMenu = menu.findItem(R.id.menu_contacts);
        if (contactsMenu != null) {
            contactsMenu.setVisible(false);
        }
    }

    /**
     * Page 0 shows active offers and page 1 completed ones. getPageTitle, getItem and getCount
     * must agree on these two positions, and any position other than 0 is treated as "completed".
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        private Context context;
        private String titleActive;
        private String titleCompleted;

        /**
         * The titles are resolved once from the context here instead of on each getPageTitle call.
         */
        PagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
            this.context = context;
            this.titleActive = context.getString(R.string.active);
            this.titleCompleted = context.getString(R.string.completed);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ?
                    titleActive
                    :
                    titleCompleted;
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ?
                    CurrentOffersFragment.newInstance("active", R.string.empty_list_current_offers)
                    :
                    CurrentOffersFragment.newInstance("completed", R.string.empty_list_current_offers_completed);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
