/*
 * Describes the single premium subscription product. Its built-in SKU, name, price and currency
 * symbol are used only as defaults: a non-null string or a non-zero price stored in PrefsHelper
 * takes precedence. Prices are kept in micros and split into whole and cent parts for display, and
 * the nested Utils turns a stored ISO currency code into a symbol.
 */
package com.telredor.android.ui.activity.purchase;

import com.telredor.android.ZupaMartApp;

import java.util.Comparator;
import java.util.Currency;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

public enum PurchaseItem {

    /**
     * The price is in micros, so 19990000 is shown as 19 and 99.
     */
    PREMIUM("com.telredor.android.subscription.1month", "Upgrade to Premium", "$", 19990000);

    private String sku;

    private String name;

    private long priceAmountMicros;

    private String currencySymbol;

    PurchaseItem(String sku, String name, String currencySymbol, long priceAmountMicros) {
        this.sku = sku;
        this.name = name;
        this.priceAmountMicros = priceAmountMicros;
        this.currencySymbol = currencySymbol;
    }

    public String getSku() {
        return ZupaMartApp.getInstance().getPrefsHelper().getPurchaseSku() != null
                ? ZupaMartApp.getInstance().getPrefsHelper().getPurchaseSku()
                : sku;
    }

    public String getName() {
        return ZupaMartApp.getInstance().getPrefsHelper().getPurchaseName() != null
                ? ZupaMartApp.getInstance().getPrefsHelper().getPurchaseName()
                : name;
    }

    public String getFirstPartOfPrice() {
        return String.valueOf(getPriceAmountMicros() / 1000000);
    }

    public String getSecondPartOfPrice() {
        // Cents are the hundredths minus the whole units times 100: for 5050000 micros, 505 - 500
        // = 5, which is padded to "05".
        String second = String.valueOf(getPriceAmountMicros() / 10000 - (getPriceAmountMicros() / 1000000 * 100));
        if (second.length() == 1)
            second = "0" + second;
        return second;
    }

    private long getPriceAmountMicros() {
        return ZupaMartApp.getInstance().getPrefsHelper().getPurchasePrice() != 0
                ? ZupaMartApp.getInstance().getPrefsHelper().getPurchasePrice()
                : priceAmountMicros;
    }

    public String getCurrencySymbol() {
        return ZupaMartApp.getInstance().getPrefsHelper().getPurchaseCurrencyCode() != null
                ? Utils.getCurrencySymbol(ZupaMartApp.getInstance().getPrefsHelper().getPurchaseCurrencyCode())
                : currencySymbol;
    }

    static class Utils {
        /**
         * Keyed by currency code. The order of Locale.getAvailableLocales decides which locale is
         * kept when several share a currency, because later puts replace earlier ones.
         */
        static SortedMap<Currency, Locale> currencyLocaleMap = new TreeMap(new Comparator<Currency>() {
            public int compare(Currency c1, Currency c2) {
                return c1.getCurrencyCode().compareTo(c2.getCurrencyCode());
            }
        });

        static {
            for (Locale locale : Locale.getAvailableLocales()) {
                try {
                    Currency currency = Currency.getInstance(locale);
                    currencyLocaleMap.put(currency, locale);
                } catch (Exception e) {
                }
            }
        }

        static String getCurrencySymbol(String currencyCode) {
            Currency currency = Currency.getInstance(currencyCode);
            // Currency.getInstance throws for an unknown code; the symbol is formatted for a
            // locale mapped to that currency.
            return currency.getSymbol(currencyLocaleMap.get(currency));
        }
    }
}
