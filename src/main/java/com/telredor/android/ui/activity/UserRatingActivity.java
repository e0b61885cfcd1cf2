/*
 * Displays a user's header fields and a list of that user's ratings. The launch intent carries
 * either a full User under ".user", which is bound at once, or only "userId", in which case
 * loadUser fetches the user first. In both cases onCreate then requests the ratings with this
 * activity as the callback. onSuccess fills the list through UserRatingAdapter, and onError shows
 * an error dialog.
 */
package com.telredor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.User;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.UserRating;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.widget.adapter.UserRatingAdapter;
import com.telredor.android.widget.viewscontrols.UserFieldsViewController;

public class UserRatingActivity extends AbsActivity implements NetworkCallback<UserRating>
{

    private RecyclerView ratingList;

    /**
     * Use this factory when a User object is already at hand, so the header can be bound without a
     * network call.
     */
    public static Intent getIntent(Context context, User user)
    {
        Intent intent = new Intent(context, UserRatingActivity.class);
        intent.putExtra(".user", user);
        return intent;
    }

    public static Intent getIntent(Context context, long userId)
    {
        Intent intent = new Intent(context, UserRatingActivity.class);
        intent.putExtra("userId", userId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rating_user_only_list);
        View activityRoot = findViewById(R.id.activity_root);

        Toolbar toolbar = findViewById(R.id.activity_toolbar);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        setTitle(null);

        initRatingList();

        Intent intent = getIntent();

        // -1 marks that no id was found; it stays -1 when the intent is null or holds neither
        // extra.
        long userId = -1;

        if (intent != null)
        {
            if (intent.hasExtra(".user"))
            {
                User user = intent.getParcelableExtra(".user");

                userId = user.getId();

                bindUserFields(user, activityRoot);
            } else
            {
                userId = intent.getLongExtra("userId", -1);

                loadUser(userId, activityRoot);
            }
        }

        // When only an id was passed, the user load and the ratings request can both be pending at
        // once, and each callback fills its own part of the screen.
        if (userId != -1)
        {
            dataManager().getUserRatings(userId, this);
        } else
        {
            onError(new IllegalArgumentException("Put user or user id to intent!"));
        }
    }

    private void loadUser(long userId, View activityRoot)
    {
        // The progress indicator is hidden whether the request succeeds or fails.
        showProgress();
        dataManager().user(userId, new NetworkCallback<UserFullInfo>()
        {
            @Override
            public void onSuccess(UserFullInfo prof)
            {
                bindUserFields(prof, activityRoot);
                hideProgress();
            }

            @Override
            public void onError(Throwable e)
            {
                hideProgress();
                // The replacement exception has no cause, so onError shows "User cannot be found"
                // rather than the network error's message.
                UserRatingActivity.this.onError(new IllegalArgumentException("User cannot be found"));
            }
        });
    }

    private void initRatingList()
    {
        ratingList = findViewById(R.id.rating_list);
        ratingList.setLayoutManager(new LinearLayoutManager(this));
        // Changes to the list contents are not animated, and nested scrolling is turned off for
        // this list.
        ratingList.setHasFixedSize(true);
        ratingList.setItemAnimator(null);

        ratingList.setNestedScrollingEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the avatar and other user fields with the grey hover status image, and makes the
     * avatar container open that user's profile. It also accepts the UserFullInfo delivered by
     * loadUser.
     */
    private void bindUserFields(User user, View activityRoot)
    {
        UserFieldsViewController.Options optionsOfUserViewController = new UserFieldsViewController.Options();
        optionsOfUserViewController.setStatusImageOpt(UserFieldsViewController.STATUS_IMAGE_OPT.HOVER_GREY);

        UserFieldsViewController userFieldsViewController = new UserFieldsViewController(activityRoot, optionsOfUserViewController);
        userFieldsViewController.onBind(user, false);

        findViewById(R.id.user_pic_container).setOnClickListener(v -> AppUISwitcher.launchProfile(user, this));
    }

    @Override
    public void onSuccess(UserRating rating)
    {
        // A new adapter is created for each result, replacing any earlier one.
        UserRatingAdapter ratingAdapter = new UserRatingAdapter(rating, this);

        ratingList.setAdapter(ratingAdapter);
    }

    @Override
    public void onError(Throwable e)
    {
        Throwable cause = e.getCause();

        // Errors raised locally carry no cause; fall back to their own message
        AppDialogMaster.getInstance(this)
                .showErrorDialog(cause != null ? cause.getMessage() : e.getMessage(), true);
    }

}
