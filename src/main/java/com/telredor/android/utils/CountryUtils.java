/*
 * Country helpers that match names by lowercasing, label a set of chosen filter items and
 * recognize the United States by id or name constants. The user's country comes back lowercased,
 * which is the form isUserCountryInFilter and getCountryByName expect, since they lowercase only
 * the other side.
 */
package com.telredor.android.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.telredor.android.model.Country;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.ui.activity.filter.Filterable;

import java.util.List;

public class CountryUtils {

    /**
     * USA CONSTANTS
     */
    public static final String COUNTRY_USA_ID = "230";
    public static final String County_NAME_USA = "United States";

    public static String getCountryFromCurrentUser(TokenHolder currentUser) {
        if (currentUser == null) return null;
        String currentUserCountry = currentUser.getCountry();
        if (currentUserCountry == null) return null;
        currentUserCountry = currentUserCountry.toLowerCase();
        return currentUserCountry;
    }

    public static boolean isUserCountryInFilter(String[] countriesInFilter, String currentUserCountry) {
        for (int i = 0; i < countriesInFilter.length; i++)
            if (countriesInFilter[i].toLowerCase().equals(currentUserCountry)) {
                return true;
            }
        return false;
    }

    /**
     * name must already be lowercase, e.g. from getCountryFromCurrentUser, as only the list
     * entries are lowercased; a null list or no match gives null.
     */
    public static Country getCountryByName(String name, List<Country> countries) {
        if (countries == null) return null;
        for (int i = 0; i < countries.size(); i++)
            if (countries.get(i).name.toLowerCase().equals(name)) {
                return countries.get(i);
            }
        return null;
    }

    /**
     * "All" when nothing is chosen, the single name for one item, and "France + 2" for three items
     * starting with France.
     */
    public static String getCountriesNameForWanted(List<Filterable> items ) {
        if (items == null || items.isEmpty()) return "All";
        if (items.size() == 1) return items.get(0).getName();
        return String.format("%s + %d",items.get(0).getName(), items.size() - 1 );
    }

    /**
     * TextUtils.equals accepts null, so a null id or name simply gives false.
     */
    public static boolean isCountryUSA(@Nullable String countryId) {
        return TextUtils.equals(countryId, COUNTRY_USA_ID);
    }

    public static boolean isCountryNameUsa(@Nullable String countryName) {
        return TextUtils.equals(countryName, County_NAME_USA );
    }
}
