// Part of the replacement server (see StubServer): the conversation, message and stream calls.
package com.telredor.stubserver;

public final class Chats {

    private final StubServer server;

    Chats(StubServer server) {
        this.server = server;
    }
}
