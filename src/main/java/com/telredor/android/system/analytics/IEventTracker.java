package com.telredor.android.system.analytics;

import android.util.Pair;

/**
 * Every overload takes an event name, usually one of the Event constants, and optional extra data
 * attached to that event.
 */
public interface IEventTracker {


    /**
     * The string values, not the constant names, are what reach analytics. For example,
     * SERVER_PUCHASE_RESPONSE_SUCCESS is sent as "SubscribeResponse_Enter". Changing a value
     * starts a new event name in reports, and earlier data stays under the old one.
     */
    interface Event {
        String HOME_OPENED = "HOME_OPENED";
        String REQUEST_USER_AFTER_SENT_PURCHASE_DATA = "SubscribeResponse_RequestUser";
        String SERVER_PUCHASE_RESPONSE_SUCCESS = "SubscribeResponse_Enter";
        String VALIDATE_PURCHASE_RECEIPTS_START = "validateReceiptsStart";
        String VALIDATE_PURCHASE_RECEIPTS = "validateReceiptsReceiptFetchClosure";
        String FAIL_TO_UPDATE_USER_ON_BE = "FAIL_TO_UPDATE_USER_ON_BE";
        /**
         * This has the same value as FAIL_TO_UPDATE_USER_ON_BE, so analytics records both as one
         * event.
         */
        String FAILED_UDPATE_USER = "FAIL_TO_UPDATE_USER_ON_BE";
        String TRY_TO_RESTORE = "TRY_TO_RESTORE";
        String BUY_PRODUCT_START = "buyProduct_Start";
        String VALIDATE_PURCHASE_RECEIPTS_FINISH = "AndroidPurchase_RequestReceipt_FINISH";
        String PURCHASE_ANDROID_COMPLETE = "AndroidPurchaseComplete";
        String PURCHASE_ANDROID_RESPONSE_START = "AndroidPurchase_Response_Start";
        String PURCHASE_ANDROID_FAILED = "AndroidPurchase_Fail";
        String PURCHASE_ANDROID_SUCCESS = "AndroidPurchase_Success";
        String PURCHASE_ANDROID_SUCCESS_STATUS_USER_CANCEL = "AndroidPurchase_STATUS_USER_CANCEL";
        String PURCHASE_ANDROID_SUCCESS_STATUS_ALREAY_OWNED = "AndroidPurchase_STATUS_ALREADY_OWNED";

    }

    /**
     * simple post analytics event
     *
     * @param event event name
     */
    void sendEvent(String event);

    /**
     * Post analytics event with a given event name and event details object
     *
     * @param event              event name
     * @param eventDetailsObject event details object, will be send as passed and be strigified
     */
    void sendEvent(String event, Object eventDetailsObject);

    /**
     * Post analytics event with a given event name and event props
     *
     * @param event           event name
     * @param eventPropValues call properties pairs
     */
    void sendEvent(String event, Pair<String, String> eventPropValues);

    /**
     * Post analytics event with a given event name, event details object and event props
     *
     * @param event              event name
     * @param eventPropValues    call properties pairs
     * @param eventDetailsObject event details object, will be send as passed and be strigified
     */
    void sendEvent(String event, Pair<String, String> eventPropValues, Object eventDetailsObject);
}
