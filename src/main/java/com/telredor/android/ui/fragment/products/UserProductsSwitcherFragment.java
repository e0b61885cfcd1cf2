/*
 * Shows a user's products in a ViewPager. If the user has partners, a second page lists the
 * partners' products, with rounded tabs to switch between the two. The user comes from the ".user"
 * parcelable argument, and without it the logged-in user from the token holder is used. When the
 * user is someone else, the items page gets a different title and the fragment is pushed below the
 * action bar. The host activity's back button is shown on resume and hidden when the view is
 * destroyed.
 */
package com.telredor.android.ui.fragment.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.telredor.android.R;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.widget.RoundedTabs;
import com.telredor.android.widget.adapter.viewpager.ViewPagerFragmentAdapter;

public class UserProductsSwitcherFragment extends AbsFragment {

    /**
     * Stays true unless a user argument with a positive partner count is given. It controls both
     * the number of pages and the tab visibility.
     */
    private boolean onlyUsersItems = true;
    private UserFullInfo user;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_products_switcher, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager pager = view.findViewById(R.id.items_pager);
        RoundedTabs roundedTabs = view.findViewById(R.id.rounded_tabs);
        String title = dataManager().getTokenHolder().getFullName();
        final Bundle arguments = getArguments();
        long userId = -1;
        if (arguments != null) {
            user = arguments.getParcelable(".user");
            if (user != null) {
                // A partner count of 0 or less gives a single page, for example 0 partners means
                // only the user's own items.
                onlyUsersItems = user.getPartnersCount() <= 0;
                userId = user.getId();
                title = user.getFullName();
            }
        }
        long myId = dataManager().getTokenHolder().getUserId();
        // -1 means no user was given, so the logged-in user's id is used.
        if (userId == -1) userId = myId;


        String myItemsTitle = getString(R.string.items_user);
        // Viewing another user's items uses the store title and the extra layout changes in
        // setupForNotMe.
        if (userId != myId) {
            myItemsTitle = getString(R.string.items_in_store);
            setupForNotMe();
        }

        pager.setAdapter(createAdapter(userId, myItemsTitle));
        // With one page the tabs are hidden instead of bound to the pager.
        if (onlyUsersItems) {
            roundedTabs.setVisibility(View.GONE);
        } else {
            roundedTabs.setViewPager(pager);
        }

        // Uses the given user's full name, or the logged-in user's name when no user was passed.
        getActivity().setTitle(title);
    }

    @NonNull
    public ViewPagerFragmentAdapter createAdapter(long userId, String myItemsTitle) {
        // The first page is always the user's own products. The partners page is added only when
        // onlyUsersItems is false.
        return onlyUsersItems ?
                new ViewPagerFragmentAdapter(
                        getChildFragmentManager(),
                        new ViewPagerFragmentAdapter.FragmentHolder(AppUISwitcher.usersProducts(userId, user), myItemsTitle)
                ) : new ViewPagerFragmentAdapter(
                getChildFragmentManager(),
                new ViewPagerFragmentAdapter.FragmentHolder(AppUISwitcher.usersProducts(userId, user), myItemsTitle),
                new ViewPagerFragmentAdapter.FragmentHolder(AppUISwitcher.userPartnersProducts(userId, user), getString(R.string.items_partners))

        );
    }

    private void setupForNotMe() {
        // Called from onViewCreated, when getView already returns the inflated view.
        final ViewGroup.LayoutParams params = getView().getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) params;
            // The top margin equals the action bar's height so the pager content starts below the
            // bar.
            mParams.topMargin = getAbsActivity().getSupportActionBar().getHeight();
        }
        if (getAbsActivity() != null)
            getAbsActivity().getSupportActionBar().setElevation(getResources().getDimensionPixelOffset(R.dimen.card_radius));
    }

    @Override
    public void onResume() {
        super.onResume();
        AbsActivity activity = getAbsActivity();
        if (activity != null) {
            activity.showBackButton(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AbsActivity activity = getAbsActivity();
        if (activity != null) {
            activity.showBackButton(false);
        }
    }
}
