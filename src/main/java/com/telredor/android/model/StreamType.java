/*
 * Maps action ids from stream posts to constants. The codes have gaps (1, 5 and anything above 11
 * match nothing), and getByValue returns null for those, which StreamPost.getType turns into an
 * exception.
 */
package com.telredor.android.model;

import androidx.annotation.Nullable;

public enum StreamType {

    CHANGED_STOREFRONT_IMAGE(2), CHANGED_STATUS(3), STREAMED(4),
    CREATED_STORE(6), CHANGED_STORE_NAME(7), ADDED_ITEM(8),
    SHARED_A_STREAM(9), SHARED_ITEMS(10), CHANGED_VIDEO(11);

    private int value;

    StreamType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Nullable
    public static StreamType getByValue(int value) {
        for (StreamType type : values()) {
            if (type.value == value) return type;
        }
        return null;
    }
}
