package com.telredor.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telredor.android.ServerTest;
import com.telredor.android.model.PartnerInvitationsResponse;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseException;
import com.telredor.android.network.ResponseModel;

import java.util.function.Consumer;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Base of the server tests that need several people (ServerTest.person signs one up with a
 * confirmed e-mail): the server's refusals, invitations and socket connections.
 */
public abstract class SignedUpServerTest extends ServerTest {

    /** Makes a call answered by a plain ResponseModel and asserts the server refused it with the code. */
    protected static void refused(int code, Consumer<NetworkCallback<ResponseModel>> call) {
        assertRefused(code, error(call));
    }

    /** Asserts that the error is the server's refusal with the code. */
    protected static void assertRefused(int code, Throwable error) {
        assertTrue(String.valueOf(error), error instanceof ResponseException);
        assertEquals(code, ((ResponseException) error).getCode());
    }

    protected static PartnerInvitationsResponse invitations() {
        return ok(cb -> dm().getIncomingPartnerInvitations(0, 10, cb));
    }

    /** A socket.io connection as the app makes it: the user's id and socket token in the query. */
    protected static Socket socketOf(TokenHolder user) throws Exception {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.query = "userId=" + user.getUserId() + "&token=" + user.getSocetToken();
        return IO.socket(server.url(), options);
    }
}
