/*
 * Process-wide holder of premium-mode listeners. It writes premium and price changes to
 * preferences and, only when a stored value actually changes, calls every listener with the
 * current premium state. The instance is created on first use and shared by all purchase
 * activities.
 */
package com.telredor.android.ui.activity.purchase;

import android.content.Context;

import com.telredor.android.ZupaMartApp;
import com.telredor.android.system.fcm.PrefsHelper;

import java.util.ArrayList;

public class PurchaseStateBus {

    private static PurchaseStateBus instance;

    private ArrayList<AbsPurchaseStableActivity.PremiumModeListener> premiumModeListeners = new ArrayList<>();

    public static PurchaseStateBus instanceOf() {
        if (instance == null) {
            instance = new PurchaseStateBus();
        }
        return instance;
    }

    public void addPremiumModeListener(AbsPurchaseStableActivity.PremiumModeListener premiumModeListener) {
        premiumModeListeners.add(premiumModeListener);
    }

    public void removePremiumModeListener(AbsPurchaseStableActivity.PremiumModeListener premiumModeListener) {
        premiumModeListeners.remove(premiumModeListener);
    }

    public void savePremiumAndNotify(Context context, boolean isEnabled, boolean inputCurrentState) {
        // Writes both flags and notifies if either differs from what is stored; e.g. with premium
        // stored as false, a call with true and true stores both and passes true to listeners.
        if (PrefsHelper.isInPremiumModeWithCheckForSubscription(context) != isEnabled ||
                PrefsHelper.isSubscriptionAllowed(context) != inputCurrentState) {
            PrefsHelper.setEnablePremiumMode(context, isEnabled);
            PrefsHelper.setPremiumRequired(context, inputCurrentState);
            notify(isEnabled);
        }
    }

    public void savePriceAndNotify(Context context, long price) {
        if (ZupaMartApp.getInstance().getPrefsHelper().getPurchasePrice() != price) {
            ZupaMartApp.getInstance().getPrefsHelper().savePurchasePackagePrice(price);
            // Listeners receive the stored premium state, not the price.
            notify(PrefsHelper.isInPremiumModeWithCheckForSubscription(context));
        }
    }


    private void notify(boolean isPurchased) {
        for (AbsPurchaseStableActivity.PremiumModeListener listener : premiumModeListeners) {
            listener.onPremiumModeChanged(isPurchased);
        }
    }
}
