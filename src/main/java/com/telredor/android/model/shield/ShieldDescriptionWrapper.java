/*
 * Immutable Model that wraps one CharSequence, so text with any spans can be passed wherever a
 * Model is expected.
 */
package com.telredor.android.model.shield;

import com.telredor.android.model.Model;

public class ShieldDescriptionWrapper implements Model {
    private final CharSequence text;

    public ShieldDescriptionWrapper(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }
}
