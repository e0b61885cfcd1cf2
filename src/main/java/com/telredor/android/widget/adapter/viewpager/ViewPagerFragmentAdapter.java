/*
 * Pages through a fixed list of fragments with titles given at construction, and records the
 * fragment the pager last marked as primary so callers can reach the current page.
 */
package com.telredor.android.widget.adapter.viewpager;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telredor.android.ui.abs.AbsFragment;

import java.util.Arrays;
import java.util.List;

public class ViewPagerFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Null until the pager first calls setPrimaryItem.
     */
    private Fragment mCurrentFragment;
    public Fragment getmCurrentFragment() {
        return mCurrentFragment;
    }
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast assumes every page object is a Fragment, which holds because getItem returns
        // AbsFragment instances.
        if (getmCurrentFragment() != object) {
            mCurrentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    private final List<FragmentHolder> holderList;

    public ViewPagerFragmentAdapter(FragmentManager fm, FragmentHolder... holders) {
        super(fm);
        // A null or empty varargs array is rejected, so getCount is always at least one.
        if (holders == null || holders.length == 0) {
            throw new IllegalArgumentException("Array of fragments cannot be empty!");
        }
        // Arrays.asList gives a fixed-size list backed by the array, so the page count cannot
        // change after construction.
        this.holderList = Arrays.asList(holders);
    }

    @Override
    public int getCount() {
        return holderList.size();
    }

    @Override
    public AbsFragment getItem(int position) {
        // Returns the instance stored in the holder; FragmentStatePagerAdapter calls this when it
        // needs to create the fragment for a page.
        return holderList.get(position).fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return holderList.get(position).title;
    }

    /**
     * Pairs each page's fragment with the title that getPageTitle returns for it.
     */
    public static class  FragmentHolder {
        final AbsFragment fragment;
        final CharSequence title;

        public FragmentHolder(AbsFragment fragment, CharSequence title) {
            this.fragment = fragment;
            this.title = title;
        }
    }
}
