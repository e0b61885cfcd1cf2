/*
 * Contract for cached pricing terms: refresh when stale, read them, and clear them.
 */
package com.telredor.android.system.datamanager.cache;

import com.telredor.android.model.PricingTermsResponse;

public interface PricingTermsRepository {
    void refreshIfNeeded();

    PricingTermsResponse fetch();

    void clearCache();
}
