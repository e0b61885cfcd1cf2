/*
 * Gson target for a JSON object whose "items" array lists Notification entries.
 */
package com.telredor.android.model.notifications;

import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;

import java.util.List;

public class Notifications implements Model {

    @SerializedName("items")
    List<Notification> notifications;
}
