/*
 * Two market-reach choices, each with a server code and a string resource; lookup by code falls
 * back to ALL_COUNTRIES.
 */
package com.telredor.android.model;

import androidx.annotation.StringRes;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;

public enum TargetMarketType {
    ALL_COUNTRIES(0, R.string.all_countries),
    ONLY_MY_COUNTRY(1, R.string.only_my_country);

    public int serverCode;
    @StringRes
    public int title;

    TargetMarketType(int serverCode, @StringRes int title) {
        this.serverCode = serverCode;
        this.title = title;
    }

    @Override
    public String toString() {
        // For ONLY_MY_COUNTRY, when the token holder has a country, the label is the "only"
        // string, a space and that country; otherwise it is the plain title resource. Requires the
        // application singleton to exist.
        if (this == ONLY_MY_COUNTRY && ZupaMartApp.getInstance().dataManager().getTokenHolder().getCountry() != null) {
            return ZupaMartApp.getInstance().getString(R.string.only) + " " + ZupaMartApp.getInstance().dataManager().getTokenHolder().getCountry();
        }
        return ZupaMartApp.getInstance().getString(title);
    }

    /**
     * An unknown code such as 2 maps to ALL_COUNTRIES instead of null, unlike the other enum
     * lookups in this package.
     */
    public static TargetMarketType fetchFromServerCode(int serverCode) {
        for (TargetMarketType type : TargetMarketType.values()) {
            if (type.serverCode == serverCode) {
                return type;
            }
        }
        return ALL_COUNTRIES;
    }

}
