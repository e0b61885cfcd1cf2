/*
 * Declares a two-outcome result listener: onSuccess receives the typed value, and onError receives
 * the failure.
 */
package com.telredor.android.utils.callbacks;

public interface Callback<T> {

    void onSuccess(T data);

    void onError(Throwable error);
}
