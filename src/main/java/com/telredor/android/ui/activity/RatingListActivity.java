/*
 * Shows a user's average rating and their reviews, taking the user from the launching intent.
 * getIntent puts the user into the intent as a parcelable extra. onCreate reads it back into the
 * static user field, builds the title from the names and calls setupUI, which renders everything
 * from that field. setupUI shows the score as large bold text plus stars and, when ratings exist,
 * fills a RecyclerView with them in an order chosen by isReviewsNeedSort.
 */
package com.telredor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.RatingResponse;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.utils.AppUtils;
import com.telredor.android.widget.adapter.RatingsAdapter;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RatingListActivity extends AbsActivity {

    /**
     * Extra key under which getIntent stores the user and onCreate reads it back.
     */
    public static final String EXTRA_USER = ".user";
    public static final String DATA_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private boolean isCurrentUser = false;

    private RecyclerView mReviewsRecyclerView;
    private LinearLayout mMainRatingLayout;
    private TextView mRatingMainTv;
    private RatingBar mRatingMainView;
    private TextView mReviewsTv;

    /**
     * Static, so one value is shared by every instance; setupUI reads it only after onCreate has
     * assigned it.
     */
    public static UserFullInfo user;
    private String userId;

    public static
    @NonNull
    Intent getIntent(@NonNull Context context, UserFullInfo user) {
        Intent intent = new Intent(context, RatingListActivity.class);
        intent.putExtra(EXTRA_USER, user);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_rating_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (getIntent().hasExtra(EXTRA_USER)) {
            user = getIntent().getParcelableExtra(EXTRA_USER);
            // The title joins first and last name with a space and puts an empty string in place
            // of a null part, so a user with only a last name gets a title that starts with a
            // space; with both names null the generic ratings title is used.
            if (user != null && (user.getFirstName() != null || user.getLastName() != null)) {
                setTitle(
                        (user.getFirstName() != null ? user.getFirstName() : "") + " " +
                                (user.getLastName() != null ? user.getLastName() : "")
                );
            } else {
                setTitle(R.string.ratings);
            }
        } else {
            setTitle(R.string.ratings);
        }

        setupUI();
    }

    private void setupUI() {
        mMainRatingLayout = findViewById(R.id.ratingLayout);
        mRatingMainTv = findViewById(R.id.ratingsTv);
        mRatingMainView = findViewById(R.id.ratingView);
        mReviewsRecyclerView = findViewById(R.id.reviews_recycler_view);
        mReviewsTv = findViewById(R.id.reviews_tv);

        mMainRatingLayout.setVisibility(View.VISIBLE);

        // A rating of 3.5, for example, gives "3.5/5.0"; Locale.US keeps the decimal separator a
        // dot whatever the device locale.
        String rateString = String.format(Locale.US, "%.1f", user.getRating()) + "/5.0";
        float rating = AppUtils.twoPointFloatFrom(user.getRating());
        mRatingMainView.setRating(rating);

        final SpannableString ratingText = new SpannableString(rateString);
        // For "3.5/5.0" start is 3, so the spans below cover only "3.5".
        int start = rateString.indexOf("/");

        // Enlarge and bold the rating value before the "/5.0" suffix
        if (start != -1) {
            ratingText.setSpan(new RelativeSizeSpan(2f), 0, start, 0);
            ratingText.setSpan(new StyleSpan(Typeface.BOLD), 0, start, 0);
            mRatingMainTv.setText(ratingText);
        }
        // Each early return leaves the review list in its layout's default state and the count
        // text unset.
        if (mReviewsRecyclerView == null) return;
        if (user.getRatings() == null) return;

        int ratingsCount = user.getRatings().size();
        if (ratingsCount == 0) return;

        final List<RatingResponse> reviews = user.getRatings();
        final boolean isReviewsNeedReverse = ratingsCount > 0;
        if (reviews == null) return;
        mReviewsTv.setText("Total: " + reviews.size());

        // The reversal is done in place on the user's own list, before the adapter receives it.
        if (isReviewsNeedSort(reviews)) {
            Collections.reverse(reviews);
        }
        mReviewsRecyclerView.setVisibility(isReviewsNeedReverse ? View.VISIBLE : View.GONE);
        RatingsAdapter reviewsAdapter = new RatingsAdapter();
        reviewsAdapter.setEnableShortlyComment(false);
        reviewsAdapter.addData(reviews);
        mReviewsRecyclerView.setAdapter(reviewsAdapter);
        mReviewsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Compares only the first two reviews and returns true when the first one's date is later than
     * the second's, that is, when the list starts newest-first; the caller then reverses it so the
     * oldest comes first. With fewer than two reviews, or any parse failure including a null date,
     * it returns false and the order is kept.
     */
    private boolean isReviewsNeedSort(List<RatingResponse> reviews) {
        try {
            if (reviews.size() >= 2) {
                // Dates must match DATA_FORMAT exactly; a string in any other shape makes parse
                // throw, which the catch turns into false.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATA_FORMAT, Locale.getDefault());
                long review1Date = simpleDateFormat.parse(reviews.get(0).getDate()).getTime();
                long review2Date = simpleDateFormat.parse(reviews.get(1).getDate()).getTime();
                return review1Date > review2Date;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow enabled in onCreate acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
