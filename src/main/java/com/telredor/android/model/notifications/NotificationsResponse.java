/*
 * Wraps the "items" list of notifications and converts the whole response to and from JSON with
 * the Gson instance from ParsingFactory.
 */
package com.telredor.android.model.notifications;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;
import com.telredor.android.network.parsing.ParsingFactory;

import java.util.ArrayList;
import java.util.List;

public class NotificationsResponse implements Model {

    @SerializedName("items")
    List<Notification> notifications = new ArrayList<>();

    public List<Notification> getItems() {
        return notifications;
    }

    public void setItems(List<Notification> notifications) {
        this.notifications = notifications;
    }

    @Override
    public String toString() {
        return ParsingFactory.initGson().toJson(this, NotificationsResponse.class);
    }

    public static @NonNull NotificationsResponse fromJson(@NonNull String json) {
        return ParsingFactory.initGson().fromJson(json, NotificationsResponse.class);
    }
}
