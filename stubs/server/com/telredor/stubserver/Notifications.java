// Part of the replacement server (see StubServer): the notification and count calls.
package com.telredor.stubserver;

public final class Notifications {

    private final StubServer server;

    Notifications(StubServer server) {
        this.server = server;
    }
}
