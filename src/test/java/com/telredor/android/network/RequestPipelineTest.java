/*
 * Drives the app's data manager against a loopback HTTP endpoint that is started fresh before each
 * test and stopped after it. The endpoint records the method, path with query, Content-Type,
 * Authorization header and body of the latest request, and answers with whatever status and reply
 * the test set last. Its address goes into the "telredor.server" property before any call, and the
 * asserted paths show the data manager sends its calls there. Each test sets reply (and status)
 * first, then makes one call and checks the recorded fields, so only one request at a time is
 * inspected.
 */
package com.telredor.android.network;

import static com.telredor.android.ServerTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.telredor.android.ServerTest;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.system.datamanager.IDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The request pipeline every job rests on, through the app's data manager against a loopback
 * endpoint: how calls are sent and how the reply envelope is read.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPipelineTest {

    private HttpServer http;
    /**
     * These fields are volatile because the server's handler thread writes the recorded ones and
     * reads status and reply, while the test thread does the reverse.
     */
    private volatile int status = 200;
    private volatile String reply = "";
    private volatile String method, uri, contentType, authorization, body;

    @Before
    public void startEndpoint() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default, so
        // tests never clash over a fixed port.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            uri = exchange.getRequestURI().toString();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            body = read(exchange.getRequestBody());
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // A length of -1 tells the server there is no body, so an empty reply goes out without
            // one; 0 would instead mean a chunked body of unknown length.
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        http.start();
        // The port is read back after binding, because it is only known once the system has chosen
        // it.
        System.setProperty("telredor.server", "http://127.0.0.1:" + http.getAddress().getPort());
    }

    @After
    public void stopEndpoint() {
        http.stop(0);
        // Clearing the property keeps later tests from reaching an endpoint that has already
        // stopped.
        System.clearProperty("telredor.server");
    }

    private static IDataManager dm() {
        return ZupaMartApp.getInstance().dataManager();
    }

    @Test
    public void getSendsQueryParamsAndPostSendsJsonBodyWithTheSessionToken() {
        reply = "{\"jwt\":\"jwt-1\",\"token\":\"sock\",\"user_id\":7}";
        // The login call has to come first: the jwt it returns is what the second call must carry.
        TokenHolder holder = ok(cb -> dm().login("a@b.example", "secret", cb));
        assertEquals("POST", method);
        assertEquals("/webservice-v2/user/login", uri);
        // The login POST sends its fields as a JSON body whose Content-Type begins with "raw".
        assertTrue(contentType.startsWith("raw"));
        assertEquals("{\"email\":\"a@b.example\",\"password\":\"secret\"}", body);
        assertEquals(7, holder.getUserId());

        reply = "{\"id\":42,\"firstname\":\"Ann\"}";
        UserFullInfo user = ok(cb -> dm().user(42, cb));
        assertEquals("GET", method);
        assertEquals("/webservice-v2/user/view?user_id=42", uri);
        // The jwt from the login reply comes back as the whole Authorization header, with nothing
        // before it, on a later GET.
        assertEquals("jwt-1", authorization);
        assertEquals("Ann", user.getFirstName());
    }

    @Test
    public void envelopeFlagsDecideSuccessAndAFailureCarriesItsCode() {
        // A "valid" flag of 1 counts as success, and so does a reply with no flag at all.
        reply = "{\"valid\":1,\"message\":\"sent\"}";
        ResponseModel flagged = ok(cb -> dm().resetPassword("a@b.example", cb));
        assertTrue(flagged.isSuccess());

        reply = "{\"message\":\"no flag\"}";
        ResponseModel unflagged = ok(cb -> dm().resetPassword("a@b.example", cb));
        assertTrue(unflagged.isSuccess());

        reply = "{\"success\":false,\"messageCode\":105,\"message\":\"refused\"}";
        // An explicit "success" of false turns into a ResponseException carrying the reply's
        // messageCode, here 105.
        Throwable error = ServerTest.<ResponseModel>call(cb -> dm().resetPassword("a@b.example", cb)).error;
        assertTrue(error instanceof ResponseException);
        assertEquals(105, ((ResponseException) error).getCode());
    }

    @Test
    public void notFoundBecomesNotFoundException() {
        // A 404 status becomes a NotFoundException whatever the body says.
        status = 404;
        reply = "{\"message\":\"gone\"}";
        Throwable error = ServerTest.<UserFullInfo>call(cb -> dm().user(9, cb)).error;
        assertTrue(error instanceof NotFoundException);
    }

    /**
     * Drains the whole request body and decodes it as UTF-8, so an empty body gives "".
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
