package com.telredor.android.system.analytics;

import com.telredor.android.model.GetBargainResponse;
import com.telredor.android.system.managers.DevTrackerManager;

/**
 * Marketing-attribution events. The attribution service itself is not part of this build, so
 * each event goes to the app's analytics tracker.
 */
public class AppsFlyerTracker {

    public void onBargainFinished(GetBargainResponse bargainData) {
        send("bargain_finished");
    }

    public void onChatWithSellerClick() {
        send("chat_with_seller_click");
    }

    public void onInviteClick() {
        send("invite_click");
    }

    public void onShareClick() {
        send("share_click");
    }

    public void onUpgradeClick() {
        send("upgrade_click");
    }

    public void userCancelled() {
        send("purchase_user_cancelled");
    }

    private void send(String event) {
        DevTrackerManager.get().getEventTracker().sendEvent(event);
    }
}
