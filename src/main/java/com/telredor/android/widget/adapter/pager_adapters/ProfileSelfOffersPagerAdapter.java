/*
 * Supplies three profile pages to a ViewPager: the fragments from AppUISwitcher.usersProducts,
 * userPartnersProducts and pinned, built from the id and user given to the constructor.
 * FragmentStatePagerAdapter calls getItem when a page needs a fragment and saves the state of
 * pages it removes. Titles are empty.
 */
package com.telredor.android.widget.adapter.pager_adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telredor.android.model.UserFullInfo;
import com.telredor.android.ui.AppUISwitcher;

public class ProfileSelfOffersPagerAdapter extends FragmentStatePagerAdapter {

    private long userId;
    private UserFullInfo user;

    public ProfileSelfOffersPagerAdapter(FragmentManager fm, long id, UserFullInfo user) {
        super(fm);
        this.userId = id;
        this.user = user;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) return AppUISwitcher.usersProducts(userId, user);
        if (position == 1) return AppUISwitcher.userPartnersProducts(userId, user);
        if (position == 2) return AppUISwitcher.pinned();

        // getCount limits positions to 0–2, so this branch is reached only for a position outside
        // that range.
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
