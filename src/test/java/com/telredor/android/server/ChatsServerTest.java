/*
 * Exercises direct messages and the video stream through the app's data manager, checking what
 * each of two users sees after the other acts. Calls run as whichever user was last created with
 * person or switched to with as, so the order of those calls decides whose view each assertion
 * checks. Marking a conversation read goes through a socket rather than the data manager.
 */
package com.telredor.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telredor.android.model.AddToStreamResponse;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.Review;
import com.telredor.android.model.StreamPost;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.messages.Message;
import com.telredor.android.model.messages.MessageResponse;
import com.telredor.android.network.condition.MessagesCondition;
import com.telredor.android.system.messages.NormalMessageController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import io.socket.client.Socket;

@RunWith(RobolectricTestRunner.class)
public class ChatsServerTest extends SignedUpServerTest {

    /**
     * Builds a new message in the given conversation from the sender's user id and returns the
     * server's reply to the send.
     */
    private static MessageResponse send(Conversation conversation, TokenHolder from, String text) {
        Message message = Message.createNewMessage(conversation, from.getUserId(), text);
        return ok(cb -> dm().sendMessage(message, 0, cb));
    }

    /** A page of the conversation's messages, newest first, older than the message "last". */
    private static ModelList<Message> messages(long conversationId, long last, int limit) {
        MessagesCondition condition = new MessagesCondition();
        // The controller's configuration comes first and the conversation, cursor and limit are
        // set after it, so these three values are the ones in the condition whatever the
        // controller set.
        new NormalMessageController(dm()).configurateMessagesCondition(condition);
        condition.setConversationId(conversationId).setLastMessageId(last).setLimit(limit);
        return ok(cb -> {
            // The callback goes onto the condition before the request, since the condition is what
            // carries it into dm().messages.
            condition.callback(cb);
            dm().messages(condition);
        });
    }

    @Test
    public void aMessageShowsInTheOthersConversationsAndUnreadCountUntilRead() throws Exception {
        TokenHolder ann = person("Ann");
        TokenHolder bob = person("Bob");
        long conversationId = write(bob, ann, 0, "Hi Ann").getConversationId();

        TokenHolder annAgain = as(ann);
        Conversation conversation = conversations().get(0);
        assertEquals(conversationId, conversation.getId());
        assertEquals("Hi Ann", conversation.getLastMessage().getText());
        assertEquals(1, conversation.getCount());
        // counts() takes no callback, so the test polls the count manager until the unread total
        // reaches one.
        dm().counts();
        await(() -> dm().getCountManager().getMessagesCount() == 1);
        Socket socket = socketOf(annAgain);
        socket.connect();
        await(socket::connected);
        // The read receipt travels over the socket, so the test waits for the conversation's count
        // to drop to zero before disconnecting.
        socket.emit("messages-read", conversationId);
        await(() -> conversations().get(0).getCount() == 0);
        socket.disconnect();

        send(conversation, ann, "Hello Bob");
        send(conversation, ann, "Copper?");
        // With Hi Ann, Hello Bob and Copper? in that order, cursor 0 and limit 2 give Copper? then
        // Hello Bob; paging from Hello Bob's id gives Hi Ann.
        ModelList<Message> newest = messages(conversationId, 0, 2);
        assertEquals("Copper?", newest.get(0).getText());
        assertEquals("Hi Ann", messages(conversationId, newest.get(1).getId(), 2).get(0).getText());
        // Deleting empties only Ann's list; Bob still sees the conversation with her last message.
        done(cb -> dm().deleteConversation(conversation, cb));
        assertTrue(conversations().isEmpty());
        as(bob);
        assertEquals("Copper?", conversations().get(0).getLastMessage().getText());
    }

    @Test
    public void aStreamPostGathersCommentsAndSharesUntilItsAuthorDeletesIt() throws Exception {
        TokenHolder ann = person("Ann");
        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        // The explicit type argument is needed wherever the result is used within the same
        // expression, since a chained field or method access leaves Java no target type to infer
        // it from.
        long postId = SignedUpServerTest.<AddToStreamResponse>ok(cb -> dm().addStreamPost(video.getPath(), null,
                "Our new yard", cb)).stream_id;
        String id = String.valueOf(postId);

        person("Bob");
        assertTrue(SignedUpServerTest.<ModelList<StreamPost>>ok(cb -> dm().getStreamList(10, 0, cb))
                .get(0).streamedVideo());
        done(cb -> dm().postCommentToStream(id, "Looks great", cb));
        done(cb -> dm().sharePostWithPartners(id, "See this", cb));
        Review comment = SignedUpServerTest.<ModelList<Review>>ok(cb -> dm().getCommentsStream(id, 0, cb)).get(0);
        assertEquals("Bob Lee", comment.profile.getFullName());
        assertEquals(1, SignedUpServerTest.<StreamPost>ok(cb -> dm().getStreamPostDetail(id, cb)).getCountComments());
        ModelList<StreamPost> stream = ok(cb -> dm().getStreamList(10, 0, cb));
        assertEquals(postId, stream.get(0).getSharedPost().id);
        // Bob's delete is refused with code 0, and only after switching back to Ann does the same
        // call succeed.
        refused(0, cb -> dm().deleteStreamPost(postId, cb));

        as(ann);
        done(cb -> dm().deleteStreamPost(postId, cb));
        assertTrue(SignedUpServerTest.<ModelList<StreamPost>>ok(cb -> dm().getStreamList(10, 0, cb)).isEmpty());
    }
}
