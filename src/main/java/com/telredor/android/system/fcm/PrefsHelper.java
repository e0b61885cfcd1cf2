/*
 * Reads and writes flags and values in the app's default SharedPreferences: FCM and server tokens,
 * the JWT, premium and subscription flags, per-user free chat state, the last purchase package and
 * disabled tooltip ids. Static methods take a Context for each call, while instance methods use
 * the context given to the constructor, so they need a PrefsHelper built first. Every write uses
 * apply, so it is queued to disk asynchronously and is not reported back to the caller.
 */
package com.telredor.android.system.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telredor.android.ZupaMartApp;

import java.util.HashSet;
import java.util.Set;

public class PrefsHelper {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String JWT = "jwt";
    public static final String FCM_TOKEN = "fcm_token";
    public static final String FCM_REMOTE_TOKEN = "fcm_remote_token";

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String SUBSCRIPTION_ALLOWED = "subscription_allowed";
    public static final String PREMIUM = "premium";
    public static final String FREE_CHAT_DIALOG_SHOWN = "free_chat_dialog_shown";
    public static final String PURCHASE_NAME = "purchase_name";
    public static final String PURCHASE_PRICE = "purchase_price";
    public static final String PURCHASE_SKU = "purchase_sku";
    public static final String PURCHASE_CURRENCY = "purchase_currency";
    /**
     * Used only by the instance methods; the static methods ignore it.
     */
    private Context context;

    private static final String TOOLTIP_DISABLED = "disabled_id_tooltip";

    public PrefsHelper(Context context) {
        this.context = context;
    }

    /**
     * Uses the application context so every caller, whether service or activity, reads the same
     * default preferences file.
     */
    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static void saveFCMToken(Context context, String token) {
        SharedPreferences sharedPreferences = getPrefs(context);
        // A missing value reads as "", so the first real token always differs and gets written; an
        // identical token causes no write.
        String oldToken = sharedPreferences.getString(PrefsHelper.FCM_TOKEN, "");
        if (oldToken.equals(token)) return;
        sharedPreferences.edit().putString(FCM_TOKEN, token).apply();
    }

    public static String getFCMToken(Context context) {
        SharedPreferences sharedPreferences = getPrefs(context);
        return sharedPreferences.getString(FCM_TOKEN, "");
    }

    /**
     * Only records a flag; nothing is sent over the network here.
     */
    public static void sendFCMTokenToServer(Context context, boolean flag) {
        getPrefs(context).edit().putBoolean(SENT_TOKEN_TO_SERVER, flag).apply();
    }

    /**
     * Reads the sent-to-server flag rather than checking for a stored token, so it is false until
     * SaveFCMIdService stores true.
     */
    public static boolean hasFCMToken(Context context) {
        return getPrefs(context).getBoolean(SENT_TOKEN_TO_SERVER, false);
    }

    public static void saveFCMRemoteToken(Context context, String token) {
        getPrefs(context).edit().putString(FCM_REMOTE_TOKEN, token).apply();
    }

    public static String getFCMRemoteToken(Context context) {
        return getPrefs(context).getString(FCM_REMOTE_TOKEN, "");
    }

    public void saveJWT(String token) {
        // Unlike the other methods this uses the held context directly instead of its application
        // context.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(JWT, token).apply();
    }

    public static String getJWT(Context context) {
        return getPrefs(context).getString(JWT, "");
    }

    public static void setEnablePremiumMode(Context context, boolean enable) {
        getPrefs(context).edit().putBoolean(PREMIUM, enable).apply();
    }

    /**
     * If subscriptions are not allowed every user counts as premium; otherwise the stored premium
     * flag decides, for example allowed=true and premium=false gives false.
     */
    public static boolean isInPremiumModeWithCheckForSubscription(Context context) {
        if(!isSubscriptionAllowed(context)) return true;
        return isInPremiumOnly(context);
    }

    public static boolean isInPremiumOnly(Context context) {
        return getPrefs(context).getBoolean(PREMIUM, false);
    }

    /**
     * Writes the same key that isSubscriptionAllowed and isUserPremiumRequired read.
     */
    public static void setPremiumRequired(Context context, boolean enable) {
        getPrefs(context).edit().putBoolean(SUBSCRIPTION_ALLOWED, enable).apply();
    }

    /**
     * Check whether premium mode should be applied or not.
     *
     * @param context context
     * @return if true, we should enable subscription mode
     * you can call {@link #isInPremiumOnly(Context)} to see if it is actually enable or not
     */
    @Deprecated
    public static boolean isSubscriptionAllowed(Context context) {
        return getPrefs(context).getBoolean(SUBSCRIPTION_ALLOWED, false);
    }

    /**
     * Check whether we have to charge user or free chat is allowed.
     *
     * @param context context
     * @return if true, the user has to be charged
     * you can call {@link #isInPremiumOnly(Context)} to see if it is actually enable or not
     */
    public static boolean isUserPremiumRequired(Context context) {
        return getPrefs(context).getBoolean(SUBSCRIPTION_ALLOWED, false);
    }

    /**
     * Removes only the current user's entry, since the key includes the user id.
     */
    public static void clearFreeChatInfo(Context context) {
        getPrefs(context).edit().remove(getFreeChatDialogShownKey()).apply();
    }

    public static void freeChatDialogHasShown(Context context) {
        getPrefs(context).edit().putBoolean(getFreeChatDialogShownKey(), true).apply();
    }

    public static boolean isFreeChatDialogShown(Context context) {
        return getPrefs(context).getBoolean(getFreeChatDialogShownKey(), false);
    }

    /**
     * Builds a per-user key, for example "free_chat_dialog_shown_42" for user id 42, so each
     * account on the device keeps its own shown flag.
     */
    private static String getFreeChatDialogShownKey() {
        return FREE_CHAT_DIALOG_SHOWN + "_" + ZupaMartApp.getInstance().dataManager().getTokenHolder().getUserId();
    }

    public void savePurchasePackageSku(String sku) {
        getPrefs(context).edit().putString(PURCHASE_SKU, sku).apply();
    }

    public void savePurchasePackageName(String name) {
        getPrefs(context).edit().putString(PURCHASE_NAME, name).apply();
    }

    public void savePurchasePackagePrice(long price) {
        getPrefs(context).edit().putLong(PURCHASE_PRICE, price).apply();
    }

    public void savePurchasePackageCurrencyCode(String currencyCode) {
        getPrefs(context).edit().putString(PURCHASE_CURRENCY, currencyCode).apply();
    }

    /**
     * Purchase getters return null, or 0 for the price, when nothing was saved.
     */
    public String getPurchaseSku() {
        return getPrefs(context).getString(PURCHASE_SKU, null);
    }

    public String getPurchaseName() {
        return getPrefs(context).getString(PURCHASE_NAME, null);
    }

    public long getPurchasePrice() {
        return getPrefs(context).getLong(PURCHASE_PRICE, 0L);
    }

    public String getPurchaseCurrencyCode() {
        return getPrefs(context).getString(PURCHASE_CURRENCY, null);
    }

    /**
     * Ids are stored as strings in one set, for example disabling 7 and then 9 stores {"7", "9"};
     * the set is copied before adding and written back whole.
     */
    public void disableTooltip(long id) {
        SharedPreferences prefs = getPrefs(context);
        Set<String> idsSet = prefs.getStringSet(TOOLTIP_DISABLED, null);
        if (idsSet == null) {
            idsSet = new HashSet<>();
        } else {
            // the set returned by SharedPreferences must not be modified
            idsSet = new HashSet<>(idsSet);
        }
        idsSet.add(String.valueOf(id));
        prefs.edit().putStringSet(TOOLTIP_DISABLED, idsSet).apply();
    }

    public static void clearTooltipIds(Context context) {
        // Storing null drops the set, so checkTooltipDisabled afterwards returns true for every
        // id.
        getPrefs(context).edit().putStringSet(TOOLTIP_DISABLED, null).apply();
    }

    /**
     * Returns true when the id has not been added by disableTooltip, including when no set is
     * stored at all.
     */
    public boolean checkTooltipDisabled(long id) {
        SharedPreferences prefs = getPrefs(context);
        Set<String> idsSet = prefs.getStringSet(TOOLTIP_DISABLED, null);
        if (idsSet == null) return true;

        return !idsSet.contains(String.valueOf(id));
    }
}
