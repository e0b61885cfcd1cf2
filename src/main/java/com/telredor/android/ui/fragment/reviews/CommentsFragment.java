/*
 * Shows the latest reviews left on a user's profile: once the view exists it requests the reviews,
 * then keeps the last three in date order and shows them, or an empty-state message when there are
 * none. Callers must call setUser, and optionally setIsCurrentUser, before the view is created,
 * because onViewCreated reads the user at once. The adapter field is only built when the reviews
 * arrive, and onCommentRemoved uses it to drop a review after the server confirms the delete.
 * Tapping the header or the empty placeholder opens the full comments screen for the same user.
 */
package com.telredor.android.ui.fragment.reviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.Review;
import com.telredor.android.model.ReviewResponse;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.widget.adapter.CommentRemovedListener;
import com.telredor.android.widget.adapter.CommentsAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CommentsFragment extends AbsFragment implements CommentRemovedListener {

    private TextView mReviewsTv;
    private RecyclerView mReviewsRecyclerView;
    private RelativeLayout mReviewsLayout;
    private LinearLayout mNoMessagesLayout;
    private TextView mNoMessagesTV;
    /**
     * Must be set before onViewCreated; its id is read there without a null check.
     */
    private UserFullInfo user;
    /**
     * Selects the empty-state wording: "you have no comments" for the signed-in user's own
     * profile, the third-person text otherwise.
     */
    private boolean isCurrentUser = false;
    /**
     * Stays null until the first successful review fetch; removals go through this instance.
     */
    private CommentsAdapter adapter;

    public CommentsFragment() {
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
        return inflater.inflate(R.layout.fragment_commentaries, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mReviewsTv = view.findViewById(R.id.reviews_tv);
        // Opens the full comment list with the user id and a display name joined by a space, each
        // null part replaced by an empty string, so a null first name and a last name "X" gives "
        // X".
        mReviewsTv.setOnClickListener(v -> AppUISwitcher.launchCommentsActivity(getActivity(), String.valueOf(user.getId()), (user.getFirstName() != null ? user.getFirstName() : "") + " " + (user.getLastName() != null ? user.getLastName() : "")));
        mReviewsRecyclerView = view.findViewById(R.id.reviews_recycler_view);
        mReviewsLayout = view.findViewById(R.id.reviewsLayout);
        mNoMessagesLayout = view.findViewById(R.id.noMessagesLayout);
        // The empty placeholder opens the same screen, so a user with no reviews can still reach
        // the full list.
        mNoMessagesLayout.setOnClickListener(v -> AppUISwitcher.launchCommentsActivity(getActivity(), String.valueOf(user.getId()), (user.getFirstName() != null ? user.getFirstName() : "") + " " + (user.getLastName() != null ? user.getLastName() : "")));
        mNoMessagesTV = view.findViewById(R.id.noMessagesTV);
        // With no data manager the request is skipped and the inflated layout is left unchanged.
        if (dataManager() != null)
            dataManager().getProfileReviews(String.valueOf(user.getId()), 0, mReviewsNetworkCallback);
    }

    private NetworkCallback<ReviewResponse> mReviewsNetworkCallback = new NetworkCallback<ReviewResponse>() {
        @Override
        public void onSuccess(ReviewResponse response) {
            // The reply may arrive after the fragment has left its activity or lost its views;
            // both checks stop the views from being touched then.
            if (getActivity() == null)
                return;
            if (mReviewsRecyclerView == null) return;
            List<Review> reviewList = response.getReviews();
            int reviewsCount = reviewList.size();
            boolean reviewsExists = reviewsCount > 0;
            // The header reads "see all" only when reviews exist; otherwise its text is set to
            // null.
            String mSeeMoreStr = reviewsExists ? getString(R.string.see_all) : null;
            mReviewsTv.setText(mSeeMoreStr);
            // Reversing when the first review is newer than the second puts the list oldest-first,
            // so its tail holds the newest reviews.
            if (isReviewsNeedSort(reviewList))
                Collections.reverse(reviewList);
            changeViewVisibility(mReviewsRecyclerView, reviewsExists);
            // On the empty path this also hides the list area and shows the placeholder; when
            // reviews exist these views keep their current visibility.
            if (!reviewsExists) {
                mReviewsLayout.setVisibility(View.GONE);
                mReviewsRecyclerView.setVisibility(View.GONE);
                mNoMessagesLayout.setVisibility(View.VISIBLE);
                mNoMessagesTV.setText(isCurrentUser ? R.string.you_have_no_comments_yet : R.string.this_user_have_no_comments_yet);
            }
            // show at most the last three reviews
            int limit = 3;
            // Clamps the window to the list size; an empty list gives a limit of 0 and an empty
            // adapter.
            if (reviewsCount <= limit) {
                limit = reviewsCount;
            }
            List<Review> data = new ArrayList<>(limit);

            for (int i = 0; i < limit; i++) {
                // Copies the tail of the list: for 5 reviews and a limit of 3, i runs 0..2 and
                // reads indices 2, 3 and 4.
                data.add(reviewList.get(reviewsCount - limit + i));
            }

            adapter = new CommentsAdapter();
            adapter.setListener(CommentsFragment.this);
            // Short comment mode is turned on for this preview list.
            adapter.setEnableShortlyComment(true);
            adapter.addData(data);
            mReviewsRecyclerView.setAdapter(adapter);
            mReviewsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

        // Failures are ignored, so the fragment keeps whatever the layout showed before.
        @Override
        public void onError(Throwable t) {

        }
    };

    @Override
    public void onCommentRemoved(Review review) {
        // Deletes on the server first; the review leaves the adapter only after a successful
        // reply, and a failure shows the error message in a toast.
        dataManager().removeComment(review.getId(), new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                adapter.removeReview(review);
            }

            @Override
            public void onError(Throwable t) {
                Toast.makeText(getAbsActivity(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Compares only the first two entries, parsed with the shared date pattern; fewer than two
     * entries, a null date or an unparseable date all give false, so the list keeps its order.
     */
    private boolean isReviewsNeedSort(List<Review> reviewList) {
        try {
            if (reviewList.size() >= 2) {
                SimpleDateFormat sdf = new SimpleDateFormat(RatingsFragment.DATA_FORMAT, Locale.getDefault());
                return sdf.parse(reviewList.get(0).getDate()).getTime() > sdf.parse(reviewList.get(1).getDate()).getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
