/*
 * Holds an ordered list of ImageFragment pages, created from image Uris, for a ViewPager. Pages
 * can be added or removed, and each change calls notifyDataSetChanged. Because getItemPosition
 * returns POSITION_NONE, the pager rebuilds every page after each change. Removal also drops the
 * same index from the inherited mSavedState and mFragments, so they stay aligned with fragments.
 */
package com.telredor.android.widget.adapter;

import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.telredor.android.ui.fragment.ImageFragment;
import com.telredor.android.widget.CustomFragmentStatePagerAdapter;

import java.util.LinkedList;
import java.util.List;

public class GalleryPagerAdapter extends CustomFragmentStatePagerAdapter {

    public List<ImageFragment> fragments;

    public GalleryPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new LinkedList<>();
    }

    public void addItem(ImageFragment item) {
        fragments.add(item);
        notifyDataSetChanged();
    }

    public void addItem(ImageFragment item, int position) {
        // On an empty list the given position is ignored and the item is appended.
        if (fragments.isEmpty()) {
            fragments.add(item);
        } else {
            fragments.add(position, item);
        }
        notifyDataSetChanged();
    }

    public List<ImageFragment> getFragments() {
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position at or past the count yields null.
        return position < getCount() ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Removes the page the pager is currently showing.
     */
    public void removePhoto(ViewPager viewPager) {
        int position = viewPager.getCurrentItem();
        removePhoto(viewPager, position);
    }

    /**
     * Each removal step has its own try, so a failure in one, such as an out-of-range index, does
     * not skip the rest. notifyDataSetChanged always runs at the end.
     */
    public void removePhoto(ViewPager viewPager, int position) {
        try {
            viewPager.removeAllViews();
            fragments.remove(position);
        } catch (Exception e) {

        }

        try {
            mSavedState.remove(position);
        } catch (Exception e) {

        }
        try {
            mFragments.remove(position);
        } catch (Exception e) {

        }
        notifyDataSetChanged();
    }

    public void addPhoto(Uri uri) {
        ImageFragment imageFragment = ImageFragment.getInstance(uri);

        addItem(imageFragment);
    }

    public void addPhoto(Uri uri, int index) {
        ImageFragment imageFragment = ImageFragment.getInstance(uri);
        addItem(imageFragment, index);
    }

}
