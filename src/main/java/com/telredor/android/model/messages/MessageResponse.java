/*
 * Gson reply to a sent message: the message id, its text from "msg" or "image", the conversation
 * id and an optional ResponseDisableAutoNegotiation. toJson serializes it back with the shared
 * Gson setup from ParsingFactory, the same one Message.createFromResponse uses, and its "id",
 * "msg" and "conversation_id" keys are ones Message also accepts.
 */
package com.telredor.android.model.messages;

import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;
import com.telredor.android.network.parsing.ParsingFactory;

public class MessageResponse implements Model
{

    @SerializedName("id")
    private long id;

    @SerializedName(value = "msg", alternate = "image")
    private String msg;


    private Message message;

    @SerializedName("conversation_id")
    private long conversationId;

    @SerializedName("responseDisableAutoNegotiation")
    private ResponseDisableAutoNegotiation responseDisableAutoNegotiation;

    public String toJson()
    {
        return ParsingFactory.initGson().toJson(this);
    }

    public long getId()
    {
        return id;
    }

    public String getMsg()
    {
        return msg;
    }

    public long getConversationId()
    {
        return conversationId;
    }

    public ResponseDisableAutoNegotiation getResponseDisableAutoNegotiation() {
        return responseDisableAutoNegotiation;
    }

    public Message getMessage() {
        return message;
    }
}
