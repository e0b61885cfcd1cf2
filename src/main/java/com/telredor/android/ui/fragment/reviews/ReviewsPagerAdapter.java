/*
 * Chooses the review tabs on a profile page. When the profile belongs to another user who has at
 * least one rating, there are two pages: ratings first, then comments. Otherwise there is one
 * comments page. getCount, getItem and getPageTitle all test the same condition, so they stay in
 * step, and each new fragment receives the user it needs.
 */
package com.telredor.android.ui.fragment.reviews;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.UserFullInfo;

public class ReviewsPagerAdapter extends FragmentStatePagerAdapter {
    private final Context mContext;
    /**
     * True when the profile shown is the signed-in user's; such profiles never get a ratings tab.
     */
    private final boolean currentUser;
    private UserFullInfo user;

    public ReviewsPagerAdapter(Context context, FragmentManager fm, boolean currentUser, UserFullInfo user) {
        super(fm);
        mContext = context;
        this.currentUser = currentUser;
        this.user = user;
    }

    @Override
    public Fragment getItem(int position) {
        // The single & evaluates both sides, and the result matches the && form because both are
        // booleans; any position other than the ratings page gets a comments fragment.
        if (position == 0 & (!currentUser && (user.getRatings() != null && user.getRatings().size() > 0))) {
            RatingsFragment ratingsFragment = new RatingsFragment();
            ratingsFragment.setUser(user);
            return ratingsFragment;
        } else {
            CommentsFragment commentsFragment = new CommentsFragment();
            commentsFragment.setUser(user);
            commentsFragment.setIsCurrentUser(currentUser);
            return commentsFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles show a count in brackets, e.g. the ratings label followed by " (4)" for four
        // ratings, or the comments label followed by the user's review count.
        if ((!currentUser && position == 0 && (user.getRatings() != null && user.getRatings().size() > 0))) {
            return ZupaMartApp.getInstance().getString(R.string.ratings)
                    + " ("
                    + (user == null || user.getRatings() == null ? "0" : user.getRatings().size())
                    + ")";
        }
        return ZupaMartApp.getInstance().getString(R.string.comments)
                + " ("
                + (user == null ? "0" : user.getCountOfReviews())
                + ")";
    }

    @Override
    public int getCount() {
        // Reads the user's ratings directly, so the user must be non-null by the time the pager
        // asks for its page count.
        return (!currentUser && (user.getRatings() != null && user.getRatings().size() > 0)) ? 2 : 1;
    }
}
