/*
 * Manages one fragment per page for a ViewPager by batching work into a single FragmentTransaction
 * per update. startUpdate checks the container id. instantiateItem, destroyItem and setPrimaryItem
 * add operations to mCurTransaction, and finishUpdate commits them. mFragments and mSavedState are
 * sparse, position-indexed lists padded with nulls as needed. Only the primary page's fragment is
 * capped at RESUMED with its menu visible; the other pages are capped at STARTED. saveState and
 * restoreState carry both lists across recreation in a Bundle.
 */
package com.telredor.android.widget;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * A pager adapter that keeps one fragment per page and saves the state of pages that go off
 * screen, like FragmentStatePagerAdapter. Its lists of saved states and live fragments are
 * protected, so subclasses can drop a page's entries when they remove that page.
 */
public abstract class CustomFragmentStatePagerAdapter extends PagerAdapter {

    private static final String KEY_STATES = "states";
    /**
     * Live fragments are stored under this prefix plus their position, e.g. "f2" for page 2;
     * restoreState parses the number back.
     */
    private static final String KEY_FRAGMENT_PREFIX = "f";

    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem;

    /**
     * Indexed by page position. An entry is null when the page has no saved state.
     */
    protected ArrayList<Fragment.SavedState> mSavedState = new ArrayList<>();
    /**
     * Indexed by page position. An entry is null when the page is not instantiated.
     */
    protected ArrayList<Fragment> mFragments = new ArrayList<>();

    public CustomFragmentStatePagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * Returns the fragment shown at the given position.
     */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        // Fragments are added to the container by its id, so a pager without an id cannot host
        // them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A page that still has its fragment is returned as is, with no transaction.
        if (mFragments.size() > position) {
            Fragment fragment = mFragments.get(position);
            if (fragment != null) {
                return fragment;
            }
        }

        // Begun on first need and shared by every call until finishUpdate commits it.
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        Fragment fragment = getItem(position);
        if (mSavedState.size() > position) {
            Fragment.SavedState savedState = mSavedState.get(position);
            if (savedState != null) {
                // Hands back the state saved when this page was last destroyed, before the
                // fragment is added.
                fragment.setInitialSavedState(savedState);
            }
        }
        // Pads with nulls up to the position; size 1 and position 3 add three nulls, giving size
        // 4.
        while (mFragments.size() <= position) {
            mFragments.add(null);
        }
        // Only the primary page is resumed; the others are kept started.
        fragment.setMenuVisibility(false);
        mFragments.set(position, fragment);
        mCurTransaction.add(container.getId(), fragment);
        mCurTransaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;

        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        while (mSavedState.size() <= position) {
            mSavedState.add(null);
        }
        // Only an added fragment has state to save; otherwise null is stored so no earlier state
        // is reused for the page.
        mSavedState.set(position, fragment.isAdded()
                ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
        // The page may already be gone from the list when a subclass removed it.
        if (mFragments.size() > position) {
            mFragments.set(position, null);
        }

        mCurTransaction.remove(fragment);
        if (fragment == mCurrentPrimaryItem) {
            mCurrentPrimaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        // Re-selecting the same fragment needs no transaction.
        if (fragment == mCurrentPrimaryItem) {
            return;
        }

        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        if (mCurrentPrimaryItem != null) {
            mCurrentPrimaryItem.setMenuVisibility(false);
            mCurTransaction.setMaxLifecycle(mCurrentPrimaryItem, Lifecycle.State.STARTED);
        }
        fragment.setMenuVisibility(true);
        mCurTransaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
        mCurrentPrimaryItem = fragment;
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (mCurTransaction != null) {
            // Runs the batched operations before returning, so added fragments have their views
            // when the pager next matches views to page objects; it does not throw when the host's
            // state is already saved.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The pager uses this to pair each child view with its page fragment.
        return ((Fragment) object).getView() == view;
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        Bundle state = null;
        // The result stays null when there are neither saved states nor added fragments.
        if (!mSavedState.isEmpty()) {
            state = new Bundle();
            Fragment.SavedState[] states = new Fragment.SavedState[mSavedState.size()];
            mSavedState.toArray(states);
            state.putParcelableArray(KEY_STATES, states);
        }
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (fragment != null && fragment.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                // putFragment stores a reference that the FragmentManager resolves back to the
                // fragment in restoreState.
                mFragmentManager.putFragment(state, KEY_FRAGMENT_PREFIX + i, fragment);
            }
        }
        return state;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        if (state == null) {
            return;
        }
        Bundle bundle = (Bundle) state;
        // The loader lets the Bundle unparcel the Fragment.SavedState entries.
        bundle.setClassLoader(loader);

        // Both lists are rebuilt from the bundle alone, so old entries must not stay.
        mSavedState.clear();
        mFragments.clear();

        Parcelable[] states = bundle.getParcelableArray(KEY_STATES);
        if (states != null) {
            for (Parcelable savedState : states) {
                mSavedState.add((Fragment.SavedState) savedState);
            }
        }

        for (String key : bundle.keySet()) {
            // Skips keys other than the fragment entries, such as "states".
            if (!key.startsWith(KEY_FRAGMENT_PREFIX)) {
                continue;
            }
            // "f12" gives index 12.
            int index = Integer.parseInt(key.substring(KEY_FRAGMENT_PREFIX.length()));
            Fragment fragment = mFragmentManager.getFragment(bundle, key);
            if (fragment != null) {
                while (mFragments.size() <= index) {
                    mFragments.add(null);
                }
                // Restored fragments start with their menu hidden until setPrimaryItem picks one.
                fragment.setMenuVisibility(false);
                mFragments.set(index, fragment);
            }
        }
    }
}
