/*
 * Maps integer sold-type codes to constants; getByValue scans every constant and returns null for
 * a code with no match, such as 2.
 */
package com.telredor.android.model;

import androidx.annotation.Nullable;

public enum SoldType {

    NORMAL(0),
    AUTOMATICALLY_ACCEPTED(1);

    private int value;

    SoldType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Nullable
    public static SoldType getByValue(int value) {
        for (SoldType type : values()) {
            if (type.getValue() == value) return type;
        }
        return null;
    }
}
