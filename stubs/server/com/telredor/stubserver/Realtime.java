// Part of the replacement server (see StubServer): the socket.io side.
package com.telredor.stubserver;

import com.corundumstudio.socketio.HandshakeData;
import com.corundumstudio.socketio.SocketIOServer;

/**
 * Accepts the app's socket connection (userId and token in the query) and puts each connection
 * in the room of its user, so events can be sent to a user with {@link #emitTo}.
 */
public final class Realtime {

    private final StubServer server;
    private SocketIOServer socketServer;

    Realtime(StubServer server) {
        this.server = server;
    }

    boolean isAuthorized(HandshakeData data) {
        String userId = data.getSingleUrlParam("userId");
        String token = data.getSingleUrlParam("token");
        return userId != null && token != null && token.equals(server.db.socketTokens.get(Long.parseLong(userId)));
    }

    void attach(SocketIOServer socketServer) {
        this.socketServer = socketServer;
        socketServer.addConnectListener(client ->
                client.joinRoom(room(Long.parseLong(client.getHandshakeData().getSingleUrlParam("userId")))));
    }

    /** Sends an event to every connection of the user. */
    public void emitTo(long userId, String event, Object data) {
        socketServer.getRoomOperations(room(userId)).sendEvent(event, data);
    }

    private static String room(long userId) {
        return "user:" + userId;
    }
}
