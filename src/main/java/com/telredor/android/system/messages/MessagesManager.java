/*
 * Relays chat between a push provider's socket events, a conversation cache and registered
 * listeners. init must run first to subscribe to new-message and read events, and
 * setMessageController must come before typing, send, load and emit calls, which all read
 * messageController. A send updates the conversation and cache before the server call, then
 * confirms the message or rolls it back. Incoming messages and read receipts update matching
 * cached conversations and then notify listeners. The last-updated conversation, the last typing
 * state and two reused JSON payloads are shared across calls.
 */
package com.telredor.android.system.messages;

import android.text.TextUtils;

import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.messages.Message;
import com.telredor.android.model.messages.MessageResponse;
import com.telredor.android.model.messages.ResponseDisableAutoNegotiation;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.condition.MessagesCondition;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.system.datamanager.cache.ConversationRepository;
import com.telredor.android.system.realtime.PushProvider;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessagesManager {

	/**
	 * Used both to emit the user's own read receipt and to receive read receipts for the current
	 * user's messages.
	 */
	public static final String MESSAGES_READ = "messages-read";

	private final PushProvider pushProvider;
	private final ConversationRepository conversationRepository;

	/**
	 * Both sets stay null until the first listener is added; the notify paths check for null
	 * before iterating.
	 */
	private Set<OnNewMessageIncomeListener> listenersForCame;
    private Set<OnMessagesReadListener> listenersForRead;

    /**
     * Reused for every emit; each call overwrites its single key before sending.
     */
    private JSONObject jsonObjectForMessage = new JSONObject();
    private JSONObject jsonObjectForTyping = new JSONObject();

    /**
     * Set by init and compared with message sender ids when a read receipt arrives from the
     * socket.
     */
    private long currentUserId;

    private MessageController messageController;
    private Conversation lastUpdatedConversation;

    /**
     * Last typing state emitted; onTypingEvent sends only when the state changes.
     */
    private boolean lastTypingAction;

    public MessagesManager(PushProvider pushProvider, ConversationRepository messagesRepository) {
        this.pushProvider = pushProvider;
        this.conversationRepository = messagesRepository;
    }

    public void init(long currentUserId) {

        this.currentUserId = currentUserId;
        // Each event is unsubscribed before it is subscribed, so a repeated init starts each event
        // from a fresh subscription.
        pushProvider.unsubscribe(MessageController.EVENT_NEW_MESSAGE_NORMAL);
        pushProvider.subscribe(MessageController.EVENT_NEW_MESSAGE_NORMAL, this::parseResponseFromSocket);

        pushProvider.unsubscribe(MessageController.EVENT_NEW_MESSAGE_BARGAIN);
        pushProvider.subscribe(MessageController.EVENT_NEW_MESSAGE_BARGAIN, this::parseResponseFromSocket);

        pushProvider.unsubscribe(MessagesManager.MESSAGES_READ);
        pushProvider.subscribe(MessagesManager.MESSAGES_READ, this::notifyForReadFromSocket);
    }

    public void setMessageController(MessageController messageController) {
        this.messageController = messageController;
    }

    public void subscribeForTypingEvent(OnTypingEventListener eventListener) {

        // Resetting to false means the first onTypingEvent(..., true) after subscribing always
        // emits a start event.
        lastTypingAction = false;

        // Event names come from the current controller, so setMessageController must have been
        // called first.
        unSubscribeForTypingEvent();
        pushProvider.subscribe(messageController.typingEventStartName(),
                (response)->  typingEventResponse(response, true, eventListener));
        pushProvider.subscribe(messageController.typingEventStopName(),
                (response)->  typingEventResponse(response, false, eventListener));
    }

    private void typingEventResponse(Object response, boolean typing, OnTypingEventListener eventListener) {

        String rawResponse = firstArgAsString(response);

        try {
            JSONObject jsonObject = new JSONObject(rawResponse);
            // A payload without the id key yields -1, so the listener then receives conversationId
            // -1.
            long conversationId = jsonObject.optLong(messageController.conversationNameId(), -1);
            eventListener.onTypingEvent(conversationId, typing);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void unSubscribeForTypingEvent() {
        pushProvider.unsubscribe(messageController.typingEventStartName());
        pushProvider.unsubscribe(messageController.typingEventStopName());
    }

    public void onTypingEvent(Conversation conversation, boolean isTyping) {

        // Example: calls with true, true, false emit one start event and then one stop event; the
        // second true is dropped.
        if (lastTypingAction == isTyping)
            return;
        lastTypingAction = isTyping;

        try {
            jsonObjectForTyping.put(messageController.conversationNameId(), conversation.getId());
            pushProvider.emmit(isTyping ? messageController.typingEventStartName() : messageController.typingEventStopName(), jsonObjectForTyping);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Conversation getLastUpdatedConversation() {
        return lastUpdatedConversation;
    }

    public void sendMessage(final Conversation conversation, final Message newMessage, final NetworkCallback<Message> callback) {

        // Captured before the optimistic replacement below so onError can put it back.
        final Message lastMessageFromConv = conversation.getLastMessage();

        final NetworkCallback<MessageResponse> messageCallback = new NetworkCallback<MessageResponse>() {
            @Override
            public void onSuccess(MessageResponse response) {

                // Non-empty server text replaces the locally typed text.
                if (!TextUtils.isEmpty(response.getMsg()))
                    newMessage.setText(response.getMsg());

                // Read inside the callback; an id of 0 or less marks a conversation the server has
                // not assigned yet. Such conversations skipped the pre-send cache insert, so the
                // message is cached here instead.
                final boolean isNewConversation = conversation.getId() <= 0;

                newMessage.setId(response.getId());
                newMessage.setDelivered(true);
                newMessage.setConversationId(response.getConversationId());

                ResponseDisableAutoNegotiation responseDisableAutoNegotiation = response.getResponseDisableAutoNegotiation();
                if (responseDisableAutoNegotiation != null) {
                    newMessage.setResponseDisableAutoNegotiation(responseDisableAutoNegotiation);
                }

                conversation.setLastMessage(newMessage);
                if (isNewConversation) {
                    conversationRepository.addMessageToCache(conversation, newMessage);
                }
                lastUpdatedConversation = conversation;
                getConversationRepository().addToCache(lastUpdatedConversation);
                // The message id is emitted over the socket only after the server has confirmed
                // the message.
                emmitMessage(newMessage);
                callback.onSuccess(newMessage);
            }

            @Override
            public void onError(Throwable e) {
                // The previous last message is restored, or cleared if there was none before this send.
                conversation.setLastMessage(lastMessageFromConv);
                // Removes the optimistically cached message; for a new conversation it was never
                // added.
                conversationRepository.removeMessageFromCache(conversation, newMessage);
                callback.onError(e);
            }
        };

        // Applied before the server replies so the conversation and cache already show the message
        // while the request is in flight.
        conversation.setLastMessage(newMessage);
        if (conversation.getId() > 0) {
            conversationRepository.addMessageToCache(conversation, newMessage);
        }
        lastUpdatedConversation = conversation;
        getConversationRepository().addToCache(lastUpdatedConversation);
        // The callback above runs later; success finalises the message and failure rolls back
        // these changes.
        messageController.sendMessageToServer(conversation, newMessage, messageCallback);
    }

    public ConversationRepository getConversationRepository() {
        return conversationRepository;
    }

    public void clearCacheAndClose() {
        conversationRepository.clearCache();
    }

    public void getMessages(Conversation conversation, MessagesCondition condition) {
        // The controller sets up the query for its chat kind before the repository loads with it.
        messageController.configurateMessagesCondition(condition);
        conversationRepository.getMessages(conversation, condition);
    }

    public void getConversations(QueryCondition<Conversation> condition) {
        conversationRepository.getConversations(condition);
    }

    public void onAllMessagesRead(final Conversation conversation) {

        // Emits the read event with the conversation id, then marks messages locally using the
        // token holder's user id rather than currentUserId.
        pushProvider.emmit(MessagesManager.MESSAGES_READ, conversation.getId());
        lastUpdatedConversation = conversation;
        getConversationRepository().addToCache(lastUpdatedConversation);
        markMessagesAsReadAndNotify(conversation, ZupaMartApp.getInstance().dataManager().getTokenHolder().getUserId());
    }

    public void markMessagesAsReadAndNotify(final Conversation conversation, long myUserId) {

        // Only messages from other users are marked read here; the user's own messages are handled
        // by markOwnMessagesAsReadAndNotify.
        if (conversation.getLastMessage() != null) {
            if (conversation.getLastMessage().getUserId() != myUserId) {
                conversation.getLastMessage().setRead(true);
            }
        }

        ModelList<Message> messages = conversationRepository.getCachedMessages(conversation);
        if (messages == null || messages.isEmpty())
            return;

        // Counts only messages that change from unread to read. Example: three cached messages
        // from the other user, one already read, gives listeners a count of 2. Listeners are still
        // called when the count is 0.
        int newReadCount = 0;

        for (Message message: messages) {
            if (message.getUserId() != myUserId) {
                if (!message.isRead()) {
                    newReadCount++;
                    message.setRead(true);
                }
            }
        }
        if (listenersForRead != null && !listenersForRead.isEmpty())
            for (OnMessagesReadListener listener : listenersForRead) {
                listener.onMessagesRead(conversation, newReadCount);
            }
    }

    private void notifyForReadFromSocket(Object response) {

        String rawResponse = firstArgAsString(response);

        try {
            JSONObject jsonObject = new JSONObject(rawResponse);
            // optLong returns 0 when dialogId is missing, so such a payload matches only
            // conversations whose id is 0.
            long conversationId = jsonObject.optLong("dialogId");

            ModelList<Conversation> allCachedItems = conversationRepository.getAllCachedItems();
            if (allCachedItems == null || allCachedItems.isEmpty())
                return;
            // There is no break, so every cached conversation with that id is processed.
            for (Conversation cachedItem : allCachedItems) {
                if (cachedItem.getId() == conversationId)
                    markOwnMessagesAsReadAndNotify(cachedItem, currentUserId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors markMessagesAsReadAndNotify, but marks the current user's own messages as read by
     * the other side.
     */
    private void markOwnMessagesAsReadAndNotify(final Conversation conversation, long myUserId) {

        if (conversation.getLastMessage() != null && conversation.getLastMessage().getUserId() == myUserId)
            conversation.getLastMessage().setRead(true);

        ModelList<Message> messages = conversationRepository.getCachedMessages(conversation);
        if (messages == null || messages.isEmpty())
            return;

        int newReadCount = 0;
        for (Message message : messages) {
            if (message.getUserId() == myUserId && !message.isRead()) {
                newReadCount++;
                message.setRead(true);
            }
        }
        if (listenersForRead != null && !listenersForRead.isEmpty())
            for (OnMessagesReadListener listener : listenersForRead) {
                listener.onMessagesRead(conversation, newReadCount);
            }
    }

    private void parseResponseFromSocket(Object response) {

        if (response != null) {
            String rawResponse = firstArgAsString(response);
            notifyForNewMessage(Message.createFromResponse(rawResponse));
        }
    }

    private String firstArgAsString(Object response) {

        // Arrays are unwrapped recursively by first element, so a payload of [[x]] yields
        // x.toString().
        if (response instanceof Object[]) {
            Object[] responses = (Object[]) response;
            return firstArgAsString(responses[0]);
        } else {
            return response.toString();
        }
    }

    /**
     * Only for internal use
     */
    public void insertInternalNewMessage(Message newMessage) {
        notifyForNewMessage(newMessage);
    }

    private void notifyForNewMessage(Message newMessage) {
        // With no listener ever added, incoming messages also leave cached conversations
        // unchanged.
        if (listenersForCame == null)
            return;

        ModelList<Conversation> allCachedItems = conversationRepository.getAllCachedItems();
        if (allCachedItems != null && !allCachedItems.isEmpty())
            for (Conversation conversation : allCachedItems) {
                // Only the first cached conversation with the message's conversation id is
                // updated, because of the break.
                if (conversation.getId() == newMessage.getConversationId()) {
                    conversation.setLastMessage(newMessage);
                    lastUpdatedConversation = conversation;
                    getConversationRepository().addToCache(lastUpdatedConversation);
                    break;
                }
            }

        for (OnNewMessageIncomeListener listener : listenersForCame) {
            listener.onNewMessageCame(newMessage);
        }
    }

    public void emmitMessage(long messageId) {
        try {
            jsonObjectForMessage.put("id", messageId);
            // Sends {"id": messageId} under the current controller's new-message event name.
            pushProvider.emmit(messageController.newMessageEventName(), jsonObjectForMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void emmitMessage(Message message) {
        emmitMessage(message.getId());
    }

    public void addCommingListener(OnNewMessageIncomeListener listener) {
        if (listenersForCame == null)
            listenersForCame = new HashSet<>(1);
        listenersForCame.add(listener);
    }

    public void removeCommingListener(OnNewMessageIncomeListener listener) {
        if (listenersForCame == null)
            return;
        listenersForCame.remove(listener);
    }

    public void addOnReadListener(OnMessagesReadListener listener) {
        if (listenersForRead == null)
            listenersForRead = new HashSet<>(1);
        listenersForRead.add(listener);
    }

    public void removeOnReadListener(OnMessagesReadListener listener) {
        if (listenersForRead == null)
            return;
        listenersForRead.remove(listener);
    }

    /**
     * Tries to search cached conversation with supplied details,
     * else create and return new one
     */
    public Conversation findOrCreateConversation(UserFullInfo seller, long productId) {
        // Matches on product id alone; the seller is not compared and the first match is returned.
        ModelList<Conversation> allCachedItems = conversationRepository.getAllCachedItems();
        if (allCachedItems != null && !allCachedItems.isEmpty()) {
            for (Conversation userConversation : allCachedItems) {
                if (userConversation.getProductId() == productId)
                    return userConversation;
            }
        }
        // The new conversation is not added to the cache here.
        return new Conversation(seller);
    }

    public interface OnNewMessageIncomeListener {
        void onNewMessageCame(Message message);
    }

    public interface OnMessagesReadListener {
        void onMessagesRead(Conversation conversation, int newReadCount);
    }

    public interface OnTypingEventListener {
        void onTypingEvent(long conversationId, boolean isTyping);
    }
}
