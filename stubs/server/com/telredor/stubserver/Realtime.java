// Part of the replacement server (see StubServer): the socket.io side.
package com.telredor.stubserver;

import com.corundumstudio.socketio.HandshakeData;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Accepts the app's socket connection (userId and token in the query) and puts each connection
 * in the room of its user, so events can be sent to a user with {@link #emitTo}. The events a
 * user emits about a bargain or a conversation go to its other party, in the form the app's
 * listeners read, built from the server's own state rather than from what the sender claims.
 */
public final class Realtime {

    private static final Gson GSON = new Gson();
    private static final String[] BARGAIN_EVENTS = {"make-offer", "deal", "price-request",
            "quit-bargain", "set-limit", "set-quantity"};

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
        socketServer.addConnectListener(client -> {
            client.joinRoom(room(userIdOf(client)));
            socketServer.getBroadcastOperations().sendEvent("set-online", (int) userIdOf(client));
        });
        socketServer.addDisconnectListener(client -> {
            for (SocketIOClient other : socketServer.getRoomOperations(room(userIdOf(client))).getClients()) {
                if (other != client) {
                    return;
                }
            }
            socketServer.getBroadcastOperations().sendEvent("set-offline", String.valueOf(userIdOf(client)));
        });
        for (String event : BARGAIN_EVENTS) {
            on(event, (senderId, data) -> relayBargainEvent(event, senderId, data));
        }
        on("new-message", this::relayMessage);
        on("new-bargain-message", this::relayBargainMessage);
        for (String event : new String[]{"conversation-on-typing", "conversation-off-typing"}) {
            on(event, (senderId, data) -> relayTyping(event, "conversation_id", senderId, data));
        }
        for (String event : new String[]{"on-typing", "off-typing"}) {
            on(event, (senderId, data) -> relayTyping(event, "bargId", senderId, data));
        }
        socketServer.addEventListener("messages-read", Object.class, (client, data, ack) -> {
            synchronized (server) {
                relayRead(userIdOf(client), Long.parseLong(String.valueOf(data)));
            }
        });
    }

    /** What an event of JSON data does, given its sender. */
    private interface Relay {
        void relay(long senderId, JsonObject data);
    }

    /** Runs the relay for each such event, under the lock the REST calls take. */
    private void on(String event, Relay relay) {
        socketServer.addEventListener(event, Object.class, (client, data, ack) -> {
            synchronized (server) {
                relay.relay(userIdOf(client), json(data));
            }
        });
    }

    /** Sends an event to every connection of the user. */
    public void emitTo(long userId, String event, Object data) {
        socketServer.getRoomOperations(room(userId)).sendEvent(event,
                data instanceof JsonElement ? plain((JsonElement) data) : data);
    }

    /**
     * Offers, deals, price requests, limits, quantities and quits go to the bargain's other party
     * as {bargId, userId (the sender), opponentId (the receiver)} plus what each listener reads.
     * An event the bargain's state does not bear out is dropped.
     */
    private void relayBargainEvent(String event, long senderId, JsonObject data) {
        Deals.Bargain bargain = data == null || !data.has("bargId") ? null
                : server.deals.bargain(data.get("bargId").getAsLong());
        long receiverId = bargain == null ? -1 : bargain.otherParty(senderId);
        if (receiverId < 0) {
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("bargId", bargain.id);
        out.addProperty("userId", senderId);
        out.addProperty("opponentId", receiverId);
        switch (event) {
            case "make-offer":
                Deals.Action offer = bargain.last(senderId, Deals.ACTION_OFFER);
                if (offer == null) {
                    return;
                }
                out.addProperty("id", offer.id);
                out.addProperty("action_value", Integer.parseInt(offer.value));
                break;
            case "deal":
                if (bargain.status != Deals.DEALT || bargain.closerId != senderId) {
                    return;
                }
                out = server.deals.dealEvent(bargain);
                break;
            case "price-request":
                if (!bargain.priceRequested) {
                    return;
                }
                break;
            case "quit-bargain":
                if (bargain.status != Deals.QUIT || bargain.closerId != senderId) {
                    return;
                }
                break;
            case "set-limit":
                out.addProperty("action_value", bargain.offersLimit);
                break;
            default:
                out.addProperty("action_value", bargain.quantity);
                break;
        }
        emitTo(receiverId, event, out);
    }

    /** {"id": messageId} from the message's author: the other party gets the whole message. */
    private void relayMessage(long senderId, JsonObject data) {
        Chats.Message message = data == null || !data.has("id") ? null
                : server.chats.message(data.get("id").getAsLong());
        if (message == null || message.userId != senderId) {
            return;
        }
        long receiverId = server.chats.conversation(message.conversationId).otherParty(senderId);
        emitTo(receiverId, "new-message", server.chats.messageJson(message));
    }

    /** {"id": actionId} from its author: the other party gets the bargain message. */
    private void relayBargainMessage(long senderId, JsonObject data) {
        long actionId = data == null || !data.has("id") ? -1 : data.get("id").getAsLong();
        Deals.Bargain bargain = server.deals.bargainOfAction(actionId);
        Deals.Action action = bargain == null ? null : server.deals.action(bargain, actionId);
        if (action == null || action.userId != senderId) {
            return;
        }
        emitTo(bargain.otherParty(senderId), "new-bargain-message", server.deals.actionJson(bargain, action));
    }

    private void relayTyping(String event, String key, long senderId, JsonObject data) {
        if (data == null || !data.has(key)) {
            return;
        }
        long id = data.get(key).getAsLong();
        long receiverId;
        if (key.equals("bargId")) {
            Deals.Bargain bargain = server.deals.bargain(id);
            receiverId = bargain == null ? -1 : bargain.otherParty(senderId);
        } else {
            Chats.Conversation conversation = server.chats.conversation(id);
            receiverId = conversation == null ? -1 : conversation.otherParty(senderId);
        }
        if (receiverId >= 0) {
            JsonObject out = new JsonObject();
            out.addProperty(key, id);
            emitTo(receiverId, event, out);
        }
    }

    /** The sender has read the conversation (or bargain chat) with this id; the other party learns it. */
    private void relayRead(long senderId, long id) {
        Chats.Conversation conversation = server.chats.conversation(id);
        Deals.Bargain bargain = server.deals.bargain(id);
        long receiverId;
        if (conversation != null && conversation.otherParty(senderId) >= 0) {
            server.chats.markRead(conversation, senderId);
            receiverId = conversation.otherParty(senderId);
        } else if (bargain != null && bargain.otherParty(senderId) >= 0) {
            server.deals.markRead(bargain, senderId);
            receiverId = bargain.otherParty(senderId);
        } else {
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("dialogId", id);
        emitTo(receiverId, "messages-read", out);
    }

    private static long userIdOf(SocketIOClient client) {
        return Long.parseLong(client.getHandshakeData().getSingleUrlParam("userId"));
    }

    /** An event's data as a JSON object: a map, or JSON text (BasePaymentFragment sends text). */
    private static JsonObject json(Object data) {
        JsonElement element = data instanceof String ? JsonParser.parseString((String) data)
                : GSON.toJsonTree(data);
        return element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /** JSON as maps, lists and plain values, which the socket server writes out as JSON. */
    private static Object plain(JsonElement element) {
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), plain(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(plain(item));
            }
            return list;
        }
        if (element.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            String number = primitive.getAsString();
            return number.contains(".") || number.contains("e") || number.contains("E")
                    ? (Object) primitive.getAsDouble() : (Object) primitive.getAsLong();
        }
        return primitive.getAsString();
    }

    private static String room(long userId) {
        return "user:" + userId;
    }
}
