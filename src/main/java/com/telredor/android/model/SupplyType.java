/*
 * Maps a supply-kind code to a constant with a display label; NONE has code 0 and a null label.
 */
package com.telredor.android.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public enum SupplyType {
    ONGOING(1, "Ongoing"), ONE_OFF(2, "One-off"), NONE(0, null);

    private int value;
    private String name;

    SupplyType(int value, @Nullable String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Null or empty input gives NONE, and so does a number with no matching constant, such as "5";
     * "0" reaches NONE through its own code. Non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static SupplyType fetchFromServer(@Nullable String value) {
        if (TextUtils.isEmpty(value)) {
            return NONE;
        }
        for (SupplyType supplyType : values()) {
            if (supplyType.value == Integer.parseInt(value)) {
                return supplyType;
            }
        }
        return NONE;
    }

}
