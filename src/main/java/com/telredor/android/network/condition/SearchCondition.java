/*
 * Collects search filters as an ordered list of name-value pairs for the fixed path
 * product/search. The constructor adds searchType first, subclass setters add pairs through
 * putIntParam and putParam, which skip zero-like values, and getParams copies the list into an
 * array. Calling a setter again appends another pair with the same key instead of replacing the
 * first one.
 */
package com.telredor.android.network.condition;

import android.text.TextUtils;
import android.util.Pair;

import com.telredor.android.model.Model;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * I encapsulate a search condition.
 */
public abstract class SearchCondition<T extends Model> extends QueryCondition<T> {

    private List<Pair<String, String>> pairs = new ArrayList<>(5);

    public SearchCondition(final int searchType) {
        pairs.add(Pair.create("searchType", String.valueOf(searchType)));
    }


    protected void putIntParam(final String key, int value) {
        // Zero and negative numbers are dropped: 0 adds nothing, and 3 adds "3".
        if (value > 0) {
            pairs.add(Pair.create(key, String.valueOf(value)));
        }
    }

    protected void putParam(final String key, final String value) {
        // Only a digits-only string equal to "0" is skipped; "00" is added, and so is "-1",
        // because its minus sign means it is not digits-only.
        if (TextUtils.isDigitsOnly(value)) {
            if (!value.equals("0")) {
                pairs.add(Pair.create(key, value));
            }
        } else {
            pairs.add(Pair.create(key, value));
        }
    }

    /**
     * String.valueOf on a double always includes a decimal point (0.0 gives "0.0"), so this path
     * never matches the "0" check and zero coordinates are kept.
     */
    protected void putParam(final String key, double value) {
        putParam(key, String.valueOf(value));
    }

    public SearchCondition setLocatedWithin(final int locatedWithin) {
        // -1 returns early; putIntParam would drop it anyway, since it is not positive.
        if (locatedWithin == -1) {
            return this;
        }
        putIntParam("located_within", locatedWithin);
        return this;
    }

    public SearchCondition setLatLng(double lat, double lng) {
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return this;
        }
        putParam("lat", lat);
        putParam("lng", lng);
        return this;
    }

    public SearchCondition setAddress(final String address) {
        if (TextUtils.isEmpty(address)) {
            return this;
        }
        putParam("address", address);
        return this;
    }

    public abstract Type typeForItems();

    public Pair<String, String>[] getParams() {
        return pairs.toArray(new Pair[pairs.size()]);
    }

    public String getUrlPath() {
        return "product/search";
    }
}
