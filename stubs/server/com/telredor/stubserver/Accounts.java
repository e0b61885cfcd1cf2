// Part of the replacement server (see StubServer): the account, profile, people, reviews and feedback calls.
package com.telredor.stubserver;

public final class Accounts {

    private final StubServer server;

    Accounts(StubServer server) {
        this.server = server;
    }
}
