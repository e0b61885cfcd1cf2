// Part of the replacement server (see StubServer).
package com.telredor.stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** State shared by all areas: ids, and the sessions that tie tokens to users. */
public final class Db {

    private final AtomicLong ids = new AtomicLong(1000);

    /** JWT (the Authorization header) → user id. */
    public final Map<String, Long> sessions = new ConcurrentHashMap<>();
    /** User id → the socket token handed out at log-in, checked when the socket connects. */
    public final Map<Long, String> socketTokens = new ConcurrentHashMap<>();

    public long nextId() {
        return ids.incrementAndGet();
    }
}
