/*
 * Generic contract for an in-memory cache of model items: read all, add, remove, clear, and
 * refresh from the server with or without a result callback.
 */
package com.telredor.android.system.datamanager.cache;

import androidx.annotation.NonNull;

import com.telredor.android.model.Model;
import com.telredor.android.model.ModelList;
import com.telredor.android.network.NetworkCallback;

public interface Repository<T extends Model> {

    ModelList<T> getAllCachedItems();

    void addToCache(@NonNull T item);

    void clearCache();

    void refreshCache();

    void refreshCache(NetworkCallback<ModelList<T>> mCallback);

    void removeFromCache(@NonNull T item);

}
