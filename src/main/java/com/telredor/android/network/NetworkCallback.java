/*
 * Two-outcome callback: onSuccess gets a Model subtype, and onError gets the failure.
 */
package com.telredor.android.network;

import com.telredor.android.model.Model;

public interface NetworkCallback<T extends Model> {
    void onSuccess(T model);
    void onError(Throwable throwable);
}
