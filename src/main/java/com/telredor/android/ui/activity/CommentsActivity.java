/*
 * Comments screen for one user's profile, where the intent carries the user id. Posting goes to
 * postReview and loading goes to getProfileReviews, both for that id. Without an id, the logged-in
 * user's id is used. The title is the passed name, or a default string.
 */
package com.telredor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.ReviewResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;

public class CommentsActivity extends AbsCommentsActivity implements View.OnClickListener {

    public static final String USER_NAME = ".user_name";

    public static final String EXTRA_PRODUCT_ID = ".product_id";

    private String userId;

    @NonNull
    public static Intent getIntent(@NonNull String userId, @NonNull Context context,
                                   boolean hideInput) {
        Intent i = new Intent(context, CommentsActivity.class);
        i.putExtra(EXTRA_PRODUCT_ID, userId);
        i.putExtra(EXTRA_HIDE_EDIT, hideInput);
        return i;
    }

    @NonNull
    public static Intent getIntent(@NonNull String userId, @NonNull Context context,
                                   boolean hideInput, String userName) {
        Intent i = new Intent(context, CommentsActivity.class);
        i.putExtra(EXTRA_PRODUCT_ID, userId);
        i.putExtra(EXTRA_HIDE_EDIT, hideInput);
        // A name made only of whitespace is not stored, so the title falls back to the default.
        // For example, "  " becomes "" after stripping.
        if(!userName.replaceAll("\\s+","").isEmpty()){
            i.putExtra(USER_NAME, userName);
        }
        return i;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The title is set after super.onCreate, which has already started loading the comments.
        super.onCreate(savedInstanceState);
        if(getIntent().hasExtra(USER_NAME)){
            setTitle(getIntent().getStringExtra(USER_NAME));
        }else {
            setTitle(R.string.comments);
        }
    }

    @Override
    protected void initWithIntent(Intent intent) {
        if (intent.hasExtra(EXTRA_PRODUCT_ID)) {
            userId = intent.getStringExtra(EXTRA_PRODUCT_ID);
        }

        if (userId == null) {
            // With no id in the intent, the screen shows the logged-in user's own comments.
            userId = String.valueOf(ZupaMartApp.getInstance().dataManager().getTokenHolder().getUserId());
        }
    }

    @Override
    protected void postCommentAPI(String review, NetworkCallback<ResponseModel> callback) {
        // With an empty id, no request is made and the callback is never called.
        if (!TextUtils.isEmpty(userId)){
            dataManager().postReview(userId, review, callback);
        }
    }

    @Override
    protected void getCommentsAPI(int page, NetworkCallback<ReviewResponse> callback) {
        if(!TextUtils.isEmpty(userId)){
            dataManager().getProfileReviews(userId, page, callback);
        }
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_comments;
    }
}
