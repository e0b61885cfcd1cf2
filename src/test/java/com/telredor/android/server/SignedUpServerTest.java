package com.telredor.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telredor.android.ServerTest;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseException;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.system.datamanager.SignUpFieldsHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Base of the tests that need several people: signs a person up, confirms the e-mail through the
 * mailed link and logs them in. Emails are unique per call, as the server lives for the whole
 * test class.
 */
public abstract class SignedUpServerTest extends ServerTest {

    protected static final String PASSWORD = "secret1";
    private static final Map<Long, String> emails = new HashMap<>();

    protected static String newEmail(String firstName) {
        return firstName.toLowerCase() + emails.size() + "." + System.nanoTime() + "@example.com";
    }

    protected static TokenHolder signUp(String firstName) {
        String email = newEmail(firstName);
        TokenHolder user = ok(cb -> dm().signUp(new SignUpFieldsHolder().callback(cb).isCompany(false)
                .firstname(firstName).lastname("Lee").email(email).password(PASSWORD)));
        done(cb -> dm().confirmEmail(server.accounts.lastMail(email), cb));
        emails.put(user.getUserId(), email);
        return as(user);
    }

    protected static UserFullInfo me() {
        return ok(cb -> dm().currentUser(cb));
    }

    protected static UserFullInfo user(TokenHolder who) {
        return ok(cb -> dm().user(who.getUserId(), cb));
    }

    /** The user's "partners", "followers", "followings" or "salesamans" list. */
    protected static ModelList<UserFullInfo> users(String group, TokenHolder of) {
        return ok(cb -> {
            QueryCondition<UserFullInfo> condition = new QueryCondition<>();
            condition.setmCallback(cb);
            condition.setUrlPath("profile/" + group);
            dm().getUsers(of.getUserId(), condition);
        });
    }

    protected static String emailOf(TokenHolder user) {
        return emails.get(user.getUserId());
    }

    /** Makes a call answered by a plain ResponseModel, failing the test if it fails. */
    protected static void done(Consumer<NetworkCallback<ResponseModel>> call) {
        ok(call);
    }

    /** Makes a call answered by a plain ResponseModel and asserts the server refused it with the code. */
    protected static void refused(int code, Consumer<NetworkCallback<ResponseModel>> call) {
        assertRefused(code, error(call));
    }

    /** Asserts that the error is the server's refusal with the code. */
    protected static void assertRefused(int code, Throwable error) {
        assertTrue(String.valueOf(error), error instanceof ResponseException);
        assertEquals(code, ((ResponseException) error).getCode());
    }

    /** Logs the user in again, making the app act as them. */
    protected static TokenHolder as(TokenHolder user) {
        return ok(cb -> dm().login(emails.get(user.getUserId()), PASSWORD, cb));
    }
}
