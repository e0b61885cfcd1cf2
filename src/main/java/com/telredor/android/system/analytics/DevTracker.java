package com.telredor.android.system.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

/**
 * Firebase-backed tracker. Event names and parameters go to FirebaseAnalytics unchanged, and every
 * overload ends in the three-argument sendEvent.
 */
public class DevTracker implements IEventTracker {

    private FirebaseAnalytics firebaseAnalytics;

    public DevTracker(Context context) {
        // getInstance returns the app-wide analytics instance, so several trackers log to the same
        // place.
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * simple post analytics event
     *
     * @param event event name
     */
    public void sendEvent(String event) {
        sendEvent(event, null, null);
    }

    /**
     * Post analytics event with a given event name and event details object
     *
     * @param event              event name
     * @param eventDetailsObject event details object, will be send as passed and be strigified
     */
    public void sendEvent(String event, Object eventDetailsObject) {
        sendEvent(event, null, eventDetailsObject);
    }

    /**
     * Post analytics event with a given event name and event props
     *
     * @param event           event name
     * @param eventPropValues call properties pairs
     */
    public void sendEvent(String event, Pair<String, String> eventPropValues) {
        sendEvent(event, eventPropValues, null);
    }

    /**
     * Post analytics event with a given event name, event details object and event props
     *
     * @param event              event name
     * @param eventPropValues    call properties pairs
     * @param eventDetailsObject event details object, will be send as passed and be strigified
     */
    public void sendEvent(String event, Pair<String, String> eventPropValues, Object eventDetailsObject) {
        Bundle eventProps = null;

        // The Bundle is created only when there is something to put in it. With neither argument,
        // logEvent receives null parameters.
        if (eventDetailsObject != null || eventPropValues != null) {
            eventProps = new Bundle();
        }

        if (eventPropValues != null) {
            eventProps.putString(eventPropValues.first, eventPropValues.second);
        }

        // This runs after the pair is stored, so a pair whose key is "content" is overwritten by
        // the Gson JSON.
        if (eventDetailsObject != null) {
            String eventObjectJson = new Gson().toJson(eventDetailsObject);
            eventProps.putString("content", eventObjectJson);
        }

        firebaseAnalytics.logEvent(event, eventProps);
    }
}
