/*
 * Implements PushProvider over a socket.io client. connect builds a socket with the user id and
 * token in its query, and on the connect event it tells the caller and flushes emits that were
 * queued while disconnected. emmit sends at once when connected and otherwise appends to a FIFO
 * queue, which emitAllQueue drains in order. A ReentrantLock, taken with a 700 ms timeout in
 * connect and disconnect and released by unlockLocker only by its holding thread, works alongside
 * the monitor of the synchronized methods.
 */
package com.telredor.android.system.realtime;

import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.model.TokenHolder;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class SocketProvider implements PushProvider {

    /**
     * Null before the first connect and after disconnect; each connectInner call replaces it.
     */
    private Socket socket;
    private long currentUserId;

    private ReentrantLock lock = new ReentrantLock();

    /**
     * Event name and payload pairs in emit order; the payload objects are kept as passed, not
     * copied.
     */
    private LinkedList<Pair<String, Object>> emitQueue = new LinkedList<>();

    public synchronized void connect(@Nullable TokenHolder tokenHolder,
                                     @NonNull ConnectListener connectListener) {
        if (isSocketConnected()) {
            return;
        }
        try {
            // Waits up to 700 ms for the lock and proceeds whether or not it was acquired. The
            // lock is released once the connection attempt has been started.
            lock.tryLock(700, TimeUnit.MILLISECONDS);
            connectInner(tokenHolder, connectListener);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            unlockLocker();
        }
    }

    /**
     * A null tokenHolder returns without calling connectListener. Any previous socket is torn down
     * before a new one is built.
     */
    private void connectInner(@Nullable TokenHolder tokenHolder,
                              @NonNull ConnectListener connectListener) {
        if (tokenHolder == null) {
            return;
        }
        if (isSocketConnected()) {
            return;
        }
        disconnect();
        IO.Options options = new IO.Options();
        options.forceNew = false;
        options.secure = true;
        currentUserId = tokenHolder.getUserId();
        // For example, userId 15 and token "abc" give "userId=15&token=abc"; Locale.US keeps the
        // digits ASCII.
        options.query = String.format(Locale.US, "userId=%d&token=%s",
                currentUserId, tokenHolder.getSocetToken());
        try {
            socket = IO.socket(com.telredor.android.network.request.RequestBuilder.host("https://push.example"), options);
            // On connect the listener runs, then queued events are flushed.
            socket.on(Socket.EVENT_CONNECT, args -> {
                Log.e("Marvek", "EVENT Scoket Connect");
                // This runs on a socket callback thread, so unlockLocker releases the lock only if
                // that thread holds it.
                unlockLocker();
                connectListener.onConnect(true);
                emitAllQueue();
            });
            // The socket is torn down before the listener hears false; queued emits stay queued
            // for a later connection.
            socket.on("connect_error", args -> {
                Log.e("Marvek", "EVENT connect error");
                unlockLocker();
                disconnect();
                connectListener.onConnect(false);
            });
            socket.connect();
        } catch (URISyntaxException e) {
            // On a bad URI connectListener is never called.
            unlockLocker();
            e.printStackTrace();
            disconnect();
        }
    }

    private synchronized void emitAllQueue() {
        if (socket == null || !socket.connected()) {
            return;
        }
        if (emitQueue.isEmpty()) {
            return;
        }
        // Stops if the connection drops mid-drain, leaving the rest queued; pollFirst keeps the
        // order.
        while (!emitQueue.isEmpty() && isSocketConnected()) {
            Pair<String, Object> pair = emitQueue.pollFirst();
            socket.emit(pair.first, pair.second);
        }
    }

    private void unlockLocker() {
        // Returns when this thread does not hold the lock, so finally blocks and callbacks can
        // call this whether or not tryLock succeeded.
        if (!lock.isHeldByCurrentThread()) {
            return;
        }
        try {
            lock.unlock();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void subscribe(String event, EventListener eventListener) {
        // Does nothing without a connected socket. The raw args array is passed on unchanged,
        // which is what BargainEventManager.getJsonFromArg unpacks.
        if(isSocketConnected()) {
            socket.on(event, args -> eventListener.onEvent(args));
        }
    }

    public void unsubscribe(String eventName) {
        if(isSocketConnected()) {
            socket.off(eventName);
        }
    }

    public void unsubscribe(EventListener eventListener) {
        throw new UnsupportedOperationException("Socket don't allow to unsubscribe by object, without event name");
    }

    public synchronized void emmit(String event, Object args) {
        // When connected, the new event is sent before anything still waiting in the queue.
        if(!isSocketConnected()) {
            emitQueue.add(new Pair<>(event, args));
        } else {
            socket.emit(event, args);
            emitAllQueue();
        }
    }

    public synchronized void disconnect() {
        if (socket == null) {
            return;
        }
        try {
            lock.tryLock( 700, TimeUnit.MILLISECONDS);
            if (socket != null) {
                socket.disconnect();
                Log.d("Marvek", "SOCKET DISCONNECTED");
                // off() removes every handler, including earlier subscriptions, before a single
                // disconnect log handler is added and the socket closed.
                socket.off();
                socket.on(Socket.EVENT_DISCONNECT, args2 -> Log.w("Marvek", "EVENT Scoket EVENT_DISCONNECT"));
                socket.close();
                // With socket null, isSocketConnected is false, so later emmit calls queue and
                // subscribe calls do nothing.
                socket = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            unlockLocker();
        }
    }

    private synchronized boolean isSocketConnected() {
        return socket != null && socket.connected();
    }

}
