/*
 * Derives display labels, badge icons and full names for users. The status methods use
 * isUserVerified and isUserPremium, and each tries verified before premium, so a user who is both
 * gets the verified label or icon. A null user yields null or 0 instead of throwing.
 */
package com.telredor.android.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.R;
import com.telredor.android.model.User;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.system.fcm.PrefsHelper;

public class UserUtils {

    /**
     * Reads the signed-in account's premium state through PrefsHelper, not from any User object.
     */
    public static boolean isMyAccountPremium(@NonNull Context context){
        return PrefsHelper.isInPremiumOnly(context);
    }

    public static String getUserStatus(Context context, User user) {
        if (user == null) {
            return null;
        }

        if (isUserVerified(user)) {
            return context.getString(R.string.verified);
        } else if (isUserPremium(user)) {
            return context.getString(R.string.premium_member);
        }
        return null;
    }

    public static boolean isUserVerified(User user) {
        if (user == null) {
            return false;
        }
        return user.hasVerifiedTag();
    }

    public static boolean isUserPremium(User user) {
        if (user == null) {
            return false;
        }
        // Only UserFullInfo carries premium state, so a plain User is always non-premium here.
        if (user instanceof UserFullInfo){
            return ((UserFullInfo) user).isPremium();
        }
        return false;
    }

    /**
     * Returns a drawable resource id, or 0 when there is no badge, so callers must check for 0.
     */
    public static int getImageResForUserStatus(User user) {
        if (user == null) {
            return 0;
        }
        if (isUserVerified(user)) {
            return  R.drawable.ic_shield_18;
        } else if (isUserPremium(user)) {
            return R.drawable.ic_premium;
        }
        return 0;
    }

    public static String getShortestUserStatus(Context context, User user) {
        if (user == null) {
            return null;
        }

        if (isUserVerified(user)) {
            return context.getString(R.string.verified_short);
        } else if (isUserPremium(user)) {
            return context.getString(R.string.premium_member_short);
        }

        return null;
    }

    public static CharSequence getUserFullName(@Nullable String firstName, @Nullable String lastName){
        StringBuilder b = new StringBuilder();
        return getUserFullName(b, firstName, lastName);
    }

    /**
     * Clears the builder first and returns the builder itself, so reusing it changes an earlier
     * result. Example: "Ann", null gives "Ann " with a trailing space; null, "Lee" gives "Lee";
     * both empty gives an empty sequence.
     */
    public static CharSequence getUserFullName(@NonNull StringBuilder builder, @Nullable String firstName, @Nullable String lastName){
        builder.setLength(0);
        if (!TextUtils.isEmpty(firstName)){
            builder.append(firstName);
            builder.append(" ");
        }
        if (!TextUtils.isEmpty(lastName)) {
            builder.append(lastName);
        }
        return builder;
    }
}
