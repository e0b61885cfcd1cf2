/*
 * Shows a user's overall rating as a star bar and an "x.x/5.0" label, plus a preview of the last
 * three individual ratings. It makes no request: everything comes from the UserFullInfo passed to
 * setUser, which must be set before the view is created or the rating parts stay as inflated. It
 * uses the same layout as the comments preview, makes the rating block visible, and applies the
 * same oldest-first ordering and last-three window as the comments fragment. Its header opens the
 * full ratings list for the user.
 */
package com.telredor.android.ui.fragment.reviews;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.RatingResponse;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.utils.AppUtils;
import com.telredor.android.widget.adapter.RatingsAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RatingsFragment extends AbsFragment {

    /**
     * Pattern used to parse review and rating dates here and in the comments fragment; both lists
     * are ordered with it.
     */
    public static final String DATA_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private TextView mReviewsTv;
    private RecyclerView mReviewsRecyclerView;
    private LinearLayout mMainRatingLayout;
    private TextView mRatingMainTv;
    private RatingBar mRatingMainView;
    private UserFullInfo user;
    private boolean isCurrentUser = false;

    public RatingsFragment() {
    }

    public void setUser(UserFullInfo user) {
        this.user = user;
    }

    public void setIsCurrentUser(boolean isCurrentUser) {
        this.isCurrentUser = isCurrentUser;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Shares the comments layout; the rating views in it are made visible in onViewCreated.
        return inflater.inflate(R.layout.fragment_commentaries, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        mReviewsTv = view.findViewById(R.id.reviews_tv);
        mReviewsTv.setOnClickListener(v -> AppUISwitcher.launchRatingListActivity(getActivity(), user));
        mMainRatingLayout = view.findViewById(R.id.ratingLayout);
        mRatingMainTv = view.findViewById(R.id.ratingsTv);
        mRatingMainView = view.findViewById(R.id.ratingView);
        mReviewsRecyclerView = view.findViewById(R.id.reviews_recycler_view);
        mMainRatingLayout.setVisibility(View.VISIBLE);
        // Without a user the views are left as inflated and no ratings are shown.
        if (user != null)
            setupUserUI();
        // The base class's onViewCreated runs only after the views are bound and filled.
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupUserUI() {
        // Locale.US keeps a dot as the decimal mark; a rating of 3.76 becomes "3.8/5.0".
        String rating = String.format(Locale.US, "%.1f", user.getRating()) + "/5.0";
        float twoPointRate = AppUtils.twoPointFloatFrom(user.getRating());
        mRatingMainView.setRating(twoPointRate);
        SpannableString ss = new SpannableString(rating);
        // In "3.8/5.0" the slash is at index 3, so the spans cover "3.8": double size and bold,
        // while "/5.0" keeps the normal style.
        int index = rating.indexOf("/");
        if (index != -1) {
            ss.setSpan(new RelativeSizeSpan(2f), 0, index, 0); // set size
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, index, 0);// make it bold
            mRatingMainTv.setText(ss);
        }
        // The checks below stop the list setup, but the star bar and label above are already
        // filled.
        if (getActivity() == null)
            return;
        if (null == mReviewsRecyclerView)
            return;
        if (null == user.getRatings())
            return;
        int ratingCount = user.getRatings().size();
        // With no ratings the method returns before the header text and the list visibility are
        // set.
        if (ratingCount == 0) {
            return;
        }
        List<RatingResponse> ratingList = user.getRatings();
        boolean ratingExists = ratingCount > 0;
        String mSeeMoreStr = ratingExists ? getString(R.string.see_all) : null;
        mReviewsTv.setText(mSeeMoreStr);
        // Reverses in place when the first rating is newer than the second, so the list runs
        // oldest to newest.
        if (isReviewsNeedSort(ratingList))
            Collections.reverse(ratingList);
        changeViewVisibility(mReviewsRecyclerView, ratingExists);
        // show at most the last three ratings
        int limit = 3;
        if (ratingCount <= 3)
            limit = ratingCount;
        List<RatingResponse> data = new ArrayList<>(limit);

        for (int i = 0; i < limit; i++) {
            // Takes the newest entries from the tail: 4 ratings and a limit of 3 read indices 1, 2
            // and 3.
            data.add(ratingList.get(ratingCount - limit + i));
        }

        final RatingsAdapter ratingsAdapter = new RatingsAdapter();
        ratingsAdapter.setEnableShortlyComment(true);
        ratingsAdapter.addData(data);
        mReviewsRecyclerView.setAdapter(ratingsAdapter);
        mReviewsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Decides on the first two entries only; any parse failure is logged and treated as "no
     * reverse".
     */
    private boolean isReviewsNeedSort(List<RatingResponse> reviewList) {
        try {
            if (reviewList.size() >= 2) {
                SimpleDateFormat sdf = new SimpleDateFormat(DATA_FORMAT, Locale.getDefault());
                return sdf.parse(reviewList.get(0).getDate()).getTime() > sdf.parse(reviewList.get(1).getDate()).getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
