/*
 * One rating bucket's positive and negative tallies from JSON, plus a display label. The label
 * comes from a string resource set by the caller and is computed percentages on demand.
 */
package com.telredor.android.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.google.gson.annotations.SerializedName;

public class UserRatingBean implements Model {
    @SerializedName("negativeRatings")
    private int negativeRatings;

    @SerializedName("positiveRatings")
    private int positiveRatings;

    @StringRes
    private int textStrRes;
    private String text;

    public UserRatingBean setTextStrRes(@StringRes int textStrRes) {
        this.textStrRes = textStrRes;
        return this;
    }

    public int getNegativeRatings() {
        return negativeRatings;
    }

    public int getPositiveRatings() {
        return positiveRatings;
    }

    /**
     * Resolves the resource once and caches it. A setTextStrRes call after the first non-empty
     * lookup no longer changes the text.
     */
    public String getText(Context context) {
        if (TextUtils.isEmpty(text)) {
            text = context.getString(textStrRes);
        }
        return text;
    }

    /**
     * Uses integer division before widening: 2 positive and 1 negative gives 200 / 3 = 66,
     * returned as 66.0. No ratings gives 0 rather than dividing by zero.
     */
    public float getPercentOfPositive() {
        int count = negativeRatings + positiveRatings;
        if (count == 0) {
            return 0;
        }
        return positiveRatings * 100 / count;
    }
}
