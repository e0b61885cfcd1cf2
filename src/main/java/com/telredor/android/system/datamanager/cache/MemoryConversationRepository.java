/*
 * Keeps conversations and the messages loaded for each in an in-memory, insertion-ordered map, and
 * uses the data manager for network loads. Conversation requests answer from the cache first and
 * then ask the server. A wrapper callback merges the server list into the map, dropping archived
 * conversations, before passing results on. Message requests build a paging condition from the
 * cached list, and a second wrapper appends each loaded page to that conversation's list. Only
 * getMessages is synchronized; the other methods and both wrappers use the map without a lock.
 */
package com.telredor.android.system.datamanager.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.model.ModelList;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.messages.Message;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.condition.MessagesCondition;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.system.datamanager.IDataManager;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MemoryConversationRepository implements ConversationRepository {

    @NonNull
    private final IDataManager dataManager;
    /**
     * Iteration follows insertion order, and remove-then-put moves a key to the end. A
     * conversation can map to null when no messages have been loaded yet.
     */
    private Map<Conversation, ModelList<Message>> cache = new LinkedHashMap<>();

    public MemoryConversationRepository(@NonNull IDataManager dataManager) {
        this.dataManager = dataManager;
    }


    @NonNull
    @Override
    public ModelList<Conversation> getAllCachedItems() {
        // Copies the keys and sorts them newest first by date, so map order does not affect the
        // result; for example, dates 5 and 9 come back as [9, 5].
        ModelList<Conversation> list = new ModelList<Conversation>(cache.keySet());
        Collections.sort(list, (o1, o2) -> Long.compare(o2.getDate(), o1.getDate()));
        return list;
    }

    @Override
    @Nullable
    public ModelList<Message> getCachedMessages(@NonNull Conversation conversation) {
        return cache.get(conversation);
    }

    @Override
    public void addToCache(@NonNull Conversation conversation) {
        // Ids of zero or less are ignored. Removing before putting moves the conversation to the
        // end and makes the passed instance the key, keeping any cached messages; a new
        // conversation gets a null list.
        if (conversation == null || conversation.getId() <= 0) return;
        ModelList<Message> messages = cache.remove(conversation);
        cache.put(conversation, messages);

    }

    @Override
    public void addMessageToCache(@NonNull Conversation conversation, @NonNull Message message) {
        ModelList<Message> messages = cache.get(conversation);
        if (messages == null)
            messages = new ModelList<>(1);
        // New messages go to index 0, the front of the list. The remove and put that follow move
        // the conversation to the end of the map and store the passed instance as its key.
        messages.add(0, message);
        cache.remove(conversation);
        cache.put(conversation, messages);
    }

    @Override
    public void removeMessageFromCache(@NonNull Conversation conversation, @NonNull Message message) {
        ModelList<Message> messages = cache.get(conversation);
        // Does nothing when no list is cached for this conversation.
        if (messages == null) return;
        messages.remove(message);
    }


    /**
     * Fills the condition with the conversation id, the product id and the id of the last cached
     * message, then wraps the callback so the loaded page is appended to the cache.
     */
    @Override
    public synchronized void getMessages(
            @NonNull final Conversation conversation, @NonNull MessagesCondition condition) {

        ModelList<Message> messages = cache.get(conversation);

        condition.setConversationId(conversation.getId());
        condition.setProductId(conversation.getProductId());
        if (isNotEmpty(messages)) {
            // For a cached list with ids [30, 20, 10], the request carries last message id 10.
            condition.setLastMessageId(messages.get(messages.size() - 1).getId());
        }
        // Page 0 resets the last id to 0 and empties the cached list, so the fresh first page
        // becomes the start of the list.
        if (condition.getPage() == 0) {
            condition.setLastMessageId(0);
            // first page: load from the start and drop the cached messages
            if (isNotEmpty(messages)) {
                // Cleared so page 0 is not appended after the old cached list.
                messages.clear();
            }
        }
        // A condition whose callback is already wrapped is not wrapped again, so each page is
        // still appended only once.
        if (!(condition.getCallback() instanceof MessagesCallbackWrapper)) {
            condition.callback(new MessagesCallbackWrapper(condition.getCallback(), conversation));
        }
        dataManager.messages(condition);
    }

    private boolean isNotEmpty(@Nullable ModelList<Message> messages) {
        return !(messages == null || messages.isEmpty());
    }

    @Override
    public void refreshCache() {
        // Requests the first page of up to 500 conversations. No callback is set, so the wrapper
        // only updates the cache.
        QueryCondition<Conversation> condition = new QueryCondition<>();
        condition.setPage(0);
        condition.setLimit(500);
        loadConversationFromServer(condition, true);
    }

    @Override
    public void refreshCache(NetworkCallback<ModelList<Conversation>> mCallback) {
        QueryCondition<Conversation> condition = new QueryCondition<>();
        condition.setPage(0);
        condition.setLimit(500);
        condition.setmCallback(mCallback);
        loadConversationFromServer(condition, true);
    }

    /**
     * When the cache is not empty, the callback is called once right away with the sorted cache,
     * and again after the server load. This path calls getCallback() directly, so the condition
     * needs a callback.
     */
    @Override
    public void getConversations(@NonNull QueryCondition<Conversation> condition) {
        Set<Conversation> keys = cache.keySet();
        if (keys != null && !keys.isEmpty()) {
            condition.getCallback().onSuccess(getAllCachedItems());
        }
        loadConversationFromServer(condition, true);
    }

    @Override
    public void loadConversationFromServer(@NonNull QueryCondition<Conversation> condition, boolean detached) {
        // The detached flag becomes the wrapper's wrap field: true returns the merged, sorted
        // cache and false returns the raw server list.
        condition.callback(new ConversationCallbackWrapper(condition.getCallback(), detached));
        dataManager.conversations(condition);
    }

    @Override
    public void clearCache() {
        cache.clear();
    }

    @Override
    public void removeFromCache(@NonNull Conversation item) {
        if (item != null) {
            cache.remove(item);
        }
    }


    private class ConversationCallbackWrapper implements NetworkCallback<ModelList<Conversation>> {

        @Nullable
        private final NetworkCallback<ModelList<Conversation>> callback;
        private final boolean wrap;

        private ConversationCallbackWrapper(
                @Nullable NetworkCallback<ModelList<Conversation>> callback, boolean wrap) {
            this.callback = callback;
            this.wrap = wrap;
        }

        @Override
        public void onSuccess(ModelList<Conversation> entity) {
            // If the response has at least as many conversations as the cache, it is merged in
            // place and cached conversations missing from it stay. Otherwise the cache is rebuilt
            // from the response alone; for example, 5 cached and 3 returned leave only those 3,
            // minus archived ones.
            if (entity.size() >= cache.size()) {
                addConversationToMap(entity, cache);
            } else {
                Map<Conversation, ModelList<Message>> map = new HashMap<>(entity.size());
                addConversationToMap(entity, map);
                cache.clear();
                cache.putAll(map);
            }
            if (callback != null)
                callback.onSuccess(wrap ? getAllCachedItems() : entity);
        }

        private void addConversationToMap(
                @NonNull ModelList<Conversation> conversations,
                @NonNull Map<Conversation, ModelList<Message>> map) {
            // Removing each conversation first carries over its messages and puts the server's
            // instance in as the key. Archived conversations are dropped from the cache.
            for (Conversation conversation : conversations) {
                ModelList<Message> messages = cache.remove(conversation);
                if (!conversation.isArchive())
                    map.put(conversation, messages);
            }
        }

        @Override
        public void onError(Throwable error) {
            if (callback != null) callback.onError(error);
        }
    }

    private class MessagesCallbackWrapper implements NetworkCallback<ModelList<Message>> {

        /**
         * The caller's callback is held weakly. If it has been collected, pages are still cached
         * but not delivered.
         */
        private final WeakReference<NetworkCallback<ModelList<Message>>> reference;
        private final Conversation conversation;

        private MessagesCallbackWrapper(
                NetworkCallback<ModelList<Message>> callback, Conversation conversation) {
            this.reference = new WeakReference<>(callback);
            this.conversation = conversation;
        }


        @Override
        public void onSuccess(ModelList<Message> entity) {
            // Adds the page to the end of the conversation's list, creating an empty list when
            // none exists.
            ModelList<Message> messages = cache.get(conversation);
            if (messages == null) messages = new ModelList<>(0);
            messages.addAll(entity);
            cache.put(conversation, messages);
            if (reference.get() != null)
                reference.get().onSuccess(entity);
        }


        @Override
        public void onError(Throwable error) {
            if (reference.get() != null)
                reference.get().onError(error);
        }
    }
}
