package com.telredor.android.network.agent;

/**
 * The User-Agent header a request carries: the key is always "User-Agent", the value is given.
 */
public class UserAgent {

    private static final String KEY = "User-Agent";

    private final String value;

    public UserAgent(String value) {
        this.value = value;
    }

    public String getKey() {
        return KEY;
    }

    public String getValue() {
        return value;
    }
}
