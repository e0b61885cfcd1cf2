/*
 * Shows purchase orders as two swipeable tabs, sold and purchased, each a POFragment.
 * onViewCreated inflates the layout, attaches a state-saving pager adapter and binds the rounded
 * tabs to the pager, so the tab strip follows the current page.
 */
package com.telredor.android.ui.po;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telredor.android.R;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.widget.RoundedTabs;

public class POBaseFragment extends AbsFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase_orders, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RoundedTabs tabs = view.findViewById(R.id.tabs);
        ViewPager viewPager = view.findViewById(R.id.pager);

        // Pages go into this fragment's child manager.
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), view.getContext());
        viewPager.setAdapter(adapter);

        tabs.setViewPager(viewPager);
    }

    @Override
    protected CharSequence getFragmentTitle() {
        return getString(R.string.purchase_orders);
    }

    public static class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Both titles are read from resources once, when the adapter is built.
         */
        private String title1;
        private String title2;

        PagerAdapter(FragmentManager fm, Context context) {
            // FragmentStatePagerAdapter can destroy off-screen pages and save their state, so
            // getItem may be called again for the same position.
            super(fm);
            title1 = context.getString(R.string.sold);
            title2 = context.getString(R.string.purchased);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the purchased title; with a count of 2 that is
            // position 1.
            return (position == 0) ? title1 : title2;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 builds the sold list (true) and position 1 the purchased list (false);
            // each call makes a new fragment instance.
            return position == 0 ? POFragment.getInstance(true) : POFragment.getInstance(false);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
