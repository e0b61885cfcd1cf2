package com.telredor.android.system.datamanager.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.model.ModelList;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.messages.Message;
import com.telredor.android.network.condition.MessagesCondition;
import com.telredor.android.network.condition.QueryCondition;

/**
 * Cached conversations, each with the messages loaded for it. Loads answer through the
 * condition's callback.
 */
public interface ConversationRepository extends Repository<Conversation> {

    /**
     * Null when no messages were loaded for the conversation.
     */
    @Nullable
    ModelList<Message> getCachedMessages(@NonNull Conversation conversation);

    void addMessageToCache(@NonNull Conversation conversation, @NonNull Message message);

    void removeMessageFromCache(@NonNull Conversation conversation, @NonNull Message message);

    void getMessages(@NonNull Conversation conversation, @NonNull MessagesCondition condition);

    void getConversations(@NonNull QueryCondition<Conversation> condition);

    /**
     * With detached true the callback gets the whole sorted cache instead of the server list.
     */
    void loadConversationFromServer(@NonNull QueryCondition<Conversation> condition, boolean detached);
}
