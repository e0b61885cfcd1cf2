package com.telredor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telredor.android.model.TokenHolder;
import com.telredor.android.system.datamanager.SignUpFieldsHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that run a job from its screen: helpers to act as a user on the replacement
 * server, follow the activities a screen starts, and read and tap what a screen shows.
 */
public abstract class UiTest extends ServerTest {

    private static int accounts;

    /** Signs up a new account on the server; the app is then logged in as it. */
    public static TokenHolder signUp(String firstName) {
        String email = firstName.toLowerCase() + (++accounts) + "." + System.nanoTime() + "@mail.example";
        return ok(cb -> dm().signUp(new SignUpFieldsHolder().callback(cb).isCompany(true)
                .companyname(firstName + " Ltd").firstname(firstName).lastname("Tester")
                .email(email).password("secret1")));
    }

    /** Starts the activity as Android would, through create, start and resume. */
    public static <A extends Activity> A launch(Class<A> type, Intent intent) {
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static <A extends Activity> A launch(Class<A> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the app started, which must be of the given type. */
    public static Intent nextStarted(Class<? extends Activity> expected) {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the next activity the app asked for, which must be of the given type. */
    public static <A extends Activity> A follow(Class<A> expected) {
        return launch(expected, nextStarted(expected));
    }

    public static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until some visible text view under the root contains the text. */
    public static void awaitText(View root, String text) {
        await(() -> findText(root, text) != null);
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
