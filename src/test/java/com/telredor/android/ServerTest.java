package com.telredor.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telredor.android.model.Model;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Base of the tests that drive the app against the replacement server: one server per test class,
 * the app pointed at it through the "telredor.server" setting.
 */
public abstract class ServerTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("telredor.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("telredor.server");
    }

    protected static IDataManager dm() {
        return ZupaMartApp.getInstance().dataManager();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The outcome of one data-manager call. */
    public static final class Result<T> {
        public T value;
        public Throwable error;
        boolean done;
    }

    /** Makes the call, waits for its callback and returns what it delivered. */
    public static <T extends Model> Result<T> call(Consumer<NetworkCallback<T>> call) {
        Result<T> result = new Result<>();
        call.accept(new NetworkCallback<T>() {
            @Override
            public void onSuccess(T value) {
                result.value = value;
                result.done = true;
            }

            @Override
            public void onError(Throwable error) {
                result.error = error;
                result.done = true;
            }
        });
        await(() -> result.done);
        return result;
    }

    /** Makes the call and returns its value, failing the test if the call fails. */
    public static <T extends Model> T ok(Consumer<NetworkCallback<T>> call) {
        Result<T> result = call(call);
        if (result.error != null) {
            throw new AssertionError("call failed", result.error);
        }
        return result.value;
    }

    /** Makes the call and returns its error, failing the test if the call succeeds. */
    public static <T extends Model> Throwable error(Consumer<NetworkCallback<T>> call) {
        Result<T> result = call(call);
        assertNotNull("call succeeded", result.error);
        return result.error;
    }
}
