/*
 * Lists countries, converts them to and from JSON, and orders them for display. fromJson yields a
 * plain ArrayList of Country rather than this type. toString serializes through the
 * ModelList<Country> type token.
 */
package com.telredor.android.model;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.network.parsing.ParsingFactory;
import com.telredor.android.ui.activity.filter.Filterable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CountriesResponse extends ModelList<Country> {

    public CountriesResponse(int initialCapacity) {
        super(initialCapacity);
    }

    public CountriesResponse(List<Country> countries) {
        super(countries);
    }

    public CountriesResponse(Collection<Country> countries) {
        super(countries);
    }

    @Override
    public String toString() {
        Type t = (new TypeToken<ModelList<Country>>() {
        }).getType();
        return ParsingFactory.initGson().toJson(this, t);
    }

    @NonNull
    public static ArrayList<Country> fromJson(@NonNull String countriesResponse) {
        Type t = (new TypeToken<ArrayList<Country>>() {
        }).getType();
        return ParsingFactory.initGson().fromJson(countriesResponse, t);
    }

    /**
     * Sorts the given list in place by name, ignoring case, copies it, then moves the country
     * matching the profile country to the front. Sorted [Argentina, Brazil, Chile] with profile
     * Chile gives [Chile, Argentina, Brazil]. The name match is case-sensitive. The removal inside
     * the loop is followed at once by break, so iteration never continues over the changed list.
     * With no profile country, the alphabetical order stays.
     */
    public static ArrayList<Filterable> getSortedCountries(List<Country> countries) {
        Collections.sort(countries, (country1, country2) -> country1.name.compareToIgnoreCase(country2.name));
        ArrayList<Filterable> sortedCountries = new ArrayList<>(countries);

        // puts country stored in profile in first place
        String tokenCountry = ZupaMartApp.getInstance().dataManager().getTokenHolder().getCountry();
        for (Filterable country : sortedCountries) {
            if (tokenCountry == null) break;
            if (country.getName().contentEquals(tokenCountry)) {
                sortedCountries.remove(country);
                sortedCountries.add(0, country);
                break;
            }
        }
        return sortedCountries;
    }
}
