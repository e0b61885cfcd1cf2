/*
 * Base screen that lists comments and lets the user post or remove them, while subclasses supply
 * the layout, the intent parsing and the two network calls. onCreate reads the intent, wires up
 * the list, adapter and send button, then loads comments through getCommentsAPI. Sending checks
 * the text, shows it at once as a temporary adapter entry, and calls postCommentAPI. Success
 * confirms the entry and reloads the list; failure removes the entry and puts the text back.
 * reviewsCount mirrors the number shown in the optional counter view.
 */
package com.telredor.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.Review;
import com.telredor.android.model.ReviewResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.NotFoundException;
import com.telredor.android.network.ResponseException;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.network.parsing.ParsingFactory;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.widget.SimpleBaseListView;
import com.telredor.android.widget.adapter.CommentRemovedListener;
import com.telredor.android.widget.adapter.CommentsAdapter;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class AbsCommentsActivity extends AbsActivity
        implements SimpleBaseListView.Callback, View.OnClickListener, CommentRemovedListener {

    /**
     * Pattern used to parse each review's date string when the loaded comments are sorted.
     */
    public static final String DATA_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String EXTRA_HIDE_EDIT = ".hide_input";

    private CommentsAdapter adapter;

    private EditText etComment;

    protected SimpleBaseListView commentsListView;

    private TextView commentsTextView;

    private boolean hideEdit;

    /**
     * Count shown in commentsTextView. Each successful load sets it to the list size, and a
     * confirmed post raises it by one before the reload replaces it.
     */
    private int reviewsCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutRes() is called before any findViewById, so the subclass layout must contain
        // comments_list_view, comments_btn_send and comments_edittext. The counter view and the
        // toolbar are optional and are null-checked.
        setContentView(layoutRes());

        Intent intent = getIntent();
        if (intent != null) {
            hideEdit = intent.getBooleanExtra(EXTRA_HIDE_EDIT, false);
            // initWithIntent runs before the views below are looked up, so subclasses should only
            // read intent data there and not touch views.
            initWithIntent(intent);
        }

        commentsListView = findViewById(R.id.comments_list_view);
        commentsListView.setCallback(this);
        commentsListView.setReverted(true);

        commentsTextView = findViewById(R.id.commentsTV);

        findViewById(R.id.comments_btn_send).setOnClickListener(this);
        etComment = findViewById(R.id.comments_edittext);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        adapter = new CommentsAdapter();
        adapter.setListener(this);
        commentsListView.setAdapter(adapter);

        commentsListView.setPullToRefreshEnabled(false);
        commentsListView.setEmptyText(R.string.empty_reviews);

        if (hideEdit) {
            etComment.setVisibility(View.GONE);
            findViewById(R.id.comments_btn_send).setVisibility(View.GONE);
        }

        // Loading starts only after the adapter is attached, because the load callback writes into
        // it.
        loadReviews();
    }

    protected abstract void initWithIntent(Intent intent);

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.comments_btn_send) {
            // Clears any earlier error so that a valid retry does not keep the old message.
            etComment.setError(null);
            String reviewStr = etComment.getText().toString();
            if (TextUtils.isEmpty(reviewStr)) {
                etComment.setError(getString(R.string.error_field_required));
                return;
            }

            // Whitespace-only text passes the first check but trims to empty here. For example, "
            // a " trims to "a" (length 1) and is rejected, while " ok " is posted as "ok".
            String trimReview = reviewStr.trim();
            if (TextUtils.isEmpty(trimReview) || trimReview.length() < 2) {
                etComment.setError(getString(R.string.error_invalid_field_short));
                return;
            }

            postNewComment(trimReview);

        }
    }

    private void postNewComment(@NonNull String review) {
        // The offline check comes before the temporary entry is added, so nothing has to be rolled
        // back.
        if (!getZupamartApp().isConnected()) {
            showToast(R.string.no_connection);
            return;
        }

        // Show the comment right away as a temporary entry until the server confirms it
        Review newReview = new Review();
        newReview.date = ParsingFactory.parseLongToDate(System.currentTimeMillis(), "yyy-MM-dd HH:mm:ss");
        newReview.review = review;
        newReview.setFullName(dataManager().getTokenHolder().getFirstName() + " " + dataManager().getTokenHolder().getLastName());
        newReview.setProfileImage(dataManager().getTokenHolder().getProfilePic());
        newReview.userId = String.valueOf(ZupaMartApp.getInstance().dataManager().getTokenHolder().getUserId());
        newReview.setTemporary(true);
        // The temporary entry goes in at index 0 and the input is cleared at once; the callback
        // below either confirms the entry or removes it.
        adapter.addData(newReview, 0);
        etComment.setText(null);
        hideSoftKeyboard();
        commentsListView.scrollToTheBottom();

        postCommentAPI(review, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                adapter.makeNotTemporary();

                if(commentsTextView != null){
                    // Example: 3 loaded comments set the counter to 3, and a confirmed post shows
                    // 4 until loadReviews sets it to the size of the fresh list.
                    reviewsCount++;
                    commentsTextView.setText(String.format(getString(R.string.comments_placeholder), reviewsCount) );
                    commentsListView.hideEmptyView();
                }

                loadReviews();
            }

            @Override
            public void onError(Throwable t) {
                // Rollback: drops the temporary entry and restores the trimmed text so the user
                // can retry.
                adapter.removeReview(newReview);
                etComment.setText(review);

                // A NotFoundException closes the screen. Errors that are neither this nor a
                // ResponseException show a generic toast.
                if (t instanceof NotFoundException) {
                    showToast(R.string.error_notfound_product);
                    finish();
                } else if (t instanceof ResponseException) {
                    int code = ((ResponseException) t).getCode();

                    // Only these fixed codes close the screen with a specific message; any other
                    // code shows the exception's message.
                    switch (code) {
                        case 85:
                        case 86:
                        case 141:
                            Toast.makeText(AbsCommentsActivity.this, "Your account was blocked by the user", Toast.LENGTH_SHORT).show();
                           finish();
                            break;

                        case 140:
                            Toast.makeText(AbsCommentsActivity.this, "You have blocked this user", Toast.LENGTH_SHORT).show();
                            finish();
                            break;

                        default:
                            showToast(t.getMessage());
                    }
                } else {
                    showToast(t);
                }
            }
        });
    }

    @LayoutRes
    protected abstract int layoutRes();

    /**
     * Subclasses send review to the server and report the outcome through callback. Its onSuccess
     * confirms the temporary entry and its onError rolls it back.
     */
    protected abstract void postCommentAPI(String review, NetworkCallback<ResponseModel> callback);

    private void loadReviews() {
        if (!getZupamartApp().isConnected()) {
            showToast(R.string.no_connection);
            return;
        }

        // Only page 0 is requested, and the whole result is handled in one pass.
        getCommentsAPI(0, new NetworkCallback<ReviewResponse>() {
            @Override
            public void onSuccess(ReviewResponse reviewResponse) {
                commentsListView.hideLoadingView();
                commentsListView.hideEmptyView();

                List<Review> reviews = reviewResponse.getReviews();
                if (reviews != null && !reviews.isEmpty()) {
                    final SimpleDateFormat sdf = new SimpleDateFormat(DATA_FORMAT, Locale.getDefault());
                    // Newest first; unparsable dates compare as equal
                    Collections.sort(reviews, (r1, r2) -> {
                        try {
                            // Example: d1 = 2000 and d2 = 1000 return -1, so r1 is placed first. A
                            // date that fails to parse lands in the catch, and the pair counts as
                            // equal.
                            long d1 = sdf.parse(r1.getDate()).getTime();
                            long d2 = sdf.parse(r2.getDate()).getTime();
                            if (d1 > d2) {
                                return -1;
                            } else if (d1 < d2) {
                                return 1;
                            } else {
                                return 0;
                            }
                        } catch (Throwable tr) {
                            tr.printStackTrace();
                        }
                        return 0;
                    });

                    if (commentsTextView != null) {
                        reviewsCount = reviews.size();
                        commentsTextView.setText(String.format(getString(R.string.comments_placeholder), reviews.size()));
                    }

                    adapter.addData(reviews);
                } else {
                    // A null or empty list shows the empty view and a counter of 0.
                    commentsListView.showEmptyView();
                    if (commentsTextView != null) {
                        commentsTextView.setText(String.format(getString(R.string.comments_placeholder), 0));
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                showToast(t);
            }
        });
    }

    /**
     * Subclasses fetch the given page and report it through callback. The onSuccess handler
     * accepts a null or empty getReviews() result.
     */
    protected abstract void getCommentsAPI(int page, NetworkCallback<ReviewResponse> callback);

    @Override
    public void resetAdapter() {

    }

    @Override
    public void loadNextPage(int totalItemsCount) {

    }

    @Override
    public void onCommentRemoved(final Review review) {
        // The adapter entry is removed only after the server confirms. On failure the entry stays
        // and the error text is shown.
        dataManager().removeComment(review.getId(), new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                adapter.removeReview(review);
            }

            @Override
            public void onError(Throwable t) {
                Toast.makeText(AbsCommentsActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
