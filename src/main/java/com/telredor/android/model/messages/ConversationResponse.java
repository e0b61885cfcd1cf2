package com.telredor.android.model.messages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of one conversation: the conversation itself and its messages.
 */
public class ConversationResponse implements Model {

    @Expose
    @SerializedName("conversation")
    public Conversation conversation;

    /**
     * Starts empty, so a reply without "messages" still yields a non-null list.
     */
    @Expose
    @SerializedName("messages")
    public List<Message> messages = new ArrayList<>();
}
