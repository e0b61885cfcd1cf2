/*
 * Represents one chat message, parsed by Gson from several server reply shapes through alternate
 * keys, built locally by createNewMessage, or rebuilt from a Parcel. The file type comes from
 * getType, which derives it from actionId or the raw type string and caches it; createFromResponse
 * first turns a numeric type string into actionId, so numeric types follow the actionId rules.
 * getRemoteFileUrl and getLocalFileUrl both treat text as a file reference. Equality and hashing
 * use conversation, author, date, text and type.
 */
package com.telredor.android.model.messages;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.AllowedFileType;
import com.telredor.android.model.Model;
import com.telredor.android.network.parsing.ParsingFactory;

@SuppressWarnings({"Duplicates", "WeakerAccess"})
public class Message implements Model, Parcelable
{

    // Any of the keys "text", "msg" or "image" fills this; for file messages getRemoteFileUrl
    // appends it to an upload base URL and getLocalFileUrl returns it unchanged.
    @SerializedName(value = "text", alternate = {"msg", "image"})
    private String text;

    // Filled from any of four keys, so bargain ids and dialog ids land in the same field.
    @SerializedName(value = "conversation_id", alternate = {"dialogId", "bargain_id", "bargId"})
    private long conversationId;

    @SerializedName(value = "user_id", alternate = "userId")
    private long userId;

    @SerializedName(alternate = {"serverDate"}, value = "date")
    private long date;

    @SerializedName("type")
    private String typeStr;

    @SerializedName("action_value")
    private String actionValue;


    @SerializedName("opponentId")
    private long opponentId;


    @SerializedName(value = "read")
    private boolean read;

    // Starts true, and Gson keeps that when the key is absent because it builds the object through
    // the no-arg constructor.
    @SerializedName("delivered")
    private boolean delivered = true;

    @SerializedName(value = "id")
    private long id;

    @SerializedName(value = "action_id")
    private int actionId;


    @SerializedName(value = "visible")
    private String visibleFor;


    @SerializedName(value = "url") //ссылка, по которой можно перейти из сообщения
    private String url;

    @SerializedName("message_type")
    private String messageType;

    @SerializedName("url_text")//Текст ссылки, по которому можно кликнуть
    private String urlText;



    // Not written to the Parcel, so it is null after unparceling.
    private ResponseDisableAutoNegotiation responseDisableAutoNegotiation;


    // Base URLs for getRemoteFileUrl: the bargain one for messages with a positive actionId, the
    // other for plain chat.
    public static final String UPLOADS_URL = "https://uploads-cdn.example/uploads/messages/";
    public static final String UPLOADS_URL_BARGAIN = "https://uploads-cdn.example/uploads/pictures/";


    public String getUrlText() {
        return urlText;
    }

    public void setUrlText(String urlText) {
        this.urlText = urlText;
    }

    public String getVisibleFor() {
        return visibleFor;
    }

    public void setVisibleFor(String visibleFor) {
        this.visibleFor = visibleFor;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public Message() {
    }

    // Reads fields in writeToParcel order. The trailing int is -1 for an unknown type or an
    // ordinal into AllowedFileType.values(), so the enum order must not change between writing and
    // reading.
    protected Message(Parcel in) {
        this.id = in.readLong();
        this.text = in.readString();
        this.conversationId = in.readLong();
        this.userId = in.readLong();
        this.date = in.readLong();
        this.typeStr = in.readString();
        this.actionValue = in.readString();
        this.opponentId = in.readLong();
        this.read = in.readByte() != 0;
        this.delivered = in.readByte() != 0;
        this.actionId = in.readInt();

        this.visibleFor = in.readString();
        this.url = in.readString();
        this.messageType = in.readString();
        this.urlText = in.readString();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : AllowedFileType.values()[tmpType];
    }

    public ResponseDisableAutoNegotiation getResponseDisableAutoNegotiation() {
        return responseDisableAutoNegotiation;
    }

    public void setResponseDisableAutoNegotiation(ResponseDisableAutoNegotiation responseDisableAutoNegotiation) {
        this.responseDisableAutoNegotiation = responseDisableAutoNegotiation;
    }

    public String getTypeStr() {
        return typeStr;
    }

    // Does not clear the cached type, so after getType has run once the new string has no effect
    // on it.
    public void setTypeStrManually(String typeStr) {
        this.typeStr = typeStr;
    }

    // transient keeps this field out of Gson in both directions. It is a cache filled by getType
    // or set by createNewMessage, and is written to the Parcel.
    @Expose
    private transient AllowedFileType type; //чтобы в GSON не попало

    // Resolved once and cached: actionId 7 gives IMAGE, any other positive actionId such as 5
    // gives OTHER, and actionId 0 or below falls back to parsing typeStr. If that parse yields
    // null, the next call tries again.
    public AllowedFileType getType() {
        if (type == null) {
            if (actionId > 0) {
                if (actionId == 7) {
                    type = AllowedFileType.IMAGE;
                } else {
                    type = AllowedFileType.OTHER;
                }
            } else {
                type = AllowedFileType.fromString(typeStr);
            }
        }
        return type;
    }

    // Chooses the base by actionId, so text "a.jpg" with actionId 7 gives the bargain upload base
    // plus "a.jpg", while actionId 0 uses the messages base.
    public String getRemoteFileUrl() {
        if (actionId > 0) {
            return UPLOADS_URL_BARGAIN + text;
        } else {
            return UPLOADS_URL + text;
        }
    }

    public int getActionCode() {
        return actionId;
    }


    // Builds an unsent message: id -1, current time in milliseconds, the given author and the
    // opponent taken from the conversation. In bargain conversations actionId becomes 7 for images
    // and 5 otherwise, which getType maps back to IMAGE and OTHER; elsewhere actionId stays 0 and
    // the cached type stands.
    public static Message createNewMessage(Conversation holder, long myUserId, String msg, AllowedFileType type) {
        Message msgToSend = new Message();
        msgToSend.text = msg;
        msgToSend.conversationId = holder.getId();
        msgToSend.date = System.currentTimeMillis();
        msgToSend.userId = myUserId;
        msgToSend.type = type;
        msgToSend.id = -1;

        // getOpponent dereferences the conversation's toProfile, so it must be set.
        msgToSend.opponentId = holder.getOpponent(myUserId).getId();
        msgToSend.type = type;
        if (holder.isForBargain()) {
            if (type == AllowedFileType.IMAGE) {
                msgToSend.actionId = 7;
            } else {
                msgToSend.actionId = 5;
            }
        }

        return msgToSend;
    }

    // Text-only variant, typed OTHER.
    public static Message createNewMessage(Conversation holder, long myUserId, String msg) {
        return createNewMessage(holder, myUserId, msg, AllowedFileType.OTHER);
    }


    // Returns null for null input. A digits-only type such as "7" becomes actionId 7 and so IMAGE
    // through getType; a digit string beyond int range throws NumberFormatException. The result is
    // always marked delivered.
    public static Message createFromResponse(String jsonResp) {
        Message msg = null;
        if (jsonResp != null) {
            msg = ParsingFactory.initGson().fromJson(jsonResp, Message.class);
            if (!TextUtils.isEmpty(msg.typeStr) && TextUtils.isDigitsOnly(msg.typeStr)) {
                msg.actionId = Integer.valueOf(msg.typeStr);
            }
            msg.setDelivered(true);
        }
        return msg;
    }



    public void setText(String text) {
        this.text = text;
    }

    public String getLocalFileUrl() {
        return text;
    }

    public String getText() {
        return text;
    }

    public long getConversationId() {
        return conversationId;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public long getUserId() {
        return userId;
    }

    public long getOpponentId() {
        return opponentId;
    }

    public long getId() {
        return id;
    }

    public long getDate() {
        return date;
    }


    public void setRead(boolean read) {
        this.read = read;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    // Ignores 0 and negative ids, so an assigned conversation id cannot be cleared through this
    // setter.
    public void setConversationId(long conversationId) {
        if (conversationId > 0) {
            this.conversationId = conversationId;
        }
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public void setId(long id) {
        this.id = id;
    }

    // Compares conversation, author, date, text and the type from getType; id and read state play
    // no part.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Message message = (Message) o;

        if (conversationId != message.conversationId) return false;
        if (userId != message.userId) return false;
        if (date != message.date) return false;
        if (text != null ? !text.equals(message.text) : message.text != null) return false;
        return getType() != null ? getType().equals(message.getType()) : message.getType() == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, so equal messages share a hash; calling getType
        // may fill the cached type.
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (int) (conversationId ^ (conversationId >>> 32));
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        result = 31 * result + (int) (date ^ (date >>> 32));
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Message{" +
                "text='" + text + '\'' +
                ", conversationId=" + conversationId +
                ", read=" + read +
                ", userId=" + userId +
                ", id=" + id +
                ", date=" + date +
                ", type=" + type +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    // Order must match the Parcel constructor. responseDisableAutoNegotiation and isLoading are not
    // written; type is written by ordinal, -1 when it is not yet known.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.text);
        dest.writeLong(this.conversationId);
        dest.writeLong(this.userId);
        dest.writeLong(this.date);
        dest.writeString(this.typeStr);
        dest.writeString(this.actionValue);
        dest.writeLong(this.opponentId);
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        dest.writeByte(this.delivered ? (byte) 1 : (byte) 0);
        dest.writeInt(this.actionId);
        dest.writeString(this.visibleFor);
        dest.writeString(this.url);
        dest.writeString(this.messageType);
        dest.writeString(this.urlText);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    // Local loading flag; not part of the Parcel.
    private boolean isLoading = false;

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isLoading() {
        return isLoading;
    }
}
