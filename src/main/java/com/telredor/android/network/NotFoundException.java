/*
 * ServerError subtype that keeps the ServerError it was built from in a private field.
 */
package com.telredor.android.network;

import com.android.volley.ServerError;

public class NotFoundException extends ServerError {

    private final ServerError serverError;

    public NotFoundException(ServerError serverError) {
        this.serverError = serverError;
    }


}
