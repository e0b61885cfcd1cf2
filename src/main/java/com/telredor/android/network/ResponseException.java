/*
 * Volley error built from a ResponseModel. The detail passed to the superclass is the localized
 * text, while the message code and the model itself are kept for callers.
 */
package com.telredor.android.network;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import com.telredor.android.ZupaMartApp;

public class ResponseException extends VolleyError {

    private final ResponseModel response;
    private final int code;

    public ResponseException(ResponseModel response) {
        // Localizing needs a Context, which comes from the application singleton; a null response
        // throws here before any field is set.
        super(messageFromResponse(response));
        code = response.getMessageCode();
        this.response = response;
    }

    public ResponseModel getResponse() {
        return response;
    }

    public int getCode() {
        return code;
    }

    @NonNull
    private static String messageFromResponse(ResponseModel response) {
        return response.getLocalizedMessage(ZupaMartApp.getInstance()).toString();
    }

    @Override
    public String getMessage() {
        // Returns the raw server message, not the localized text given to the superclass, so the
        // two can differ.
        return response.getMessage();
    }
}
