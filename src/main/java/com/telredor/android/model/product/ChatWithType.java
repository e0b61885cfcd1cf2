/*
 * Two chat audiences, each pairing a numeric server code with a string resource used as its
 * display text.
 */
package com.telredor.android.model.product;

import androidx.annotation.StringRes;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;

public enum ChatWithType {
    WITH_PREMIUM(1, R.string.chat_with_premium),
    WITH_EVERYONE(0, R.string.with_everyone);

    public int serverCode;
    @StringRes
    public int title;

    ChatWithType(int serverCode, @StringRes int title) {
        this.serverCode = serverCode;
        this.title = title;
    }

    @Override
    public String toString() {
        // Resolves the label through the application singleton, so that instance must already
        // exist.
        return ZupaMartApp.getInstance().getString(title);
    }

    public static ChatWithType fetchFromServerCode(int code) {
        // Only code 1 maps to WITH_PREMIUM; any other value, including unknown codes, falls back
        // to WITH_EVERYONE.
        return WITH_PREMIUM.serverCode == code ? WITH_PREMIUM : WITH_EVERYONE;
    }
}
