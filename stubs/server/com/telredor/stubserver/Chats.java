// Part of the replacement server (see StubServer): the conversation, message and stream calls.
package com.telredor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Conversations between two users (optionally about a product), their messages, and the stream:
 * posts with comments.
 */
public final class Chats {

    /** StreamType ids of the posts made here. */
    private static final int POST_STREAMED = 4;
    private static final int POST_SHARED = 9;
    /** NotificationType ids of the app's notification list. */
    private static final int NOTIFICATION_SHARED_STREAM = 10;
    private static final int NOTIFICATION_COMMENTED_STREAM = 11;

    static final class Message {
        long id;
        long conversationId;
        long userId;
        String text;
        /** "text", or the file's extension for a file. */
        String type;
        long date;
        boolean read;
    }

    static final class Conversation {
        long id;
        long fromId;
        long toId;
        long productId;
        final List<Message> messages = new ArrayList<>();
        /** Users who deleted the conversation; a new message brings it back. */
        final Set<Long> deletedFor = new HashSet<>();

        /** The other party, or -1 when the user takes no part. */
        long otherParty(long userId) {
            return userId == fromId ? toId : userId == toId ? fromId : -1;
        }
    }

    static final class Post {
        long id;
        int actionId;
        long userId;
        String text;
        /** "image" or "video" for a post with a file. */
        String original;
        /** The image's URL, the video's name, or "0" for text only. */
        String changes;
        long date;
        long sharedPostId;
        final List<Comment> comments = new ArrayList<>();
    }

    static final class Comment {
        long id;
        long userId;
        String text;
        long date;
    }

    private final StubServer server;
    private final Map<Long, Conversation> conversations = new LinkedHashMap<>();
    private final Map<Long, Message> messages = new LinkedHashMap<>();
    private final Map<Long, Post> posts = new LinkedHashMap<>();

    Chats(StubServer server) {
        this.server = server;
        server.route("GET", "messages/conversations", this::conversations);
        server.route("GET", "messages/conversation", this::conversation);
        server.route("POST", "messages/delete-conversation", this::deleteConversation);
        server.route("GET", "messages/messages", this::messages);
        server.route("POST", "messages/send", this::send);
        server.route("GET", "stream/list", this::posts);
        server.route("GET", "stream/view", this::post);
        server.route("POST", "stream/add", this::addPost);
        server.route("POST", "stream/delete", this::deletePost);
        server.route("POST", "stream/share", this::sharePost);
        server.route("POST", "stream/comment", this::comment);
        server.route("GET", "stream/comments", this::comments);
    }

    /** How many messages to the user are unread (the "messages" badge count). */
    public int unreadCount(long userId) {
        int count = 0;
        for (Conversation conversation : conversations.values()) {
            if (conversation.otherParty(userId) >= 0 && !conversation.deletedFor.contains(userId)) {
                count += unread(conversation, userId);
            }
        }
        return count;
    }

    /** Deletes the user's own comment on a stream post; false when there is no such comment. */
    public boolean deleteStreamComment(long userId, long commentId) {
        for (Post post : posts.values()) {
            for (Comment comment : post.comments) {
                if (comment.id == commentId) {
                    if (comment.userId != userId) {
                        throw new Rest.Fail(0, "Only the author can delete the comment");
                    }
                    post.comments.remove(comment);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps an uploaded file (served back under /media/, see Catalog.saveMedia) and returns its
     * name there, to which the app adds its own file host.
     */
    String storeFile(Request.Upload upload) {
        String url = server.catalog.saveMedia(upload);
        return url.substring(url.lastIndexOf('/') + 1);
    }

    Conversation conversation(long id) {
        return conversations.get(id);
    }

    Message message(long id) {
        return messages.get(id);
    }

    /** Marks the conversation's messages from the other party read for the user. */
    void markRead(Conversation conversation, long userId) {
        for (Message message : conversation.messages) {
            if (message.userId != userId) {
                message.read = true;
            }
        }
    }

    /** The conversation, if the user takes part in it. */
    Conversation conversationFor(long conversationId, long userId) {
        Conversation conversation = conversations.get(conversationId);
        if (conversation == null || conversation.otherParty(userId) < 0) {
            throw new Rest.Fail(0, "No such conversation");
        }
        return conversation;
    }

    /** Posts a text message from the user into the conversation and returns it as a Message. */
    JsonObject postMessage(long conversationId, long userId, String text) {
        return messageJson(addMessage(conversationFor(conversationId, userId), userId, text, "text"));
    }

    //region Conversations and messages

    /** The user's conversations with messages, latest activity first. */
    private Object conversations(Request request) {
        long me = request.userId();
        List<Conversation> mine = new ArrayList<>();
        for (Conversation conversation : conversations.values()) {
            if (conversation.otherParty(me) >= 0 && !conversation.deletedFor.contains(me)
                    && !conversation.messages.isEmpty()) {
                mine.add(conversation);
            }
        }
        mine.sort((a, b) -> Long.compare(lastOf(b).id, lastOf(a).id));
        JsonArray out = new JsonArray();
        for (Conversation conversation : Deals.page(mine, request)) {
            out.add(conversationJson(conversation, me));
        }
        return out;
    }

    private Object conversation(Request request) {
        long me = request.userId();
        return conversationJson(conversationFor(request.longParam("conversation_id"), me), me);
    }

    private Object deleteConversation(Request request) {
        long me = request.userId();
        conversationFor(request.longParam("conversation_id"), me).deletedFor.add(me);
        return new JsonObject();
    }

    /**
     * A page of messages, newest first, older than "last" when given; by conversation_id, or the
     * user's conversation about product_id.
     */
    private Object messages(Request request) {
        long me = request.userId();
        Conversation conversation = null;
        if (request.params.containsKey("conversation_id")) {
            conversation = conversationFor(request.longParam("conversation_id"), me);
        } else {
            long productId = request.longParam("product_id");
            for (Conversation candidate : conversations.values()) {
                if (productId > 0 && candidate.productId == productId && candidate.otherParty(me) >= 0) {
                    conversation = candidate;
                }
            }
        }
        JsonArray out = new JsonArray();
        if (conversation == null) {
            return out;
        }
        long last = Long.parseLong(request.param("last", "0"));
        int limit = request.intParam("limit", 100);
        for (int i = conversation.messages.size() - 1; i >= 0 && out.size() < limit; i--) {
            Message message = conversation.messages.get(i);
            if (last <= 0 || message.id < last) {
                out.add(messageJson(message));
            }
        }
        return out;
    }

    /**
     * conversation_id 0 writes to opponent_id about product_id, in their conversation about it or a
     * new one. A buyer's first message this way to the product's owner starts a bargain on it.
     */
    private Object send(Request request) {
        long me = request.userId();
        long conversationId = request.longParam("conversation_id");
        long opponentId = conversationId > 0 ? conversationFor(conversationId, me).otherParty(me)
                : request.longParam("opponent_id");
        if (opponentId == me) {
            throw new Rest.Fail(0, "You can't write to yourself");
        }
        JsonObject opponent = server.accounts.userJson(opponentId, me);
        if (opponent.get("blockedByMe").getAsBoolean()) {
            throw new Rest.Fail(140, "You have blocked this user");
        }
        if (opponent.get("userBlocked").getAsBoolean()) {
            throw new Rest.Fail(141, "You have been blocked by this user");
        }
        Request.Upload file = request.files.get("file");
        String text = file != null ? storeFile(file) : request.param("text").trim();
        if (text.isEmpty()) {
            throw new Rest.Fail(0, "The message is empty");
        }
        Conversation conversation = conversations.get(conversationId);
        if (conversation == null) {
            long productId = Long.parseLong(request.param("product_id", "0"));
            for (Conversation candidate : conversations.values()) {
                if (candidate.productId == productId && candidate.otherParty(me) == opponentId) {
                    conversation = candidate;
                }
            }
            if (conversation == null) {
                conversation = new Conversation();
                conversation.id = server.db.nextId();
                conversation.fromId = me;
                conversation.toId = opponentId;
                conversation.productId = productId;
                conversations.put(conversation.id, conversation);
            }
            if (productId > 0 && server.catalog.ownerOf(productId) == opponentId) {
                server.deals.startBargain(productId, me);
            }
        }
        Message message = addMessage(conversation, me, text,
                file == null ? "text" : text.substring(text.lastIndexOf('.') + 1));
        JsonObject out = new JsonObject();
        out.addProperty("id", message.id);
        out.addProperty("msg", message.text);
        out.addProperty("conversation_id", conversation.id);
        out.add("message", messageJson(message));
        return out;
    }

    private Message addMessage(Conversation conversation, long userId, String text, String type) {
        Message message = new Message();
        message.id = server.db.nextId();
        message.conversationId = conversation.id;
        message.userId = userId;
        message.text = text;
        message.type = type;
        message.date = System.currentTimeMillis();
        conversation.messages.add(message);
        conversation.deletedFor.clear();
        messages.put(message.id, message);
        return message;
    }

    private static Message lastOf(Conversation conversation) {
        return conversation.messages.get(conversation.messages.size() - 1);
    }

    private static int unread(Conversation conversation, long userId) {
        int count = 0;
        for (Message message : conversation.messages) {
            if (message.userId != userId && !message.read) {
                count++;
            }
        }
        return count;
    }

    /** The Conversation model seen by the viewer. */
    private JsonObject conversationJson(Conversation conversation, long viewer) {
        JsonObject out = new JsonObject();
        out.addProperty("id", conversation.id);
        out.addProperty("notRead", unread(conversation, viewer));
        out.addProperty("archive", 0);
        out.add("fromProfile", userJson(conversation.fromId, viewer));
        out.add("toProfile", userJson(conversation.toId, viewer));
        if (!conversation.messages.isEmpty()) {
            out.add("lastMsg", messageJson(lastOf(conversation)));
        }
        out.addProperty("product_id", conversation.productId);
        if (conversation.productId > 0) {
            out.add("product", server.catalog.productJson(conversation.productId));
        }
        return out;
    }

    /** The user, with the payment account made by payment/connect when there is one. */
    private JsonObject userJson(long userId, long viewer) {
        JsonObject user = server.accounts.userJson(userId, viewer);
        JsonObject account = server.deals.paymentAccount(userId);
        if (account != null) {
            user.add("telredorPay", account);
        }
        return user;
    }

    /** The Message model. */
    JsonObject messageJson(Message message) {
        JsonObject out = new JsonObject();
        out.addProperty("id", message.id);
        out.addProperty("conversation_id", message.conversationId);
        out.addProperty("user_id", message.userId);
        out.addProperty("opponentId", conversations.get(message.conversationId).otherParty(message.userId));
        out.addProperty("text", message.text);
        out.addProperty("type", message.type);
        out.addProperty("date", Deals.date(message.date));
        out.addProperty("read", message.read);
        out.addProperty("delivered", true);
        return out;
    }

    //endregion

    //region Stream

    /** Every post, newest first. */
    private Object posts(Request request) {
        request.userId();
        List<Post> all = new ArrayList<>(posts.values());
        Collections.reverse(all);
        JsonArray out = new JsonArray();
        for (Post post : Deals.page(all, request)) {
            out.add(postJson(post));
        }
        return out;
    }

    private Object post(Request request) {
        request.userId();
        return postJson(postFor(request));
    }

    /** A post of text, with an optional "image" or "video" file. */
    private Object addPost(Request request) {
        long me = request.userId();
        Request.Upload image = request.files.get("image");
        Request.Upload video = request.files.get("video");
        Post post = new Post();
        post.text = request.param("text", "").trim();
        if (image != null) {
            post.original = "image";
            post.changes = server.catalog.saveMedia(image);
        } else if (video != null) {
            post.original = "video";
            post.changes = storeFile(video);
        } else if (post.text.isEmpty()) {
            throw new Rest.Fail(0, "The post is empty");
        } else {
            post.changes = "0";
        }
        addPost(post, me, POST_STREAMED);
        JsonObject out = new JsonObject();
        out.addProperty("stream_id", post.id);
        return out;
    }

    /** The author deletes the post and the shares of it. */
    private Object deletePost(Request request) {
        long me = request.userId();
        Post post = postFor(request);
        if (post.userId != me) {
            throw new Rest.Fail(0, "Only the author can delete the post");
        }
        posts.values().removeIf(other -> other == post || other.sharedPostId == post.id);
        return new JsonObject();
    }

    /** Shares the post as a new post of the user's, with the user's text. */
    private Object sharePost(Request request) {
        long me = request.userId();
        Post shared = postFor(request);
        Post post = new Post();
        post.text = request.param("text").trim();
        post.sharedPostId = shared.id;
        addPost(post, me, POST_SHARED);
        if (shared.userId != me) {
            JsonObject fields = new JsonObject();
            fields.add("userOne", server.accounts.userJson(me));
            fields.addProperty("original", String.valueOf(post.id));
            server.notifications.notify(shared.userId, NOTIFICATION_SHARED_STREAM, fields);
        }
        return new JsonObject();
    }

    private Object comment(Request request) {
        long me = request.userId();
        Post post = postFor(request);
        Comment comment = new Comment();
        comment.text = request.param("text").trim();
        if (comment.text.isEmpty()) {
            throw new Rest.Fail(0, "The comment is empty");
        }
        comment.id = server.db.nextId();
        comment.userId = me;
        comment.date = System.currentTimeMillis();
        post.comments.add(comment);
        if (post.userId != me) {
            JsonObject fields = new JsonObject();
            fields.add("userOne", server.accounts.userJson(me));
            fields.addProperty("original", String.valueOf(post.id));
            server.notifications.notify(post.userId, NOTIFICATION_COMMENTED_STREAM, fields);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", comment.id);
        return out;
    }

    /** The post's comments, oldest first, as Reviews. */
    private Object comments(Request request) {
        request.userId();
        Post post = postFor(request);
        JsonArray out = new JsonArray();
        for (Comment comment : Deals.page(post.comments, request)) {
            JsonObject review = new JsonObject();
            review.addProperty("id", String.valueOf(comment.id));
            review.addProperty("post_id", String.valueOf(post.id));
            review.addProperty("user_id", String.valueOf(comment.userId));
            review.addProperty("review", comment.text);
            review.addProperty("date", Deals.date(comment.date));
            review.add("profile", server.accounts.userJson(comment.userId));
            out.add(review);
        }
        return out;
    }

    private Post postFor(Request request) {
        Post post = posts.get(request.longParam("post_id"));
        if (post == null) {
            throw new Rest.Fail(0, "No such post");
        }
        return post;
    }

    private void addPost(Post post, long userId, int actionId) {
        post.id = server.db.nextId();
        post.userId = userId;
        post.actionId = actionId;
        post.date = System.currentTimeMillis();
        posts.put(post.id, post);
    }

    /** The StreamPost model; a share carries the shared post under "post". */
    private JsonObject postJson(Post post) {
        String title = post.actionId == POST_SHARED ? "Shared a post" : "Added new post";
        JsonObject name = new JsonObject();
        name.addProperty("id", post.actionId);
        name.addProperty("name", title);
        name.addProperty("short_name", title);
        JsonObject out = new JsonObject();
        out.addProperty("id", post.id);
        out.addProperty("action_id", post.actionId);
        out.addProperty("user_one", String.valueOf(post.userId));
        out.addProperty("text", post.text);
        out.addProperty("original", post.original);
        out.addProperty("changes", post.changes);
        out.addProperty("date", Deals.date(post.date));
        out.addProperty("read", "1");
        out.addProperty("delivered", "1");
        out.addProperty("post_id", String.valueOf(post.sharedPostId > 0 ? post.sharedPostId : post.id));
        out.addProperty("countComments", post.comments.size());
        out.add("name", name);
        out.add("user", server.accounts.userJson(post.userId));
        if (post.sharedPostId > 0) {
            out.add("post", postJson(posts.get(post.sharedPostId)));
        }
        return out;
    }

    //endregion
}
