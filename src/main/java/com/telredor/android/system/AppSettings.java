package com.telredor.android.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.PaymentsResponse;
import com.telredor.android.model.PricingTermsResponse;
import com.telredor.android.model.UnitsResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Key-value settings kept across launches in the application's own SharedPreferences file. Every
 * write uses apply(), so it completes asynchronously. The lookup lists are stored by their
 * repositories as JSON under ".payments", ".pricing_terms" and ".units" and are read back here.
 */
public class AppSettings {

    private static final String PREFS_NAME = "app_settings";
    private static final String KEY_PAYMENTS = ".payments";
    private static final String KEY_PRICING_TERMS = ".pricing_terms";
    private static final String KEY_UNITS = ".units";
    private static final String KEY_PRODUCT_FLOW = ".product_flow";

    private static AppSettings sInstance;

    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppSettings getInstance() {
        if (sInstance == null) {
            sInstance = new AppSettings(ZupaMartApp.getInstance());
        }
        return sInstance;
    }

    /**
     * Null when nothing is stored under the key.
     */
    @Nullable
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * -1 when nothing is stored under the key.
     */
    public int getInt(String key) {
        return prefs.getInt(key, -1);
    }

    /**
     * 0 when nothing is stored under the key.
     */
    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * The stored copy, or null when none has been stored yet.
     */
    @Nullable
    public PaymentsResponse getPayments() {
        String json = getString(KEY_PAYMENTS);
        return TextUtils.isEmpty(json) ? null : PaymentsResponse.fromJson(json);
    }

    /**
     * The stored copy, or null when none has been stored yet.
     */
    @Nullable
    public PricingTermsResponse getPricingTerms() {
        String json = getString(KEY_PRICING_TERMS);
        return TextUtils.isEmpty(json) ? null : PricingTermsResponse.fromJson(json);
    }

    /**
     * The stored copy, or null when none has been stored yet.
     */
    @Nullable
    public UnitsResponse getUnits() {
        String json = getString(KEY_UNITS);
        return TextUtils.isEmpty(json) ? null : UnitsResponse.fromJson(json);
    }

    /**
     * The products uploaded earlier in the current selling flow, stored as a JSON array. Never
     * null: nothing stored, or unreadable text, gives an empty array.
     */
    @NonNull
    public JSONArray getProductFlow() {
        String json = getString(KEY_PRODUCT_FLOW);
        if (TextUtils.isEmpty(json)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public void clearProductFlow() {
        prefs.edit().remove(KEY_PRODUCT_FLOW).apply();
    }
}
