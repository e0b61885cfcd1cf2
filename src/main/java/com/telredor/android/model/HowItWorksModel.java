/*
 * Lists the entries of a how-it-works guide, each tying an icon drawable to a title string and a
 * description string by resource id. values() returns the constants in declaration order, so
 * reordering them changes any sequence built from that order.
 */
package com.telredor.android.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.telredor.android.R;

public enum HowItWorksModel {
    home(R.drawable.ic_hiw_home, R.string.home, R.string.home_description),
    /**
     * Besides home, the entries buy, partner, follow, payment, chat, share and rate all use
     * home_description as their description text.
     */
    buy(R.drawable.ic_hiw_buy, R.string.buy, R.string.home_description),
    sell(R.drawable.ic_hiw_sell_upd, R.string.sell, R.string.sell_description),
    profile(R.drawable.ic_hiw_profile, R.string.profile, R.string.profile_description),
    search(R.drawable.ic_hiw_search, R.string.search, R.string.search_description),
    stream(R.drawable.bottom_stream, R.string.stream, R.string.stream_description),
    partner(R.drawable.ic_hiw_partner, R.string.partner, R.string.home_description),
    follow(R.drawable.ic_hiw_follow, R.string.follow, R.string.home_description),
    payment(R.drawable.ic_hiw_payment, R.string.payment, R.string.home_description),
    chat(R.drawable.ic_hiw_chat, R.string.chat, R.string.home_description),
    share(R.drawable.ic_hiw_share, R.string.share, R.string.home_description),
    rate(R.drawable.ic_hiw_rate, R.string.rate, R.string.home_description);

    @DrawableRes
    private int iconId;
    @StringRes
    private int titleStringId;
    @StringRes
    private int descriptionStringId;

    /**
     * Stores the three resource ids unchanged. The getters return them as plain ints, to be
     * resolved against the app's resources.
     */
    HowItWorksModel(@DrawableRes int iconId, @StringRes int titleStringId, @StringRes int descriptionStringId) {
        this.iconId = iconId;
        this.titleStringId = titleStringId;
        this.descriptionStringId = descriptionStringId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getTitleStringId() {
        return titleStringId;
    }

    public int getDescriptionStringId() {
        return descriptionStringId;
    }
}
