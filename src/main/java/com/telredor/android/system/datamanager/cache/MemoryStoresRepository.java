/*
 * Caches store items in memory by id, filled from the data manager's stores request.
 * refreshUsersStores and forceRefresh always make the request and merge the result.
 * getCurrentUserStores runs on a background thread: it returns the cache when it is non-empty and
 * less than an hour old, and otherwise fetches first. Merging only adds or replaces items by id;
 * items leave the cache only through removeFromCache or clearCache. Writes to the map take the
 * instance lock, and results reach Callback on the main thread.
 */
package com.telredor.android.system.datamanager.cache;

import androidx.annotation.NonNull;

import com.telredor.android.model.StoreItem;
import com.telredor.android.model.StoresResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryStoresRepository implements StoresRepository {

    private IDataManager dataManager;

    /**
     * 1000 × 60 × 60 = 3,600,000 ms, which is one hour.
     */
    private static final long TTL = 1000 /* sec */ * 60 * /* min */ 60 /* hours */;
    /**
     * 0 means no successful fetch, so the cache counts as stale. Only a successful response sets
     * this value.
     */
    long lastFetchedTime = 0L;

    Map<String, StoreItem> cache = new HashMap<>(100);

    public MemoryStoresRepository(IDataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public synchronized void refreshUsersStores() {
        dataManager.getStores(new NetworkCallback<StoresResponse>() {
            @Override
            public void onSuccess(StoresResponse entity) {
                lastFetchedTime = System.currentTimeMillis();
                List<StoreItem> storeItems = entity.items;
                int size = storeItems.size();
                synchronized (MemoryStoresRepository.this) {
                    for (int i = 0; i < size; i++) {
                        StoreItem item = storeItems.get(i);
                        cache.put(item.id, item);
                    }
                }
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }


    @Override
    public void forceRefresh() {
        // Resetting the time first makes any getCurrentUserStores call that comes before the
        // response fetch again, even with a full cache. Cached items are kept.
        lastFetchedTime = 0L;
        dataManager.getStores(new NetworkCallback<StoresResponse>() {
            @Override
            public void onSuccess(StoresResponse entity) {
                lastFetchedTime = System.currentTimeMillis();
                List<StoreItem> storeItems = entity.items;

                int size = storeItems.size();
                synchronized (MemoryStoresRepository.this) {
                    for (int i = 0; i < size; i++) {
                        StoreItem item = storeItems.get(i);
                        cache.put(item.id, item);
                    }
                }
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }

    @Override
    public void getCurrentUserStores(@NonNull final Callback callback) {
        ThreadUtils.executeOnBackgroundThread(() -> {
            // For example, after a fetch at t = 1,000,000 the cache is stale once the time passes
            // 4,600,000.
            if (cache.isEmpty() || lastFetchedTime + TTL < System.currentTimeMillis()) {
                dataManager.getStores(new NetworkCallback<StoresResponse>() {
                    @Override
                    public void onSuccess(StoresResponse entity) {
                        lastFetchedTime = System.currentTimeMillis();
                        List<StoreItem> storeItems = entity.items;
                        synchronized (MemoryStoresRepository.this) {
                            int size = storeItems.size();
                            for (int i = 0; i < size; i++) {
                                StoreItem item = storeItems.get(i);
                                cache.put(item.id, item);
                            }

                            // The result holds every cached item, not only the ones in this
                            // response.
                            size = cache.size();
                            List<StoreItem> result = new ArrayList<>(size);
                            for (String key : cache.keySet()) {
                                result.add(cache.get(key));
                            }

                            // The result is delivered on the main thread. On error the callback
                            // gets the stores cached so far.
                            ThreadUtils.executeOnMainThread(() -> callback.storesResponse(result));
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        synchronized (MemoryStoresRepository.this) {
                            // On failure the callback gets whatever is cached, which may be an
                            // empty list.
                            List<StoreItem> result = new ArrayList<>(cache.values());
                            ThreadUtils.executeOnMainThread(() -> callback.storesResponse(result));
                        }
                    }
                });
            } else {
                synchronized (MemoryStoresRepository.this) {
                    int size = cache.size();
                    List<StoreItem> result = new ArrayList<>(size);
                    for (String key : cache.keySet()) {
                        result.add(cache.get(key));
                    }

                    ThreadUtils.executeOnMainThread(() -> callback.storesResponse(result));
                }
            }
        });
    }

    @Override
    public synchronized void clearCache() {
        cache.clear();
    }

    @Override
    public synchronized boolean removeFromCache(@NonNull String id) {
        return cache.remove(id) != null;
    }

    @Override
    public synchronized void insertOrUpdate(@NonNull StoreItem item) {
        if (item == null) return;
        cache.put(item.id, item);
    }

    /**
     * Receives the store list on the main thread.
     */
    public interface Callback {
        void storesResponse(List<StoreItem> result);
    }
}
