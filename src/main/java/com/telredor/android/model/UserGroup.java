/*
 * Lists the relationship groups a user list can show. Each constant pairs a string resource for
 * the on-screen title with the key used for that group in JSON. getGroupName resolves the title
 * through the given Context.
 */
package com.telredor.android.model;

import android.content.Context;

import androidx.annotation.StringRes;

import com.telredor.android.R;

public enum UserGroup {
    PARTNER(R.string.partners, "partners"),
    FOLLOWER(R.string.followers, "followers"),
    FOLLOWING(R.string.following, "followings"),
    /**
     * jsonName is used exactly as written, so changing it changes the key sent or matched.
     */
    SALESMAN(R.string.salesman, "salesamans");

    @StringRes
    private final int stringRes;
    private final String jsonName;


    UserGroup(@StringRes int stringRes, String jsonName) {
        this.stringRes = stringRes;
        this.jsonName = jsonName;
    }

    public CharSequence getGroupName(Context context) {
        return context.getString(stringRes);
    }

    public int getStringRes() {
        return stringRes;
    }

    public String getJsonName() {
        return jsonName;
    }
}
