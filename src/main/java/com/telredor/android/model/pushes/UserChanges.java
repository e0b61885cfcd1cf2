/*
 * Kinds of profile change a push can report, each with the string the server uses for it.
 */
package com.telredor.android.model.pushes;

import androidx.annotation.Nullable;

public enum UserChanges {
    IMAGE("image"),
    VIDEO("video"),
    STOREFRONT_IMAGE("storefront_image");

    private String serverValue;

    UserChanges(String value) {
        this.serverValue = value;
    }

    public String getServerValue() {
        return serverValue;
    }

    @Nullable
    public static UserChanges getByServerValue(@Nullable String serverValue) {
        // Null input returns null without scanning; otherwise the match ignores case, so "IMAGE"
        // finds IMAGE, and unknown text gives null.
        if(serverValue == null) {
            return null;
        }
        for(UserChanges userChanges : values()) {
            if(userChanges.getServerValue().equalsIgnoreCase(serverValue)) {
                return userChanges;
            }
        }
        return null;
    }
}
