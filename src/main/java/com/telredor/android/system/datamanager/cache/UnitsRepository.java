/*
 * Contract for a cached units response: refresh when stale, read it, and clear it.
 */
package com.telredor.android.system.datamanager.cache;

import com.telredor.android.model.UnitsResponse;

public interface UnitsRepository {
    void refreshIfNeeded();

    UnitsResponse fetch();

    void clearCache();
}
