// Part of the replacement server (see StubServer): the product, search, lookup-list, wanted-item and price-converter calls.
package com.telredor.stubserver;

public final class Catalog {

    private final StubServer server;

    Catalog(StubServer server) {
        this.server = server;
    }
}
