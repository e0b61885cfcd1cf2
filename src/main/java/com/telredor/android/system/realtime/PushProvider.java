package com.telredor.android.system.realtime;

import com.telredor.android.model.TokenHolder;

/**
 * Transport for named realtime events. Implementations may reject unsubscribing by listener alone,
 * as SocketProvider does.
 */
public interface PushProvider {

    void connect(TokenHolder tokenHolder, ConnectListener connectListener);

    void subscribe(String event, EventListener eventListener);

    void unsubscribe(String eventName);

    void unsubscribe(EventListener eventListener);

    /**
     * Method for emmiting events to server
     *
     * @param event name of event that will be set to server
     * @param args parameters, could be {@link org.json.JSONObject}
     */
    void emmit(String event, Object args);

    void disconnect();

    interface EventListener {
        void onEvent(Object response);
    }

    interface ConnectListener {
        void onConnect(boolean connected);
    }

}
