package com.telredor.android.model.pushes;

/**
 * The "not used the app for too long" push carries plain message text, not JSON, so it is built
 * from that text rather than parsed.
 */
public class PushNotUseTooLong {

    private final String title;

    public PushNotUseTooLong(String messageText) {
        this.title = messageText;
    }

    public String getTitle() {
        return title;
    }
}
