// Stand-in for Play Billing 1.x (com.android.billingclient.api), written from this app's calls.
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(int responseCode, String purchaseToken);
}
