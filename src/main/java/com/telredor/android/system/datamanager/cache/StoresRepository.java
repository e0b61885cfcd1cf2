/*
 * Contract for a cache of store items keyed by id, with refresh, cached lookup and single-item
 * edits.
 */
package com.telredor.android.system.datamanager.cache;

import androidx.annotation.NonNull;

import com.telredor.android.model.StoreItem;

public interface StoresRepository {

    void refreshUsersStores();

    void forceRefresh();

    void getCurrentUserStores(@NonNull MemoryStoresRepository.Callback callback);

    void clearCache();

    boolean removeFromCache(@NonNull String id);

    void insertOrUpdate(@NonNull StoreItem item);
}
