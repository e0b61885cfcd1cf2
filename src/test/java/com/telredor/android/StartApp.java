package com.telredor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telredor.android.ui.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app the way its host does: the replacement server, then the launcher activity under
 * Robolectric; prints the screen the launcher leads to. Not part of the test suite; run it with
 * {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends UiTest {

    @Test
    public void start() throws Exception {
        System.out.println("Replacement server at " + server.url());
        launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN)
                .setClass(app(), SplashScreenActivity.class));
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(app()).getNextStartedActivity();
        Activity first = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        // Lets the screen's opening animations run their course, drawing a frame every 50 ms of
        // the clock as a display would.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 400; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root(first).draw(canvas);
        }
        System.out.println("First screen: " + first.getClass().getSimpleName());
        print(root(first));
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && !TextUtils.isEmpty(((TextView) view).getText())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
