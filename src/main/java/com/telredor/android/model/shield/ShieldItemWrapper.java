/*
 * Immutable Model that wraps a single String, set once through the constructor.
 */
package com.telredor.android.model.shield;

import com.telredor.android.model.Model;

public class ShieldItemWrapper implements Model {
    private final String text;

    public ShieldItemWrapper(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
