/*
 * Supplies the plain-conversation parts that MessagesManager plugs in for regular chats. Sends go
 * through the data manager together with the conversation's product id. Loading uses the messages
 * path keyed by conversation_id. Typing and new-message events use conversation-prefixed names.
 */
package com.telredor.android.system.messages;

import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.messages.Message;
import com.telredor.android.model.messages.MessageResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.condition.MessagesCondition;
import com.telredor.android.system.datamanager.IDataManager;

/**
 * Normal messages
 */
public final class NormalMessageController implements MessageController {
    /**
     * Distinct from the bargain controller's on-typing pair, so plain chats subscribe to and emit
     * their own typing events.
     */
    private static final String EVENT_TYPING_START = "conversation-on-typing";
    private static final String EVENT_TYPING_STOP = "conversation-off-typing";

    private final IDataManager dataManager;

    public NormalMessageController(IDataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public void sendMessageToServer(Conversation conversation, Message message, NetworkCallback<MessageResponse> callback) {
        // Unlike the bargain send, this passes the conversation's product id along with the
        // message.
        dataManager.sendMessage(message, conversation.getProductId(), callback);
    }

    @Override
    public void configurateMessagesCondition(MessagesCondition condition) {
        condition.configure("messages/messages", "conversation_id", "last", "product_id");
    }

    @Override
    public String conversationNameId() {
        // Matches the key given to configure above. MessagesManager also uses it to read ids from
        // incoming typing payloads and to write them into outgoing ones.
        return "conversation_id";
    }

    @Override
    public String newMessageEventName() {
        // This name is used when MessagesManager emits a sent message's id, while both new-message
        // names are subscribed in init.
        return EVENT_NEW_MESSAGE_NORMAL;
    }

    @Override
    public String typingEventStartName() {
        return EVENT_TYPING_START;
    }

    @Override
    public String typingEventStopName() {
        return EVENT_TYPING_STOP;
    }
}
