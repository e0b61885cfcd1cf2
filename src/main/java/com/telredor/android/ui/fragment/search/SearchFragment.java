/*
 * Hosts two filter pages, product offers and users, in a pager switched by rounded tabs. Both
 * filter fragments keep their choices in static fields that outlive any single instance.
 * newInstance resets those fields and the remembered page to defaults before creating the
 * fragment. Changing page records the index, refreshes the options menu and hides the keyboard.
 * The toolbar back button is enabled while the fragment is resumed and turned off on pause and
 * when the view is destroyed.
 */
package com.telredor.android.ui.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telredor.android.R;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.widget.CustomViewPager;
import com.telredor.android.widget.RoundedTabs;
import com.telredor.android.widget.adapter.viewpager.ViewPagerFragmentAdapter;

public class SearchFragment extends AbsFragment {

    /**
     * This index is static, so the last page survives view recreation; only newInstance resets it
     * to the first page.
     */
    private static int selectedIndex;
    private CustomViewPager pager;
    ViewPagerFragmentAdapter adapter;

    /**
     * Use this factory to get a search screen with default filters; a plain constructor keeps
     * whatever the static fields last held.
     */
    public static SearchFragment newInstance() {
        selectedIndex = 0;
        ProductFiltersFragment.selectedType = null;
        ProductFiltersFragment.selectedCategory = ProductFiltersFragment.CATEGORY_ALL;
        ProductFiltersFragment.selectedCondition = ProductFiltersFragment.CONDITION_ALL;
        ProductFiltersFragment.selectedConnection = 0;
        ProductFiltersFragment.selectedSellerType = 0;
        ProductFiltersFragment.selectedListedWithin = 0;
        // The distance default of 5 matches the initializer of
        // UserFiltersFragment.selectedDistance.
        ProductFiltersFragment.selectedDistance = 5;
        ProductFiltersFragment.selectedSellerStatus = 0;
        ProductFiltersFragment.placeAddress = null;
        ProductFiltersFragment.fielterWasEdited = false;
        ProductFiltersFragment.tabId = R.id.rb_location;

        UserFiltersFragment.selectedConnection = 0;
        UserFiltersFragment.selectedSellerType = 0;
        UserFiltersFragment.selectedPosted = 0;
        UserFiltersFragment.selectedUserStatus = 0;
        UserFiltersFragment.selectedDistance = 5;
        UserFiltersFragment.placeAddress = null;
        UserFiltersFragment.fielterWasEdited = false;
        UserFiltersFragment.tabId = R.id.rb_location;

        return new SearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_searh, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pager = view.findViewById(R.id.search_pager);

        // The child fragment manager owns the pages. The order sets the page indexes, 0 for offers
        // and 1 for users, which is the meaning selectedIndex relies on.
        adapter = new ViewPagerFragmentAdapter(getChildFragmentManager(),
                new ViewPagerFragmentAdapter.FragmentHolder(new ProductFiltersFragment(), getString(R.string.offers)),
                new ViewPagerFragmentAdapter.FragmentHolder(new UserFiltersFragment(), getString(R.string.users)));

        pager.setAdapter(adapter);
        // Reopens the page that was selected the last time this screen was shown.
        pager.setCurrentItem(selectedIndex);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedIndex = position;
                // Invalidating the menu makes onPrepareOptionsMenu run again, which hides the
                // contacts item for the new page.
                getAbsActivity().supportInvalidateOptionsMenu();
                hideKeyboard();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                getAbsActivity().supportInvalidateOptionsMenu();
            }
        });

        RoundedTabs roundedTabs = view.findViewById(R.id.rounded_tabs);
        // The tabs are bound only after the pager has its adapter, so they can read the page
        // titles.
        roundedTabs.setViewPager(pager);
    }

    @Override
    public void onResume() {
        super.onResume();
        enableToolbarBack(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        enableToolbarBack(false);
    }

    private void enableToolbarBack(boolean enable) {
        if (getAbsActivity() == null)
            return;

        getAbsActivity().setNeedBackButton(enable);
        getAbsActivity().showBackButton(enable);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // findItem returns null when the current menu has no contacts item, hence the check.
        MenuItem contactsItem = menu.findItem(R.id.menu_contacts);
        if (contactsItem != null)
            contactsItem.setVisible(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        AbsActivity activity = getAbsActivity();

        if (activity != null){
            activity.showBackButton(false);
            activity.supportInvalidateOptionsMenu();
        }
    }

    public Fragment getCurrentFragment(){
        // adapter is created in onViewCreated, so this is only valid once the view exists.
        return adapter.getmCurrentFragment();
    }
}
