/*
 * Defines what MessagesManager varies per chat kind: the socket event names, the id key used in
 * typing payloads, the setup of the message-loading query and the server send call.
 */
package com.telredor.android.system.messages;

import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.messages.Message;
import com.telredor.android.model.messages.MessageResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.condition.MessagesCondition;

public interface MessageController {

    /**
     * MessagesManager.init subscribes to both new-message names whichever controller is set, while
     * emitting uses only the current controller's name.
     */
    String EVENT_NEW_MESSAGE_BARGAIN = "new-bargain-message";
    String EVENT_NEW_MESSAGE_NORMAL = "new-message";

    void configurateMessagesCondition(MessagesCondition condition);

    String conversationNameId();

    void sendMessageToServer(Conversation conversation, Message message, NetworkCallback<MessageResponse> networkCallback);

    String newMessageEventName();

    String typingEventStartName();

    String typingEventStopName();
}
