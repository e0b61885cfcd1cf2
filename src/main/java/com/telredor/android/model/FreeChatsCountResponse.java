/*
 * Holds a free-chats count and its accompanying message, converted to and from JSON with the Gson
 * from ParsingFactory.
 */
package com.telredor.android.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.network.parsing.ParsingFactory;

public class FreeChatsCountResponse implements Model {

    @Expose
    @SerializedName("freeChatsCount")
    public int freeChatsCount;
    @Expose
    @SerializedName("freeChatsMessage")
    public String freeChatsMessage;

    public FreeChatsCountResponse() {

    }

    @Override
    public String toString() {
        return ParsingFactory.initGson().toJson(this, FreeChatsCountResponse.class);
    }

    /**
     * Parses a JSON string into a new instance; toString performs the reverse conversion.
     */
    @NonNull
    public static FreeChatsCountResponse fromJson(@NonNull String categoriesResponse) {
        return ParsingFactory.initGson().fromJson(categoriesResponse, FreeChatsCountResponse.class);
    }

    public int getFreeChatsCount() {
        return freeChatsCount;
    }

    public String getFreeChatsMessage() {
        return freeChatsMessage;
    }
}
