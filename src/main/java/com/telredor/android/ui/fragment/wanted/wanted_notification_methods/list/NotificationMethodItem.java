package com.telredor.android.ui.fragment.wanted.wanted_notification_methods.list;

/**
 * One notification method of the list: the id the selection is kept by, and the title shown.
 */
public class NotificationMethodItem {

    private final String id;
    private final String title;

    public NotificationMethodItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
