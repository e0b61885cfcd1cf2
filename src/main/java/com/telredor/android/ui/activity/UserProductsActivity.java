/*
 * Shows a user's products in a fragment hosted by BackWithFragmentActivity. Callers build the
 * launch intent with createIntent, and onCreate reads its user id, user info and optional title
 * extras back to create the fragment and set the screen title.
 */
package com.telredor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.R;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.ui.AppUISwitcher;

public class UserProductsActivity extends BackWithFragmentActivity
{
    /**
     * Leaves the title null, so the screen falls back to the offers string.
     */
    public static Intent createIntent(@NonNull Context context, long userId, UserFullInfo userFullInfo)
    {
        return createIntent(context, userId, userFullInfo, null);
    }

    public static Intent createIntent(@NonNull Context context, long userId,
                                      UserFullInfo userFullInfo, @Nullable String title)
    {
        Intent intent = new Intent(context, UserProductsActivity.class);

        intent.putExtra("com.telredor.android.extra_user_id", userId);
        intent.putExtra("com.telredor.android.extra_user", userFullInfo);
        intent.putExtra("com.telredor.android.extra_title", title);

        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // This is the default title, used when there are no extras or when the title extra is
        // null, because Bundle.getString with a default also returns the default for an explicitly
        // stored null.
        String title = getString(R.string.offers);

        // Without extras no fragment is shown and only the default title is set.
        if (extras != null)
        {
            long userId = extras.getLong("com.telredor.android.extra_user_id");

            UserFullInfo userFullInfo = extras.getParcelable("com.telredor.android.extra_user");

            showFragment(AppUISwitcher.usersProducts(userId, userFullInfo));

            title = extras.getString("com.telredor.android.extra_title", title);
        }

        setTitle(title);
    }
}
