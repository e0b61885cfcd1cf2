/*
 * Hosts a UsersListFragment for a user and a UserGroup inside BackWithFragmentActivity. getIntent
 * packs the user id, the group and an item count. onCreate then hands the whole launch intent to
 * the fragment factory.
 */
package com.telredor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.transition.Explode;
import android.transition.Transition;
import android.view.Menu;

import com.telredor.android.model.UserGroup;
import com.telredor.android.ui.fragment.UsersListFragment;

@SuppressWarnings("FieldCanBeLocal")
public class UsersListActivity extends BackWithFragmentActivity {

    private int usersCount;

    public static Intent getIntent(Context context, long userId, UserGroup userGroup, int itemsCount) {
        Intent intent = new Intent(context, UsersListActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("UserGroup", userGroup);
        intent.putExtra("CountOfItems", itemsCount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // Item count from the intent, or -1 when the extra is absent.
            usersCount = getIntent().getIntExtra("CountOfItems", -1);
            showFragment(UsersListFragment.createInstance(getIntent()));
        }
    }

    @Override
    protected Transition getExitTransition()
    {
        // Leaving this screen plays an Explode transition.
        return new Explode();
    }

    @Override
    public boolean clearStack()
    {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true after the superclass call makes the options menu be displayed.
        super.onCreateOptionsMenu(menu);
        return true;
    }
}
