/*
 * Contract for a cached payments response: refresh when stale, read it, and clear it.
 */
package com.telredor.android.system.datamanager.cache;

import com.telredor.android.model.PaymentsResponse;

public interface PaymentsRepository {
    void refreshIfNeeded();

    PaymentsResponse fetch();

    void clearCache();
}
