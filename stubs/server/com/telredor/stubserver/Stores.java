// Part of the replacement server (see StubServer): the store calls.
package com.telredor.stubserver;

public final class Stores {

    private final StubServer server;

    Stores(StubServer server) {
        this.server = server;
    }
}
