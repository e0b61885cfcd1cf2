/*
 * Builds strings by filling one reused char buffer with symbols picked at random from a
 * 62-character alphabet of letters and digits. Each call copies the buffer into a new String.
 */
package com.telredor.android.utils;

import java.util.Random;

/**
 * Random strings of letters and digits of a fixed length.
 */
public class RandomString {

    private static final String SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final Random random = new Random();
    private final char[] buffer;

    public RandomString(int length) {
        buffer = new char[length];
    }

    public String nextString() {
        for (int i = 0; i < buffer.length; i++) {
            // nextInt(62) gives 0 to 61, so every index into SYMBOLS is valid.
            buffer[i] = SYMBOLS.charAt(random.nextInt(SYMBOLS.length()));
        }
        return new String(buffer);
    }
}
