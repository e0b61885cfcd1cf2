/*
 * Currency list that can be turned into JSON through toString and rebuilt with fromJson, both
 * using the same ParsingFactory Gson, so it can be kept as a string and read back. Both lookups
 * scan the list in order.
 */
package com.telredor.android.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.network.parsing.ParsingFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Currency list with a numeric "valid" field. items starts empty, so lookups work before parsing.
 */
public class CurrenciesResponse implements Model {

    private static final String DOLLAR_CODE = "USD";

    @Expose
    @SerializedName("valid")
    public int valid;

    @Expose
    @SerializedName("items")
    public List<Currency> items;

    public CurrenciesResponse() {
        this.items = new ArrayList<>();
    }

    public List<Currency> getItems() {
        return items;
    }

    /**
     * Position of the first entry whose code is USD, the default choice; 0 when there is none.
     */
    public int getDollarIndex() {
        // For codes [EUR, USD, USD] this returns 1. An empty list, or a list with no USD, also
        // returns 0, the same as a list whose first entry is USD.
        for (int index = 0, length = items.size(); index < length; ++index) {
            if (DOLLAR_CODE.equals(items.get(index).currencyCode)) return index;
        }
        return 0;
    }

    @Nullable
    public Currency findCurrencyById(@Nullable String currencyId) {
        // Entries with a null id are skipped, and a null currencyId never matches, so it returns
        // null.
        for (int index = 0, length = items.size(); index < length; ++index) {
            Currency currency = items.get(index);
            if (currency.id != null && currency.id.equals(currencyId)) return currency;
        }
        return null;
    }

    @Override
    public String toString() {
        // Gives JSON rather than a short label, so logging the object prints the whole list.
        return ParsingFactory.initGson().toJson(this, CurrenciesResponse.class);
    }

    @NonNull
    public static CurrenciesResponse fromJson(@NonNull String currenciesResponse) {
        return ParsingFactory.initGson().fromJson(currenciesResponse, CurrenciesResponse.class);
    }
}
