/*
 * Checked exception whose message and localized message both return the same fixed English text,
 * whatever the locale.
 */
package com.telredor.android.network;

public class NoInternetConnectionException extends Exception {

    @Override
    public String getLocalizedMessage() {
        return "No internet connection.\nPlease try again later.";
    }

    @Override
    public String getMessage() {
        return "No internet connection.\nPlease try again later.";
    }
}
