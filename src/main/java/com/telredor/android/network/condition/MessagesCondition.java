/*
 * Holds the state for one page of chat messages. configure stores the URL path and three query
 * parameter names, the setters store the ids, and getParams turns them into name-value pairs.
 * configure must run before getParams, because until then the parameter names are null.
 */
package com.telredor.android.network.condition;

import android.util.Pair;

import com.telredor.android.model.messages.Message;

import java.util.ArrayList;
import java.util.List;

public class MessagesCondition extends QueryCondition<Message> {

    private long conversationId;
    private long productId;
    private long lastMessageId;

    private String paramNameForConversationId;
    private String paramNameForLast;
    private String paramNameForProductId;

    public void configure(final String urlPath, final String paramNameForConversationId,
                          final String paramNameForLast, final String paramNameForProductId) {
        this.setUrlPath(urlPath);
        this.paramNameForConversationId = paramNameForConversationId;
        this.paramNameForLast = paramNameForLast;
        this.paramNameForProductId = paramNameForProductId;
    }

    /**
     * Always sends the last message id, then either the conversation id or the product id. A
     * conversation id above zero wins; otherwise productId is sent even when it is zero. For
     * example, conversationId 0 and productId 7 give the last pair and the product pair.
     */
    public Pair<String, String>[] getParams() {
        List<Pair<String, String>> paramList = new ArrayList<>();
        paramList.add(Pair.create(paramNameForLast, String.valueOf(lastMessageId)));
        if (conversationId > 0) {
            paramList.add(Pair.create(paramNameForConversationId, String.valueOf(conversationId)));
        } else {
            paramList.add(Pair.create(paramNameForProductId, String.valueOf(productId)));
        }
        // A raw Pair array is needed because Java cannot create a generic array directly, so this
        // conversion is unchecked.
        return paramList.toArray(new Pair[paramList.size()]);
    }

    public MessagesCondition setConversationId(long conversationId) {
        this.conversationId = conversationId;
        return this;
    }

    public MessagesCondition setLastMessageId(long lastMessageId) {
        this.lastMessageId = lastMessageId;
        return this;
    }

    public MessagesCondition setProductId(long productId) {
        this.productId = productId;
        return this;
    }
}
