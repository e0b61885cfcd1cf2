/*
 * Base activity that links the Play Billing client to the premium subscription. onCreate loads
 * premium state from the stored token, connects the client and saves the subscription price into
 * preferences through PurchaseStateBus. A purchase started by makePurchase, or found by
 * restorePurchase, reaches handlePurchase and is sent to the backend with its token and SKU. On
 * backend success the purchase is consumed, premium mode is turned on and the user profile is
 * reloaded; on failure one resend is allowed per activity instance. Listeners registered here are
 * held by the PurchaseStateBus singleton, not by the activity.
 */
package com.telredor.android.ui.activity.purchase;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.payments.RequestMadePurchase;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.analytics.IEventTracker;
import com.telredor.android.system.fcm.PrefsHelper;
import com.telredor.android.system.managers.DevTrackerManager;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.activity.DrawerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbsPurchaseStableActivity extends DrawerActivity implements PurchasesUpdatedListener {

    /**
     * Static, so it is shared by every subclass instance; each onCreate replaces it with a new
     * client that uses that activity as its purchases listener, and the other methods use
     * whichever client was built last.
     */
    private static BillingClient mBillingClient;

    public void addPremiumModeListener(PremiumModeListener listener) {
        PurchaseStateBus.instanceOf().addPremiumModeListener(listener);
    }

    public void removePremiumModeListener(PremiumModeListener listener) {
        PurchaseStateBus.instanceOf().removePremiumModeListener(listener);
    }

    private IEventTracker mEventTracker;

    private static final int RETRY_COUNTS = 1;

    /**
     * Counts resends made by this activity instance and is only ever incremented, so with
     * RETRY_COUNTS of 1 the first resend moves it from 0 to 1 and hasRetryAttempts is false from
     * then on.
     */
    private AtomicInteger mCurrentRetryCounts = new AtomicInteger(0);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mEventTracker = DevTrackerManager.get().getEventTracker();
        // A null isPremium or isSubscriptionsAllowed counts as false, and the bus writes and
        // notifies only if these differ from the stored values.
        TokenHolder tokenHolder = dataManager().getTokenHolder();
        if (tokenHolder != null) {
            changePremiumMode(tokenHolder.isPremium() != null && tokenHolder.isPremium(),
                    tokenHolder.isSubscriptionsAllowed() != null && tokenHolder.isSubscriptionsAllowed());
        }

        // The SKU details query runs only after setup reports OK; a disconnect is ignored, so
        // makePurchase and restorePurchase then find the client not ready and show a toast.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    List<String> skuList = new ArrayList<>();
                    skuList.add(PurchaseItem.PREMIUM.getSku());
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                            .setSkusList(skuList)
                            .setType(BillingClient.SkuType.SUBS);

                    mBillingClient.querySkuDetailsAsync(params.build(),
                            (responseCode1, skuDetailsList) -> {
                                // When the list is null, the stored price and currency code stay
                                // as they were.
                                if (skuDetailsList == null) {
                                    return;
                                }

                                for (SkuDetails skuDetails : skuDetailsList) {
                                    // Uses the introductory price when the store gives one, e.g.
                                    // an intro string of "990000" gives 990000 micros; a null or
                                    // empty intro string falls back to the regular micros price.
                                    // The bus notifies listeners only when the stored price
                                    // changes, and PurchaseItem reads this stored value for
                                    // display.
                                    long priceRegularMonth =
                                            (skuDetails.getIntroductoryPriceAmountMicros() != null &&
                                                    !skuDetails.getIntroductoryPriceAmountMicros().isEmpty()) ?
                                                    Long.parseLong(skuDetails.getIntroductoryPriceAmountMicros()) :
                                                    skuDetails.getPriceAmountMicros();
                                    PurchaseStateBus.instanceOf()
                                            .savePriceAndNotify(AbsPurchaseStableActivity.this, priceRegularMonth);
                                    ZupaMartApp.getInstance().getPrefsHelper().savePurchasePackageCurrencyCode(
                                            skuDetails.getPriceCurrencyCode());
                                    Log.e("test getPrice", skuDetails.getPrice());
                                    Log.e("test getIntPrice", skuDetails.getIntroductoryPrice());
                                }

                            });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        mEventTracker.sendEvent("AndroidPurchase_Response_Start", responseCode);
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            mEventTracker.sendEvent("AndroidPurchase_Success");
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            mEventTracker.sendEvent("AndroidPurchase_STATUS_USER_CANCEL");
            ZupaMartApp.getInstance().getAppsFlyerTracker().userCancelled();
        } else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
            mEventTracker.sendEvent("AndroidPurchase_STATUS_ALREADY_OWNED");
            // Sends an already-owned subscription to the backend again from the client's cached
            // purchases, with error dialogs enabled.
            restorePurchase(true);
        }
    }

    private void handlePurchase(Purchase purchase) {
        mEventTracker.sendEvent("validateReceiptsReceiptFetchClosure");
        if (purchase == null) {
            return;
        }

        // Shows progress only while the window has focus; sendPurchaseToServer hides it on any
        // backend response, and on a network error once no resend remains.
        if (hasWindowFocus()) {
            showProgress();
        }

        sendPurchaseToServer(purchase);
    }

    /**
     * Reloads the profile after a successful backend save, only while the activity is valid. If
     * PrefsHelper then does not report premium-only mode, or the request fails, the purchase is
     * sent again, which happens only while the retry allowance is unused.
     */
    private void updateUser(final Purchase purchase) {
        mEventTracker.sendEvent("SubscribeResponse_RequestUser", new Pair<>("requestOwnProfile", "before"));
        ZupaMartApp.getInstance().dataManager().currentUser(new NetworkCallback<UserFullInfo>() {
            @Override
            public void onSuccess(UserFullInfo result) {
                if (isActivityValid()) {
                    mEventTracker.sendEvent("SubscribeResponse_RequestUser", new Pair<>("requestOwnProfile", "complete"));
                    mEventTracker.sendEvent("SubscribeResponse_RequestUser", result);
                    if (!PrefsHelper.isInPremiumOnly(AbsPurchaseStableActivity.this)) {
                        resendPurchaseToServer(purchase);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                if (isActivityValid()) {
                    resendPurchaseToServer(purchase);
                    mEventTracker.sendEvent("SubscribeResponse_RequestUser", new Pair<>("requestOwnProfile", "fail"));
                }
            }
        }, true);
    }

    /**
     * Posts the purchase token and SKU. On success the purchase is consumed with the result
     * ignored, premium and subscriptions-allowed are both set true, and the profile is refreshed.
     * A negative result or a network error leads to one resend if the counter allows it. After
     * that, error code 5 shows the server's message, other codes are only tracked, and network
     * errors show a toast.
     */
    private void sendPurchaseToServer(final Purchase purchase) {
        RequestMadePurchase requestMadePurchase = new RequestMadePurchase(purchase.getPurchaseToken(), purchase.getSku());
        ZupaMartApp.getInstance().dataManager().requestMadePurchase(requestMadePurchase, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel result) {
                hideProgress();
                if (result.isSuccess()) {
                    mEventTracker.sendEvent("SubscribeResponse_Enter", result);

                    mBillingClient.consumeAsync(purchase.getPurchaseToken(), (billingResult, s) -> {
                    });
                    changePremiumMode(true, true);

                    updateUser(purchase);
                } else {
                    mEventTracker.sendEvent("FAIL_TO_UPDATE_USER_ON_BE", result);
                    if (hasRetryAttempts()) {
                        resendPurchaseToServer(purchase);
                    } else {
                        if (result.getErrorCode() == 5) {
                            AppDialogMaster.getInstance(AbsPurchaseStableActivity.this)
                                    .showErrorDialog(result.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                if (hasRetryAttempts()) {
                    resendPurchaseToServer(purchase);
                } else {
                    hideProgress();
                    Toast.makeText(AbsPurchaseStableActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Checks the allowance before incrementing, so with the counter at 0 the send goes out and the
     * counter becomes 1; any later call does nothing.
     */
    private void resendPurchaseToServer(Purchase purchase) {
        if (hasRetryAttempts()) {
            mCurrentRetryCounts.incrementAndGet();
            mEventTracker.sendEvent("TRY_TO_RESTORE");
            sendPurchaseToServer(purchase);
        }
    }

    private boolean hasRetryAttempts() {
        return mCurrentRetryCounts.get() < RETRY_COUNTS;
    }

    /**
     * Does nothing before onCreate has built a client and shows a toast while the client is not
     * connected; the result of the flow arrives later in onPurchasesUpdated.
     */
    public void makePurchase() {
        if (mBillingClient == null) {
            return;
        }

        if (mBillingClient.isReady()) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSku(PurchaseItem.PREMIUM.getSku())
                    .setType(BillingClient.SkuType.SUBS)
                    .build();

            mBillingClient.launchBillingFlow(this, flowParams);
            mEventTracker.sendEvent("buyProduct_Start");
        } else {
            Toast.makeText(this, R.string.billing_client_is_not_ready, Toast.LENGTH_SHORT).show();
        }
    }

    public void cancelSubscription() {
        TokenHolder tokenHolder = dataManager().getTokenHolder();
        // The dialog fills the string with the platform names from the token. Otherwise, including
        // when no token is stored, the store's subscription page opens through an ACTION_VIEW
        // intent.
        if (tokenHolder != null && tokenHolder.isSubscriptionsOnAnotherPlatform()) {
            AppDialogMaster.getInstance(this)
                    .showErrorDialog(getString(R.string.subscription_error_another_platform,
                            tokenHolder.getSubscriptionPlatforms()));
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("https://play.google.com/store/account/subscriptions")));
        }
    }

    /**
     * The bus stores the second flag as the premium-required setting; both values are compared
     * with the stored ones before anything is written or listeners run.
     */
    private void changePremiumMode(boolean enable, boolean currentState) {
        PurchaseStateBus.instanceOf().savePremiumAndNotify(this, enable, currentState);
    }

    /**
     * Reads the client's cached SUBS purchases synchronously. With checkErrorMsg, an empty list
     * shows an error dialog, and the first purchase that is not auto-renewing shows the same
     * dialog and stops the loop, though purchases before it were already handled. Without it,
     * every purchase found is handled.
     */
    public void restorePurchase(boolean checkErrorMsg) {
        if (mBillingClient.isReady()) {
            Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
            if (checkErrorMsg && result.getPurchasesList().isEmpty()) {
                AppDialogMaster.getInstance(this).showErrorDialog(getString(R.string.restore_purchase_error));
            } else {
                for (Purchase purchase : result.getPurchasesList()) {
                    if (!purchase.isAutoRenewing() && checkErrorMsg) {
                        AppDialogMaster.getInstance(this).showErrorDialog(getString(R.string.restore_purchase_error));
                        break;
                    } else {
                        handlePurchase(purchase);
                    }
                }
            }
        } else {
            Toast.makeText(this, R.string.billing_client_is_not_ready, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Because the client is static, this ends the connection of the most recently built
        // client, and only when it is connected.
        if (mBillingClient == null) {
            return;
        }

        if (mBillingClient.isReady()) {
            mBillingClient.endConnection();
        }
    }

    /**
     * Implemented by screens registered through addPremiumModeListener; PurchaseStateBus passes
     * the current premium flag, also when only the price has changed.
     */
    public interface PremiumModeListener {
        /**
         * called when the premium mode or the
         * purchase price changes
         */
        void onPremiumModeChanged(boolean isPurchased);
    }

}
