/*
 * Supplies the bargain-specific parts that MessagesManager plugs in for bargain chats. Sends go
 * through the data manager's bargain call. Loading uses the bargain actions path keyed by bargId.
 * Typing and new-message events use bargain event names.
 */
package com.telredor.android.system.messages;

import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.messages.Message;
import com.telredor.android.model.messages.MessageResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.condition.MessagesCondition;
import com.telredor.android.system.datamanager.IDataManager;

/**
 * Bargain messages
 */
public final class BargainMessageController implements MessageController {

    /**
     * These typing names differ from the conversation-prefixed pair in NormalMessageController, so
     * the two chat kinds listen and emit on separate events.
     */
    private static final String EVENT_TYPING_START = "on-typing";
    private static final String EVENT_TYPING_STOP = "off-typing";

    private final IDataManager dataManager;

    public BargainMessageController(IDataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public void sendMessageToServer(Conversation conversation, Message message, NetworkCallback<MessageResponse> callback) {
        dataManager.sendMessageBargain(message, callback);
    }

    @Override
    public void configurateMessagesCondition(MessagesCondition condition) {
        condition.configure("bargain/load-actions", "bargId", "last", "product_id");
    }

    @Override
    public String conversationNameId() {
        // This is the same key handed to configure above, and MessagesManager uses it both to read
        // the conversation id from incoming typing payloads and to write it into outgoing ones.
        return "bargId";
    }

    @Override
    public String newMessageEventName() {
        return EVENT_NEW_MESSAGE_BARGAIN;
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
