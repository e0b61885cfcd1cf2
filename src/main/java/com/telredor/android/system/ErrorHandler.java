package com.telredor.android.system;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide network errors (401, 403, "upgrade the app") are passed on to every registered
 * listener. Requests report them from Volley's threads while screens add and remove themselves on
 * the main thread, so the listener list is copy-on-write and listeners are called on the
 * reporting thread.
 */
public class ErrorHandler {

    public enum NetworkError {
        ERROR_401,
        ERROR_403,
        ERROR_UPGRADE_APP
    }

    public interface Listener {
        void onError(@NonNull NetworkError networkError);
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(@NonNull Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull Listener listener) {
        listeners.remove(listener);
    }

    public void handleNetworkError(@NonNull NetworkError error) {
        for (Listener listener : listeners) {
            listener.onError(error);
        }
    }
}
