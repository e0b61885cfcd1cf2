// Part of the replacement server (see StubServer): the bargain, deal, purchase-order and payment calls.
package com.telredor.stubserver;

public final class Deals {

    private final StubServer server;

    Deals(StubServer server) {
        this.server = server;
    }
}
