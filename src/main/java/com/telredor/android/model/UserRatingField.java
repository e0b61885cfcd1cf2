/*
 * Holds the positive and negative tallies for one named rating field. It is parsed by Gson,
 * labelled through a caller-set string resource, and reports its positive share as a percentage.
 */
package com.telredor.android.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.google.gson.annotations.SerializedName;

public class UserRatingField {
    @SerializedName("field")
    private String field;

    @SerializedName("negativeRatings")
    private int negativeRatings;

    @SerializedName("positiveRatings")
    private int positiveRatings;

    @StringRes
    private int textStrRes;
    private String text;

    public UserRatingField setTextStrRes(@StringRes int textStrRes) {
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
     * Caches the first non-empty lookup, so the resource must be set before the first call to take
     * effect.
     */
    public String getText(Context context) {
        if (TextUtils.isEmpty(text)) {
            text = context.getString(textStrRes);
        }
        return text;
    }

    /**
     * Integer arithmetic: 3 positive and 1 negative gives 300 / 4 = 75. A total of zero returns 0
     * instead of throwing ArithmeticException.
     */
    public float getPercentOfPositive() {
        int count = negativeRatings + positiveRatings;
        if (count == 0) {
            return 0;
        }
        return positiveRatings * 100 / count;
    }

    public String getField() {
        return field;
    }
}
