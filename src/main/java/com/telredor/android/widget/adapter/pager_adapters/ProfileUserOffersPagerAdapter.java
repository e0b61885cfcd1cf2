/*
 * Single-page pager adapter that returns the usersProducts fragment built by AppUISwitcher for the
 * given id and user, whatever position is asked for. The page title is empty.
 */
package com.telredor.android.widget.adapter.pager_adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telredor.android.model.UserFullInfo;
import com.telredor.android.ui.AppUISwitcher;

public class ProfileUserOffersPagerAdapter extends FragmentStatePagerAdapter {
    private long userId;
    private UserFullInfo user;

    public ProfileUserOffersPagerAdapter(FragmentManager fm, long id, UserFullInfo user) {
        super(fm);
        this.userId = id;
        this.user = user;
    }

    @Override
    public Fragment getItem(int position) {
        return AppUISwitcher.usersProducts(userId, user);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

}
